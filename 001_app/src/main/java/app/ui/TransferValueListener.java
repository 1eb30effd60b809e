/*
 * When the wrong-value error dialog reports any event, moves focus back to the transfer dialog's
 * value field.
 */
package app.ui;

final class TransferValueListener implements ChildListener {
    private final TransferDialog owner;

    TransferValueListener(TransferDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onChildEvent(int typeX, View evID, View serviceData) {
        FrameMgr.setFocusedChild(TransferDialog.getValueField(this.owner));
    }
}
