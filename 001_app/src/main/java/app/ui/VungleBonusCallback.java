/*
 * Handles the result of a video-bonus request made after a completed video view. Status code 1
 * shows the chips-earned message and sends an analytics event with a fixed provider label. Any
 * other code shows the server's error text, and a rejection is only logged.
 */
package app.ui;

final class VungleBonusCallback implements ok {

    private final VungleVideoListener videoListener;

    VungleBonusCallback(VungleVideoListener vungleVideoListener) {
        this.videoListener = vungleVideoListener;
    }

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
            WindowManager.createDialogWithListener("_info", TextUtils.formatWith("_yougotchipsforadvertisement", request, externalRequest), null);
            // request must be non-null, since it is unboxed as the event value.
            Analytics.sendEvent("cpa_video_bonus", "earned",
                    "vungle", new Long(request.intValue()));

        } else {
            WindowManager.createErrorDialog(si.message, (ChildListener) null);
        }
    }
}
