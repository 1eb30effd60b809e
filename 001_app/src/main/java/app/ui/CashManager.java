/*
 * Singleton operation service for cash requests: refill info, refill result, chips status, user
 * transfer, recharge and cash status, all sent through a MessageDecoder. Each static request first
 * registers the caller's listener under its interface class with registerOperation, and sends a
 * message only when that call returns true. The matching on... callback then takes that listener
 * back with removeOperation and passes it the decoded data. The static userNick and enabled fields
 * are shared state, and onSettings copies balances into ProfileState. onComplete starts a chain:
 * UserCashHandler gets the message 1 reply and then sends message 3.
 */
package app.ui;

public final class CashManager extends OperationService implements EventListener2 {
	/**
	 * Created on the first getInstance call and reused after that; every static request goes
	 * through it.
	 */
	private static CashManager instance;
	private static String userNick;
	/**
	 * Written by setServiceActive and by onSettings when the settings code is 1.
	 */
	private static boolean enabled;
	/**
	 * Shared default handlers, each created once in the static block below.
	 */
	public static TableEventListener refillInfoCallback;
	public static TableStateListener refillResultCallback;

	static {
		userNick = null;
		refillInfoCallback = new RefillInfoHandler();
		refillResultCallback = new RefillResultHandler();
	}

	private CashManager() {
		super(8, true);
	}

	public static CashManager getInstance() {
		if (CashManager.instance == null) {
			CashManager.instance = new CashManager();
		}
		return CashManager.instance;
	}

	public static void setUserNick(final String userNick) {
		CashManager.userNick = userNick;
	}

	public static void requestRefillInfo(final TableEventListener tableEventListener) {
		final OperationService operationService = getInstance();
		// Message 30 goes out with an empty body. When registration fails, nothing is sent and
		// this listener gets nothing from this call.
		if (operationService.registerOperation(TableEventListener.class, tableEventListener, false)) {
			((MessageDecoder) getInstance().sender).send(30, ProtoWriter.newInstance().toByteArray());
		}
	}

	public static void requestRefillResult(final TableStateListener tableStateListener) {
		final OperationService operationService = getInstance();
		// Same pattern as requestRefillInfo, but sends message 32 and registers with true as the
		// third argument.
		if (operationService.registerOperation(TableStateListener.class, tableStateListener, true)) {
			((MessageDecoder) getInstance().sender).send(32, ProtoWriter.newInstance().toByteArray());
		}
	}

