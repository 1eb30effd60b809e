package app.ui;

/**
 * Continues with the post-login requests when the profile window shown after the first login is
 * closed.
 */
final class FirstConnectionHandler implements ChildListener {
    private final ConnectionManager owner;

    FirstConnectionHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    public final void onChildEvent(int eventType, View child, View window) {
        // Only event 2 moves the connection on, to state 21; other events change nothing.
        if (eventType == 2) {
            owner.changeState(21);
        }
    }
}
