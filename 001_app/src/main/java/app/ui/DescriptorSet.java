/*
 * Decodes a single FieldDescriptor from field 1 together with any number of DescriptorList groups
 * from field 2, keeping the groups in input order.
 */
package app.ui;

import java.util.Vector;

public final class DescriptorSet {
    public FieldDescriptor descriptor;
    public DescriptorList entries[];

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector entryList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            // A repeated field 1 replaces the earlier descriptor, while each field 2 appends
            // another group.
            if (kind == 1) {
                this.descriptor = new FieldDescriptor();
                this.descriptor.mergeFrom(((ProtoReader) reader).readByteString());
            } else if (kind != 2) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                DescriptorList entry = new DescriptorList();
                // A ProtoException from a nested descriptor or list ends the parse before entries
                // is reassigned, though descriptor may already have been replaced.
                entry.mergeFrom(((ProtoReader) reader).readByteString());
                entryList.addElement(entry);
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            // entries ends as a zero-length array when no field 2 is present.
            this.entries = new DescriptorList[entryList.size()];
            for (int x = 0; x < entryList.size(); x++) {
                this.entries[x] = (DescriptorList) entryList.elementAt(x);
            }
        }
    }
}
