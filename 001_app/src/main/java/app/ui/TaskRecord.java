/*
 * Decodes a task message into title, author, two timestamps, a size and two optional counters;
 * unknown tags are skipped.
 */
package app.ui;

public final class TaskRecord {
    public String title;
    public String author;
    public Long createdAt;
    public int size;
    public Integer score;
    public Integer rank;
    public Long updatedAt;

    public final void parseFrom(final byte[] body) throws ProtoException {
        final ProtoReader r = ProtoReader.wrap(body);

        int field = r.readTag();
        while (field != 0) {
            final int number = field >>> 3;
            if (number == 1) {
                this.title = r.readString();
            } else if (number == 2) {
                this.author = r.readString();
            } else if (number == 3) {
                // Wrapping in Long leaves the field null when tag 3 is absent, unlike size, which
                // stays 0.
                this.createdAt = new Long(r.readInt64());
            } else if (number == 4) {
                this.size = r.readEnum();
            } else if (number == 5) {
                this.score = new Integer(r.readUInt32());
            } else if (number == 6) {
                this.rank = new Integer(r.readUInt32());
            } else if (number == 8) {
                this.updatedAt = new Long(r.readInt64());
            } else {
                r.skipField(field);
            }

            field = r.readTag();
        }
    }

}
