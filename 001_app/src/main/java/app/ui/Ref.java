/*
 * Decodes a small protobuf message with a required integer index in field 1 and an optional string
 * label in field 2. index stays 0 and label null until they are set. mergeFrom reads the whole
 * buffer and then throws ProtoException if field 1 never appeared, leaving any label already
 * stored.
 */
package app.ui;

public final class Ref {
    public int index;
    public String label;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenIndex = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenIndex = true;
                    index = reader.readRawVarint32();
                    break;
                }
                case 2: {
                    label = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        if (!seenIndex) {
            throw ProtoException.missingRequiredField();
        }
    }
}
