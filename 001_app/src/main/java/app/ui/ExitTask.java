/*
 * Callback that reloads the game type and then shows the player's games screen, but only while a
 * profile is active.
 */
package app.ui;

final class ExitTask implements Callback {

    private final GameWindowFactory window;

    ExitTask(GameWindowFactory window) {
        this.window = window;
    }

    @Override
    public final void run() {
        TableManager.loadGameType();
        if (ProfileState.isActive()) {
            GameWindowFactory.showMyGames();
        }
    }
}
