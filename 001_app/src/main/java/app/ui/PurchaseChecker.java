/*
 * Runs on its own thread and checks each owned purchase with the server in turn, each check
 * blocking until its reply. It then consumes every purchase found consumable in one bridge call.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

import java.util.Vector;

final class PurchaseChecker extends Thread {
			private final Purchase[] purchases;

			PurchaseChecker(Purchase[] purchases) {
				this.purchases = purchases;
			}

			@Override
			public final void run() {
				Vector toConsume = new Vector();
				BillingHelper.log("Checking purchases (purchases.length="+purchases.length+")");
				for (int i = 0; i < purchases.length; ++i) {
					Purchase purchase = purchases[i];
					if (BillingHelper.isPurchaseConsumable(purchase)) {
						toConsume.addElement(purchase);
					}
				}
				// With no consumable purchases, the bridge is not called at all.
				if (toConsume.size() > 0) {
					BillingHelper.bridge.consumePurchases(toConsume, null);
				}
			}
		}
