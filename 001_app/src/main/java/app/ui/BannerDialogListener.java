/*
 * Interprets result events from banner dialogs. Event 9 maps the chosen result code to an action,
 * and event 2 turns banner rotation back on after createDialog switched it off.
 */
package app.ui;

final class BannerDialogListener implements ChildListener {

    private final KeyValue[] options;

    BannerDialogListener(KeyValue[] options) {
        this.options = options;
    }

    @Override
    public final void onChildEvent(int type, View sender, View data) {
        switch (type) {
            case 9:
                BaseWindow dialog = (Screen) data;

                // A negative code or 101 ("No") closes the dialog, and 100 ("Yes" in the exit
                // section) launches the background task. Codes past the options do nothing.
                // Otherwise, since createDialog gives button i the id i, code 1 routes
                // options[1].value after closing.
                if (dialog.resultCode < 0) {
                    dialog.close2(0);
                } else if(dialog.resultCode == 100) {
                    AppShell.launchBackgroundTask();
                } else if (dialog.resultCode == 101) {
                    dialog.close2(0);
                } else if(dialog.resultCode >= options.length) {
                } else {
                    String action = options[dialog.resultCode].value;
                    AppShell.getLogger().debug(new StringBuffer("banner uri: ").append(action).toString());
                    if(action != null) {
                        dialog.close2(0);
                        GameUriRouter.handleUri(action);
                    }
                }
                break;

            case 2:
                BannerManager.bannersEnabled = true;
                break;
        }
    }

}
