/*
 * Decodes a code, a title and four unsigned 32-bit values from tagged bytes. Every field is
 * optional and boxed, so null marks absence.
 */
package app.ui;

public final class Product {
    public Long code;
    public String title;
    public Integer width;
    public Integer height;
    public Integer depth;
    public Integer quality;
    /**
     * Unknown field numbers are skipped. Decoding into an object that was already used overwrites
     * only the fields present and leaves the others from the earlier call.
     */
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                code = new Long(r.readInt64());
            } else if (fn == 2) {
                title = r.readString();
            } else if (fn == 3) {
                width = new Integer(r.readUInt32());
            } else if (fn == 4) {
                height = new Integer(r.readUInt32());
            } else if (fn == 5) {
                depth = new Integer(r.readUInt32());
            } else if (fn == 6) {
                quality = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
