/*
 * Name-entry window opened by SaveSlotsScreen in save mode: command 7 takes the typed name, or the
 * default when it is empty, closes this window, saves the game state's collocation under that name
 * in the chosen slot, shows an error dialog if saving fails and then closes the slots screen;
 * command 8 only closes with 0.
 */
package app.ui;

final class SaveNameScreen extends BaseWindow {
    private final SaveSlotsScreen parent2;
    private final String defaultName;
    private final TextFieldItem nameField;
    private final int slot2;
    private final SaveSlotsScreen slotsScreen;

    /**
     * SaveSlotsScreen passes itself as both parent and slotsScreen.
     */
    SaveNameScreen(SaveSlotsScreen parent, int width, int height, String title, String defaultName, TextFieldItem item, int slot, SaveSlotsScreen slotsScreen) {
        super(width, height, title);
        this.parent2 = parent;
        this.defaultName = defaultName;
        this.nameField = item;
        this.slot2 = slot;
        this.slotsScreen = slotsScreen;
    }

    @Override
    public final void onChildEvent(int commandId, View source, View arg) {
        super.onChildEvent(commandId, source, arg);
        switch (commandId) {
            case 7:
                String name = nameField.getText();
                if (name.length() <= 0) {
                    name = defaultName;
                }
                // The slots screen is closed with 1 whether or not the save succeeded.
                close2(1);
                if (!CollocationStorage.saveCollocation2(name, slot2, parent2.parentScreen.gameState)) {
                    parent2.parentScreen.uiListener.showOkDialog("_err", "_errsavecoll", -1, 2000);
                }
                slotsScreen.close2(1);
                break;
            case 8:
                close2(0);
                break;
            default:
        }
    }

    @Override
    protected final void handleCommand(int cmd) {
    }

    @Override
    public final boolean hitTest(MouseAction event) {
        // A touch inside the window calls onDetach on the name field and consumes the event; a
        // touch on the soft-key bar (OK, Back) is left to the bar.
        if (containsEvent(event) && !onBar(event)) {
            nameField.onDetach();
            return true;
        }
        return super.hitTest(event);
    }
}
