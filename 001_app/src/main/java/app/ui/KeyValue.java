/*
 * Holds a key and a value string decoded from protobuf bytes; fields absent from the bytes keep
 * their prior values, which are null on a new object.
 */
package app.ui;

public final class KeyValue {
    public String key;
    public String value;

    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                key = r.readString();
            } else if (f == 2) {
                value = r.readString();
            } else {
                r.skipField(tag);
            }
        }
    }
}
