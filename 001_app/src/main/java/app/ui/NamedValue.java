package app.ui;

// field 1 name
// field 2 count
public final class NamedValue {
	public String name;
	public Long   count;

	public NamedValue() { }
	public NamedValue(String name, Long count) {
		this.name  = name;
		this.count = count;
	}

	/**
	 * Fields keep prior values when absent; on a fresh object a missing count stays null.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				name = reader.readString();
			} else if (fn == 2) {
				count = new Long(reader.readInt64());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
