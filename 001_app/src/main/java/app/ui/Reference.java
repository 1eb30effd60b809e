/*
 * Decodes a revision and a nested Address, which is decoded by its own mergeFrom on the
 * length-delimited bytes. A repeated field 2 replaces the Address with a fresh one.
 */
package app.ui;

public final class Reference {
    public Address address;
    public Long revision;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                revision = new Long(r.readInt64());
            } else if (fn == 2) {
                address = new Address();
                address.mergeFrom(r.readByteString());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
