/*
 * Window built by SnapshotHandler that ignores commands and closes itself with code 0 on child
 * event 8; every other event is ignored.
 */
package app.ui;

final class SnapshotWindow
extends BaseWindow {
    private final SnapshotHandler owner;

    SnapshotWindow(SnapshotHandler snapshotHandler) {
        this.owner = snapshotHandler;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        switch (event) {
            case 8: {
                this.close2(0);
                break;
            }
        }
    }

    @Override
    protected final void handleCommand(int command) {
    }
}
