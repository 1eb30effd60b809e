package app.ui;

/**
 * Server image request waiting in AvatarManager's queue until the outstanding one completes.
 */
final class PendingRequest {
    ImageResponseListener listener;
    Long id;
    Integer width;
    Integer height;
    boolean reload;

    PendingRequest() {
        // no-op
    }
}
