/*
 * Holds the six fields of a record decoded from protobuf bytes by mergeFrom, which overwrites only
 * the fields present and skips unknown ones.
 */
package app.ui;

public final class NamedRecord {
    /**
     * A plain int, so an absent field 1 reads as 0, while the boxed fields below stay null when
     * absent.
     */
    public int kind;
    public Long sizeBytes;
    public String label;
    public Long updatedAt;
    public String path;
    public Long offset;

    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                kind = r.readRawVarint32();
            } else if (f == 2) {
                sizeBytes = new Long(r.readInt64());
            } else if (f == 3) {
                label = r.readString();
            } else if (f == 4) {
                updatedAt = new Long(r.readInt64());
            } else if (f == 5) {
                path = r.readString();
            } else if (f == 6) {
                offset = new Long(r.readInt64());
            } else {
                r.skipField(tag);
            }
        }
    }
}
