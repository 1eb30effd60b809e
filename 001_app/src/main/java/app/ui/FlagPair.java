package app.ui;

public final class FlagPair {
	public Integer key;
	public Integer value;
	public Boolean enabled;

	/**
	 * Fields start null and change only when present; a repeated field keeps its last value.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				key = new Integer(reader.readUInt32());
			} else if (fn == 2) {
				value = new Integer(reader.readUInt32());
			} else if (fn == 3) {
				enabled = new Boolean(reader.readBool());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
