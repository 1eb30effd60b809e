/*
 * Callback that ChipsService.onError invokes for a pending chips reset.
 */
package app.ui;

public interface ChipsResetCallback extends OperationHandler {
	void onChipsReset();
}
