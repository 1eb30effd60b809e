/*
 * Decodes a stamp made of a 64-bit varint time in field 1 and a 32-bit varint sequence in field 2.
 */
package app.ui;

public final class Stamp {

    public long time;

    public int sequence;

    public final void parse(byte[] data) throws ProtoException {
        boolean idFound = false;
        boolean formatFound = false;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    time = reader.readRawVarint64();
                    idFound = true;
                    break;
                case 2:
                    sequence = reader.readRawVarint32();
                    formatFound = true;
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        // Either field alone passes the check, and only a message with neither throws; the absent
        // field stays 0 for a new instance.
        if (!(idFound || formatFound)) {
            throw ProtoException.missingRequiredField();
        }
    }
}
