/*
 * Listens for the reply to the cash-visibility request sent by
 * InvitationSettingsScreen.saveValues. It logs the token and, only when the result code is 1,
 * passes the requested state to CashManager.
 */
package app.ui;

final class HideCashResponseListener implements PlayerListener2 {
    private final InvitationSettingsScreen owner;
    /**
     * Holds the state that was requested; it is applied only on success.
     */
    private final boolean hideFromTop;

    HideCashResponseListener(InvitationSettingsScreen instance, boolean param) {
        this.owner = instance;
        this.hideFromTop = param;
    }

    @Override
    public final void removeOperationClass(Class responseClass) {
    }

    @Override
    public final void notifyOperationClass(Class responseClass, boolean error) {
    }

    @Override
    public final void onPlayer(Token token) {
        System.out.println("hideCashInTopResponse()result=" + token
            + " resultCode=" + token.code);

        if (token.code == 1) {
            CashManager.setServiceActive(this.hideFromTop);
        }
    }
}
