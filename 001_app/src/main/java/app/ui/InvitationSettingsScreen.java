/*
 * Builds a settings screen with two boolean check boxes, one for hiding from the top list and one
 * for allowing invitations from friends. createSettings builds the default key map from each typed
 * setting. loadValue and applyValues move Boolean values between that kind of map and the check
 * boxes. saveValues acts only on the hide-from-top value: it asks CashManager for a change when
 * that value differs from the current state. The constructor stores the current CashManager state
 * under the same key before calling load().
 */
package app.ui;

import java.util.Hashtable;

public final class InvitationSettingsScreen extends ConfigScreen {
    /**
     * Holds the Class for java.lang.Boolean, resolved lazily through classForName2 by whichever
     * setting is initialized first and then reused by the other.
     */
    static Class cachedBooleanClass;

    public static final Boolean DEFAULT_ALLOW_INVITE = Boolean.FALSE;
    /**
     * Hide-from-top defaults to TRUE and allow-invite defaults to DEFAULT_ALLOW_INVITE, which is
     * FALSE.
     */
    private final Setting[] settings2 = new Setting[] {new Setting(
        "_hidefromjmtop",
        InvitationSettingsScreen.cachedBooleanClass == null
        ? (InvitationSettingsScreen.cachedBooleanClass = InvitationSettingsScreen.classForName2("java.lang.Boolean"))
        : InvitationSettingsScreen.cachedBooleanClass,
        Boolean.TRUE),
            new Setting
                (
                    "_allowinvitefromfriends",
                    InvitationSettingsScreen.cachedBooleanClass == null
                    ? (InvitationSettingsScreen.cachedBooleanClass = InvitationSettingsScreen.classForName2("java.lang.Boolean"))
                    : InvitationSettingsScreen.cachedBooleanClass,
                    DEFAULT_ALLOW_INVITE
                )
    };

    @Override
    protected final Object loadValue(String key) {
        // The method returns null for an unknown key, an untyped setting, or a type that cannot
        // take a Boolean. Only the first setting with a matching name is read.
        Object value = null;
        for (int i = 0; i < this.settings2.length; ++i) {
            Setting setting = this.settings2[i];
            if(setting.name.equals(key)) {
                if (setting.hasType()) {
                    // Only Boolean-compatible settings are read, and their value is taken from the
                    // CheckBox state.
                    if (setting.type.isAssignableFrom(loaderClass == null ? (loaderClass = classForName("java.lang.Boolean")) : loaderClass)) {
                        value = ((CheckBox) setting.item).isChecked() ? Boolean.TRUE : Boolean.FALSE;
                    }
                }
                break;
            }
        }
        return value;
    }

    @Override
    protected final void applyValues(Hashtable map) {
        for (int i = 0; i < this.settings2.length; ++i) {
            Setting setting = this.settings2[i];
            // A missing or wrongly typed value logs an error and leaves that check box as it is.
            // The loop then goes on to the other settings.
            Object value = map.get(setting.name);

            if (setting.hasType()) {
                if((value == null) ||!setting.type.isAssignableFrom(value.getClass())) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("Can't assign the value of type ");
                    buffer.append(value == null ? null : value.getClass());
                    buffer.append(" to the parameter of type ");
                    buffer.append(setting.type.getClass());
                    String errorMessage = buffer.toString();
                    AppShell.getLogger().error(errorMessage);
                } else if (setting.type.isAssignableFrom(loaderClass == null ? (loaderClass = classForName("java.lang.Boolean")) : loaderClass)) {
                    ((CheckBox) setting.item).setChecked(((Boolean) value).booleanValue());
                }
            }
        }
    }

    @Override
    protected final void saveValues(Hashtable options) {
        Boolean hideFromTopValue = (Boolean) options.get("_hidefromjmtop");

        // Comparing with Boolean.TRUE turns a missing or null value into false.
        boolean hideFromTop = Boolean.TRUE.equals(hideFromTopValue);
        // A request is sent only on a real change. The listener records the new state only if the
        // server answers with code 1.
        if(CashManager.isEnabled() != hideFromTop)
            CashManager.requestCashStatus(hideFromTop, new HideCashResponseListener(this, hideFromTop));
    }

    @Override
    protected final Hashtable createSettings() {
        Hashtable map = new Hashtable();

        for (int i = 0; i < this.settings2.length; ++i) {
            Setting entry = this.settings2[i];

            if (entry.hasType()) {
                // Only typed settings appear in the defaults map.
                map.put(entry.name, entry.value);
            }
        }

        return map;
    }

    private static Class classForName2(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfEx) {
            // The checked exception is turned into an Error so the helper can be called from field
            // initializers.
            throw new NoClassDefFoundError(cnfEx.getMessage());
        }
    }

    public InvitationSettingsScreen() {
        // The stored value mirrors CashManager's current state and is written before load() runs.
        FrameMgr.getPersistStorage().put("_hidefromjmtop", CashManager.isEnabled() ? Boolean.TRUE
                    : Boolean.FALSE);

        ContentPanel isf = ScreenFactory.createRowContainer();

        for (int i = 0; i < this.settings2.length; ++i) {
            addItem(isf, settings2[i].item);
        }

        initializeWithText(isf, "_invitationssettingsscreencaption", 361, -21, true);

        load();
        // The screen is deactivated only after the values are loaded.
        deactivate();
    }
}
