/*
 * Holds an index and a label decoded from a protobuf message; fields not present in the bytes keep
 * their current values.
 */
package app.ui;

public final class IndexedLabel {
    /**
     * Boxed, so null means field 1 was never read.
     */
    public Integer index;
    public String label;

    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                index = new Integer(r.readUInt32());
            } else if (f == 2) {
                label = r.readString();
            } else {
                r.skipField(tag);
            }
        }
    }
}
