/*
 * Decodes a list of FieldDescriptor messages stored under field 1, each parsed from its own nested
 * byte block. Other field numbers are skipped.
 */
package app.ui;

import java.util.Vector;

public final class DescriptorList {
    public FieldDescriptor fields[];

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector fieldList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                FieldDescriptor field = new FieldDescriptor();
                // If any descriptor has neither a name nor a number, its exception aborts the
                // whole list before fields is reassigned.
                field.mergeFrom(((ProtoReader) reader).readByteString());
                fieldList.addElement(field);
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            // fields becomes a new array in input order, zero-length when the message held no
            // field 1.
            this.fields = new FieldDescriptor[fieldList.size()];
            for (int x = 0; x < fieldList.size(); x++) {
                this.fields[x] = (FieldDescriptor) fieldList.elementAt(x);
            }
        }
    }
}
