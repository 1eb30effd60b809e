/*
 * Holds one named, typed entry: a name, a nested Value, a count, and optional prefix and suffix
 * strings. It converts the entry to and from the tagged binary form read by ProtoReader and
 * written by ProtoWriter. mergeFrom walks the tags of an encoded message, fills the matching
 * fields and hands field 2 to Value.mergeFrom. toByteArray writes the same field numbers back and
 * encodes the nested Value's fields itself rather than calling into Value.
 */
package app.ui;

public final class Attribute {
    public String name;
    public Value value;
    public int count;
    public String prefix;
    public String suffix;

    public Attribute() {
    }

    /**
     * Sets prefix and suffix to null explicitly, so toByteArray leaves fields 4 and 5 out for
     * entries built this way.
     */
    public Attribute(String name, Value value, int count) {
        this.name = name;
        this.value = value;
        this.count = count;
        this.prefix = null;
        this.suffix = null;
    }

    /**
     * Merges into this object rather than resetting it. Fields absent from data keep their current
     * values, and a field that repeats keeps its last occurrence.
     */
    public final void mergeFrom(byte[] data) throws ProtoException {
        Object reader = ProtoReader.wrap(data);
        int tag = ((ProtoReader) reader).readTag();
        boolean hasName = false;
        boolean hasValue = false;
        boolean hasCount = false;

        while (tag != 0) {
            // The field number is the tag with its low three wire-type bits shifted off. For
            // example, tag 24 gives 24 >>> 3 = 3, the count, with wire type 0.
            int kind = tag >>> 3;
            switch (kind) {
                case 5: {
                    this.suffix = ((ProtoReader) reader).readString();
                    break;
                }
                case 2: {
                    // A fresh Value replaces any earlier one, so a repeated field 2 keeps only its
                    // last occurrence instead of merging the two.
                    this.value = new Value();
                    this.value.mergeFrom(((ProtoReader) reader).readBytes());
                    hasValue = true;
                    break;
                }
                case 1: {
                    this.name = ((ProtoReader) reader).readString();
                    hasName = true;
                    break;
                }
                case 4: {
                    this.prefix = ((ProtoReader) reader).readString();
                    break;
                }
                case 3: {
                    this.count = ((ProtoReader) reader).readRawVarint32();
                    hasCount = true;
                    break;
                }
                default: {
                    ((ProtoReader) reader).skipField(tag);
                    break;
                }
            }
            tag = ((ProtoReader) reader).readTag();
        }

        // Throws only when none of name, value or count appeared in the input. A message carrying
        // any one of the three passes the check.
        if (!hasCount && !hasValue && !hasName) {
            /* Required field */

            throw ProtoException.missingRequiredField();
        }
    }

    public final byte[] toByteArray() {
        Object writer = ProtoWriter.newInstance();
        ((ProtoWriter) writer).writeString(1, this.name);
        // The Value's fields go into a separate writer under numbers 1 to 4, the same numbers
        // Value.mergeFrom reads. Those bytes then become field 2 of the outer message.
        Value value = this.value;
        Object valueWriter = ProtoWriter.newInstance();

        if (value.intValue != null) {
            ((ProtoWriter) valueWriter).writeInt32(1, value.intValue.intValue());
        }

        if (value.longValue != null) {
            ((ProtoWriter) valueWriter).writeInt64(2, value.longValue.longValue());
        }

        if (value.stringValue != null) {
            ((ProtoWriter) valueWriter).writeString(3, value.stringValue);
        }

        if (value.boolValue != null) {
            ((ProtoWriter) valueWriter).writeBool(4, value.boolValue.booleanValue());
        }

        ((ProtoWriter) writer).writeByteString(2, ((ProtoWriter) valueWriter).toByteArray());
        ((ProtoWriter) writer).writeUInt32(3, this.count);

        // Only prefix and suffix are optional here. The writes for name, value and count above are
        // made unconditionally, so count appears even when it is zero.
        if (this.prefix != null) {
            ((ProtoWriter) writer).writeString(4, this.prefix);
        }

        if (this.suffix != null) {
            ((ProtoWriter) writer).writeString(5, this.suffix);
        }
        return ((ProtoWriter) writer).toByteArray();
    }
}
