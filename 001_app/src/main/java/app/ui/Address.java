/*
 * Decodes a port, a host and a path from tagged bytes. Each field stays null unless its tag
 * appears, and when a tag repeats, the last value read is kept.
 */
package app.ui;

public final class Address {
    public Integer port;
    public String host;
    public String path;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                port = new Integer(r.readUInt32());
            } else if (fn == 2) {
                host = r.readString();
            } else if (fn == 3) {
                path = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
