/*
 * Holds two strings decoded from a protobuf message, field 1 into name and field 2 into value.
 * mergeFrom assigns only the fields present in the buffer, so absent ones keep their earlier
 * values and a repeated field keeps its last occurrence.
 */
package app.ui;

public final class Account {
    public String name;
    public String value;

    public Account() {}

    public Account(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    name = reader.readString();
                    break;
                }
                case 2: {
                    value = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
    }
}
