/*
 * Receives one Document along with the Ticket that tags it.
 */
package app.ui;

public interface ItemListener3 extends OperationHandler {
	public void onItem(Ticket tag, Document item);
}
