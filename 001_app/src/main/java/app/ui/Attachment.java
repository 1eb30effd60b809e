/*
 * Decodes a file-like record and tracks name and length with flags. After the loop it throws when
 * both are absent.
 */
package app.ui;

public final class Attachment {
    public String name;
    public Long modified;
    public Integer size;
    /**
     * Because length is a primitive, an absent length reads as 0. The hasLength flag, not this
     * value, tells whether it arrived.
     */
    public long length;
    public final void mergeFrom(byte[] b) throws ProtoException {
        boolean hasName = false;
        boolean hasLength = false;
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                this.name = r.readString();
                hasName = true;
            } else if (fn == 3) {
                this.modified = new Long(r.readInt64());
            } else if (fn == 2) {
                this.size = new Integer(r.readUInt32());
            } else if (fn == 4) {
                this.length = r.readInt64();
                hasLength = true;
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // rejected only when neither the name nor the length was present
        if (!hasLength && !hasName) throw ProtoException.missingRequiredField();
    }
}
