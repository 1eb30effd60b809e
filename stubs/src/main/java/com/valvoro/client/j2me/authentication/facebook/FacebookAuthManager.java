// Stand-in for the Android Facebook login the client loads by name and casts to Item (app.ui.FacebookAuth); the
// maker's own, not published. getLayout() starts the login: it signs in the local user of this machine (user.name)
// and reports "appId;accessToken;userFbId;userName" = "local;local:<user>;<user>;<user>" as the label of a Command
// to the item's command listener; the token is accepted by the stand-in game server. After setLayout(1) the label is
// the user's name; the other profile fields (3 gender, 4 birthday, 5 location) are not known and read "".
// Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.authentication.facebook;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public class FacebookAuthManager extends StringItem {
	private final String user = System.getProperty("user.name");
	private ItemCommandListener listener;
	private int field;

	public FacebookAuthManager() {
		super(null, null);
	}

	public void setItemCommandListener(ItemCommandListener listener) {
		this.listener = listener;
	}

	public int getLayout() {
		new Thread() {
			public void run() {
				listener.commandAction(new Command("local;local:" + user + ";" + user + ";" + user, Command.OK, 0),
						FacebookAuthManager.this);
			}
		}.start();
		return 0;
	}

	public void setLayout(int field) {
		this.field = field;
	}

	public String getLabel() {
		return field == 1 ? user : "";
	}
}
