package app.ui;

import java.util.Vector;

/**
 * The tournament window (121) of this game: TournamentScreen with the game's row builders.
 * The members list keeps the server's order, so there is no extra sorting and no root panel.
 */
final class BattleshipTournamentScreen extends TournamentScreen implements ActionModel {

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
     * The soft-key bar's Back (8) closes the window, as in the other list windows, and its Menu (7)
     * opens the menu of the window's action; the info tab's action button (1) registers (tag 1),
     * unregisters (2) or opens the player's table (3).
     */
    public final void onChildEvent(int type, View child, View sender) {
        if (type == 8) {
            close2(0);
        } else if (type == 7 && tournament != null) {
            ActionListScreen actions = new ActionListScreen(-55, this, null);
            WindowManager.registerWindow(actions, this);
            WindowManager.showWindow(actions, false, 16, true);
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

    public final int getCount(Object context) {
        return 1;
    }

    /**
     * Menu shows at steps 2 and 6 of cycle 1 (TournamentScreen.updateButtons): the player's table
     * while he plays (2), else his unregistration (6).
     */
    public final Vector getItems(int group, Object context) {
        Vector items = new Vector();
        items.addElement(tournament.info.step == 2 ? "_openmytable" : "_unregistration");
        return ActionListScreen.wrapItems(items);
    }

    public final void onItemSelected(ActionItem item, Object context) {
        if (item.label.equals("_openmytable")) {
            GameServiceManager.sendMessageRequest(tournament.info.padMs, null, false, null);
        } else {
            TournamentService.sendRegistration(tournament.info.revision, 2);
        }
    }
}
