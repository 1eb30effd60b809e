package app.ui;

/**
 * Reply to the transfer limits request (CashManager.requestChipsStatus): when transfers are
 * allowed the JM transfer dialog opens with the limits and the tax rate; otherwise the user is
 * told the transfer was refused.
 */
final class TransferLimitsListener implements StatusListener {
    private final boolean gift;
    private final String targetName;
    private final ChildListener listener;

    TransferLimitsListener(boolean gift, String targetName, ChildListener listener) {
        this.gift = gift;
        this.targetName = targetName;
        this.listener = listener;
    }

    public final void onStatus(Boolean allowed, Long minAmount, Long maxAmount, Integer taxRate) {
        synchronized (FrameMgr.getLock()) {
            // A missing flag counts as allowed; only an explicit false refuses.
            if (allowed != null && !allowed.booleanValue()) {
                WindowManager.createErrorDialog("_jmtransferrejecttext", null);
                return;
            }
            String limitsText = null;
            // The limits line is shown only when both bounds arrived; otherwise limitsText stays
            // null.
            if (minAmount != null && maxAmount != null) {
                limitsText = TextUtils.formatPlaceholders("_jmtransferlimits",
                        new String[]{minAmount.toString(), maxAmount.toString()}, true);
            }
            // A null target name is passed as "". The tax rate may be null.
            TransferDialog dialog = new TransferDialog(this.gift, this.targetName == null ? "" : this.targetName,
                    limitsText, taxRate);
            WindowManager.registerWindow(dialog, this.listener);
            WindowManager.showWindow(dialog, true, WindowManager.animationOutFlag, true);
        }
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        // A rejection is only logged; no dialog opens.
        AppShell.getLogger().error("transfer limits request - reject");
    }

    public final void removeOperationClass(Class opClass) {
    }
}
