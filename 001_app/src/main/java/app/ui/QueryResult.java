/*
 * Decodes a record made of an optional limit, a cursor Location, four optional Boolean switches
 * and a list of filters, each an Attribute. Every singular field is boxed or an object, so null
 * marks a field that did not occur. Filters are collected in input order and copied into an array
 * after the loop.
 */
package app.ui;

import java.util.Vector;

public final class QueryResult {
    public Integer limit;
    public Location cursor;
    public Boolean more;
    public Boolean reverse;
    public Attribute filters[];
    public Boolean strict;
    public Boolean cached;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        Vector filterList = new Vector();

        while (tag != 0) {
            int kind = tag >>> 3;
            switch (kind) {
                case 1: {
                    this.limit = new Integer(((ProtoReader) reader).readUInt32());
                    break;
                }
                case 5: {
                    // Each field 5 adds a separate Attribute. If a filter has none of name, value
                    // or count, Attribute.mergeFrom throws, which aborts this whole parse before
                    // filters is reassigned.
                    Attribute filter = new Attribute();
                    filter.mergeFrom(((ProtoReader) reader).readByteString());
                    filterList.addElement(filter);
                    break;
                }
                case 4: {
                    this.reverse = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 7: {
                    this.cached = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 6: {
                    this.strict = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 3: {
                    this.more = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 2: {
                    // A new Location is created for each field 2, so only the last cursor survives
                    // when the field repeats.
                    this.cursor = new Location();
                    this.cursor.mergeFrom(((ProtoReader) reader).readByteString());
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
            // filters is replaced on every successful parse and is zero-length when no field 5
            // occurred.
            this.filters = new Attribute[filterList.size()];
            for (int x = 0; x < filterList.size(); x++) {
                this.filters[x] = (Attribute) filterList.elementAt(x);
            }
        }
    }
}
