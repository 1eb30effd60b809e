package app.ui;

/**
 * Sends a join request for the player picked in the invite screen.
 */
final class InviteCallback implements ChildListener {
    private final GameMenu game;

    InviteCallback(GameMenu game) {
        this.game = game;
    }

    @Override
    public final void onChildEvent(int event, View view, View view2) {
        // Only event -1 acts; view2 must be a PlayerList.
        if (event == -1) {
            GameServiceManager.sendJoinRequest(
                ((PlayerList)view2).getLastTime(),
                TableManager.getCurrentTable().tableInfo.timestamp
            );
        }
    }
}
