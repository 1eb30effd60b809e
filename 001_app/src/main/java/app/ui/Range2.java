/*
 * Decodes a range message: a varint start in field 1, a varint end in field 2 and an optional
 * unsigned count in field 3.
 */
package app.ui;

public final class Range2 {

    public int start;

    public int end;

    public Integer count;

    public final void parse(byte[] data) throws ProtoException {
        boolean idFound = false;
        boolean endFound = false;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    start = reader.readRawVarint32();
                    idFound = true;
                    break;
                case 2:
                    end = reader.readRawVarint32();
                    endFound = true;
                    break;
                case 3:
                    count = new Integer(reader.readUInt32());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        // Only one of start or end has to be present, and a message with neither throws. A missing
        // bound keeps its previous value, which is 0 for a new instance, and count stays null when
        // absent.
        if (!(idFound || endFound)) {
            throw ProtoException.missingRequiredField();
        }
    }
}
