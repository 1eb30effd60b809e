package app.ui;

/**
 * Queued ImageCache load, held until the running load finishes.
 */
final class PendingLoad {
    ImageResponseListener listener;
    Long id;
    Integer width;
    Integer height;
    boolean reload;

    PendingLoad() {
        // no-op
    }
}
