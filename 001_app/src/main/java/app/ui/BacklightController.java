/*
 * Keeps the display backlight lit on phones with a known light API by sending a light-on call
 * every 500 ms from a Timer. detectDevice maps the vendor and model in DeviceState to a device
 * type. The single instance starts its timer when it is created, and detectDevice creates it only
 * when a type was found and setEnabled(true) was called first. stop cancels the timer, drops the
 * instance and turns the light off.
 */
package app.ui;

import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.util.Timer;
import java.util.TimerTask;

public final class BacklightController extends TimerTask {
    private static BacklightController instance = null;
    private static boolean enabled = false;
    /**
     * 0 means no light API, 1 Siemens Light, 2 Nokia DeviceControl, 4 Samsung LCDLight, and 5 MIDP
     * Display.flashBacklight, as dispatched in setBacklight.
     */
    public static byte deviceType;
    Timer timer = new Timer();

    private BacklightController() {
        timer.scheduleAtFixedRate(this, 0L, 500L);
    }

    public static BacklightController getInstance() {
        if (instance == null) {
            instance = new BacklightController();
        }
        return instance;
    }

    public static void setEnabled(boolean enabledFlag) {
        enabled = enabledFlag;
    }

    /**
     * Nokia 6600 and 5800 skip the Nokia branch and match no later vendor test, so they get type
     * 0. Nokia 6270, Motorola, SonyEricsson and Android get type 5.
     */
    public static void detectDevice() {
        byte detectedType;
        if (DeviceState.vendor.equals("Siemens") || DeviceState.vendor.equals("Benq-Siemens")) {
            detectedType = 1;
        } else if (DeviceState.vendor.equals("Nokia") &&
                !DeviceState.model.equals("6600") && 
                !DeviceState.model.equals("5800")) {
            if (!DeviceState.model.equals("6270")) {
                detectedType = 2;
            } else {
                detectedType = 5;
            }
        } else if (DeviceState.vendor.equals("Motorola")) {
            detectedType = 5;
        } else if (DeviceState.vendor.equals("Samsung")) {
            detectedType = 4;
        } else if (!DeviceState.vendor.equals("SonyEricsson") && !DeviceState.vendor.equals("Android")) {
            detectedType = 0;
        } else {
            detectedType = 5;
        }
        deviceType = detectedType;
        if (deviceType != 0 && enabled) {
            getInstance();
        }
    }

    private static void setBacklight(boolean on) {
        switch (deviceType) {
            case 1:
                if (on) {
                    Light.setLightOn();
                } else {
                    Light.setLightOff();
                }
                break;
            case 2:
                if (on) {
                    // Light 0 at level 100 turns the display light fully on; level 0 turns it off.
                    DeviceControl.setLights(0, 100);
                } else {
                    DeviceControl.setLights(0, 0);
                }
                break;
            case 4:
                if (on) {
                    LCDLight.on(268435455);
                } else {
                    LCDLight.off();
                }
                break;
            case 5:
                if (on) {
                    // Each 2000 ms flash is renewed by the next 500 ms tick, so the light stays on
                    // while the timer runs.
                    DeviceState.display.flashBacklight(2000);
                } else {
                    DeviceState.display.flashBacklight(0);
                }
                break;
        }
    }

    public final void stop() {
        timer.cancel();
        timer = null;
        instance = null;
        setBacklight(false);
    }

    @Override
    public final void run() {
        setBacklight(true);
    }
}
