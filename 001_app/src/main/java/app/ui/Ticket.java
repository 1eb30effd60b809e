/*
 * Decodes a ticket's code and optional message, and throws ProtoException after the loop if field
 * 1 never arrived.
 */
package app.ui;

public final class Ticket {
    public int code;
    public String message;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // A flag is needed because code is a primitive and 0 is a value the wire can carry.
        boolean hasCode = false;
        while (tag != 0) {
            int field = tag >>> 3;
            switch (field) {
                case 1: { this.code = r.readRawVarint32(); hasCode = true; break; }
                case 2: { this.message = r.readString(); break; }
                default: { r.skipField(tag); break; }
            }
            tag = r.readTag();
        }
        if (!hasCode) throw ProtoException.missingRequiredField();
    }

}
