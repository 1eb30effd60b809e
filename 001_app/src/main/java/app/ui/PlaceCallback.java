/*
 * Receives the status reply for one place. When the reply's version is 1, the returned Range2
 * becomes the place's icon; other versions are ignored, and a rejection only logs a debug line.
 */
package app.ui;

final class PlaceCallback implements StatusResultListener {
    private final Place place;

    PlaceCallback(Place place) {
        this.place = place;
    }

    @Override
    public final void removeOperationClass(Class operationClass) {
        // no-op
    }

    @Override
    public final void notifyOperationClass(Class source, boolean error) {
        AppShell.getLogger().debug("place - request vip status - reject");
    }

    @Override
    public final void onStatusResult(Handshake versionCheck, Range2 data) {
        if (versionCheck.version == 1) {
            place.icon = data;
        }
    }
}
