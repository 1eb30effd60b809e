/*
 * Lazily creates one shared ad bridge by loading its implementation class through reflection, but
 * only when AppConfig reports the Android market build. A load failure is printed and null is
 * returned, and the next call tries again.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.appodeal.AppodealBridge;

public final class AppodealBridgeHolder {

    private static AppodealBridge bridge;
    public static AppodealBridge getBridge() {
        if (bridge == null) {
            if (AppConfig.isAndroidMarket()) {
                try {
                    Class bridgeClass = Class.forName("com.valvoro.client.j2me.services.advertisement.appodeal.AppodealBridgeImpl");
                    if (bridgeClass != null) {
                        bridge = (AppodealBridge) bridgeClass.newInstance();
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bridge;
    }

}
