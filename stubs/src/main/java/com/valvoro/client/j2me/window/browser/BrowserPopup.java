// Stand-in for the Android in-app browser the client loads by name and casts to Item (app.ui.BrowserLauncher); the
// maker's own, not published. setLabel(url) opens the page: it hands the URL to the MIDlet's platformRequest. The
// default commands (loading/back/close captions) are not needed for that and are ignored.
// Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.window.browser;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

public class BrowserPopup extends StringItem {
	public BrowserPopup() {
		super(null, null);
	}

	public void setDefaultCommand(Command command) {
	}

	/**
	 * getLabel() stays null here, whereas MIDP's Item keeps the label.
	 */
	public void setLabel(String url) {
		try {
			// the emulator's own bridge: this class may be loaded by the MIDlet's class loader, whose copy
			// of MIDletBridge knows no MIDlet on this (network) thread
			ClassLoader.getSystemClassLoader().loadClass("org.microemu.MIDletBridge")
					.getMethod("platformRequest", new Class[] {String.class}).invoke(null, new Object[] {url});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
