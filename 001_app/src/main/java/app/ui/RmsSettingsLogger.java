/*
 * Sends debug messages to the app logger with a fixed "[RmsSettingsModifier]" prefix.
 */
package app.ui;

public final class RmsSettingsLogger {
    public static void log(String msg) {
        AppShell.getLogger().debug(new StringBuffer().append("[RmsSettingsModifier] ").append(msg).toString());
    }
}