	public static void requestChipsStatus(final StatusListener statusListener) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(StatusListener.class, statusListener, true)) {
			((MessageDecoder) getInstance().sender).send(28, ProtoWriter.newInstance().toByteArray());
		}
	}

	/**
	 * Does not send a transfer directly. The nick search result goes to UserSearchHandler, which
	 * calls requestTransfer with the matched id, or gives the listener a not-found token.
	 */
	public static void findUserAndTransfer(final PlayerEventListener playerEventListener, final String s, final int n) {
		UiNavigator.searchUsers(s, new UserSearchHandler(s, n, playerEventListener));
	}

	public static void requestTransfer(final PlayerEventListener playerEventListener, final long n, final int i) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(PlayerEventListener.class, playerEventListener, false)) {
			final MessageDecoder messageDecoder = (MessageDecoder) getInstance().sender;
			final ProtoWriter instance = ProtoWriter.newInstance();
			// Field 1 holds the target user id and field 2 the amount, widened from int to long.
			instance.writeInt64(1, n);
			instance.writeInt64(2, (long) i);
			messageDecoder.send(26, instance.toByteArray());
		}
	}

	public static void requestRecharge(final PlayerArrayListener playerArrayListener, final Integer n) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(PlayerArrayListener.class, playerArrayListener, true)) {
			final MessageDecoder messageDecoder = (MessageDecoder) getInstance().sender;
			final ProtoWriter instance = ProtoWriter.newInstance();
			// intValue on a null Integer throws NullPointerException, so the caller must pass a
			// value.
			instance.writeInt32(1, n.intValue());
			messageDecoder.send(9, instance.toByteArray());
		}
	}

	public static void setServiceActive(final boolean b) {
		CashManager.enabled = b;
	}

	public static void requestCashStatus(final boolean b, final PlayerListener2 playerListener2) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(PlayerListener2.class, playerListener2, false)) {
			final MessageDecoder messageDecoder = (MessageDecoder) getInstance().sender;
			final ProtoWriter instance = ProtoWriter.newInstance();
			instance.writeBool(1, b);
			// Field 1 carries the caller's flag and field 2 is always 1.
			instance.writeUInt32(2, 1);
			messageDecoder.send(36, instance.toByteArray());
		}
	}

	public static void reportError(final Token token) {
		// A token with a null name shows no dialog, so such errors pass silently.
		if (token.name != null) {
			WindowManager.createDialogWithListener("_err", token.name, (ChildListener) null);
		}
	}

	public static String getUserNick() {
		return CashManager.userNick;
	}

	public static boolean isEnabled() {
		return CashManager.enabled;
	}

	@Override
	public final void onStatus(final Boolean b, final Long n, final Long n2, final Integer n3) {
		// removeOperation returns the StatusListener registered by requestChipsStatus, or null;
		// with null the status is dropped.
		final StatusListener statusListener = (StatusListener) removeOperation(StatusListener.class);
		if (statusListener != null) {
			statusListener.onStatus(b, n, n2, n3);
		}
	}

	@Override
	public final void onSettings(final Settings settings) {
		final long timestamp = settings.timestamp;
		final Long longValue = settings.startTime;
		// Code 1 updates the enabled flag and the Jm balances, code 2 updates the chips balances,
		// and any other code is ignored.
		switch (settings.code) {
		case 1:
			// Boolean.TRUE.equals counts a null flag as false instead of throwing.
			CashManager.enabled = java.lang.Boolean.TRUE.equals(settings.enabled);
			if (longValue != null) {
				// The long-to-int cast keeps only the low 32 bits; for example, 4294967297 becomes
				// 1. The blocked value changes only when startTime is present, but the total is
				// always written.
				ProfileState.setBlockedJm((int) longValue.longValue());
			}
			ProfileState.setTotalJm((int) timestamp);
			break;
		case 2: {
			if (longValue != null) {
				ProfileState.setBlockedChips((int) longValue.longValue());
			}
			ProfileState.setTotalChips((int) timestamp);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onToken(final Token token) {
		// Answers requestTransfer, which registered under PlayerEventListener.
		final PlayerEventListener playerEventListener = (PlayerEventListener) removeOperation(PlayerEventListener.class);
		if (playerEventListener != null) {
			playerEventListener.onPlayerEvent(token);
		}
	}

	@Override
	public final void onItem(final Token token, final TimestampPair timestampPair) {
		// Answers requestRefillResult, which registered under TableStateListener.
		final TableStateListener tableStateListener = (TableStateListener) removeOperation(TableStateListener.class);
		if (tableStateListener != null) {
			tableStateListener.onTableState(token, timestampPair);
		}
	}

	@Override
	public final void onItems(final Token token, final Settings[] array) {
		// Answers the message sent in onComplete, where UserCashHandler is registered under
		// PlayerListListener2.
		final PlayerListListener2 playerListListener2 = (PlayerListListener2) removeOperation(PlayerListListener2.class);
		if (playerListListener2 != null) {
			playerListListener2.onPlayerList(token, array);
		}
	}

	@Override
	public final void onSamples(final Token token, final Sample2[] array) {
		// Answers requestRecharge, which registered under PlayerArrayListener.
		final PlayerArrayListener playerArrayListener = (PlayerArrayListener) removeOperation(PlayerArrayListener.class);
		if (playerArrayListener != null) {
			playerArrayListener.onPlayerArray(token, array);
		}
	}

	@Override
	public final void onUpdate(final Token token, final TimestampPair timestampPair) {
		// Answers requestRefillInfo, which registered under TableEventListener.
		final TableEventListener tableEventListener = (TableEventListener) removeOperation(TableEventListener.class);
		if (tableEventListener != null) {
			tableEventListener.onTableEvent(token, timestampPair);
		}
	}

	@Override
	public final void onRemove(final Token token) {
		// Answers requestCashStatus, which registered under PlayerListener2.
		final PlayerListener2 playerListener2 = (PlayerListener2) removeOperation(PlayerListener2.class);
		if (playerListener2 != null) {
			playerListener2.onPlayer(token);
		}
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		// The decoder is built with this service as its listener, so decoded replies come back
		// into the on... methods above.
		return new MessageDecoder(NetworkManager.getMessageSender(), this);
	}

	@Override
	public final void onComplete() {
		super.onComplete();
		final UserCashHandler userCashHandler = new UserCashHandler(this);
		final long rewardedVideoAppId = ProfileState.getRewardedVideoAppId();
		final OperationService operationService = getInstance();
		// UserCashHandler is registered under PlayerListListener2, so onItems hands it the reply
		// to message 1.
		if (operationService.registerOperation(PlayerListListener2.class, userCashHandler, false)) {
			final MessageDecoder messageDecoder = (MessageDecoder) getInstance().sender;
			final ProtoWriter instance = ProtoWriter.newInstance();
			instance.writeInt64(1, rewardedVideoAppId);
			messageDecoder.send(1, instance.toByteArray());
		}
		new ChipsResetHandler(this);
	}
}
