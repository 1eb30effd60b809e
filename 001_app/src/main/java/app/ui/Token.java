/*
 * Decodes a protobuf message with a required int code in field 1 and an optional string name in
 * field 2. A missing field 1 throws ProtoException after the loop, and name keeps null or its
 * earlier value when field 2 is absent.
 */
package app.ui;

public final class Token {
    public int code;
    public String name;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenCode = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCode = true;
                    code = reader.readRawVarint32();
                    break;
                }
                case 2: {
                    name = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenCode) {
            throw ProtoException.missingRequiredField();
        }
    }
}
