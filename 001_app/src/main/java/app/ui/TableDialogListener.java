/*
 * Handles the refill or rebuy prompt of a table. Event 7 opens the cash desk. For event 2, a
 * result of 1 starts a JM purchase when the dialog is for a rebuy, or shows refill info otherwise.
 * Every event 2 then restarts place selection on the table, if one was given.
 */
package app.ui;

final class TableDialogListener implements ChildListener {
    private final boolean isRebuy;
    private final Table table;

    TableDialogListener(boolean rebuy, Table table2) {
        isRebuy = rebuy;
        table = table2;
    }

    // ----------------------------------------------
    @Override
    public final void onChildEvent(int eventType, View view, View view1) {
        switch (eventType) {
            case 7:
                ScreenFactory.showCashdesk();
                break;
            case 2:
                switch (((BaseWindow) view1).resultCode) {
                default:
                    break;
                case 1:  //yes
                    if (isRebuy)
                        ScreenFactory.startJmPurchase();
                    else
                    {
                        WindowManager.getWindowFactory();
                        ScreenFactory.showRefillInfo();
                    }
                }
                // This runs for every result code of event 2, so place selection restarts even
                // when the user declines.
                if (table != null)
                    table.startSelectPlace2();
                break;
            default:
                break;
        }
    }
}
