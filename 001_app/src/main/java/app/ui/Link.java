/*
 * Decodes two optional numbers and an optional Label target. A target without its required text
 * makes the whole decode fail with ProtoException.
 */
package app.ui;

public final class Link {
    public Integer first;
    public Integer second;
    public Label target;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            switch (field) {
                case 1: { this.first = new Integer(r.readUInt32()); break; }
                case 2: { this.second = new Integer(r.readUInt32()); break; }
                // Each occurrence of field 3 builds a new Label, so the last one wins.
                case 3: { this.target = new Label(); target.mergeFrom(r.readByteString()); break; }
                default: { r.skipField(tag); break; }
            }
            tag = r.readTag();
        }
    }

}
