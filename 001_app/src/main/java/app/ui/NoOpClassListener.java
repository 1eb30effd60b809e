/*
 * Implements ConfirmListener with empty callbacks, so every operation-class notification and
 * removal is ignored; the constructor only stores the InviteCodeListener it is given.
 */
package app.ui;

/**
 * Listener that ignores all operation class notifications.
 */
final class NoOpClassListener implements ConfirmListener {

    private final InviteCodeListener owner;

    NoOpClassListener(InviteCodeListener outerInstance) {
        this.owner = outerInstance;
    }

    @Override
    public final void removeOperationClass(Class opClass) {
    }

    @Override
    public final void notifyOperationClass(Class opClass, boolean flag) {
    }
}
