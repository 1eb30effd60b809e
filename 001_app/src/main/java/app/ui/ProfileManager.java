/*
 * Singleton OperationService for profile-related server requests. Each request method registers
 * its listener under an interface class and, only when registration succeeds, sends a
 * ProtoWriter-encoded message through the ResultDispatcher built in createMessageSender. The
 * matching reply handler removes the listener by class and calls it. Status requests go one at a
 * time: enqueueRequest sends at once only when none is in flight and queues the rest, and
 * onHandshakeReply sends the next queued one or clears the flag. Status updates go to the single
 * callback set by setCallback.
 */
package app.ui;

import java.util.Vector;

public final class ProfileManager extends OperationService implements ResponseListener2 {
	private static ProfileManager instance;
	private static StatusListener2 statusCallback = null;
	/**
	 * Last record list and default record stored by onRecords; both stay null until the first
	 * reply.
	 */
	public static Record[] records = null;
	public static Record defaultRecord = null;
	/**
	 * True from the first enqueued status request until onHandshakeReply finds the queue empty.
	 */
	private static boolean requestInFlight = false;
	// status requests waiting until the running one is answered
	private static Vector pendingRequests = new Vector();

	protected ProfileManager()
	{
		super(9, true);
	}

	public static ProfileManager getInstance()
	{
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	public static void requestNickChange(NickSyncListener listener)
	{
		OperationService mgr = getInstance();
		// Message 8 carries an empty body and is sent only when registration succeeds.
		if (mgr.registerOperation(NickSyncListener.class, listener, false)) {
			((ResultDispatcher) getInstance().sender).send(8, ProtoWriter.newInstance().toByteArray());
		}
	}

	public static void setCallback(StatusListener2 listener)
	{
		statusCallback = listener;
	}

	public static void requestPaymentPrices(PricesListener listener,
			Integer integer)
	{
		OperationService mgr = getInstance();
		if (mgr.registerOperation(PricesListener.class, listener, false)) {
			ResultDispatcher m = (ResultDispatcher) getInstance().sender;
			ProtoWriter wr = ProtoWriter.newInstance();
			// A null integer throws NullPointerException here, after the listener is already
			// registered.
			wr.writeInt32(1, integer.intValue());
			m.send(6, wr.toByteArray());
		}
	}

	/**
	 * Class-level synchronization stops two callers from both seeing requestInFlight as false.
	 * Example: ids 5 then 7 send 5 now and queue 7 until 5's reply arrives.
	 */
	public static synchronized void enqueueRequest(StatusResultListener listener,
			long id)
	{
		if (!requestInFlight) {
			requestInFlight = true;
			sendRequest(listener, id, false);
		} else {
			PendingCallback entry = new PendingCallback();
			entry.listener = listener;
			entry.id = id;
			entry.replace = false;
			pendingRequests.addElement(entry);
		}
	}

	/**
	 * Encodes id as int64 field 1 of message 1; nothing is sent if registration fails.
	 */
	private static void sendRequest(StatusResultListener listener,
			long id, boolean replace)
	{
		OperationService mgr = getInstance();
		if (mgr.registerOperation(StatusResultListener.class, listener, replace)) {
			ResultDispatcher m = (ResultDispatcher) getInstance().sender;
			ProtoWriter wr = ProtoWriter.newInstance();
			wr.writeInt64(1, id);
			m.send(1, wr.toByteArray());
		}
	}

	/**
	 * Notifies the current status listener first, then sends the oldest queued request, first in
	 * first out, keeping requestInFlight set. With an empty queue it clears the flag, so the next
	 * enqueueRequest sends directly.
	 */
	final public void onHandshakeReply(Handshake msg, Range2 subscription)
	{
		StatusResultListener listener = (StatusResultListener) removeOperation(StatusResultListener.class);
		if (listener != null) {
			listener.onStatusResult(msg, subscription);
		}
		if (pendingRequests.size() > 0) {
			PendingCallback next = (PendingCallback) pendingRequests.elementAt(0);
			pendingRequests.removeElementAt(0);
			sendRequest(next.listener, next.id, next.replace);
		} else {
			requestInFlight = false;
		}
	}

	final public void onEntries(Handshake msg, Entry[] prices)
	{
		PricesListener listener = (PricesListener) removeOperation(PricesListener.class);
		if (listener != null) {
			listener.onPrices(msg, prices);
		}
	}

	final public void onRange(Range2 msg)
	{
		// Status updates are dropped while no callback is set.
		if (statusCallback != null) {
			statusCallback.onStatus(msg);
		}
	}

	final public void onRecords(Record[] records, Record rec)
	{
		// The lists are stored before notifying, so the sync listener reads the new static values.
		ProfileManager.records = records;
		defaultRecord = rec;
		NickSyncListener listener = (NickSyncListener) removeOperation(NickSyncListener.class);
		if (listener != null) {
			listener.onSync();
		}
	}

	final protected boolean isServiceReady()
	{
		return true;
	}

	final protected ByteConsumer createMessageSender()
	{
		// This instance is handed to the dispatcher together with the network sender.
		return new ResultDispatcher(NetworkManager.getMessageSender(), this);
	}

	final public void onDone()
	{
		// Drops any registered ResetRequestListener without calling it.
		removeOperation(ResetRequestListener.class);
	}
}
