/*
 * Singleton service that sends billing requests to the game server and routes the replies. Each
 * send method registers its callback under that callback's listener interface, writes numbered
 * fields into a ProtoWriter, and sends the bytes with a message type. The matching on* handler
 * removes the callback registered under the same interface and passes the reply to it. onSession
 * handles order-status messages, and onActiveChanged creates and initializes the store billing
 * bridge when the service becomes active.
 */
package app.ui;

import com.sixthsensegames.client.j2me.android.bridge.google.billing.GoogleBillingBridge;

public final class BillingModule extends OperationService implements ResponseListener {

	private static BillingModule instance;

	private BillingModule() {
		super(17, true);
	}

	public static BillingModule getInstance() {
		if (instance == null) {
			instance = new BillingModule();
		}
		return instance;
	}

	public static void sendOrderStatus(String contentName,
			String paymentSystem,
			int priceId,
			Credentials2[] ext,
			ItemListener2 callback) {
		BillingModule orderModule = getInstance();
		Class callbackClass = ItemListener2.class;
		// The message is built and sent only when registerOperation accepts the callback;
		// otherwise nothing is sent and this callback is never called.
		if (orderModule.registerOperation(callbackClass, callback, true)) {
			// The sender is the ResponseParser from createMessageSender, which also routes the
			// replies back to this listener.
			ResponseParser pb = (ResponseParser) getInstance().sender;
			ProtoWriter mb = ProtoWriter.newInstance();
			mb.writeString(1, contentName);
			mb.writeString(2, paymentSystem);
			mb.writeInt32(3, priceId);
			// Each credential becomes its own field 5 entry, so buildPurchaseData's one or two
			// entries become one or two fields.
			if (ext != null) {
				for (int i = 0; i < ext.length; i++) {
					mb.writeByteString(5, ext[i].toByteArray());
				}
			}
			pb.send(5, mb.toByteArray());
		}
	}

	@Override
	public final void onDelete(Ref ref) {
		Class callbackClass = ItemListener2.class;
		// The reply to message type 5 arrives here; if no callback comes back from
		// removeOperation, the reply is dropped.
		ItemListener2 callback = (ItemListener2) removeOperation(callbackClass);
		if (callback != null) {
			callback.onItem(ref);
		}
	}

	public static void sendOrderCheck(String contentName,
			Credentials2 ext,
			ItemActionListener callback) {
		BillingModule orderModule = getInstance();
		Class callbackClass = ItemActionListener.class;
		if (orderModule.registerOperation(callbackClass, callback, true)) {
			ResponseParser pb = (ResponseParser) getInstance().sender;
			ProtoWriter mb = ProtoWriter.newInstance();
			// BillingHelper passes the payment system name as contentName, so that name is what
			// goes into field 2.
			if (contentName != null) {
				mb.writeString(2, contentName);
			}
			if (ext != null) {
				mb.writeByteString(3, ext.toByteArray());
			}
			pb.send(8, mb.toByteArray());
		}
	}

	@Override
	public final void onRecord(Ref ref, int resultCode, String message) {
		Class callbackClass = ItemActionListener.class;
		// The reply to message type 8 wakes the thread blocked in isPurchaseConsumable through
		// OrderCheckCallback.
		ItemActionListener callback = (ItemActionListener) removeOperation(callbackClass);
		if (callback != null) {
			callback.onItemAction(ref, resultCode, message);
		}
	}

	public static void reportError(Ref ref) {
		// A dialog appears only when the reference carries a label; otherwise nothing is shown.
		if (ref.label != null) {
			WindowManager.createDialogWithListener("_err", ref.label, null);
		}
	}

	public static void sendContentAccess(ResultArrayListener callback, String contentName) {
		BillingModule orderModule = getInstance();
		Class callbackClass = ResultArrayListener.class;
		if (orderModule.registerOperation(callbackClass, callback, true)) {
			ResponseParser pb = (ResponseParser) getInstance().sender;
			ProtoWriter mb = ProtoWriter.newInstance();
			if (contentName != null) {
				mb.writeString(1, contentName);
			}
			pb.send(10, mb.toByteArray());
		}
	}

	@Override
	public final void onAccounts(Account[] array) {
		Class callbackClass = ResultArrayListener.class;
		ResultArrayListener callback = (ResultArrayListener) removeOperation(callbackClass);
		if (callback != null) {
			callback.onResults(array);
		}
	}

