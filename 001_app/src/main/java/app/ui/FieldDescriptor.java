/*
 * Decodes the description of one field: its name, type name, number, kind, an optional default,
 * optional lower and upper bounds, a list of allowed values, option strings, flags and three
 * optional Boolean switches. Each nested Value message is parsed by a new Value from its own byte
 * block. Fields 9 and 10 repeat and are collected in order. After the input is consumed, the
 * required-field check runs and the two collected lists are turned into arrays.
 */
package app.ui;

import java.util.Vector;

public final class FieldDescriptor {
    public String name;
    public String typeName;
    public int number;
    public int kind;
    public Value defaultValue;
    /**
     * The Boolean fields are boxed so that null means the flag was not sent, which is distinct
     * from false.
     */
    public Boolean packed;
    public Value lower;
    public Value upper;
    public Value values[];
    public String options[];
    public int flags;
    public Boolean deprecated;
    public Boolean nullable;

    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        boolean hasName = false;
        boolean hasNumber = false;

        Vector valueList = new Vector();

        Vector optionList = new Vector();

        while (tag != 0) {
            // Numbers 3, 4 and 11 are all read with readEnum into plain ints. When one is absent
            // it keeps its earlier value, which is 0 on a new object.
            int field = tag >>> 3;
            switch (field) {
                case 11: {
                    this.flags = ((ProtoReader) reader).readEnum();
                    break;
                }
                case 7: {
                    // lower, upper and defaultValue each get a fresh Value per occurrence, so a
                    // repeated field keeps only the last one.
                    this.lower = new Value();
                    this.lower.mergeFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 12: {
                    this.deprecated = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 13: {
                    this.nullable = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 3: {
                    this.number = ((ProtoReader) reader).readEnum();
                    hasNumber = true;
                    break;
                }
                case 6: {
                    this.packed = new Boolean(((ProtoReader) reader).readBool());
                    break;
                }
                case 2: {
                    this.typeName = ((ProtoReader) reader).readString();
                    break;
                }
                case 1: {
                    this.name = ((ProtoReader) reader).readString();
                    hasName = true;
                    break;
                }
                case 8: {
                    this.upper = new Value();
                    this.upper.mergeFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 5: {
                    this.defaultValue = new Value();
                    this.defaultValue.mergeFrom(((ProtoReader) reader).readByteString());
                    break;
                }
                case 9: {
                    // Field 9 repeats: each occurrence adds a separate Value to valueList instead
                    // of replacing the previous one.
                    Value field2 = new Value();
                    field2.mergeFrom(((ProtoReader) reader).readByteString());
                    valueList.addElement(field2);
                    break;
                }
                case 4: {
                    this.kind = ((ProtoReader) reader).readEnum();
                    break;
                }
                case 10: {
                    // Each field 10 string is appended, so duplicate options are kept as separate
                    // entries.
                    optionList.addElement(((ProtoReader) reader).readString());
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }

        // Throws only when both number and name are missing; either one alone satisfies the check.
        // The check runs before the arrays are built, so a failing message leaves values and
        // options as they were.
        if (!hasNumber && !hasName) {
            /* Required field */

            throw ProtoException.missingRequiredField();
        }
        {
            // The arrays are rebuilt from the lists on every successful call, replacing any arrays
            // from an earlier merge rather than extending them. With no field 9 or 10, they become
            // zero-length.
            this.values = new Value[valueList.size()];
            for (int x = 0; x < valueList.size(); x++) {
                this.values[x] = (Value) valueList.elementAt(x);
            }
        }
        {
            this.options = new String[optionList.size()];
            for (int x = 0; x < optionList.size(); x++) {
                this.options[x] = (String) optionList.elementAt(x);
            }
        }
    }
}
