/*
 * Decodes a protobuf message of four optional signed 64-bit values, an enum and a string into
 * public fields. The Long fields stay null when their protobuf field is absent, so callers can
 * tell missing from zero, while scale stays 0 and label stays null.
 */
package app.ui;

public final class Sample2 {
    public Long firstSeen;
    public Long lastSeen;
    public Long minValue;
    public Long maxValue;
    public int scale;
    public String label;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // Only the fields present are assigned, so calling mergeFrom on a used object keeps
        // earlier values for absent fields, and a repeated field keeps its last value; unknown
        // numbers are skipped.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    firstSeen = new Long(reader.readInt64());
                    break;
                }
                case 2: {
                    lastSeen = new Long(reader.readInt64());
                    break;
                }
                case 3: {
                    minValue = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    maxValue = new Long(reader.readInt64());
                    break;
                }
                case 5: {
                    scale = reader.readEnum();
                    break;
                }
                case 6: {
                    label = reader.readString();
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
    }
}
