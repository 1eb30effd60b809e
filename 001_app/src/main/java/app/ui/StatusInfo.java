/*
 * Decodes a status with a required numeric code and an optional message from protobuf bytes.
 */
package app.ui;

public final class StatusInfo {
    public int code;
    public String message;

    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        // Stays false unless field 1 appears; the throw after the loop means every successful
        // merge carries a code that was read.
        boolean complete = false;
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                code = r.readRawVarint32();
                complete = true;
            } else if (f == 2) {
                message = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        if (!complete) {
            throw ProtoException.missingRequiredField();
        }
    }
}
