/*
 * Child listener that ignores every event. NetworkManager attaches it to the kick dialog, so
 * closing that dialog triggers nothing further.
 */
package app.ui;

final class EmptyMessageHandler implements ChildListener {

    private final NetworkManager nm;

    EmptyMessageHandler(NetworkManager netMan) {
        this.nm = netMan;
    }

    @Override
    public final void onChildEvent(int eventType, View e1, View e2) {
    }
}
