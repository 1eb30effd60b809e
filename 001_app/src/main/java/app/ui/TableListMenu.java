/*
 * Supplies the options-menu model for TableListScreen2, which creates it lazily in createMenu.
 * getItems builds a fresh list on every call. Create table is always listed, and tables filter is
 * listed unless the game is "durak". For any game type other than "command", a show-full entry is
 * added, plus a show-empty entry for "texaspoker"; both are bound to the screen's filter check
 * boxes. onItemSelected dispatches on the selected item's label key.
 */
package app.ui;

import java.util.Vector;

final class TableListMenu implements ActionModel {
    private final TableListScreen2 owner;

    TableListMenu(TableListScreen2 instance) {
        this.owner = instance;
    }

    @Override
    public final int getCount(Object item) {
        // The count is 1 for any item.
        return 1;
    }

    @Override
    public final Vector getItems(int itemType, Object item) {
        Vector menuItems = new Vector();
        FontStyle style = FontStyle.getMediumBold();
        WindowManager.getWindowFactory();

        menuItems.addElement(new ActionItem("_createtable", style));

        // "durak" has no filter entry, so its menu can only create tables or toggle full-table
        // display.
        if (!"durak".equals(AppConfig.gameName)) {
            menuItems.addElement(new ActionItem("_tablesfilter", style));
        }

        if (!"command".equals(TableManager.gameType)) {
            // This entry is bound to the screen's full-tables CheckBox, the one TableList
            // construction reads.
            ActionItem item2 = new ActionItem(TableListScreen2.getHideTables10Option(this.owner), "_showfull", style); // appear full tables option
            item2.enabled = false;
            menuItems.addElement(item2);

            if ("texaspoker".equals(AppConfig.gameName)) {
                ActionItem item3 = new ActionItem(TableListScreen2.getHideTables11Option(this.owner), "_showempty", style); // appear empty tables option
                item3.enabled = false;
                menuItems.addElement(item3);
            }
        }

        return menuItems;
    }

    @Override
    public final void onItemSelected(ActionItem item, Object info) {
        String labelPath = item.label;
        if ("_createtable".equals(labelPath)) {
            this.owner.createTable();
        } else if ("_tablesfilter".equals(labelPath)) {
            // Cached filters open the filter window directly. Otherwise handleGpOperation is
            // called with the protocol version instead.
            if (TableManager.tableFilters != null) {
                GameWindowFactory.showTablesFilter(TableManager.tableFilters);
            } else {
                GameServiceManager.handleGpOperation(new Integer(AppConfig.protocolVersion), 
                        null);
            }
        } else if ("_showempty".equals(labelPath)) { // appear empty tables
            // Toggles the same CheckBox that the screen reads when it builds its table lists.
            TableListScreen2.getHideTables11Option(this.owner).toggle();
        } else if ("_showfull".equals(labelPath)) { // appear full tables
            TableListScreen2.getHideTables10Option(this.owner).toggle();
        }
    }
}
