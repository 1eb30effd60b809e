/*
 * On event 2 from a window with result code 1, opens window 43 by id and shows it using the
 * standard out animation.
 */
package app.ui;

final class VipPurchaseCallback
implements ChildListener {
    private final VipStatusHandler parent;

    VipPurchaseCallback(VipStatusHandler vipStatusHandler) {
        this.parent = vipStatusHandler;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        if (event == 2 && ((BaseWindow)window).resultCode == 1) {
            WindowManager.showWindow(WindowManager.openWindowById(43), true, WindowManager.animationOutFlag, true);
        }
    }
}
