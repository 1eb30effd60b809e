/*
 * Defines typed reads that each take a fallback value, typed writes, removal of a single key,
 * reset of all keys, and close, all for a named store.
 */
package app.ui;

public interface KeyValueStore {
	byte getByte(String key, byte fallback);
	int getInt(String key, int fallback);
	long getLong(String key, long fallback);
	
	String getString(String key, String fallback);
	void reset();
	void remove(String key);
	
	boolean getBoolean(String key, boolean fallback);
	
	byte[] getBytes(String key, byte[] fallback);
	
	void close();

	void putByte(String key, byte value);

	void putInt(String key, int value);
	void putLong(String key, long value);
	void putString(String key, String value);
	void putBoolean(String key, boolean value);
	void putBytes(String key, byte[] value);
}
