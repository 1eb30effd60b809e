/*
 * Decodes a snapshot made of three raw byte blocks, a list of Chunk records, a NodeGroup status
 * and four optional 64-bit values. Chunks from field 5 are collected in order, while every other
 * field is overwritten if it repeats. The status is handed to NodeGroup.parseFrom. Unknown numbers
 * are skipped, and the chunk array is built only after the loop ends.
 */
package app.ui;

import java.util.Vector;

public final class Snapshot {
    public byte[] header;
    public byte[] payload;
    public byte[] footer;
    public Chunk chunks[];
    public NodeGroup status;
    public Long startOffset;
    public Long endOffset;
    public Long checksum;
    public Long size;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector chunkList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 7: {
                    // The 64-bit fields are boxed so that null means absent. For example, a
                    // message containing only field 10 sets size and leaves startOffset, endOffset
                    // and checksum null.
                    this.startOffset = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 9: {
                    this.checksum = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 2: {
                    this.header = ((ProtoReader) reader).readBytes();
                    break;
                }
                case 5: {
                    Chunk chunk = new Chunk();
                    // Each chunk parses its own nested block. Chunk has no required fields, so
                    // even an empty block adds a Chunk whose fields are all null.
                    chunk.mergeFrom(((ProtoReader) reader).readByteString());
                    chunkList.addElement(chunk);
                    break;
                }
                case 4: {
                    this.footer = ((ProtoReader) reader).readBytes();
                    break;
                }
                case 6: {
                    // A new NodeGroup is created for each field 6, so only the last status
                    // survives.
                    this.status = new NodeGroup();
                    this.status.parseFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 10: {
                    this.size = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 3: {
                    this.payload = ((ProtoReader) reader).readBytes();
                    break;
                }
                case 8: {
                    this.endOffset = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            // chunks is zero-length when field 5 never appeared.
            this.chunks = new Chunk[chunkList.size()];
            for (int x = 0; x < chunkList.size(); x++) {
                this.chunks[x] = (Chunk) chunkList.elementAt(x);
            }
        }
    }
}
