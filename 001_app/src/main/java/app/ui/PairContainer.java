package app.ui;

// field 1 first
// field 2 second
public final class PairContainer {
	public FlagPair first;
	public FlagPair second;

	/**
	 * Each occurrence of field 1 or 2 builds a fresh FlagPair, so the last one wins.
	 */
	public final void parseFrom(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		while (tag != 0) {
			int fn = tag >>> 3;
			if (fn == 1) {
				first = new FlagPair();
				first.parseFrom(reader.readBytes());
			} else if (fn == 2) {
				second = new FlagPair();
				second.parseFrom(reader.readBytes());
			} else {
				reader.skipField(tag);
			}
			tag = reader.readTag();
		}
	}
}
