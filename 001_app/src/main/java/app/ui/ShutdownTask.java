/*
 * Callback that reloads the game type through TableManager and, while ProfileState reports active,
 * sets game type 533 with notification.
 */
package app.ui;

final class ShutdownTask implements Callback {
    private final GameWindowFactory owner;

    ShutdownTask(GameWindowFactory owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TableManager.loadGameType();
        if (ProfileState.isActive())
            GameWindowFactory.setGameTypeAndNotify(533);
    }
}
