// Stand-in for Samsung's vendor API com.samsung.util.LCDLight (not in MicroEmulator 2.0.4, not on Maven
// Central). This machine has no phone backlight: it does nothing. Used by app.ui.BacklightController.
package com.samsung.util;

public class LCDLight {
	public static void on(int durationMs) {
	}

	public static void off() {
	}
}
