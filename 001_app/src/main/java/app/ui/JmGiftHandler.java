package app.ui;

/**
 * Post-login step 32: keeps the JM gift info in BillingService.secondBonusInfo; then the first-buy
 * bonus.
 */
final class JmGiftHandler extends ChipsGiftHandler {

    JmGiftHandler(ConnectionManager owner) {
        super(owner);
    }

    public final void onPurchaseData(StatusInfo result, OptionsMessage gift) {
        if (result.code == 1) {
            BillingService.secondBonusInfo = gift;
        }
        // Moves on to step 33 whatever the result; a failed request leaves secondBonusInfo
        // unchanged.
        owner.changeState(33);
    }
}
