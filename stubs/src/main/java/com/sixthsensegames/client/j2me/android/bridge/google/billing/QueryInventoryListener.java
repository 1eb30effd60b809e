// Stand-in for the maker's Android billing bridge callback (not published); implemented by app.ui.InventoryListener.
package com.sixthsensegames.client.j2me.android.bridge.google.billing;

public interface QueryInventoryListener {
	void onInventoryReceived(boolean success, Purchase[] purchases);
}
