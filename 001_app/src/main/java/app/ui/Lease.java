/*
 * Decodes a lease with a required kind, optional counts and times, an Address location and a Label
 * owner. The nested Address and Label are decoded by their own mergeFrom. A missing kind throws
 * after the loop, and a nested Label missing its text throws from inside and aborts this decode.
 */
package app.ui;

public final class Lease {
    public int kind;
    public Integer count;
    public Long expires;
    public Address location;
    public Long created;
    public Label owner;
    public Integer size;
    public final void mergeFrom(byte[] b) throws ProtoException {
        boolean hasKind = false;
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                // kind is a primitive read as a raw varint, so the hasKind flag, not its value,
                // records whether it arrived.
                kind = r.readRawVarint32();
                hasKind = true;
            } else if (fn == 2) {
                count = new Integer(r.readUInt32());
            } else if (fn == 3) {
                size = new Integer(r.readUInt32());
            } else if (fn == 4) {
                created = new Long(r.readInt64());
            } else if (fn == 5) {
                location = new Address();
                location.mergeFrom(r.readByteString());
            } else if (fn == 6) {
                expires = new Long(r.readInt64());
            } else if (fn == 7) {
                owner = new Label();
                owner.mergeFrom(r.readByteString());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!hasKind) throw ProtoException.missingRequiredField();
    }
}
