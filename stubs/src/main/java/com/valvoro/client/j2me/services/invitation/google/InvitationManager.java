// Stand-in for the Android invitation manager the client loads by name and casts to Item
// (com.valvoro.client.j2me.services.invitation.google.GoogleInvitationHelper); the maker's own, not published.
// The install parameter named by the default command's label ("partner", "inviter") is read from the system
// property "invitation.<name>" (none set: null). setLabel(text) shares the invitation text: it is written to the log
// (standard output). Item's constructor is package-private in MicroEmulator, hence StringItem.
package com.valvoro.client.j2me.services.invitation.google;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

public class InvitationManager extends StringItem {
	private String param;

	public InvitationManager() {
		super(null, null);
	}

	public void setDefaultCommand(Command command) {
		param = command.getLabel();
	}

	public String getLabel() {
		return param != null ? System.getProperty("invitation." + param) : null;
	}

	public void setLabel(String text) {
		System.out.println("[invitation] share: " + text);
	}
}
