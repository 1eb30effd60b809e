/*
 * Operation handler notified with a Ticket for a profile request.
 */
package app.ui;

public interface ProfileListener extends OperationHandler {
	public void onProfile(Ticket tag);
}
