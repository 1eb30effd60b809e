/*
 * Decodes a small record of an int index from field 1 and a label string from field 2, skipping
 * any other field number.
 */
package app.ui;

public final class Header {
    public int index;
    public String label;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            int kind = tag >>> 3;
            // Neither field is required, so a message without field 1 leaves index at its previous
            // value, which is 0 for a new Header.
            if (kind == 1) {
                this.index = ((ProtoReader) reader).readRawVarint32();
            } else if (kind != 2) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                this.label = ((ProtoReader) reader).readString();
            }
            tag = ((ProtoReader) reader).readTag();
        }
    }
}
