package app.ui;

// field 1 code
// field 2 reason
public final class Status {
	public int    code;
	public String reason;

	/**
	 * No required field: an absent code leaves it 0, the same as a sent 0.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				code = reader.readRawVarint32();
			} else if (fn == 2) {
				reason = reader.readString();
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
