/*
 * Handles the server reply to a rebuy or add-on request sent by ActionDialog. Code 1 shows a
 * short-lived success dialog naming the stack; code 12 shows the not-enough-money dialog; any
 * other code goes to TournamentService with the value 5000.
 */
package app.ui;

final class RebuyResultListener implements ProfileListener {
    private final ActionDialog owner;
    private final boolean rebuy;

    RebuyResultListener(ActionDialog dlg, boolean flag) {
        this.owner = dlg;
        this.rebuy = flag;
    }

    @Override
    public final void removeOperationClass(Class errorType) {
    }

    @Override
    public final void notifyOperationClass(Class errorType, boolean recoverable) {
    }

    @Override
    public final void onProfile(Ticket ticket) {
        // Holds the frame lock while windows are created and added.
        synchronized (FrameMgr.getLock()) {
            if (ticket.code == 1) {
                // The tournament must have a rebuystack or addonstack setting matching the flag,
                // since its suffix is read directly into the message.
                Attribute stack = TournamentHelper.findSetting(this.owner.game.getTournamentDataObject(), this.rebuy ? "rebuystack" : "addonstack");
                Screen dialog = WindowManager.createDialog(rebuy ? "_rebuy" : "_addon",
                        TextUtils.formatPlaceholders(rebuy ? "_rebuysuccess" : "_addonsuccess", new String[]{stack.suffix}, true));
                dialog.setOutlineProvider(ResourceLoader.getFont(Colors.standard));
                dialog.pendingTicks = 5000;
                owner.game.uiListener.addWindow(dialog, false, AppConfig.noValue, true, true);
            } else if (ticket.code == 12) {
                TableManager.showNotEnoughMoneyDialog(ticket.message, null, true);
            } else {
                TournamentService.setDialogValue(ticket, new Integer(5000));
            }
        }
    }
}
