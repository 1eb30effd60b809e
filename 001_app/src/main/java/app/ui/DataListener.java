package app.ui;

public interface DataListener {
	void onError(ErrorDetail error);
	void onErrorData(ErrorDetail error, byte[] data);
	/**
	 * Router may pass null data and a zero count when nested fields are absent.
	 */
	void onData(byte[] data, int offset);
	void onChunk(byte[] data, int size);
}
