/*
 * Receives an average price as a boxed Long.
 */
package app.ui;

public interface PriceCallback extends OperationHandler {
	public void onPrice(Long avg);
}
