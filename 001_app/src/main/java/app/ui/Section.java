/*
 * Decodes a section's scalar fields and two repeated lists: Attachment entries from field 8 and
 * Attribute points from field 9, each element decoded by its own mergeFrom. Elements are buffered
 * in Vectors during the loop and turned into arrays once it ends, so the arrays keep wire order.
 * An Attachment lacking both its name and length throws and aborts the whole Section decode.
 */
package app.ui;

import java.util.Vector;

public final class Section {
    public Long id;
    public String name;
    public Long parentId;
    public Attribute points[];
    public Boolean visible;
    public Integer level;
    public Integer order;
    public Attachment attachments[];
    public Long start;
    public Long end;
    public final void mergeFrom(byte[] b) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(b);
        int tag = r.readTag();
        Vector pointsVector = new Vector();
        Vector attachmentsVector = new Vector();
        while (tag != 0) {
            int fn = tag >>> 3;
            if (fn == 1) {
                this.id = new Long(r.readInt64());
            } else if (fn == 2) {
                this.name = r.readString();
            } else if (fn == 3) {
                this.parentId = new Long(r.readInt64());
            } else if (fn == 4) {
                this.visible = new Boolean(r.readBool());
            } else if (fn == 5) {
                this.order = new Integer(r.readUInt32());
            } else if (fn == 6) {
                this.start = new Long(r.readInt64());
            } else if (fn == 7) {
                this.end = new Long(r.readInt64());
            } else if (fn == 8) {
                Attachment element = new Attachment();
                element.mergeFrom(r.readByteString());
                attachmentsVector.addElement(element);
            } else if (fn == 9) {
                Attribute element = new Attribute();
                element.mergeFrom(r.readByteString());
                pointsVector.addElement(element);
            } else if (fn == 10) {
                // level is field 10, the highest number handled; larger numbers fall through to
                // the skip branch.
                this.level = new Integer(r.readUInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // points and attachments are replaced on every call, so arrays from a previous decode are
        // discarded even when the new input has no field 8 or 9.
        this.points = new Attribute[pointsVector.size()];
        for (int i = 0; i < pointsVector.size(); i++) points[i] = (Attribute)pointsVector.elementAt(i);
        this.attachments = new Attachment[attachmentsVector.size()];
        for (int i = 0; i < attachmentsVector.size(); i++) attachments[i] = (Attachment)attachmentsVector.elementAt(i);
    }
}
