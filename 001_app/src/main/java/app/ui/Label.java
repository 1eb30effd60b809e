/*
 * Decodes a label whose text field is required. After all tags are read, a missing field 1 throws
 * ProtoException even if hint or stamp arrived.
 */
package app.ui;

public final class Label {
    public String text;
    public String hint;
    public Long stamp;
    public final void mergeFrom(byte[] b) throws ProtoException {
        boolean hasText = false;
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                this.text = r.readString();
                hasText = true;
            } else if (fn == 2) {
                this.hint = r.readString();
            } else if (fn == 3) {
                this.stamp = new Long(r.readInt64());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // The check runs after the loop, so field 1 may appear anywhere in the input.
        if (!hasText) throw ProtoException.missingRequiredField();
    }
}
