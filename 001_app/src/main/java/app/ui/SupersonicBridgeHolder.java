/*
 * Lazily creates one shared mediation bridge through reflection on the Android market build,
 * printing any load failure and retrying on the next call. getBridgeName returns the bridge's name
 * for analytics, or null when no bridge could be created.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.supersonic.SupersonicMediationBridge;

public final class SupersonicBridgeHolder {

    private static SupersonicMediationBridge bridge;
    public static long lastLoadTime;

    public static SupersonicMediationBridge getBridge() {
        if (bridge == null) {
            if (AppConfig.isAndroidMarket()) {
                try {
                    Class bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.supersonic.SupersonicMediationBridgeImpl");
                    if (bridgeClass != null) {
                        bridge = (SupersonicMediationBridge) bridgeClass.newInstance();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bridge;
    }

    public static String getBridgeName() {
        // May trigger the reflective load itself. The null check keeps getName from being called
        // when no bridge exists.
        return getBridge() == null ? null : getBridge().getName();
    }

}
