/*
 * Operation handler that receives the server result of a birthday change.
 */
package app.ui;

public interface BirthdayChangeListener extends OperationHandler {
	void onBirthdayResult(ItemRef changeBirthdayResult);
}
