package app.ui;

/**
 * Post-login step 27: keeps a granted tournament bonus in BillingService.lastPurchase; the session
 * is then established.
 */
final class TournamentBonusHandler implements oo {
    private final ConnectionManager owner;

    TournamentBonusHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    public final void onBonusPurchase(StatusInfo result, NamedRecord bonus) {
        // Only code 1 with a bonus counts as granted. Any other reply ends the login at state -2.
        if (result.code == 1 && bonus != null) {
            BillingService.lastPurchase = bonus;
            owner.changeState(28);
        } else {
            owner.changeState(-2);
        }
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("tournament bonus request - reject");
        // A canceled request leaves the state as it is. A rejected one moves to -2.
        if (!canceled) {
            owner.changeState(-2);
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
