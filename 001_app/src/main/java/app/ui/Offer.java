/*
 * Decodes five optional fields (uid, label, rank, score and level) from tagged bytes. Each stays
 * null until its tag appears and keeps the last value when its tag repeats.
 */
package app.ui;

public final class Offer {
    public Long uid;
    public String label;
    public Integer rank;
    public Long score;
    public Integer level;
    /**
     * No field is required, so empty input leaves every field null without throwing.
     */
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                uid = new Long(r.readInt64());
            } else if (fn == 2) {
                label = r.readString();
            } else if (fn == 3) {
                rank = new Integer(r.readUInt32());
            } else if (fn == 4) {
                score = new Long(r.readInt64());
            } else if (fn == 5) {
                level = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
