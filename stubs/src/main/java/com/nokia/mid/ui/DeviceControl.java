// Stand-in for Nokia's vendor API com.nokia.mid.ui.DeviceControl (not in MicroEmulator 2.0.4, not on Maven
// Central). This machine has no phone backlight: it does nothing. Used by app.ui.BacklightController.
package com.nokia.mid.ui;

public class DeviceControl {
	public static void setLights(int num, int level) {
	}
}
