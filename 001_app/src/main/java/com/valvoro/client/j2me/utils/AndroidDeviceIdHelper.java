package com.valvoro.client.j2me.utils;

import com.sixthsensegames.client.android2me.bridge.utils.DeviceIdBridge;

import app.ui.AppConfig;

/**
 * Helper class to call the Android device id extension at runtime.
 */
public class AndroidDeviceIdHelper {
    /**
     * Returns the device id provided by the Android extension.
     * @return Android device id or null if not obtained
    */
    public static String getDeviceId() {
        String result = null;
        // Only Android Market builds try the extension; other builds always get null.
        if (AppConfig.isAndroidMarket()) {
            DeviceIdBridge deviceIdExtension = null;
            try {
                // Loaded reflectively so builds without the extension still run; a missing class
                // yields null.
                Class<?> diClass = Class.forName("com.valvoro.client.j2me.utils.DeviceIdHelper");
                if (diClass != null) {
                    deviceIdExtension = (DeviceIdBridge) diClass.newInstance();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (deviceIdExtension != null) {
                result = deviceIdExtension.getDeviceId();
            }
        }
        return result;
    }
}
