// Stand-in for the Android account reader the client loads by name and casts to Item (app.ui.GoogleAccountHelper);
// the maker's own, not published. Its label is the account name: the local user of this machine (user.name).
// Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.authentication.google;

import javax.microedition.lcdui.StringItem;

public class GoogleAccountManager extends StringItem {
	public GoogleAccountManager() {
		super(System.getProperty("user.name"), null);
	}
}
