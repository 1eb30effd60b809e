/*
 * Receives a nick change reply together with the nick string.
 */
package app.ui;

public interface NickChangeListener extends OperationHandler {
	public void onNickResult(ItemRef nc, String nick);
}
