/*
 * Handles the inventory query started after billing setup. On success, it gives the owned
 * purchases to a new PurchaseChecker thread, because each check blocks until the server replies. A
 * failure is only logged.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.QueryInventoryListener;

final class InventoryListener implements QueryInventoryListener {

		private final BillingInitListener initListener;

		InventoryListener(BillingInitListener inv) {
			initListener = inv;
		}

		public final void onInventoryReceived(boolean success, Purchase [] purchases) {
			if (success) {
				BillingHelper.log("Inventory Received success, checking for items to be consumed...");
				new PurchaseChecker(purchases).start();
			} else {
				BillingHelper.log("Inventory Receiving failed");
			}
		}
	}
