/*
 * Runs a one-time settings import guarded by a flag in the base settings store: on the first call
 * it writes the geo server and port, sets the flag, closes the store and deletes two record stores
 * named for the current protocol version; later calls only close the store.
 */
package app.ui;

import javax.microedition.rms.RecordStore;

public final class LegacyStoreCleaner {
    /**
     * Both names are built once at class load from AppConfig.protocolVersion, so only that
     * version's stores are deleted.
     */
    private static final String paramsStoreName = new StringBuffer()
            .append("game_params").append(AppConfig.protocolVersion).toString();
    private static final String filterStoreName = new StringBuffer()
            .append("game_filter").append(AppConfig.protocolVersion).toString();

    public static void clearLegacyStores() {
        KeyValueStore store = AppSettings.openRecordStore(AppSettings.baseSettingsName, "1.0.0");
        boolean imported = store.getBoolean("settingsImportedFromValvoro", false);
        AppShell.getLogger().debug(new StringBuffer().append("checking settings imported: ").append(imported).toString());
        if (!imported) {
            store.putString("server", AppConfig.geoHost);
            store.putString("port", AppConfig.geoPort);
            store.putBoolean("settingsImportedFromValvoro", true);
            store.close();
            try {
                // A store that does not exist makes deleteRecordStore throw; the error is logged
                // and the second deletion still runs.
                RecordStore.deleteRecordStore(paramsStoreName);
            } catch (Exception e) {
                AppShell.getLogger().debug(new StringBuffer().append("error deleting rms: ").append(e.toString()).toString());
                e.printStackTrace();
            }
            try {
                RecordStore.deleteRecordStore(filterStoreName);
            } catch (Exception e) {
                AppShell.getLogger().debug(new StringBuffer().append("error deleting rms: ").append(e.toString()).toString());
                e.printStackTrace();
            }
        } else {
            store.close();
        }
    }
}
