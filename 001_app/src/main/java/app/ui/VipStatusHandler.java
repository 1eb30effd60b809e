/*
 * Records each new VIP status in ProfileState, and in test mode first congratulates the player
 * when the status rises. The dialog appears only when newStatus.start is above 0 and either
 * nothing is stored or it exceeds the stored start. Its single button, code 1, leads through
 * VipPurchaseCallback to window 43. Example: stored 2 and new 3 shows it; stored 3 and new 3 does
 * not.
 */
package app.ui;

final class VipStatusHandler
implements StatusListener2 {
    private final ScreenFactory owner;

    VipStatusHandler(ScreenFactory screenFactory) {
        this.owner = screenFactory;
    }

    @Override
    public final void onStatus(Range2 newStatus) {
        Range2 oldStatus = ProfileState.getVipStatus();
        if (!(oldStatus != null && oldStatus.start >= newStatus.start || newStatus.start <= 0 || !AppConfig.TEST_MODE)) {
            String message = TextUtils.formatPlaceholders("_vipstatusnotification", new String[]{new StringBuffer().append(newStatus.start).toString(), new StringBuffer().append(newStatus.end).toString()}, true);
            String[] buttonLabels = new String[]{"_vipprogram"};
            int[] buttonCodes = new int[]{1};
            Object lock = FrameMgr.getLock();
            synchronized (lock) {
                WindowManager.createOptionDialog("_congratulations", message, buttonLabels, buttonCodes, new VipPurchaseCallback(this), -1, -1, -14, Defaults.dialogStyle);
            }
        }
        ProfileState.setVipStatus(newStatus);
    }
}
