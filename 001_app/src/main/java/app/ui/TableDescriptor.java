/*
 * Decodes a table description: name, schema and comment strings, lists of column and key Attribute
 * records, a list of unsigned 32-bit index numbers and an optional version. The three repeated
 * fields are gathered in Vectors during the tag loop and copied into arrays once the input ends.
 * Singular fields overwrite on repeat, and unknown numbers are skipped.
 */
package app.ui;

import java.util.Vector;

public final class TableDescriptor {
    public String name;
    public String schema;
    public String comment;
    public Attribute columns[];
    public Attribute keys[];
    public int indexes[];
    public Long version;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector columnList = new Vector();
        Vector keyList = new Vector();

        Vector indexList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 7: {
                    // version is boxed so that null means field 7 was absent.
                    this.version = new Long(((ProtoReader) reader).readInt64());
                    break;
                }
                case 2: {
                    this.schema = ((ProtoReader) reader).readString();
                    break;
                }
                case 6: {
                    // Each field 6 value is boxed into an Integer so it can be stored in the
                    // Vector, and it is unboxed again when indexes is built.
                    indexList.addElement(new Integer(((ProtoReader) reader).readUInt32()));
                    break;
                }
                case 4: {
                    Attribute column = new Attribute();
                    // Columns and keys share the Attribute format. A column or key that is missing
                    // name, value and count together throws, which ends the parse with none of the
                    // three arrays updated.
                    column.mergeFrom(((ProtoReader) reader).readByteString());
                    columnList.addElement(column);
                    break;
                }
                case 5: {
                    Attribute key = new Attribute();
                    key.mergeFrom(((ProtoReader) reader).readByteString());
                    keyList.addElement(key);
                    break;
                }
                case 1: {
                    this.name = ((ProtoReader) reader).readString();
                    break;
                }
                case 3: {
                    this.comment = ((ProtoReader) reader).readString();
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
            // Each array is built from its own Vector, so the order of these three blocks does not
            // matter. Each array is zero-length when its field never occurred.
            this.keys = new Attribute[keyList.size()];
            for (int x = 0; x < keyList.size(); x++) {
                this.keys[x] = (Attribute) keyList.elementAt(x);
            }
        }
        {
            this.columns = new Attribute[columnList.size()];
            for (int x = 0; x < columnList.size(); x++) {
                this.columns[x] = (Attribute) columnList.elementAt(x);
            }
        }
        {
            this.indexes = new int[indexList.size()];
            for (int x = 0; x < indexList.size(); x++) {
                this.indexes[x] = ((Integer) indexList.elementAt(x)).intValue();
            }
        }
    }
}
