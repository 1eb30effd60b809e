package app.ui;

/**
 * Post-login step 33: keeps the first-buy bonus in BillingService.purchaseResult (read by the
 * bonus screen); then the tournament bonus.
 */
final class FirstBuyBonusHandler implements oj {
    private final ConnectionManager owner;

    FirstBuyBonusHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * flag is true only for code 1. The count is stored even on failure, and the image is not
     * kept.
     */
    public final void onPurchaseResult(StatusInfo result, Integer count, Long image) {
        PurchaseData data = new PurchaseData();
        data.flag = result.code == 1;
        data.count = count;
        BillingService.purchaseResult = data;
        owner.changeState(27);
    }

    /**
     * A canceled request stops here. Otherwise step 27 follows without touching purchaseResult,
     * which keeps its earlier value.
     */
    public final void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("first buy bonus request - reject");
        if (!canceled) {
            owner.changeState(27);
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
