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
                    // The tag is sent as it is, so registering and unregistering share one
                    // request.
                    TournamentService.sendRegistration(tournament.info.revision, sender.getTag());
                    break;
                case 3:
                    GameServiceManager.sendMessageRequest(tournament.info.padMs, null, false, null);
                    break;
            }
        }
    }

    public final int getCount(Object context) {
        // There is a single group; getItems ignores its group argument.
        return 1;
    }

    /**
     * Menu shows at steps 2 and 6 of cycle 1 (TournamentScreen.updateButtons): the info tab's
     * button that opens the player's table (tag 3, only where the tournament names one) at step 2,
     * else his unregistration (2); none where the tab shows no such button.
     */
    public final Vector getItems(int group, Object context) {
        Vector items = new Vector();
        // Any step other than 2 looks for the unregistration button, so a window without that
        // button gets an empty menu.
        int tag = tournament.info.step == 2 ? 3 : 2;
        View button = actionButton(this, tag);
        if (button != null) {
            ActionItem item = new ActionItem(tag == 3 ? "_openmytable" : "_unregistration", FontStyle.getMediumBold());
            // The item keeps its button so that onItemSelected can press it.
            item.data = button;
            items.addElement(item);
        }
        return items;
    }

    /** The item presses its button, which reports to onChildEvent as a tap does. */
    public final void onItemSelected(ActionItem item, Object context) {
        ((View) item.data).notifyChange(1);
    }

    /** The action button of this window with the given tag in the view's tree, or null. */
    private View actionButton(View view, int tag) {
        // Only buttons whose change notifier is this window count, so a button reporting elsewhere
        // with the same tag is passed over.
        if (view instanceof Button && view.changeNotifier == this && view.getTag() == tag) {
            return view;
        }
        // A view that is no container ends the search with null; the first match in child order
        // wins.
        for (int i = 0; view instanceof ChildContainer && i < ((ChildContainer) view).childCount(); i++) {
            View child = ((ChildContainer) view).getChild(i);
            // Null children are skipped rather than searched.
            View found = child == null ? null : actionButton(child, tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
