/*
 * Receives the acknowledgement reply of a completed payment as an ItemRef.
 */
package app.ui;

public interface PaymentAckListener extends OperationHandler {
	void onAck(ItemRef paymentDone);
}
