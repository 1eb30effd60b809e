/*
 * Decodes an optional unsigned total, which is null when absent, and an offset read as an enum
 * into a primitive int that defaults to 0.
 */
package app.ui;

public final class Tally {
    public Integer total;
    public int offset;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                total = new Integer(r.readUInt32());
            } else if (fn == 2) {
                offset = r.readEnum();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
