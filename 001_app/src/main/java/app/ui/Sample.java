/*
 * Decodes a sample made of an offset, a label, and minimum and maximum values, each boxed or a
 * String so that null marks a field that did not occur.
 */
package app.ui;

public final class Sample {
    public Long offset;
    public String label;
    public Long minValue;
    public Long maxValue;

    /**
     * No field is required, so an empty input leaves a new Sample with all four fields null. A
     * repeated number overwrites its earlier value.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            // The three numeric fields are all read as signed 64-bit varints, and any number other
            // than 1 to 4 is skipped.
            int kind = tag >>> 3;
            switch (kind) {
                case 2: {
                    this.label = ((ProtoReader) reader).readString();
                    break;
                }
                case 3: {
                    this.minValue = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 1: {
                    this.offset = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 4: {
                    this.maxValue = new Long(((ProtoReader) reader).readInt64());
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
