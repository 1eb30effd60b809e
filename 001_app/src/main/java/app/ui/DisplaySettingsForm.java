/*
 * Display settings form whose set of check boxes depends on runtime flags: the window-animation
 * box is always present, the tactile and kinetic-scrolling boxes only while FrameMgr.isDirty() is
 * true, and each avatar box only when its AppConfig flag allows it. A box that is not added stays
 * null, so loadValue and applyValues go through helpers that tolerate null. createSettings adds a
 * key under the same conditions as the constructor adds its box, and saveValues reloads home ads
 * and drops avatar caches for options that are off.
 */
package app.ui;

import java.util.Hashtable;

public final class DisplaySettingsForm extends ConfigScreen {
    private CheckBox animateWindows;
    private CheckBox tactileFeedback;
    private CheckBox kineticScrolling;
    private CheckBox avatarsEnabled;
    private CheckBox avatarThumbsEnabled;

    public DisplaySettingsForm() {
        ContentPanel container = ScreenFactory.createRowContainer();
        animateWindows = ConfigScreen.createTextField("_anmwindows", false);
        ConfigScreen.addItem(container, animateWindows);
        // The same isDirty test guards these keys in applyValues and createSettings.
        if (FrameMgr.isDirty()) {
            tactileFeedback = ConfigScreen.createTextField("_tactilefb", false);
            ConfigScreen.addItem(container, tactileFeedback);
            kineticScrolling = ConfigScreen.createTextField("_kineticscrolling", true);
            ConfigScreen.addItem(container, kineticScrolling);
        }
        if (AppConfig.avatarsAllowed) {
            avatarsEnabled = ConfigScreen.createTextField("_avatarsenabled", true);
            ConfigScreen.addItem(container, avatarsEnabled);
        }
        if (AppConfig.avatarThumbsAllowed) {
            avatarThumbsEnabled = ConfigScreen.createTextField("_avatarthmbenabled", true);
            ConfigScreen.addItem(container, avatarThumbsEnabled);
        }
        initializeWithText(container, "_guistgscaption", 351, -21, true);
        load();
        rebuildItems();
    }

    /**
     * Falls back to the default when the box was never created or, for the tactile-dependent keys,
     * when FrameMgr.isDirty() is now false; for example, with no tactile box,
     * loadValue("tactilefb") returns TRUE.
     */
    private static Boolean itemOrDefault(CheckBox item, boolean defaultValue, boolean requiresTactile) {
        if (item == null || requiresTactile && !FrameMgr.isDirty()) {
            return ConfigScreen.toBooleanObject(defaultValue);
        }
        return ConfigScreen.toBooleanObject(item.isChecked());
    }

    /**
     * A missing box or a missing value leaves the box unchanged instead of throwing.
     */
    private static void applyItem(CheckBox item, Hashtable values, String key) {
        if (item != null) {
            Boolean value = (Boolean) values.get(key);
            if (value != null) {
                item.setChecked(value.booleanValue());
            }
        }
    }

    @Override
    protected final Object loadValue(String key) {
        // Every known key yields a Boolean even when its box is absent; any other key yields null.
        return key.equals("animatewindows") ? itemOrDefault(animateWindows, false, false)
                : key.equals("tactilefb") ? itemOrDefault(tactileFeedback, true, true)
                : key.equals("kineticscrolling") ? itemOrDefault(kineticScrolling, true, true)
                : key.equals("avatarsenabled") ? itemOrDefault(avatarsEnabled, true, false)
                : key.equals("avatarthmbenabled") ? itemOrDefault(avatarThumbsEnabled, true, false)
                : null;
    }

    @Override
    protected final void applyValues(Hashtable values) {
        applyItem(animateWindows, values, "animatewindows");
        if (FrameMgr.isDirty()) {
            applyItem(tactileFeedback, values, "tactilefb");
            applyItem(kineticScrolling, values, "kineticscrolling");
        }
        if (AppConfig.avatarsAllowed) {
            applyItem(avatarsEnabled, values, "avatarsenabled");
        }
        if (AppConfig.avatarThumbsAllowed) {
            applyItem(avatarThumbsEnabled, values, "avatarthmbenabled");
        }
    }

    @Override
    protected final void saveValues(Hashtable values) {
        AdsService.reloadHomeAds();
        // Ads reload on every save; switching avatars off clears the small AvatarManager cache and
        // switching thumbnails off clears the large one.
        if (values.get("avatarsenabled").equals(Boolean.FALSE)) {
            AvatarManager.clearSmallCache();
        }
        if (values.get("avatarthmbenabled").equals(Boolean.FALSE)) {
            AvatarManager.clearLargeCache();
        }
    }

    @Override
    protected final Hashtable createSettings() {
        Hashtable settings = new Hashtable();
        settings.put("animatewindows", Boolean.FALSE);
        if (FrameMgr.isDirty()) {
            settings.put("tactilefb", Boolean.TRUE);
            settings.put("kineticscrolling", Boolean.TRUE);
        }
        if (AppConfig.avatarsAllowed) {
            settings.put("avatarsenabled", Boolean.TRUE);
        }
        if (AppConfig.avatarThumbsAllowed) {
            settings.put("avatarthmbenabled", Boolean.TRUE);
        }
        return settings;
    }
}
