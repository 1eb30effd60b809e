/*
 * Callback that opens the create-table action. It builds an empty screen, creates that screen's
 * menu, and then selects an item keyed "_createtable" on the menu as if the user had picked it.
 */
package app.ui;

final class CreateTableTask implements Callback {

    private final GameWindowFactory window;

    CreateTableTask(GameWindowFactory window) {
        this.window = window;
    }

    @Override
    public final void run() {
        TableListScreen2 screen = (TableListScreen2) GameWindowFactory.createEmptyScreen();
        ActionItem menuItem = new ActionItem("_createtable", FontStyle.getMediumBold());
        // The menu has to be created before tableMenu is used on the next line.
        screen.createMenu();
        screen.tableMenu.onItemSelected(menuItem, null);
    }
}
