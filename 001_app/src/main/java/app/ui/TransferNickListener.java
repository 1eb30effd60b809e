/*
 * When the wrong-nick error dialog reports any event, moves focus back to the transfer dialog's
 * nick editor.
 */
package app.ui;

final class TransferNickListener implements ChildListener {
    private final TransferDialog owner;

    TransferNickListener(TransferDialog dlg) {
        this.owner = dlg;
    }

    @Override
    public final void onChildEvent(int typeX, View evID, View serviceData) {
        FrameMgr.setFocusedChild(TransferDialog.getNickEditor(this.owner));
    }
}