	public static void sendPaymentReport(ItemsNamedListener callback, String code, String nick, String sessionID, String message, String platform, String paymentSystemName) {
		// Always written to field 6, separately from the optional platform field 4, which is sent
		// only when it is non-null.
		String jmePlatform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
		BillingModule orderModule = getInstance();
		Class callbackClass = ItemsNamedListener.class;
		if (orderModule.registerOperation(callbackClass, callback, true)) {
			ResponseParser pb = (ResponseParser) getInstance().sender;
			ProtoWriter mb = ProtoWriter.newInstance();
			mb.writeString(1, nick);
			mb.writeString(2, sessionID);
			if (code != null) {
				mb.writeString(3, code);
			}
			if (platform != null) {
				mb.writeString(4, platform);
			}
			if (paymentSystemName != null) {
				mb.writeString(5, paymentSystemName);
			}
			mb.writeString(6, jmePlatform);
			if (message != null) {
				mb.writeString(7, message);
			}
			pb.send(3, mb.toByteArray());
		}
	}

	@Override
	public final void onBatch(Ref ref, GameRecord[] array, String additionalError) {
		Class callbackClass = ItemsNamedListener.class;
		ItemsNamedListener callback = (ItemsNamedListener) removeOperation(callbackClass);
		if (callback != null) {
			callback.onItemsNamed(ref, array, additionalError);
		}
	}

	public static void sendBillingRequest(ItemArrayListener callback, String nick, String sessionID) {
		// Field 3 here is derived from AppConfig, not passed in by the caller.
		String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
		BillingModule orderModule = getInstance();
		Class callbackClass = ItemArrayListener.class;
		if (orderModule.registerOperation(callbackClass, callback, true)) {
			ResponseParser pb = (ResponseParser) getInstance().sender;
			ProtoWriter mb = ProtoWriter.newInstance();
			mb.writeString(1, nick);
			mb.writeString(2, sessionID);
			mb.writeString(3, platform);
			pb.send(1, mb.toByteArray());
		}
	}

	@Override
	public final void onRecords(Ref ref, PlayerInfo[] array) {
		Class callbackClass = ItemArrayListener.class;
		ItemArrayListener callback = (ItemArrayListener) removeOperation(callbackClass);
		if (callback != null) {
			callback.onItemArray(ref, array);
		}
	}

	@Override
	public final void onSession(long sessionID,
		int account,
		String contentName,
		Integer amount,
		Credentials2[] ext,
		String paymentSystemName,
		Integer discount) {
		// True when the server's payment system matches the one the store bridge reported at
		// setup. Such events skip the localized order messages and are handed to BillingHelper for
		// consumption.
		boolean isTestPayment = AppSettings.getPaymentSystemName().equals(paymentSystemName);
		if (!isTestPayment) {
			String message = null;
			// Each of statuses 0, 1, 2, 4 and 5 has a message key; 3 and any other value leave
			// message null, so nothing is loaded here.
			switch (account) {
				case 0:
					message = "_ordercreated";
					break;
				case 1:
					message = "_orderbilled";
					break;
				case 2:
					message = "_orderpaid";
					break;
				case 4:
					message = "_orderdeclined";
					break;
				case 5:
					message = "_orderexpired";
					break;
			}
			if (message != null) {
				String logMessage = Strings.localize("_order ") + sessionID + " (" + amount + " " + contentName + ") " + Strings.localize(message);
				ResourceCache.loadPlain(logMessage);
			}
		}
		if (account == 3) {
			if (discount != null) {
				// add discount for content
				amount = new Integer(amount.intValue() + (amount.intValue() * discount.intValue() / 100));
			}
			// The content tied to ad removal gets ad removal and its own dialog, with no generic
			// success message or analytics event.
			if (TextUtil.equalsNullSafe(contentName, AdsService.getPurchasedContentName())) {
				AdsService.requestRemoveAds();
				WindowManager.createDialogWithListener("_congratulations", "_removeadscongrdialogmsg", null);
			} else {
				ResourceCache.loadEncoded("_congratulationspaymentsuccess");
				Analytics.sendEvent("payment_event", contentName + "_purchased",
					"nick=" + ProfileState.getNick() + ";"
					+ contentName + "=" + amount.toString(),
					new Long(sessionID));
			}
		}
		if (isTestPayment) {
			// Status and ext are passed on unchanged, so statuses 3 and 4 lead to the store
			// purchase being consumed.
			BillingHelper.handlePurchaseEvent(account, contentName, ext);
		}
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		return new ResponseParser(NetworkManager.getMessageSender(), this);
	}

	@Override
	protected final void onActiveChanged(boolean active) {
		// The bridge is created at most once: later activations see it non-null and skip.
		if (active && AppConfig.isBillingEnabled() && BillingHelper.bridge == null) {
			try {
				// Loaded by reflection; any Throwable, such as a missing class, is printed and
				// leaves bridge null, which skips init.
				Class cls = Class.forName("com.valvoro.client.j2me.services.money.google.GoogleBillingService");
				if (cls != null) {
					BillingHelper.bridge = (GoogleBillingBridge) cls.newInstance();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (BillingHelper.bridge != null) {
				BillingHelper.bridge.init(new BillingInitListener(), AppConfig.blobData);
			}
		}
	}
}
