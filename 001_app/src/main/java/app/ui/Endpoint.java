/*
 * Decodes an endpoint record of an integer id from field 1, which is required, and optional host
 * and name strings from fields 2 and 3.
 */
package app.ui;

public final class Endpoint {
    public int id;
    public String host;
    public String name;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        // Tracks whether field 1 was seen, because id is a primitive int and its value of 0 cannot
        // tell an absent id from one sent as zero.
        boolean hasId = false;

        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 2: {
                    this.host = ((ProtoReader) reader).readString();
                    break;
                }
                case 3: {
                    this.name = ((ProtoReader) reader).readString();
                    break;
                }
                case 1: {
                    this.id = ((ProtoReader) reader).readRawVarint32();
                    hasId = true;
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }

        // The check runs only after the whole input is read, so host and name are already set on
        // this object when the exception is raised.
        if (!hasId) {
            /* Required field */

            throw ProtoException.missingRequiredField();
        }
    }
}
