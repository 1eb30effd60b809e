/*
 * Lazily creates one shared ad bridge through reflection on the Android market build. A load
 * failure is printed and null is returned, and the next call tries again.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.ogury.OguryBridge;

public final class OguryBridgeHolder {

    private static OguryBridge bridge;

    public static OguryBridge getBridge() {
        if (bridge == null && AppConfig.isAndroidMarket()) {
            try {
                Class bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.ogury.OguryBridgeImpl");
                if (bridgeClass != null) {
                    bridge = (OguryBridge) bridgeClass.newInstance();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return bridge;
    }

}
