/*
 * Receives an ItemRef result for a profile operation.
 */
package app.ui;

public interface ProfileResultListener extends OperationHandler {
	public void onResult(ItemRef replyWithResult);
}
