/*
 * Singleton operation service whose sender is a RequestHandler. It sends no requests itself and
 * only clears pending operations: onAccepted drops a PaymentStatusListener and onClosed drops a
 * PaymentErrorListener, neither of which is called.
 */
package app.ui;

public final class PaymentService extends OperationService implements ResultListener {
	private static PaymentService instance;

	private PaymentService() {
		super(24, true);
	}

	public static PaymentService getInstance() {
		if (instance == null) {
			instance = new PaymentService();
		}
		return instance;
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		return new RequestHandler(NetworkManager.getMessageSender(), this);
	}

	@Override
	public final void onAccepted() {
		removeOperation(PaymentStatusListener.class);
	}

	@Override
	public final void onClosed() {
		removeOperation(PaymentErrorListener.class);
	}
}
