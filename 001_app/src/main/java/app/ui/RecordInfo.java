/*
 * Decodes a record with position (1) and size (3) as 64-bit varints, title (2), path (4) and a
 * boxed modified value (5); at least one of position, title or size must appear.
 */
package app.ui;

public final class RecordInfo {
    public long size;
    public long position;
    public Long modified;
    public String path;
    public String title;

    public RecordInfo() {
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        boolean positionSet = false;
        boolean sizeSet = false;
        boolean titleSet = false;
        for (; tag != 0; tag = r.readTag()) {
            int field = tag >>> 3;
            if (field == 1) {
                position = r.readRawVarint64();
                positionSet = true;
            } else if (field == 2) {
                title = r.readString();
                titleSet = true;
            } else if (field == 3) {
                size = r.readRawVarint64();
                sizeSet = true;
            } else if (field == 4) {
                path = r.readString();
            } else if (field == 5) {
                modified = new Long(r.readInt64());
            } else {
                r.skipField(tag);
            }
        }
        // Throws only when all three are missing: a buffer carrying just path or modified fails,
        // while one with only a title passes.
        if (!sizeSet && !titleSet && !positionSet) {
            throw ProtoException.missingRequiredField();
        }
    }
}
