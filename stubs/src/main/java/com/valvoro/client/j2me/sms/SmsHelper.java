// Stand-in for the Android SMS composer the client loads by name and casts to Item (app.ui.SmsNotifier); the maker's
// own, not published. setLayout(1)/(2) pick which value setLabel sets (1 message text, 2 number);
// notifyStateChanged() opens the composer: it hands "sms:<number>?body=<text>" to the MIDlet's platformRequest.
// Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.sms;

import javax.microedition.lcdui.StringItem;

public class SmsHelper extends StringItem {
	private int field;
	private String text;
	private String number;

	public SmsHelper() {
		super(null, null);
	}

	/**
	 * Neither this nor setLabel reaches MIDP's Item, so getLayout() stays 0 and getLabel() stays
	 * null.
	 */
	public void setLayout(int field) {
		this.field = field;
	}

	public void setLabel(String label) {
		if (field == 1) {
			text = label;
		} else if (field == 2) {
			number = label;
		}
	}

	public void notifyStateChanged() {
		try {
			// the emulator's own bridge: this class may be loaded by the MIDlet's class loader, whose copy
			// of MIDletBridge knows no MIDlet on this (network) thread
			ClassLoader.getSystemClassLoader().loadClass("org.microemu.MIDletBridge")
					.getMethod("platformRequest", new Class[] {String.class}).invoke(null, new Object[] {"sms:" + number + "?body=" + text});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
