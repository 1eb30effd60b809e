/*
 * Decodes an error record: field 1 is a required int code, field 2 an optional message, any other
 * field is skipped, and a missing code throws only after the whole buffer is read.
 */
package app.ui;

public final class ErrorDetail2 {
    public String message;
    public int code;

    public ErrorDetail2() {
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        boolean codeSet = false;
        for (; tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                code = r.readRawVarint32();
                codeSet = true;
            } else if (field == 2) {
                message = r.readString();
            } else {
                r.skipField(tag);
            }
        }
        // Fields read before this throw stay assigned.
        if (!codeSet) {
            throw ProtoException.missingRequiredField();
        }
    }
}
