// Stand-in for Siemens' vendor API com.siemens.mp.game.Light (not in MicroEmulator 2.0.4, not on Maven
// Central). This machine has no phone backlight: it does nothing. Used by app.ui.BacklightController.
package com.siemens.mp.game;

public class Light {
	public static void setLightOn() {
	}

	public static void setLightOff() {
	}
}
