/*
 * Decodes max (field 1), min (field 2) and step (field 3) as optional unsigned values, each left
 * null when its tag is absent.
 */
package app.ui;

public final class Range {
    public Integer max;
    public Integer min;
    public Integer step;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                max = new Integer(r.readUInt32());
            } else if (fn == 2) {
                min = new Integer(r.readUInt32());
            } else if (fn == 3) {
                step = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
