/*
 * Receives a Document array together with its tagging Ticket.
 */
package app.ui;

public interface ItemsListener extends OperationHandler {
	public void onItems(Ticket tag, Document[] items);
}
