package app.ui;

/**
 * Post-login step 29: the VIP levels are stored by ProfileManager; then the user's own VIP status.
 */
final class VipStatusesHandler implements NickSyncListener {
    private final ConnectionManager owner;

    VipStatusesHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    public final void onSync() {
        owner.changeState(30);
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("vip statuses request - reject");
        // A rejected request still goes on to step 30; a canceled one leaves the state.
        if (!canceled) {
            owner.changeState(30);
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
