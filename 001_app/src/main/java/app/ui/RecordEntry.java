package app.ui;

/**
 * One stored record's key, timestamp and size; ImageCache.sortPending orders these by timestamp.
 */
final class RecordEntry {
    String key;
    long timestamp;
    int size;

    RecordEntry() {
        // no-op
    }
}
