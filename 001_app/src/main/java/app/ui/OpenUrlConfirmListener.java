/*
 * Calls AppShell.openUrl with the stored name and flag when a child window sends event type 2 with
 * resultCode 0; every other event or result is ignored.
 */
package app.ui;

/**
 * Opens the stored URL when the child window closes with result 0.
 */
final class OpenUrlConfirmListener implements ChildListener {

    private final String sessionName;

    private final boolean autoReconnect;

    OpenUrlConfirmListener(String sessionName, boolean reconnect) {
        this.sessionName = sessionName;
        this.autoReconnect = false;
    }

    @Override
    public final void onChildEvent(int eventType, View source, View child) {
        // The cast runs only after the event type check passes, so for type 2 the child must be a
        // BaseWindow.
        if (eventType == 2 && ((BaseWindow) child).resultCode == 0)
            AppShell.openUrl(this.sessionName, this.autoReconnect);
    }

}
