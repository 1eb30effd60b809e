/*
 * Wraps a repeated list of Attribute entries under field 1 and converts it to and from bytes, with
 * each entry encoded as its own nested message. mergeFrom replaces the array with the entries
 * found in the input, kept in input order.
 */
package app.ui;

import java.util.Vector;

public final class AttributeList {
    public Attribute attributes[];

    public AttributeList() {
    }

    public AttributeList(Attribute data[]) {
        this.attributes = data;
    }

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        // Entries are gathered in a Vector because their number is not known until the input ends.
        Vector attributeList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            if (kind != 1) {
                ((ProtoReader) reader).skipField(tag);
            } else {
                Attribute attribute = new Attribute();
                attribute.mergeFrom(((ProtoReader) reader).readByteString());
                attributeList.addElement(attribute);
            }
            tag = ((ProtoReader) reader).readTag();
        }
        {
            // The array is rebuilt even when no field 1 occurred, leaving a zero-length array
            // rather than null.
            this.attributes = new Attribute[attributeList.size()];
            for (int x = 0; x < attributeList.size(); x++) {
                this.attributes[x] = (Attribute) attributeList.elementAt(x);
            }
        }
    }

    public final byte[] toByteArray() {
        Object writer = ProtoWriter.newInstance();

        // A null array writes nothing, so it encodes the same as an empty one.
        if (this.attributes != null) {
            for (int x = 0; x < this.attributes.length; x++) {
                ((ProtoWriter) writer).writeByteString(1, this.attributes[x].toByteArray());
            }
        }
        return ((ProtoWriter) writer).toByteArray();
    }
}
