/*
 * Settings form for three effect check boxes whose stored keys are prefixed with type, plus a
 * volume drop-down only when type is 1. The constructor builds the rows, picks the title from type
 * and then calls load() and rebuildItems(); createSettings, applyValues and loadValue all build
 * the same prefixed keys. Changing the drop-down sets the effect volume at once and plays a sound,
 * and onClose with result 0 sets the volume again from FxSound.getFxVolume().
 */
package app.ui;

import java.util.Hashtable;

public final class SoundSettingsForm extends ConfigScreen {
    /**
     * Key prefix: type 2 gives "2fxmove", "2fxmsg" and "2fxevent"; the volume key "fxsndvollvl"
     * has no prefix and exists only for type 1.
     */
    private int type;
    private CheckBox moveFx;
    private CheckBox msgFx;
    private CheckBox eventFx;
    private DropDown volumeSlider;

    public SoundSettingsForm(int type) {
        this.type = type;
        ViewGroup container = ScreenFactory.createRowContainer();
        moveFx = ConfigScreen.createLabel("_fxmove");
        msgFx = ConfigScreen.createLabel("_fxmsg");
        eventFx = ConfigScreen.createLabel("_fxevent");
        // volumeSlider stays null for other types, so every use of it is guarded by type == 1.
        if (this.type == 1) {
            View items = ScreenFactory.createOptionList(new String[]{"_voloff", "_volmin", "_volmed", "_volhi"});
            // Two thirds of the frame width; for a width of 240 the list is 160 wide.
            items.setWidth(FrameMgr.getWidth() * 2 / 3);
            items.setGravity(3);
            volumeSlider = (DropDown) items;
            ContainerGroup volumeRow = new ContainerGroup(new View[]{
                    ScreenFactory.createTitleLabel("_vollvltext:"),
                    volumeSlider
            });
            container.appendChild(volumeRow);
        }
        ConfigScreen.addItem(container, moveFx);
        ConfigScreen.addItem(container, msgFx);
        ConfigScreen.addItem(container, eventFx);
        // A type other than 1 or 2 keeps the "???" title.
        String title = "???";
        switch (this.type) {
            case 1:
                title = "_snd";
                break;
            case 2:
                title = "_vbr";
                break;
            default:
                break;
        }
        initializeWithText(container, title, 301, -21, true);
        load();
        rebuildItems();
    }

    @Override
    protected final Object loadValue(String key) {
        if (key.equals(new StringBuffer().append(type).append("fxmove").toString())) {
            return ConfigScreen.toBooleanObject(moveFx.isChecked());
        }
        if (key.equals(new StringBuffer().append(type).append("fxmsg").toString())) {
            return ConfigScreen.toBooleanObject(msgFx.isChecked());
        }
        if (key.equals(new StringBuffer().append(type).append("fxevent").toString())) {
            return ConfigScreen.toBooleanObject(eventFx.isChecked());
        }
        if (type == 1 && key.equals("fxsndvollvl")) {
            // The volume is stored as the selected index, 0 to 3 for the four options.
            return new Integer(volumeSlider.selectedIndex);
        }
        return null;
    }

    @Override
    public final void onChildEvent(int commandId, View source, View arg) {
        super.onChildEvent(commandId, source, arg);
        // Only command 9 coming from the volume list reacts; a selection of 0, the first option,
        // sets the volume without playing a sound.
        if (commandId == 9 && arg == volumeSlider) {
            int level = ((DropDown) arg).selectedIndex;
            FxSound.setFxVolume(level, false);
            if (level != 0) {
                SoundPlayer.playSound(0, 2);
            }
        }
    }

    @Override
    protected final void applyValues(Hashtable values) {
        moveFx.setChecked(((Boolean) values.get(new StringBuffer().append(type).append("fxmove").toString())).booleanValue());
        msgFx.setChecked(((Boolean) values.get(new StringBuffer().append(type).append("fxmsg").toString())).booleanValue());
        eventFx.setChecked(((Boolean) values.get(new StringBuffer().append(type).append("fxevent").toString())).booleanValue());
        if (type == 1) {
            volumeSlider.setSelectedIndex(((Integer) values.get("fxsndvollvl")).intValue());
        }
    }

    @Override
    protected final void saveValues(Hashtable values) {
    }

    @Override
    protected final Hashtable createSettings() {
        Hashtable settings = new Hashtable();
        settings.put(new StringBuffer().append(type).append("fxmove").toString(), Boolean.TRUE);
        settings.put(new StringBuffer().append(type).append("fxmsg").toString(), Boolean.TRUE);
        settings.put(new StringBuffer().append(type).append("fxevent").toString(), Boolean.TRUE);
        if (type == 1) {
            // The default volume is whatever FxSound reports now.
            settings.put("fxsndvollvl", new Integer(FxSound.getFxVolume()));
        }
        return settings;
    }

    @Override
    protected final void onClose() {
        if (resultCode == 0) {
            FxSound.setFxVolume(FxSound.getFxVolume(), false);
        }
    }
}
