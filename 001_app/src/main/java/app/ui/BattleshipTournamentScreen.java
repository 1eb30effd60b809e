package app.ui;

/**
 * The tournament window (121) of this game: TournamentScreen with the game's row builders.
 * The members list keeps the server's order, so there is no extra sorting and no root panel.
 */
final class BattleshipTournamentScreen extends TournamentScreen {

    protected final TournamentRowRenderer createMemberFactory() {
        return new TournamentRowRenderer() {
        };
    }

    protected final ChipSeatLabelFactory createTableFactory() {
        return new ChipSeatLabelFactory() {
        };
    }

    protected final LabelFactory createPrizesFactory() {
        return new LabelFactory();
    }

    protected final ValueComparator createExtraFactory() {
        return null;
    }

    protected final TableHolder createRootPanel() {
        return null;
    }

    /** The buttons of this window report through onChildEvent, so there is no command to run. */
    protected final void handleCommand(int command) {
    }

    /**
     * The soft-key bar's Back (8) closes the window, as in the other list windows; the info
     * tab's action button (1) registers (tag 1), unregisters (2) or opens the player's table (3).
     */
    public final void onChildEvent(int type, View child, View sender) {
        if (type == 8) {
            close2(0);
        } else if (type == 1 && tournament != null) {
            switch (sender.getTag()) {
                case 1:
                case 2:
                    TournamentService.sendRegistration(tournament.info.revision, sender.getTag());
                    break;
                case 3:
                    GameServiceManager.sendMessageRequest(tournament.info.padMs, null, false, null);
                    break;
            }
        }
    }
}
