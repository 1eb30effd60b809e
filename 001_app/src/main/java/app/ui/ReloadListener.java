package app.ui;

/**
 * {@code ReloadListener} — records that the first-launch greetings were shown.
 */
final class ReloadListener implements ChildListener {

    @Override
    public final void onChildEvent(int type, View w2, View w3) {
        // The greetings are marked as shown only on event type 2, so other events leave them to
        // appear again.
        if (type == 2) {
            AppSettings.markFirstLaunchGreetingsShown();
        }
    }
}
