/*
 * Decodes a protobuf message into two primitive fields, code and timestamp, and four nullable
 * wrapper fields. Absent fields 3 to 6 leave their wrappers null, so callers can tell unset from
 * false or zero. code and timestamp fall back to 0, so a message with only one of them reads 0 for
 * the other.
 */
package app.ui;

public final class Settings {
    public int code;
    public long timestamp;
    public Long startTime;
    public Long endTime;
    public Boolean enabled;
    public Boolean active;

    public final void mergeFrom(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // The presence flags are local, so each mergeFrom call checks only its own buffer, even if
        // an earlier call already set code or timestamp.
        boolean seenCode = false, seenTimestamp = false;
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1: {
                    seenCode = true;
                    code = reader.readRawVarint32();
                    break;
                }
                case 2: {
                    seenTimestamp = true;
                    timestamp = reader.readRawVarint64();
                    break;
                }
                case 3: {
                    startTime = new Long(reader.readInt64());
                    break;
                }
                case 4: {
                    endTime = new Long(reader.readInt64());
                    break;
                }
                case 5: {
                    enabled = new Boolean(reader.readBool());
                    break;
                }
                case 6: {
                    active = new Boolean(reader.readBool());
                    break;
                }
                default: {
                    reader.skipField(tag);
                    break;
                }
            }
        }
        // Only fails when both fields 1 and 2 are absent.
        if (!seenTimestamp && !seenCode) {
            throw ProtoException.missingRequiredField();
        }
    }
}
