/*
 * Screen listener that passes commands to its GameWindowFactory owner, except 522, which closes
 * the screen and shows the start screen. Child event 2 from a window tagged 9 launches a
 * background task when resultCode is 1, or 2 with item 1 focused. Events 7 and 8 choose between
 * the owner's default action and handleAction. Key releases 5 or 54 and 2 or 52 step banners
 * forward and back.
 */
package app.ui;

final class ProtocolListener extends MultiListenerScreen {

    private final GameWindowFactory owner;
    private final boolean initialFlag;
    /**
     * Starts false; while true, events 7 and 8 swap their actions.
     */
    boolean flag;

    ProtocolListener(GameWindowFactory owner) {
        this.owner = owner;
        initialFlag = false;
        flag = initialFlag;
    }

    /**
     * Tag 0 shows the exit dialog; any other tag destroys the window with that id.
     */
    private void handleAction() {
        if (getTag() == 0) {
            BannerManager.showExitDialog();
        } else {
            WindowManager.destroyWindowById(getTag(), true);
        }
    }

    protected final void handleCommand(int command) {
        switch (command) {
            case 522:
                close2(0);
                GameWindowFactory.showStartScreen();
                break;
            default:
                owner.handleAction(command);
        }
    }

    public final void setBackground(SpriteSheet bg) {
        // no-op
    }

    public final void onChildEvent(int event, View source, View child) {
        switch (event) {
            case 2: {
                BaseWindow window = (BaseWindow) child;
                if (window.getTag() == 9
                        && ((window.resultCode == 1)
                        || (window.resultCode == 2 && window.getFocusedItemId() == 1))) {
                    AppShell.launchBackgroundTask();
                    break;
                }
                break;
            }
            case 8:
                if (flag) {
                    owner.performDefaultAction();
                } else {
                    handleAction();
                }
                break;
            case 7:
                if (flag) {
                    handleAction();
                } else {
                    owner.performDefaultAction();
                }
                break;
        }
    }

    /**
     * Returns true only for the banner keys, false for all others.
     */
    public final boolean dispatchKeyUp(int key) {
        switch (key) {
            default:
                return false;
            case 5:
            case 54:
                BannerManager.showNextBanner();
                return true;
            case 2:
            case 52:
                BannerManager.showPreviousBanner();
                return true;
        }
    }
}
