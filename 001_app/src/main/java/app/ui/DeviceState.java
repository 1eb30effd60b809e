/*
 * Holds the display and the device identity shared across the UI. init stores them, loads the
 * sounds and then chooses the backlight method.
 */
package app.ui;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;

public final class DeviceState {
    public static int maxVolume;
    public static String vendor;
    public static String model;
    public static Display display = null;

    public static void stopBacklight() {
        if (BacklightController.getInstance() != null) {
            BacklightController.getInstance().stop();
        }
    }

    public static void init(Display disp, String vendorName, String modelName, DataInputStream countsStream, int soundCount, boolean withFiles, int flags) throws Exception {
        display = disp;
        vendor = vendorName;
        model = modelName;
        maxVolume = 100;
        // vendor and model are set before detectDevice runs, because it reads them to pick the
        // backlight type.
        SoundLoader.loadSounds(countsStream, soundCount, withFiles);
        BacklightController.detectDevice();
    }
}
