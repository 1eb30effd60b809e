/*
 * Persists ship placements in numbered slots of a key-value store named "coll" at version "1.0.0",
 * each slot under the key "s" plus its number. A saved record holds three things in order: the
 * slot name written by BattleshipUtils.writeLengthPrefixedString, a four-byte count of 400, and
 * the first 400 bytes of the own field's toBytes output. getSlotName reads back only the name, and
 * loadCollocation2 skips the name and returns the placement bytes. hasCollocation only tests
 * whether the key holds any bytes.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CollocationStorage {

    /**
     * Opens the store, probes the slot key with a null default so any stored bytes count as
     * present, and closes the store before returning.
     */
    public static boolean hasCollocation(int id) {
        KeyValueStore collocationStore = KeyValueStoreFactory.open("coll", "1.0.0");
        boolean result = collocationStore.getBytes(slotKey(id), null) != null;
        collocationStore.close();
        return result;
    }

    /**
     * Returns true only when every step succeeds. Any exception is logged and gives false,
     * including the one thrown when the board's byte form is shorter than 400 bytes.
     */
    public static boolean saveCollocation2(String slotName, int id, GameState currentState) {
        boolean success = false;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(outputStream);
        try {
            Table.logInfo("saveCollocation() slotName: " + slotName);
            BattleshipUtils.writeLengthPrefixedString(dataOut, slotName);
            byte[] placementData = currentState.getOwnField().toBytes();
            // This count is the number of placement bytes that follow, and loadCollocation2 sizes
            // its array from it.
            int dataLength = 400;
            dataOut.writeInt(dataLength);
            dataOut.write(placementData, 0, dataLength);
            byte[] gameData = outputStream.toByteArray();
            AppSettings.setBytes("coll", "1.0.0", slotKey(id), gameData, false);
            Table.logInfo("Save collocation data: " + id);
            dataOut.close();
            outputStream.close();
            success = true;
        } catch (Exception e) {
            Table.logError("saveGame(): Error saving collocation!");
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Parses only the leading name of the record; a read failure is logged and yields an empty
     * string.
     */
    public static String getSlotName(int id) {
        byte[] savedData = readSlotData(id);
        ByteArrayInputStream bais = new ByteArrayInputStream(savedData);
        DataInputStream dais = new DataInputStream(bais);
        String loadedSlotName;
        try {
            loadedSlotName = BattleshipUtils.readLengthPrefixedString(dais);
        } catch (IOException e) {
            e.printStackTrace();
            Table.logError("Can't retrieve collocation slot Name! id = " + id);
            loadedSlotName = "";
        }
        return loadedSlotName;
    }

    /**
     * Returns null when the slot holds nothing or the record can't be parsed; otherwise it returns
     * a new array of the stored placement bytes.
     */
    public static byte[] loadCollocation2(int id) {
        byte[] result = null;
        byte[] savedData = readSlotData(id);
        if (savedData == null) {
            Table.logError("Loaded ship collocation is null! From slot " + id);
        } else {
            DataInputStream dais = new DataInputStream(new ByteArrayInputStream(savedData));
            try {
                Table.logInfo("Load Collocation from " + id);
                // The name is skipped by reading a four-byte count and skipping that many bytes,
                // so this relies on writeLengthPrefixedString storing an int length followed by
                // the name's bytes.
                int skipLength = dais.readInt();
                dais.skipBytes(skipLength);
                int dataLength = dais.readInt();
                byte[] placementData = new byte[dataLength];
                dais.readFully(placementData, 0, dataLength);
                dais.close();
                result = placementData;
            } catch (IOException e) {
                Table.logError("loadCollocation(): Can't read data from IS!");
                e.printStackTrace();
            } catch (Exception e) {
                Table.logError("loadCollocation(): " + e.toString());
                e.printStackTrace();
            }
        }
        return result;
    }

    private static byte[] readSlotData(int id) {
        String id2 = slotKey(id);
        byte[] retVal = AppSettings.getBytes("coll", "1.0.0", id2, false);
        return retVal;
    }

    private static String slotKey(int id) {
        // Builds keys such as "s3" for slot 3. hasCollocation, saveCollocation2 and readSlotData
        // all go through it, so the three agree on the key.
        return new StringBuffer().append("s").append(id).toString();
    }

}
