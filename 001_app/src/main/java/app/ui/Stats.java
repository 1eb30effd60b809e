/*
 * Decodes a count, a timestamp and a flags value. count and flags are primitives that default to
 * 0, while timestamp stays null when absent.
 */
package app.ui;

public final class Stats {
    public int count;
    public Long timestamp;
    public int flags;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            // the field number sits above the three wire-type bits
            int field = tag >>> 3;
            switch (field) {
                case 1: { count = r.readRawVarint32(); break; }
                case 2: { timestamp = new Long(r.readInt64()); break; }
                case 3: { flags = r.readEnum(); break; }
                // Unknown fields are skipped using the full tag, which keeps its wire-type bits.
                default: { r.skipField(tag); break; }
            }
        }
    }

}
