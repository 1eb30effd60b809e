/*
 * Data holder for an item with a title, link, description and rank, filled either through the
 * constructor or by decoding protobuf bytes with mergeFrom.
 */
package app.ui;

public final class Item2 {
    public String title;
    public String url;
    public String description;
    public Integer rank;

    public Item2() {
    }

    public Item2(String title, String url, String description, Integer rank) {
        this.title = title;
        this.url = url;
        this.description = description;
        this.rank = rank;
    }

    /**
     * Overwrites only the fields present in the bytes, and a repeated field keeps its last value;
     * absent fields keep what the object already held.
     */
    public final void mergeFrom(byte[] bytes) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(bytes);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            int f = tag >>> 3;
            if (f == 1) {
                title = r.readString();
            } else if (f == 2) {
                url = r.readString();
            } else if (f == 3) {
                description = r.readString();
            } else if (f == 4) {
                rank = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
        }
    }
}
