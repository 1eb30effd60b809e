/*
 * Static helpers for effect feedback and volume, stored in the base settings under version
 * "1.0.0". applyFxSettings plays sound 0 and vibrates according to two boolean settings that
 * default to on. The volume level defaults to 2, is applied to all sounds, and is saved only when
 * persist is true.
 */
package app.ui;

public final class FxSound
{
    public static void applyFxSettings()
    {
        if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "1fxevent", true, true))
        {
            SoundPlayer.playSound(0, 1);
        }

        if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "2fxevent", true, true))
        {
            SoundPlayer.vibrate();
        }
    }

    public static void setFxVolume(int volumeLevel, boolean persist)
    {
        SoundPlayer.setVolumeForAll(volumeLevel);

        if (persist)
        {
            AppSettings.setInt(AppSettings.baseSettingsName, "1.0.0", "fxsndvollvl", volumeLevel);
        }
    }

    public static int getFxVolume()
    {
        return AppSettings.getInt(AppSettings.baseSettingsName, "1.0.0", "fxsndvollvl", 2);
    }
}
