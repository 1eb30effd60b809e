/*
 * Supplies a four-section action menu for the current table and reacts to the chosen item.
 * getItems fills each section from the table state held by TableManager. onItemSelected dispatches
 * on the item's label string, either opening windows or sending requests through
 * GameServiceManager. The constructor registers the menu as its own model under getTag(), so the
 * list screen pulls counts and items from these methods.
 */
package app.ui;

import java.util.Vector;

public class GameMenu extends ActionListScreen implements ActionModel {

    public GameMenu() {
        super.setModel(getTag(), this);
    }

    /**
     * Scans the table's entries and returns the place of the first entry whose limit differs from
     * this player's place number. It returns null when entries is null or every entry matches.
     */
    private static Place findOpponent(Table table) {
        Place opponent = null;
        QueryResult[] entries = table.tableInfo.entries;
        if (entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                if (entries[i].limit.intValue() != table.placeNumber) {
                    opponent = table.getPlaceById(entries[i].limit.intValue());
                    break;
                }
            }
        }
        return opponent;
    }

    /**
     * The section count is fixed at 4 for any view, matching cases 0 to 3 in getItems.
     */
    @Override
    public final int getCount(Object view2) {
        return 4;
    }

    /**
     * Section 0 always offers the player list and adds invitations by table type. Section 1 offers
     * draw and capitulation only on an active table, and section 2 offers standing up only while
     * this player holds a place. Section 3 holds the properties item. An empty Vector leaves a
     * section without items.
     */
    @Override
    public Vector getItems(int pos, Object view2) {
        Vector items = new Vector();
        FontStyle font = FontStyle.getMediumBold();
        Table table = TableManager.getCurrentTable();
        switch (pos) {
            case 0:
                if (GameParams.isNotTournament(table.tableInfo.info)) {
                    items.addElement(new ActionItem("_invtplrs", font));
                }
                if (GameParams.isCommand(table.tableInfo.info)) {
                    Place opponent = findOpponent(table);
                    // The team invitation is offered when no opponent place was found or the
                    // opponent sits at a place other than 1.
                    if (opponent == null || opponent.place != 1) {
                        items.addElement(new ActionItem("_invtteamplrs", font));
                    }
                }
                items.addElement(new ActionItem("_plrsingame", font));
                break;
            case 1:
                if (table == null || !table.isActive()) {
                    break;
                } else {
                    items.addElement(new ActionItem("_offerdrawn", font));
                    items.addElement(new ActionItem("_capitulate", font));
                    break;
                }
            case 2:
                if (table == null || table.getPlaceById(table.placeNumber) == null) {
                    break;
                } else {
                    items.addElement(new ActionItem("_standup", font));
                    break;
                }
            case 3:
                items.addElement(new ActionItem("_gameprops", font, (byte)0));
        }
        return items;
    }

    /**
     * Labels not matched here have no effect. The invite branch re-checks the tournament flag and
     * the profile state before showing the invite screen with an InviteCallback bound to this
     * menu.
     */
    @Override
    public void onItemSelected(ActionItem item, Object index) {
        String action = item.label;
        if (action.equals("_sendmsg")) {
            WindowManager.openWindowById(220);
            WindowManager.showWindowById(220, true, 16, false);
        } else if (action.equals("_plrsingame")) {
            if (ProfileState.isActive()) {
                PlayerList list = PlayerList.create(TableManager.getCurrentTable());
                WindowManager.registerWindow(list, null);
                WindowManager.showWindow(list, true, 16, false);
            }
        } else if (action.equals("_invtplrs")) {
            if (GameParams.isNotTournament(TableManager.getCurrentTable().tableInfo.info)) {
                if (ProfileState.isActive()) {
                    GameWindowFactory.showInviteScreen(new InviteCallback(this));
                }
            }
        } else if (action.equals("_invtteamplrs")) {
            // No action for team invitations
        } else if (action.equals("_addjmbuyin")) {
            Table table = TableManager.getCurrentTable();
            if (table != null) {
                table.getPlaceById(table.placeNumber);
                table.showBuyInScreen();
            }
        } else if (action.equals("_gameprops")) {
            BaseWindow propertiesWindow = WindowManager.openWindowById(800);
            WindowManager.showWindow(propertiesWindow, false, 16, true);
        } else if (action.equals("_standup")) {
            // Standing up sends a check request carrying the current table's timestamp; no local
            // state changes here.
            GameServiceManager.sendCheckRequest(TableManager.getCurrentTable().tableInfo.timestamp);
        }
    }
}
