package app.ui;

import java.util.Vector;
import javax.microedition.rms.RecordStore;

/**
 * Started once at launch by ImageCache.startLoader. Lists the cached image stores ("img_" + id,
 * record 1 = bytes, record 2 = last-access timestamp) and deletes the least recently used ones
 * beyond MAX_IMAGES or MAX_BYTES.
 */
final class CacheCleanupThread extends Thread {

    static final int MAX_IMAGES = 50;
    static final int MAX_BYTES = 200 * 1024;

    CacheCleanupThread() {
    }

    public final void run() {
        try {
            // The whole scan and every deletion run under ImageCache's lock, so listing, sizing
            // and removing stores happen as one step for every other holder of that lock.
            synchronized (ImageCache.getLock()) {
                String[] names = RecordStore.listRecordStores();
                // listRecordStores returns null when the suite has no record stores at all, so
                // there is nothing to clean.
                if (names == null) {
                    return;
                }
                Vector entries = new Vector();
                for (int i = 0; i < names.length; i++) {
                    if (!names[i].startsWith("img_")) {
                        continue;
                    }
                    RecordEntry entry = new RecordEntry();
                    entry.key = names[i];
                    try {
                        RecordStore store = RecordStore.openRecordStore(names[i], false);
                        try {
                            entry.size = store.getSize();
                            // Record 2 holds the last-access timestamp; record 1, the image bytes,
                            // is not read here.
                            entry.timestamp = ImageCache.readTimestamp(store.getRecord(2));
                        } finally {
                            store.closeRecordStore();
                        }
                    } catch (Exception e) {
                        // An unreadable store counts as the oldest.
                        entry.timestamp = 0L;
                    }
                    entries.addElement(entry);
                }
                // Newest first; the ones past either limit are the least recently used.
                Vector sorted = ImageCache.sortPending(entries);
                // Deleted stores still add to total, so once the byte limit is passed every older
                // store goes too. For example, with newest stores of 150 KB and 60 KB, 210 KB is
                // above 204800 and the second is deleted.
                int total = 0;
                for (int i = 0; i < sorted.size(); i++) {
                    RecordEntry entry = (RecordEntry) sorted.elementAt(i);
                    total += entry.size;
                    // Indexes 0 to 49 are kept by count, so the 51st newest store is deleted
                    // whatever its size.
                    if (i >= MAX_IMAGES || total > MAX_BYTES) {
                        deleteStore(entry.key);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the whole pass with only a log line; the cache is left as far as
            // the pass got.
            AppShell.getLogger().error(new StringBuffer()
                    .append("Image cache cleanup failed: ").append(e).toString());
        }
    }

    /**
     * A failed delete is only logged, and the loop goes on with the remaining stores.
     */
    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
            AppShell.getLogger().debug(new StringBuffer()
                    .append("image cache: removed ").append(name).toString());
        } catch (Exception e) {
            AppShell.getLogger().error(new StringBuffer()
                    .append("Can't remove cached image ").append(name).toString());
        }
    }
}
