/*
 * Delivers the VIP status that UserProfileScreen requests for other users' profiles; only a
 * response whose version is 1 reaches applyVipInfo, and a rejection is only logged.
 */
package app.ui;

final class VipStatusCallback implements StatusResultListener {
    private final UserProfileScreen owner;

    VipStatusCallback(UserProfileScreen profileScreen) {
        owner = profileScreen;
    }

    @Override
    public final void onStatusResult(Handshake response, Range2 statusInfo) {
        if (response.version == 1)
            owner.applyVipInfo(statusInfo);
    }

    @Override
    public final void notifyOperationClass(Class req, boolean p) {
        AppShell.getLogger().error("user profile vip status request - reject");
    }

    @Override
    public final void removeOperationClass(Class req) {
    }
}
