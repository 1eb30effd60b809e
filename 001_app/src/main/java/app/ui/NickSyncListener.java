/*
 * Called by ProfileManager.onRecords after the new record lists are stored.
 */
package app.ui;

public interface NickSyncListener extends OperationHandler {
	public void onSync();
}
