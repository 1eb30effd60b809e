/*
 * Same callback shape as ProfileResultListener, under a separate handler type.
 */
package app.ui;

public interface ProfileUpdateListener extends OperationHandler {
	public void onResult(ItemRef replyWithResult);
}
