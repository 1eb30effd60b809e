/*
 * Wraps another ChildListener: on event 2 from a window with result code 1 it logs out first, then
 * forwards every event to the wrapped listener when one was given.
 */
package app.ui;

final class ChainedWindowListener
implements ChildListener {
    private final ChildListener delegate;

    ChainedWindowListener(ChildListener childListener) {
        this.delegate = childListener;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        if (event == 2 && ((BaseWindow)window).resultCode == 1) {
            ConnectionManager.logout();
        }
        if (this.delegate != null) {
            this.delegate.onChildEvent(event, source, window);
        }
    }
}
