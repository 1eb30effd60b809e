/*
 * Decodes an identifier made of a required int id from field 1 and an optional path string from
 * field 2.
 */
package app.ui;

public final class Ident {
    public int id;
    public String path;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        boolean hasId = false;

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind == 1) {
                this.id = ((ProtoReader) reader).readRawVarint32();
                hasId = true;
            } else if (kind != 2) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                this.path = ((ProtoReader) reader).readString();
            }
            tag = ((ProtoReader) reader).readTag();
        }

        // Fails when field 1 never appeared, even if a path was read. An id sent as 0 still
        // passes, because hasId tracks presence rather than value.
        if (!hasId) {
            /* Required field */

            throw ProtoException.missingRequiredField();
        }
    }
}
