package app.ui;

// fields 1 time, 2 text
// field 3 latitude
// field 4 longitude
// field 5 priority
// field 6 weight
// field 7 visible
// field 8 pinned
public final class ItemInfo {
	public long    time;
	public String  text;
	public Double  latitude;
	public Double  longitude;
	public Integer priority;
	public Integer weight;
	public Boolean visible;
	public Boolean pinned;

	/**
	 * Unlike most messages here, either field 1 or field 2 satisfies the check; only a message
	 * missing both throws.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		boolean hasField1 = false;
		boolean hasField2 = false;
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				time = reader.readRawVarint64();
				hasField1 = true;
			} else if (fn == 2) {
				text = reader.readString();
				hasField2 = true;
			} else if (fn == 3) {
				// Optional fields stay null when absent; time stays 0 and text null if only the
				// other was sent.
				latitude = new Double(reader.readDouble());
			} else if (fn == 4) {
				longitude = new Double(reader.readDouble());
			} else if (fn == 5) {
				priority = new Integer(reader.readUInt32());
			} else if (fn == 6) {
				weight = new Integer(reader.readUInt32());
			} else if (fn == 7) {
				visible = new Boolean(reader.readBool());
			} else if (fn == 8) {
				pinned = new Boolean(reader.readBool());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
		if (!hasField1 && !hasField2) {
			throw ProtoException.missingRequiredField();
		}
	}
}
