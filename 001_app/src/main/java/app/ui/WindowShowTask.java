package app.ui;

/**
 * Deferred show that runs after a connection completes; it always dispatches as non-guest,
 * whatever flag was passed in.
 */
final class WindowShowTask implements Callback3 {
    private final int windowId;
    private final boolean guest = false;
    private final Callback networkCallback;

    WindowShowTask(int handleId, boolean guestWindow, Callback callback) {
        this.windowId = handleId;
        this.networkCallback = callback;
    }

    @Override
    public final void onComplete() {
        WindowManager.dispatchNetworkWindow(this.windowId, this.guest, this.networkCallback);
    }
}
