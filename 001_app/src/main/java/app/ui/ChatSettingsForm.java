/*
 * Chat settings form with two check boxes, one for showing statuses and one for private-message
 * notifications, built in the constructor before load() and rebuildItems() run. The ConfigScreen
 * hooks all work on the same two keys: createSettings gives the defaults, applyValues copies
 * stored Booleans into the boxes and loadValue reads a box back as a Boolean.
 */
package app.ui;

import java.util.Hashtable;

public final class ChatSettingsForm extends ConfigScreen {
    private CheckBox showStatuses;
    private CheckBox notifyPrivateMsgs;

    public ChatSettingsForm() {
        ContentPanel container = ScreenFactory.createRowContainer();
        showStatuses = ConfigScreen.createTextField("_imshowstatuses", false);
        ConfigScreen.addItem(container, showStatuses);
        notifyPrivateMsgs = ConfigScreen.createTextField("_imnotifyprivatemsgs", true);
        ConfigScreen.addItem(container, notifyPrivateMsgs);
        initializeWithText(container, "_chatstgscaption", 360, -21, true);
        load();
        rebuildItems();
    }

    @Override
    protected final Object loadValue(String key) {
        if (key.equals(GameConfig.chatShowStatusesKey)) {
            return ConfigScreen.toBooleanObject(showStatuses.isChecked());
        }
        return key.equals(GameConfig.NOTIFY_PRIVATE_KEY) ? ConfigScreen.toBooleanObject(notifyPrivateMsgs.isChecked()) : null;
    }

    @Override
    protected final void applyValues(Hashtable values) {
        // Each key must map to a Boolean; a missing entry makes the unboxing throw.
        showStatuses.setChecked(((Boolean) values.get(GameConfig.chatShowStatusesKey)).booleanValue());
        notifyPrivateMsgs.setChecked(((Boolean) values.get(GameConfig.NOTIFY_PRIVATE_KEY)).booleanValue());
    }

    @Override
    protected final void saveValues(Hashtable values) {
    }

    @Override
    protected final Hashtable createSettings() {
        Hashtable settings = new Hashtable();
        // Defaults match the initial states given to createTextField: statuses off, notifications
        // on.
        settings.put(GameConfig.chatShowStatusesKey, Boolean.FALSE);
        settings.put(GameConfig.NOTIFY_PRIVATE_KEY, Boolean.TRUE);
        return settings;
    }
}
