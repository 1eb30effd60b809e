/*
 * Connects the device store's billing bridge to the game server's order messages.
 * requestContentPurchase starts a store purchase, and its listener forwards a successful purchase
 * to the server through buyContentOnServer. When the server reports status 3 or 4,
 * handlePurchaseEvent consumes the purchase in the store. isPurchaseConsumable asks the server
 * about one purchase and blocks its thread until OrderCheckCallback wakes it. The static bridge
 * field is shared by all of these; only requestContentPurchase and filterValidProducts check it
 * for null.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingBridge;
import com.sixthsensegames.client.j2me.android.bridge.google.billing.Purchase;

import java.util.Hashtable;

public final class BillingHelper {
	static void log(String message) {
		AppShell.getLogger().debug("[BILLING]" + message);
	}

	/**
	 * Set only by BillingModule.onActiveChanged; handlePurchaseEvent, BillingInitListener and
	 * PurchaseChecker call it without a null check.
	 */
	public static GoogleBillingBridge bridge;

	public static void handlePurchaseEvent(int status, String contentName, Credentials2[] ext) {
		log("handling incoming purchase event");
		// Statuses 3 and 4 are the same pair that OrderCheckCallback treats as ready to consume;
		// any other status is ignored.
		if (status == 4 || status == 3) {
			Credentials2 purchaseData = null;
			// If several entries carry the purchase-data name, the last one wins; with none,
			// nothing is consumed.
			for (int i = 0; i < ext.length; ++i) {
				if ("INAPP_PURCHASE_DATA".equals(ext[i].accountName)) {
					purchaseData = ext[i];
				}
			}

			if (purchaseData != null) {
				String purchaseToken = purchaseData.accountToken;
				log("PurchaseEvent: order for " +
						contentName + " is " + status + ", consuming it...");
				bridge.consumePurchase(purchaseToken, new ConsumeResultListener());
			}
		}
	}

	public static void requestContentPurchase(String contentName, GameRecord record) {
		log("GoogleBilling.contentBuyRequest(" + contentName + ")");
		if (bridge != null) {
			bridge.buyContent(record.start, record.label, contentName, new ContentPurchaseListener());
		}
	}

	// Blocks until the order check callback reports back.
	static boolean isPurchaseConsumable(final Purchase purchase) {
		Credentials2[] extData = buildPurchaseData(purchase);
		// The one-element array is both the lock and the result slot that OrderCheckCallback
		// writes; it stays false unless the server reports status 3 or 4.
		final boolean[] result = new boolean[1];
		synchronized (result) {
			// The request is sent while holding the lock. The callback must take the same lock to
			// notify, so from another thread it cannot notify before wait has released the lock.
			BillingModule.sendOrderCheck(AppSettings.getPaymentSystemName(), extData[0],
					new OrderCheckCallback(result, purchase));
			try {
				// An interrupt ends the wait silently, and the method returns whatever result[0]
				// holds at that moment.
				result.wait();
			} catch (InterruptedException e) {
			}
		}
		return result[0];
	}

	/**
	 * Keeps only the records whose product ids the billing bridge reports as valid.
	 * @param storeList full list of the records to test
	 * @return a list of the records with valid product ids
	 */
	public static GameRecord[] filterValidProducts(GameRecord[] storeList) {
		if (bridge != null) {
			// Maps each label to its record; if two records share a label, the later one replaces
			// the earlier.
			Hashtable map = new Hashtable();
			String[] productList = new String[storeList.length];
			for (int i = 0; i < storeList.length; ++i) {
				String productId = storeList[i].label;
				map.put(productId, storeList[i]);
				productList[i] = productId;
			}

			String [] idList = bridge.validateProductIds(productList);
			log("found " + idList.length + " valid prices:");
			// The result follows the bridge's order and length: for 3 records of which the bridge
			// accepts 2 ids, a 2-element array comes back.
			storeList = new GameRecord[idList.length];
			for (int i = 0; i < idList.length; ++i) {
				log(idList[i]);
				storeList[i] = (GameRecord)map.get(idList[i]);
			}
		}
		return storeList;
	}

	static void buyContentOnServer(final Purchase purchase) {
		Credentials2[] extData = buildPurchaseData(purchase);
		BillingModule.sendOrderStatus(purchase.contentName, AppSettings.getPaymentSystemName(),
				purchase.priceId, extData, new ContentBuyCallback());
	}

	// The signature entry is added only when the purchase carries a non-blank signature.
	private static Credentials2[] buildPurchaseData(final Purchase purchase) {
		boolean sign = purchase.mSignature != null && purchase.mSignature.length() != 0 &&
			purchase.mSignature.toString().trim().length() != 0;
		// Entry 0 always holds the purchase data, so sendOrderCheck can send extData[0] alone.
		Credentials2[] extData = new Credentials2[sign ? 2 : 1];

		final Credentials2 purchaseData = new Credentials2();
		// handlePurchaseEvent finds its entry by this same name.
		purchaseData.accountName = "INAPP_PURCHASE_DATA";
		purchaseData.accountToken = purchase.mOriginalJson;
		extData[0] = purchaseData;

		if (sign) {
			final Credentials2 signature = new Credentials2();
			signature.accountName = "INAPP_DATA_SIGNATURE";
			signature.accountToken = purchase.mSignature;
			extData[1] = signature;
		}

		return extData;
	}
}
