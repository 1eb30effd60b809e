/*
 * Decodes a record made of four optional fields: unsigned id, rank and flags in fields 1, 2 and 4,
 * and a signed 64-bit score in field 3. Any field that is absent stays null, so callers must check
 * for null before unboxing.
 */
package app.ui;

public final class Record {

    public Integer id;

    public Integer rank;

    public Long score;

    public Integer flags;

    public final void parse(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    id = new Integer(reader.readUInt32());
                    break;
                case 2:
                    rank = new Integer(reader.readUInt32());
                    break;
                case 3:
                    score = new Long(reader.readInt64());
                    break;
                case 4:
                    flags = new Integer(reader.readUInt32());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
