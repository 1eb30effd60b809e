/*
 * Receives the reply to one queued ProfileManager status request.
 */
package app.ui;

public interface StatusResultListener extends OperationHandler {
	public void onStatusResult(Handshake replyWithResult,
			Range2 period);
}
