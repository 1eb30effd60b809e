/*
 * Decodes a tagged binary record into five optional fields. It reads tags until one is 0 and skips
 * any field number it does not recognise.
 */
package app.ui;

public final class Account2 {
    public Long accountId;
    public String name;
    public String email;
    public Long createdAt;
    public String avatarUrl;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            // Shifting off the low three bits leaves the field number. For example, tag 42 gives
            // 42 >>> 3 = 5, which selects avatarUrl.
            int fn = tag >>> 3;
            if (fn == 1) {
                accountId = new Long(r.readInt64());
            } else if (fn == 2) {
                name = r.readString();
            } else if (fn == 3) {
                email = r.readString();
            } else if (fn == 4) {
                createdAt = new Long(r.readInt64());
            } else if (fn == 5) {
                avatarUrl = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
