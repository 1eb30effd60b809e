package app.ui;

/**
 * Sends the entered text with the given id as a chat request.
 */
public final class NameEntryScreen extends BaseWindow {
    private final GameWindowFactory owner;
    private final TextFieldItem nameField;
    private final Long id;

    public NameEntryScreen(GameWindowFactory owner, int width, int height, String title, TextFieldItem item, Long id) {
        super(width, height, title);
        this.owner = owner;
        this.nameField = item;
        this.id = id;
    }

    @Override
    public final void onChildEvent(int commandId, View source, View arg) {
        super.onChildEvent(commandId, source, arg);
        switch (commandId) {
            case 7:
                String text = nameField.getText();
                // The text is sent even when empty, and the window closes after sending.
                GameServiceManager.sendChatRequest(id, text);
                close2(1);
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
        // Like the save name screen, a touch inside the window detaches the field and consumes the
        // event; a touch on the soft-key bar (OK, Back) is left to the bar.
        if (containsEvent(event) && !onBar(event)) {
            nameField.onDetach();
            return true;
        }
        return super.hitTest(event);
    }
}
