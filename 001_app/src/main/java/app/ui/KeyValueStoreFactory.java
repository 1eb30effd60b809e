/*
 * Opens a named, versioned store, always backed by the RMS record store.
 */
package app.ui;

public final class KeyValueStoreFactory {

	public static KeyValueStore open(String name, String version) {
		return new RecordStoreKeyValueStore(name, version);
	}

}
