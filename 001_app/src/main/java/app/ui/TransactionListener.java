/*
 * Receives the fields of one transaction event as separate parameters.
 */
package app.ui;

public interface TransactionListener extends OperationHandler {
	public void onTransaction(int transactionType, Long pageNumber, Document custom,
			int type, Integer validityDays, Long timeoutValue, int status);
}
