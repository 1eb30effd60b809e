/*
 * Progress window shown while a quick-join match is sought. Closing it with result 0 sends a close
 * request carrying the protocol version.
 */
package app.ui;

final class QuickJoinOperation extends MessageScreen {
    final int timeoutMillis = 90000;
    int elapsedMillis = 0;

    QuickJoinOperation(int width, String message) {
        super(width, message, 0);
    }

    @Override
    protected final void onClose() {
        super.onClose();
        if (this.resultCode == 0) {
            Table.logInfo("Join to quick game was cancelled");
            GameServiceManager.sendCloseRequest(new Integer(AppConfig.protocolVersion));
        }
    }

    @Override
    protected final void dispatchAnimate(int deltaTime) {
        super.dispatchAnimate(deltaTime);
        if (this.elapsedMillis < 90000) {
            this.elapsedMillis += deltaTime;
            // The bar fills over 90 seconds and then stops advancing; for example, after 45000 ms
            // it shows 45000 * 100 / 90000 = 50.
            this.panel.setValue(UiUtils.clamp((this.elapsedMillis * 100) / 90000, 100));
        }
    }
}
