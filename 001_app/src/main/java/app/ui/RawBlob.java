package app.ui;

public final class RawBlob {
	/**
	 * Plain holder with no parsing; code starts at 0 until set.
	 */
	public byte[] payload;
	public int    code;
}
