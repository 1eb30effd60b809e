/*
 * Keeps key-value preferences in a MIDP RecordStore. Record 1 holds the version string, record 2
 * holds a two-byte CRC-16 over every record after it (the index included), and record 3 holds a
 * serialized key-to-record-id index; each value then sits in its own record. The constructor loads
 * the index only if both the version and the checksum match, and otherwise rebuilds the store
 * empty; the state field records which case happened. Every put and remove rewrites the index when
 * it changes and then recomputes the checksum over all later records.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreKeyValueStore implements KeyValueStore {
	/**
	 * These are the ids of the three fixed records; RMS numbers records from 1 in the order they
	 * are added, and the empty-store path relies on that.
	 */
	private static final int KEY_PREFS_VERSION = 1;
	private static final int KEY_CHECKSUM = 2;
	private static final int KEY_PREFERENCE_NAMES = 3;
	/**
	 * The first byte is stored for true and the second for false.
	 */
	public static final byte[] BOOL_VALUES = new byte[] {(byte)'T', (byte)'F'};

	/**
	 * state is -1 before opening or after close, 0 for a new store or a checksum reset, 1 if
	 * opening failed, 2 after a version reset, and 3 when the index loaded.
	 */
	private int state = -1;
	private String storedVersion = "";
	private String version = "";

	private RecordStore store = null;
	/**
	 * Maps each key to the id of the record that holds its value.
	 */
	private Hashtable index = null;
	private String name;
	
	public RecordStoreKeyValueStore(String name, String version) {
		this.name = name;
		this.version = version;
		this.index = new Hashtable();
		

		try {
			if (store == null) {
				store = RecordStore.openRecordStore(name, true);
			}
			int records = store.getNumRecords();
			// On an empty store, saveVersion, writeChecksum and saveIndex create records 1, 2 and
			// 3 in that order, because each one appends when fewer records exist.
			if (records == 0) {
				// Store is empty.  Store current version and no-prefs checksum.
				saveVersion();
				writeChecksum(0);
				saveIndex();
				System.out.println(new StringBuffer("record store is empty: name=").append(name).toString());
				state = 0;

			} else {
				// There are records to load.  Compare the saved version to the current version.
				byte[] storedVersionBytes = store.getRecord(KEY_PREFS_VERSION);

				if (storedVersionBytes != null && storedVersionBytes.length > 0) {
					storedVersion = new String(storedVersionBytes);
				} else {
					storedVersion = "";
				}
				// On a version mismatch the store is rebuilt empty under the current version, so
				// every get returns its fallback.
				if (!storedVersion.equals(version)) {
					// The version is out of date.  Load no preferences.
					System.out.println(new StringBuffer("record store is old version: ").append(storedVersion).append(" name=").append(name).toString());
					reset();
					state = 2;
				} else {
					byte[] checksumBytes = store.getRecord(KEY_CHECKSUM);
					// Rebuilds the 16-bit value that writeChecksum stored low byte first; for
					// example, bytes 0x34 and 0x12 give 0x1234. Masking stops the low byte from
					// sign-extending.
					int checksum = (checksumBytes[0] & 0xFF) | ((checksumBytes[1] << 8) & 0xFF00);
					int computed = computeChecksum();
					if (checksum != computed) {
						System.out.println(new StringBuffer("openRecordStore(").append(name).append(") checksum mismatch: got ").append(checksum).append(", calc ").append(computed).append(" name=").append(name).toString());
						reset();
						state = 0;
					} else {
						// Now that we know preferences aren't trashed, load the key
						// index
						byte[] indexBytes = store.getRecord(KEY_PREFERENCE_NAMES);
						if (indexBytes != null) {
							ByteArrayInputStream bais;
							DataInputStream dis;
							bais = new ByteArrayInputStream(indexBytes);
							dis = new DataInputStream(bais);

							// The index record is a run of UTF key and int id pairs, read until no
							// bytes remain.
							while (bais.available() > 0) {
								String key = dis.readUTF();
								int recordId = dis.readInt();
								index.put(key, new Integer(recordId));
							}
						}

						state = 3;
					}
				}
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer("openRecordStore(").append(name).append(") error: ").append(e.toString()).toString());
			e.printStackTrace();
			// Any failure here, such as a checksum record shorter than two bytes, is logged and
			// sets state 1.
			state = 1;
		}
	}


	private void writeChecksum(int checksum) throws RecordStoreException {
		// Stored low byte first; only the low 16 bits are kept, which is enough for a CRC-16.
		byte[] checksumBytes = new byte[] { (byte) (checksum), (byte) (checksum >>> 8) };
		// Record 2 is rewritten once the store has two or more records; otherwise the checksum is
		// appended as the next record.
		if (store.getNumRecords() >= KEY_CHECKSUM) {
			store.setRecord(KEY_CHECKSUM, checksumBytes, 0, checksumBytes.length);
		} else {
			store.addRecord(checksumBytes, 0, checksumBytes.length);
		}
	}

	private int computeChecksum() throws RecordStoreException, IOException {
		boolean hasRecords = false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		RecordEnumeration re = store.enumerateRecords(null, null, false);
		// The ids are collected and then sorted, so the bytes are hashed in id order whatever
		// order the enumeration returns them in.
		int[] ids = new int[re.numRecords()];

		int c = 0;
		while (re.hasNextElement()) {
			ids[c] = re.nextRecordId();
			c++;
		}

		BattleshipUtils.sortIntArray(ids);

		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];

			// Records 1 and 2 are skipped, so the checksum covers the index and every value but
			// neither the version nor itself.
			if (id > KEY_CHECKSUM) {
				byte[] record = store.getRecord(id);
				if (record != null) {
					hasRecords = true;
					baos.write(record);
				}
			}
		}

		// RMS reads an empty record back as null, so a new store with an empty index hashes to 0,
		// which matches the writeChecksum(0) done when it is created.
		return hasRecords ? BattleshipUtils.crc16(baos.toByteArray()) : 0;
	}


	/**
	 * Writes each index entry as a UTF key followed by its int record id, in Hashtable order.
	 * Record 3 is replaced, or the data is appended when the store has fewer than three records.
	 */
	private void saveIndex() throws RecordStoreException, IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		Enumeration e = index.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			dos.writeUTF(key);
			dos.writeInt(((Integer) index.get(key)).intValue());
		}
		byte[] data = baos.toByteArray();
		if (store.getNumRecords() >= KEY_PREFERENCE_NAMES) {
			store.setRecord(KEY_PREFERENCE_NAMES, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
	}


	/**
	 * Record 1 is overwritten if any record exists; otherwise the version becomes the first
	 * record. getBytes uses the platform default encoding, as does the String built in the
	 * constructor.
	 */
	private void saveVersion() throws RecordStoreException {
		byte[] versionBytes = version.getBytes();
		if (store.getNumRecords() > 0) {
			store.setRecord(KEY_PREFS_VERSION, versionBytes, 0, versionBytes.length);
		} else {
			store.addRecord(versionBytes, 0, versionBytes.length);
		}
		storedVersion = version;
	}

	public byte getByte(String key, byte defaultVl) {
		byte value = defaultVl;
		Integer i = (Integer) index.get(key);
		if (i != null) {
			try {
				byte[] b = store.getRecord(i.intValue());
				// Only a one-byte record counts; any other length, or a read error, returns the
				// fallback.
				if (b != null && b.length == 1) {
					value = b[0];
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public int getInt(String key, int defaultVl) {
		int value = defaultVl;

		byte[] data = getBytes(key, null);
		// Only exactly 4 bytes are decoded, so a value stored under this key with another width
		// returns the fallback.
		if (data != null && data.length == 4) {
			try {
				value = BattleshipUtils.bytesToInt(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public long getLong(String key, long defaultVl) {
		long value = defaultVl;

		byte[] data = getBytes(key, null);
		if (data != null && data.length == 8) {
			try {
				value = BattleshipUtils.bytesToLong(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public String getString(String key, String defaultVlue) {
		String value = defaultVlue;
		byte[] data = getBytes(key, null);
		// Unlike getInt and getLong, any non-null record is decoded as a string, whatever its
		// length.
		if (data != null) {
			try {
				value = BattleshipUtils.decodeUtf(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public void reset() {
		if (store != null) {
			try {
				store.closeRecordStore();
				// RMS will not delete an open store, so it is closed first and then reopened fresh
				// with the version, a zero checksum and an empty index.
				RecordStore.deleteRecordStore(name);
				index.clear();
				store = RecordStore.openRecordStore(name, true);
				saveVersion();
				writeChecksum(0);
				saveIndex();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * An unknown key is ignored. Otherwise the record is deleted, the key is dropped, and the
	 * index is saved before the checksum is recomputed, because the checksum covers the index
	 * record.
	 */
	public void remove(String name) {
		Integer i = (Integer) index.get(name);
		if (i != null) {
			try {
				store.deleteRecord(i.intValue());
				index.remove(name);
				saveIndex();
				writeChecksum(computeChecksum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean getBoolean(String key, boolean defaultVl) {
		boolean value = defaultVl;

		// -1 stands for an absent key. A stored 'T' reads as true, and any other stored byte,
		// including 'F', reads as false.
		byte i = getByte(key, (byte) -1);
		if (i != -1) {
			value = (i == BOOL_VALUES[0]);
		}

		return value;
	}

	public byte[] getBytes(String key, byte[] defaultVl) {
		byte[] value = defaultVl;
		Integer i = (Integer) index.get(key);
		if (i != null) {
			try {
				// A read error keeps the fallback.
				value = store.getRecord(i.intValue());
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
				// Marks the store closed; the in-memory index is kept.
				state = -1;
				store = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putByte(String key, byte newValue) {
		Integer i = (Integer) index.get(key);
		byte[] data = new byte[] { newValue };
		try {
			if (i != null) {
				store.setRecord(i.intValue(), data, 0, 1);
			} else {
				// getNextRecordID gives the id that the following addRecord will receive, so the
				// index can be updated and saved before the value record exists.
				int recordId = store.getNextRecordID();
				index.put(key, new Integer(recordId));
				saveIndex();
				store.addRecord(data, 0, 1);
			}
			// The checksum is recomputed after both the overwrite path and the add path.
			writeChecksum(computeChecksum());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putInt(String key, int newValue) {
		try {
			// If encoding fails, the error is printed and nothing is stored.
			byte[] array = BattleshipUtils.intToBytes(newValue);
			putBytes(key, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putLong(String key, long newValue) {
		try {
			byte[] array = BattleshipUtils.longToBytes(newValue);
			putBytes(key, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putString(String key, String newValue) {
		try {
			byte[] array = BattleshipUtils.stringToBytes(newValue);
			putBytes(key, array);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void putBoolean(String key, boolean newValue) {
		// A boolean is stored as one byte, 'T' or 'F', through putByte.
		putByte(key, (byte) (newValue ? BOOL_VALUES[0] : BOOL_VALUES[1]));
	}

	public void putBytes(String key, byte[] newValue) {
		Integer i = (Integer) index.get(key);
		try {
			if (i != null) {
				// An existing key overwrites its record in place; its record id stays the same, so
				// the index is not rewritten.
				store.setRecord(i.intValue(), newValue, 0, newValue.length);
			} else {
				int recordId = store.getNextRecordID();
				index.put(key, new Integer(recordId));
				saveIndex();
				store.addRecord(newValue, 0, newValue.length);
			}
			writeChecksum(computeChecksum());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
