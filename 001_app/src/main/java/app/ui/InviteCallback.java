package app.ui;

/**
 * Sends an invitation (msg 39) to the player picked in the invite screen.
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
            GameServiceManager.sendRoomRequest(
                TableManager.getCurrentTable().tableInfo.timestamp.longValue(),
                new Long(((PlayerList)view2).picked)
            );
        }
    }
}
