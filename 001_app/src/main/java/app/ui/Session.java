/*
 * Decodes a session record with a required state, a nested Address, a Label owner, attempt counts,
 * and start and finish times. The state flag is checked only after the loop, so a missing field 1
 * throws even when every other field was read and assigned.
 */
package app.ui;

public final class Session {
    public int state;
    public Address address;
    public Long startedAt;
    public Long finishedAt;
    public Integer attempts;
    public Integer maxAttempts;
    public Label owner;
    public final void mergeFrom(byte[] b) throws ProtoException {
        boolean hasState = false;
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                // state is a primitive read as a raw varint, and 0 is also a valid value, so
                // hasState is what records whether it arrived.
                state = r.readRawVarint32();
                hasState = true;
            } else if (fn == 2) {
                address = new Address();
                address.mergeFrom(r.readBytes());
            } else if (fn == 3) {
                attempts = new Integer(r.readUInt32());
            } else if (fn == 4) {
                maxAttempts = new Integer(r.readUInt32());
            } else if (fn == 5) {
                startedAt = new Long(r.readInt64());
            } else if (fn == 6) {
                finishedAt = new Long(r.readInt64());
            } else if (fn == 7) {
                owner = new Label();
                owner.mergeFrom(r.readByteString());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!hasState) throw ProtoException.missingRequiredField();
    }
}
