package app.ui;

/**
 * Post-login step 31: keeps the chips gift info in BillingService.firstBonusInfo; then the JM
 * gift.
 */
class ChipsGiftHandler implements ol {
    final ConnectionManager owner;

    ChipsGiftHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * Any code other than 1 leaves firstBonusInfo as it was, and step 32 follows either way.
     */
    public void onPurchaseData(StatusInfo result, OptionsMessage gift) {
        if (result.code == 1) {
            BillingService.firstBonusInfo = gift;
        }
        owner.changeState(32);
    }

    /**
     * A canceled request stops here; otherwise it goes on as a failed result with no gift.
     */
    public void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("gift request - reject");
        if (!canceled) {
            onPurchaseData(new StatusInfo(), null);
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
