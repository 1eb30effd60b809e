// Stand-in for the maker's Android device id bridge interface (not published); used by
// com.valvoro.client.j2me.utils.AndroidDeviceIdHelper.
package com.sixthsensegames.client.android2me.bridge.utils;

public interface DeviceIdBridge {
	String getDeviceId();
}
