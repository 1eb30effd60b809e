/*
 * Launches the background task when the tag-9 exit dialog closes with Yes, either as result 100 or
 * as result 2 while the item with id 100 has focus. Other events and dialogs are ignored.
 */
package app.ui;

final class ExitDialogListener implements ChildListener {

    @Override
    public final void onChildEvent(int type, View sender, View data) {
        switch (type) {
            case 2:
                BaseWindow dialog = (BaseWindow) data;

                if(dialog.getTag() == 9) {
                    if(dialog.resultCode == 100 ||
                            (dialog.resultCode == 2 && dialog.getFocusedItemId() == 100)) {
                        AppShell.launchBackgroundTask();
                    }
                }
                break;
        }
    }

}
