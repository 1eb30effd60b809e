/*
 * On successful billing setup, stores the store's payment system name in AppSettings and asks the
 * bridge for the inventory, which InventoryListener receives; a failure is only logged.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingInitializeListener;

public final class BillingInitListener implements GoogleBillingInitializeListener {

		public final void onInitializationFinished(boolean success, String paymentSystem) {
			if (success) {
				AppSettings.setPaymentSystemName(paymentSystem);
				BillingHelper.log("GoogleBillingInitialize success, requesting the inventory");
				BillingHelper.bridge.queryInventory(new InventoryListener(this));
			} else {
				BillingHelper.log("GoogleBillingInitialize failed");
			}
		}
	}
