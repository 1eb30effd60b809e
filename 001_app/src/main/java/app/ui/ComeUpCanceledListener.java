/*
 * Watches the close event of the come-up dialog for one table. When the dialog returns result 0,
 * it logs the table hash and queues it in TableManager.pendingTableIds.
 */
package app.ui;

final class ComeUpCanceledListener implements ChildListener {
    private final Long tableHash;

    ComeUpCanceledListener(Long tableHashId) {
        tableHash = tableHashId;
    }

    // ----------------------------------------------
    @Override
    public final void onChildEvent(int eventType, View src, View c) {
        switch (eventType) {
            case 2:
                int rezCode = ((BaseWindow) c).resultCode;
                Table.logInfo("RET VAL == " + rezCode);
                if (0 == rezCode) //cancel comeup
                {
                    Table.logInfo("COME UP CANCELED for table " + tableHash);
                    // The boxed Long given to the constructor is what gets queued, so the pending
                    // list receives that hash as is.
                    TableManager.pendingTableIds.addElement(tableHash);
                }
                break;
            default:
                break;
        }
    }

}
