/*
 * Refreshes the screen state through GameWindowFactory when a child event with code 2 arrives, and
 * ignores other codes.
 */
package app.ui;

final class RefreshListener implements ChildListener {
    @Override
    public final void onChildEvent(int event, View first, View second) {
        if (event == 2) {
            GameWindowFactory.refreshScreenState();
        }
    }
}
