/*
 * Receives the chips list that ChipsService.onItems passes on.
 */
package app.ui;

public interface ChipsListCallback extends OperationHandler {
	void onChipsList(final Sample[] p0);
}
