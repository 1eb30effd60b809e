/*
 * Receives a tagging ticket together with an array of long ids.
 */
package app.ui;

public interface IdListListener extends OperationHandler {
	public void onIds(Ticket tag, long[] declaration);
}
