/*
 * Holds a value that may be an int, a long, a string or a boolean, decoded from fields 1 to 4.
 * Each is boxed so that null marks the kinds that are not present. Decoding sets whichever fields
 * appear, so more than one kind can be set at once.
 */
package app.ui;

public final class Value {
    public Integer intValue;
    public Long longValue;
    public String stringValue;
    public Boolean boolValue;

    public Value() {
    }

    /**
     * Builds a string-only value. Because the other three fields are null, Attribute.toByteArray
     * writes only field 3 for it.
     */
    public Value(String stringValue) {
        this.intValue = null;
        this.longValue = null;
        this.stringValue = stringValue;
        this.boolValue = null;
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 2: {
                    this.longValue = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 1: {
                    // Read as unsigned 32-bit here, while Attribute.toByteArray writes this same
                    // field number with writeInt32.
                    this.intValue = new Integer(((ProtoReader) reader).readUInt32());
                    break;
                }
                case 4: {
                    this.boolValue = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 3: {
                    this.stringValue = ((ProtoReader) reader).readString();
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }
    }
}
