/*
 * Handles event 2 from the update dialog. Result code 3 opens the update url. Otherwise, mode 2
 * launches the background task, and any other mode passes forceCheck to the owning UpdateManager's
 * setServiceActive, so a pending login listener learns whether to proceed. Other events are
 * ignored.
 */
package app.ui;

final class UpdateDialogCallback
implements ChildListener {
    private final String url;
    private final int mode;
    private final boolean forceCheck;
    private final UpdateManager owner;

    UpdateDialogCallback(UpdateManager updateManager, String url, int mode, boolean forceCheck) {
        this.owner = updateManager;
        this.url = url;
        this.mode = mode;
        this.forceCheck = forceCheck;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        if (event == 2) {
            if (((BaseWindow)window).resultCode == 3) {
                AppShell.openUrl(this.url, true);
            } else if (this.mode == 2) {
                AppShell.launchBackgroundTask();
            } else if (this.forceCheck) {
                this.owner.setServiceActive(true);
            } else {
                this.owner.setServiceActive(false);
            }
        }
    }
}
