// Stand-in for the Android device id reader the client loads by name
// (com.valvoro.client.j2me.utils.AndroidDeviceIdHelper); the maker's own, not published. The id of this machine's
// user: "local-<user.name>".
package com.valvoro.client.j2me.utils;

import com.sixthsensegames.client.android2me.bridge.utils.DeviceIdBridge;

public class DeviceIdHelper implements DeviceIdBridge {
	public String getDeviceId() {
		return "local-" + System.getProperty("user.name");
	}
}
