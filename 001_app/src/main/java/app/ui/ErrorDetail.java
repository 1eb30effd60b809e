package app.ui;

// field 1 code
// field 2 message
public final class ErrorDetail {
	public int    code;
	public String message;

	/**
	 * Field 1 is required; a message lacking it throws even if field 2 was read.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		boolean hasField1 = false;
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				code = reader.readRawVarint32();
				hasField1 = true;
			} else if (fn == 2) {
				message = reader.readString();
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		if (!hasField1) {
			throw ProtoException.missingRequiredField();
		}
	}
}
