/*
 * Decodes an options record from protobuf bytes, in which field 1 (mode) is required and fields 2
 * to 7 are optional numbers.
 */
package app.ui;

public final class OptionsMessage {
    /**
     * A plain int, unlike the boxed optional fields, since a missing field 1 never produces a
     * successful merge.
     */
    public int mode;
    public Long startTime;
    public Integer retryCount;
    public Long endTime;
    public Integer priority;
    public Long timeout;
    public Integer batchSize;

    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        // Set only by field 1. When it stays false, mergeFrom throws, but fields read before the
        // throw are already stored on this object.
        boolean complete = false;
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                mode = r.readRawVarint32();
                complete = true;
            } else if (f == 2) {
                startTime = new Long(r.readInt64());
            } else if (f == 3) {
                retryCount = new Integer(r.readUInt32());
            } else if (f == 4) {
                endTime = new Long(r.readInt64());
            } else if (f == 5) {
                priority = new Integer(r.readUInt32());
            } else if (f == 6) {
                timeout = new Long(r.readInt64());
            } else if (f == 7) {
                batchSize = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
        }
        if (!complete) {
            throw ProtoException.missingRequiredField();
        }
    }
}
