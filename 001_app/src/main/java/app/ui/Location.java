/*
 * Decodes a location record: a 64-bit position, a key string, an int kind and a length, with
 * unknown field numbers skipped.
 */
package app.ui;

public final class Location {
    public Long position;
    public String key;
    /**
     * kind is a plain int read with readEnum, so unlike the boxed fields it cannot show absence.
     * It stays 0 on a new object when field 3 is missing.
     */
    public int kind;
    public Integer length;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            int field = tag >>> 3;
            switch (field) {
                case 1: {
                    this.position = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 2: {
                    this.key = ((ProtoReader) reader).readString();
                    break;
                }
                case 4: {
                    // length is boxed so that null means the message carried no field 4.
                    this.length = new Integer(((ProtoReader) reader).readUInt32());
                    break;
                }
                case 3: {
                    this.kind = ((ProtoReader) reader).readEnum();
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
