/*
 * Receives the reply of a gender change request as an ItemRef.
 */
package app.ui;

public interface GenderChangeListener extends OperationHandler {
	void onGenderResult(ItemRef changeGenderResult);
}
