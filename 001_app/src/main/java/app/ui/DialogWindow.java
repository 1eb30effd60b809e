/*
 * A BaseWindow with no command handling that closes itself with code 0 on child event 8, after the
 * base class has handled the event, and recomputes its bounds whenever its active state changes.
 */
package app.ui;

final class DialogWindow
extends BaseWindow {
    DialogWindow(int width, int height) {
        super(width, height, null);
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        super.onChildEvent(event, source, window);
        switch (event) {
            case 8: {
                this.close2(0);
                break;
            }
        }
    }

    @Override
    protected final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        this.invalidateBounds();
    }

    @Override
    protected final void handleCommand(int command) {
    }
}
