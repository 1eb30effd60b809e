/*
 * On event 2 from a window with result code 3, opens the stored update URL.
 */
package app.ui;

final class AccountCallback
implements ChildListener {
    @Override
    public final void onChildEvent(int event, View source, View window) {
        if (event == 2 && ((BaseWindow)window).resultCode == 3) {
            AppShell.openUrl(AppSettings.getUpdateURL(), true);
        }
    }
}
