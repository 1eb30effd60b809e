package app.ui;

/**
 * Post-login step 30: stores the user's VIP status; then the chips gift.
 */
final class UserVipStatusHandler implements StatusResultListener {
    private final ConnectionManager owner;

    UserVipStatusHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    public final void onStatusResult(Handshake result, Range2 period) {
        // The status is stored only when version is 1. Login moves on to step 31 either way.
        if (result.version == 1) {
            ProfileState.setVipStatus(period);
        }
        owner.changeState(31);
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("user vip status request - reject");
        // A canceled request does not move the state; a rejected one still goes on to 31.
        if (!canceled) {
            owner.changeState(31);
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
