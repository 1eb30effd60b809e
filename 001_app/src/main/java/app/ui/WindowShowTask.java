package app.ui;

/**
 * Deferred show that runs after a connection completes, as a guest window or not, as it was asked.
 */
final class WindowShowTask implements Callback3 {
    private final int windowId;
    private final boolean guest;
    private final Callback networkCallback;

    WindowShowTask(int handleId, boolean guestWindow, Callback callback) {
        this.windowId = handleId;
        this.guest = guestWindow;
        this.networkCallback = callback;
    }

    @Override
    public final void onComplete() {
        WindowManager.dispatchNetworkWindow(this.windowId, this.guest, this.networkCallback);
    }
}
