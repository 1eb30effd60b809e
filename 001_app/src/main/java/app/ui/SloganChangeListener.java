/*
 * Receives the reply of a slogan change as an ItemRef.
 */
package app.ui;

public interface SloganChangeListener extends OperationHandler {
	void onSloganResult(ItemRef changeSloganResult);
}
