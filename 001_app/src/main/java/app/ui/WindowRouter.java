/*
 * ScreenHost that shows a window stacked with animation 16, registering it first with its own
 * listener if needed; its info bar is the cached bar -21.
 */
package app.ui;

final class WindowRouter implements ScreenHost {
    private WindowRouter() {
    }

    WindowRouter(byte marker) {
        this();
    }

    @Override
    public final SoftkeyPane getInfo() {
        return ScreenFactory.getCachedBar(-21);
    }

    @Override
    public final void attachTo(BaseWindow windowObject) {
        if (WindowManager.findDescriptor(windowObject) == null) {
            WindowManager.registerWindow(windowObject, windowObject.changeNotifier);
        }
        WindowManager.showWindow(windowObject, false, 16, true);
    }
}
