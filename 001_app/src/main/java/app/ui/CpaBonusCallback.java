/*
 * Handles the result of a video-bonus request. Status code 1 shows the chips-earned message and
 * sends an analytics event labelled with the mediation bridge name. Any other code shows the
 * server's error text, and a rejection is only logged.
 */
package app.ui;

public final class CpaBonusCallback implements ok {

    @Override
    public final void removeOperationClass(Class opCls) {
    }

    @Override
    public final void notifyOperationClass(Class opCls, boolean rejectClass) {
        AppShell.getLogger().error("getCpaVideoBonusRequest - reject");
    }

    @Override
    public final void onPurchaseMessage(StatusInfo si, Integer request, String externalRequest) {
        if (si.code == 1) {
            WindowManager.createDialogWithListener("_info",
                    TextUtils.formatWith("_yougotchipsforadvertisement", request, externalRequest), null);
            Analytics.sendEvent("cpa_video_bonus", "earned",
                    SupersonicBridgeHolder.getBridgeName(),
                    new Long(request.intValue()));
        } else {
            WindowManager.createErrorDialog(si.message, (ChildListener) null);
        }
    }
}
