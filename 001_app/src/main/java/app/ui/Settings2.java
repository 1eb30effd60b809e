/*
 * Decodes three optional booleans and two optional unsigned counts. Boxed types let null mean the
 * value was not sent, as distinct from an explicit false.
 */
package app.ui;

public final class Settings2 {
    public Boolean enabled;
    public Boolean visible;
    public Integer limit;
    public Boolean locked;
    public Integer retries;
    /**
     * No field is required, so empty input succeeds and leaves all five fields null; unknown tags
     * are skipped.
     */
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                enabled = new Boolean(r.readBool());
            } else if (fn == 2) {
                visible = new Boolean(r.readBool());
            } else if (fn == 3) {
                limit = new Integer(r.readUInt32());
            } else if (fn == 4) {
                locked = new Boolean(r.readBool());
            } else if (fn == 5) {
                retries = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
