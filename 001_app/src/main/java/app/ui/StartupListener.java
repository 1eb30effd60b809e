package app.ui;

/**
 * {@code StartupListener} — presents the startup UI after locale selection.
 */
final class StartupListener implements ChildListener {

    @Override
    public final void onChildEvent(int type, View w2, View w3) {
        // Only event type 2 moves on to the startup screens; other types are ignored.
        if (type == 2) {
            AppShell.showStartupScreens();
        }
    }
}
