/*
 * Decodes a message holding a varint version in field 1 and a client name string in field 2. Field
 * 1 is required, and parse throws ProtoException when it is absent.
 */
package app.ui;

public final class Handshake {

    public int version;

    public String clientName;

    public final void parse(byte[] data) throws ProtoException {
        // nameFound is set only by field 1, so a message that carries just field 2 still fails the
        // check after the loop.
        boolean nameFound = false;
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    version = reader.readRawVarint32();
                    nameFound = true;
                    break;
                case 2:
                    clientName = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
        if (!nameFound) {
            throw ProtoException.missingRequiredField();
        }
    }
}
