/*
 * Decodes one chunk record: a nested Location, a sequence number, raw data bytes and four 64-bit
 * values. Every field is boxed or an object, so a caller can tell a field that was absent from one
 * sent as zero. Unknown field numbers are skipped.
 */
package app.ui;

public final class Chunk {
    public Location span;
    public Integer sequence;
    public byte[] data;
    public Long start;
    public Long end;
    public Long sizeBytes;
    public Long generation;

    /**
     * Merges into the current object, so fields absent from bytes keep their previous values.
     */
    public final void mergeFrom(byte[] bytes) throws ProtoException {
        Object reader = ProtoReader.wrap(bytes);
        int tag = ((ProtoReader) reader).readTag();

        while (tag != 0) {
            // Cases are matched by field number, not by position, so fields may arrive in any
            // order. A repeated number overwrites the earlier value.
            int kind = tag >>> 3;
            switch (kind) {
                case 4: {
                    this.start = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 3: {
                    // A repeated field 3 replaces the earlier data rather than appending to it.
                    this.data = ((ProtoReader) reader).readBytes();
                    break;
                }
                case 7: {
                    this.generation = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 5: {
                    this.end = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 1: {
                    // The nested location is read as a length-delimited byte block and parsed by a
                    // fresh Location, which replaces any earlier span.
                    this.span = new Location();
                    this.span.mergeFrom(((ProtoReader) reader).readBytes());
                    break;
                }
                case 6: {
                    this.sizeBytes = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 2: {
                    this.sequence = new Integer(((ProtoReader) reader).readUInt32());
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
