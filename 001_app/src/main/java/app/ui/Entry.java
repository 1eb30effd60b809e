/*
 * Holds one key/value entry with an optional weight, filled by parse from a protobuf-style
 * message. Field 1 is the key, field 2 the value and field 3 the unsigned weight, and unknown
 * fields are skipped. Any field that is absent stays null.
 */
package app.ui;

public final class Entry {

    public String key;

    public String value;

    public Integer weight;

    public final void parse(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // A tag of zero ends the input, and tag >>> 3 drops the 3-bit wire type to give the field
        // number; for example, tag 0x1A gives field 3.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    key = reader.readString();
                    break;
                case 2:
                    value = reader.readString();
                    break;
                case 3:
                    weight = new Integer(reader.readUInt32());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
