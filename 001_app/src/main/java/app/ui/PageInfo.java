/*
 * Decodes a page description in which every field is optional. The boxed Long, Integer and Boolean
 * fields stay null when absent, so callers can tell a missing value from zero, while pageNumber
 * defaults to 0. Field numbers with no case here, such as 2, 3, 7, 8 and 12, are skipped.
 */
package app.ui;

public final class PageInfo {
    public Long updatedAt; // field 11
    public String keyword; // field 15
    public String thumbnail;   // field 18
    public String contentType;    // field 6
    public String description;  // field 9
    public Long sizeBytes;  // field 10
    public Long createdAt;  // field 5
    public Integer rank;    // field 13
    public Long ownerId;    // field 14
    public Boolean enabled; // field 17
    public String url;      // field 16
    public String name;     // field 1
    public int pageNumber;  // field 4

    public PageInfo() {
    }

    /**
     * Merges into the existing fields: a field present in data overwrites its value, an absent one
     * keeps its prior value, and an empty buffer changes nothing.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag;
        for (tag = r.readTag();
             tag != 0;
             tag = r.readTag())
        {
            // The field number is the tag shifted right by three, which drops the wire-type bits;
            // for example, tag 42 gives 42 >>> 3 = 5, which is createdAt.
            int field = tag >>> 3;
            if (field == 1) {
                name = r.readString();
            } else if (field == 4) {
                pageNumber = r.readRawVarint32();
            } else if (field == 5) {
                createdAt = new Long(r.readInt64());
            } else if (field == 6) {
                contentType = r.readString();
            } else if (field == 9) {
                description = r.readString();
            } else if (field == 10) {
                sizeBytes = new Long(r.readInt64());
            } else if (field == 11) {
                updatedAt = new Long(r.readInt64());
            } else if (field == 13) {
                rank = new Integer(r.readUInt32());
            } else if (field == 14) {
                ownerId = new Long(r.readInt64());
            } else if (field == 15) {
                keyword = r.readString();
            } else if (field == 16) {
                url = r.readString();
            } else if (field == 18) {
                thumbnail = r.readString();
            } else if (field == 17) {
                enabled = new Boolean(r.readBool());
            } else {
                r.skipField(tag);
            }
        }
    }
}
