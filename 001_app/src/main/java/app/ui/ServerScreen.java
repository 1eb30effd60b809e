package app.ui;

/**
 * Dialog that lets the user edit the server hostname and port.
 *
 * <p>On open, the current server and port values are loaded from {@link AppSettings}.
 * Two editable text fields ({@link TextFieldItem}) display the values alongside a "Default"
 * item.
 *
 * <p>Behaviour on the OK command (7):
 * <ul>
 *   <li>If the new server or port differs from the original value, the settings are persisted
 *       and {@link ConnectionManager#disconnect2(boolean)} is called.</li>
 *   <li>If nothing changed, no settings are written.</li>
 * </ul>
 * Event 1 fills the fields with {@link AppConfig#geoHost} and {@link AppConfig#geoPort}
 * without closing the dialog.
 */
public final class ServerScreen extends BaseWindow {

    /** Snapshot of the server hostname taken at construction time, used for change detection. */
    private String serverName;

    /** Text field displaying and accepting user edits to the server hostname. */
    private TextFieldItem serverField;

    /** Snapshot of the port number taken at construction time, used for change detection. */
    private String portValue;

    /** Text field displaying and accepting user edits to the port number. */
    private TextFieldItem portField;

    /**
     * Constructs the server-configuration dialog.
     *
     * <p>Loads the current server hostname and port from {@link AppSettings}, creates editable
     * fields and builds a row layout containing labelled fields for server and port plus a
     * "Default" item.
     */
    public ServerScreen() {
        TextLabel serverTitle = ScreenFactory.createTitleLabel("_server");
        // The loaded values are kept apart from the fields so that OK can tell whether anything
        // was edited.
        serverName = AppSettings.getServer();
        serverField = new TextFieldItem(serverName);
        serverField.label = serverTitle;

        TextLabel portTitle = ScreenFactory.createTitleLabel("_port");
        portValue = AppSettings.getPort();
        portField = new TextFieldItem(portValue);
        // Input mode 2 is set only on the port field.
        portField.setInputMode(2);
        portField.label = portTitle;

        View defaultItem = ScreenFactory.createItem("_default", -2);
        // The item reports to onChildEvent (event 1), which restores the defaults.
        defaultItem.changeNotifier = this;

        // Both fields take 85% of the frame width, so a 240 pixel frame gives fields 204 pixels
        // wide.
        int fieldWidth = (int) (FrameMgr.getWidth() * 0.85);
        ((View) serverField).setWidth(fieldWidth);
        ((View) portField).setWidth(fieldWidth);

        serverTitle.setGravity(3);
        ((View) serverField).setGravity(3);
        portTitle.setGravity(3);
        ((View) portField).setGravity(3);
        defaultItem.setGravity(3);

        ViewGroup rowContainer = ScreenFactory.createRowContainer();
        rowContainer.addChild(new ContainerGroup(new View[]{serverTitle, serverField}));
        rowContainer.addChild(new ContainerGroup(new View[]{portTitle, portField}));
        rowContainer.addChild(defaultItem);

        ScreenFactory.getCachedBar(-21);
        setPadding(1, AppConfig.BUFFER_LIMIT, 1, AppConfig.BUFFER_LIMIT);
        initializeWithText(rowContainer, "_srvr", 330, -21, true);
        show();
    }

    @Override
    public final void onChildEvent(int event, View source, View target) {
        // The base class sees every event before the dialog handles it.
        super.onChildEvent(event, source, target);
        switch (event) {
            case 1:
                // restore the default server and port
                serverField.setText(AppConfig.geoHost);
                // The defaults only fill the fields; nothing is saved until OK compares them with
                // the snapshot.
                portField.setText(AppConfig.geoPort);
                break;

            case 7:
                // OK -- persist changed values if anything differs
                boolean hasChanged = !serverName.trim().equalsIgnoreCase(serverField.getText().trim())
                        || !portValue.trim().equalsIgnoreCase(portField.getText().trim());
                // The comparison trims and ignores case, so changing only case or surrounding
                // spaces is not treated as an edit and nothing is written.
                if (hasChanged) {
                    AppSettings.setServer(serverField.getText());
                    AppSettings.setPort(portField.getText());
                    // Disconnecting after a change makes the next connection use the new server
                    // and port.
                    ConnectionManager.disconnect2(true);
                }
                // The result is 1 whether or not anything changed.
                close2(1);
                break;

            case 8:
                close2(0);
                break;
        }
    }

    /** No-op: command keys are resolved through {@link #onChildEvent(int, View, View)}. */
    @Override
    protected final void handleCommand(int itemId) {
    }
}
