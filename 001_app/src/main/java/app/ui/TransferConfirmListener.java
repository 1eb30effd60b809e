/*
 * Answers the transfer confirmation dialog. On event type 2 with result code 1 it submits the
 * transfer; any other code clears the dialog's pending state so a new attempt can start.
 */
package app.ui;

final class TransferConfirmListener implements ChildListener {
    private final TransferDialog owner;

    TransferConfirmListener(TransferDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onChildEvent(int typeX, View evID, View serviceData) {
        if (typeX == 2) {
            if (((BaseWindow) evID).resultCode == 1) {
                TransferDialog.submitTransfer(this.owner);
            } else {
                TransferDialog.resetState(this.owner);
            }
        }
    }
}
