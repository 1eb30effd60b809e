/*
 * Singleton operation service for chips requests sent through a SyncDispatcher: refill info
 * (message 3), the chips list (message 7) and chips reset (message 9). Each request registers its
 * callback under the interface class and sends only when registration succeeds. The matching
 * callback removes that handler and invokes it: onRows answers refill info, onItems the list and
 * onError the reset. onComplete2 just discards any pending ChipsUpdateListener.
 */
package app.ui;

public final class ChipsService extends OperationService implements SyncCallback {
	private static ChipsService instance;

	public ChipsService() {
		super(15, true);
	}

	public static ChipsService getInstance() {
		if (instance == null) {
			instance = new ChipsService();
		}
		return instance;
	}

	public static void requestRefillInfo(final RefillInfoCallback refillInfoCallback) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(RefillInfoCallback.class, refillInfoCallback, false)) {
			((SyncDispatcher) getInstance().sender).send(3, ProtoWriter.newInstance().toByteArray());
		}
	}

	public static void requestChipsList(final ChipsListCallback chipsListCallback) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(ChipsListCallback.class, chipsListCallback, true)) {
			((SyncDispatcher) getInstance().sender).send(7, ProtoWriter.newInstance().toByteArray());
		}
	}

	public static void requestChipsReset(final ChipsResetCallback chipsResetCallback, final long[] array) {
		final OperationService operationService = getInstance();
		if (operationService.registerOperation(ChipsResetCallback.class, chipsResetCallback, true)) {
			final SyncDispatcher syncDispatcher = (SyncDispatcher) getInstance().sender;
			final ProtoWriter instance = ProtoWriter.newInstance();
			// Each id is written as a repeated field 1, in array order. An empty array sends an
			// empty body, and a null array throws before anything is sent.
			for (int i = 0; i < array.length; ++i) {
				instance.writeInt64(1, array[i]);
			}
			syncDispatcher.send(9, instance.toByteArray());
		}
	}

	@Override
	public final void onRows(final Header header, final Sample[] array) {
		// Answers requestRefillInfo. A null from removeOperation means no callback was pending,
		// and the rows are dropped.
		final RefillInfoCallback refillInfoCallback = (RefillInfoCallback) removeOperation(RefillInfoCallback.class);
		if (refillInfoCallback != null) {
			refillInfoCallback.onRefillInfo(header, array);
		}
	}

	@Override
	public final void onItems(final Sample[] array) {
		final ChipsListCallback chipsListCallback = (ChipsListCallback) removeOperation(ChipsListCallback.class);
		if (chipsListCallback != null) {
			chipsListCallback.onChipsList(array);
		}
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		return new SyncDispatcher(NetworkManager.getMessageSender(), this);
	}

	@Override
	public final void onComplete2() {
		// The pending listener is removed without being called.
		removeOperation(ChipsUpdateListener.class);
	}

	@Override
	public final void onError() {
		// The reset callback is invoked from this error path with no arguments.
		final ChipsResetCallback chipsResetCallback = (ChipsResetCallback) removeOperation(ChipsResetCallback.class);
		if (chipsResetCallback != null) {
			chipsResetCallback.onChipsReset();
		}
	}
}
