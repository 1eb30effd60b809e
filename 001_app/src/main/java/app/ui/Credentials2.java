/*
 * Carries an account name and token that can be decoded from and encoded to protobuf, using field
 * 1 for accountName and field 2 for accountToken in both directions.
 */
package app.ui;

public final class Credentials2 {
    public String accountName;
    public String accountToken;

    public Credentials2() {}

    public Credentials2(String name, String token) {
        accountName = name;
        accountToken = token;
    }

    /**
     * Assigns only the fields present, so a field absent from data keeps its earlier value and a
     * repeated field keeps its last occurrence; the presence flags are local to this call.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        boolean seenName = false;
        boolean seenToken = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenName = true;
                    accountName = reader.readString();
                    break;
                }
                case 2: {
                    seenToken = true;
                    accountToken = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        // Only fails when both fields are absent.
        if (!seenName && !seenToken) {
            throw ProtoException.missingRequiredField();
        }
    }

    /**
     * Uses a new writer on every call and writes field 1 before field 2, matching the numbers
     * mergeFrom reads.
     */
    public final byte[] toByteArray() {
        ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeString(1, accountName);
        writer.writeString(2, accountToken);
        return writer.toByteArray();
    }
}
