/*
 * Decodes a track with a name, duration, index, start and end offsets, and a nested Lease. The
 * Lease is decoded by its own mergeFrom, so a Lease missing its kind throws and ends the whole
 * Track decode.
 */
package app.ui;

public final class Track {
    public String name;
    public long duration;
    public int index;
    public Long startOffset;
    public Long endOffset;
    public Lease lease;
    public final void mergeFrom(byte[] b) throws ProtoException {
        boolean hasName = false;
        boolean hasDuration = false;
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                name = r.readString();
                hasName = true;
            } else if (fn == 2) {
                // duration is read as a raw 64-bit varint into a primitive long, so the
                // hasDuration flag records presence. index has no flag and reads 0 when absent.
                duration = r.readRawVarint64();
                hasDuration = true;
            } else if (fn == 3) {
                index = r.readRawVarint32();
            } else if (fn == 4) {
                startOffset = new Long(r.readInt64());
            } else if (fn == 5) {
                endOffset = new Long(r.readInt64());
            } else if (fn == 6) {
                lease = new Lease();
                lease.mergeFrom(r.readByteString());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // rejected only when neither the name nor the duration was present
        if (!hasDuration && !hasName) throw ProtoException.missingRequiredField();
    }
}
