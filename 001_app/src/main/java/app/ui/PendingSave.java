package app.ui;

/**
 * {@code PendingSave} — one entry of the deferred RMS write queue.
 */
public final class PendingSave {

    /**
     * The four fields mirror the arguments of AppSettings.storeValue, which the worker replays.
     */
    public String storeName;
    public String ownerId;
    public String key;
    public Object value;
}
