/*
 * When the reload dialog sends event 2, it asks TableManager to come up to the stored tables,
 * whatever the result code.
 */
package app.ui;

final class ReloadDialogListener implements ChildListener {
    // ----------------------------------------------
    @Override
    public final void onChildEvent(int eventType, View src, View c) {
        if (eventType == 2)
            TableManager.comeUpToStoredTables();
    }
}
