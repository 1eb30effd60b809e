/*
 * A menu screen whose commands go to the owning ScreenFactory's handleAction. On event 7 while
 * checked is false, or event 8 while checked is true, it calls initPim and stops. In the other of
 * those two cases it closes the screen: a tag of 0 shows the exit dialog, and any other tag
 * destroys the window with that id. All other events are ignored.
 */
package app.ui;

final class MenuListScreen
extends MultiListenerScreen {
    private final ScreenFactory owner;
    boolean checked;
    private final boolean initialChecked;

    MenuListScreen(ScreenFactory screenFactory) {
        this.owner = screenFactory;
        this.initialChecked = false;
        this.checked = this.initialChecked;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        switch (event) {
            case 7: {
                if (!this.checked) {
                    this.owner.initPim();
                    return;
                }
                break;
            }
            case 8: {
                if (this.checked) {
                    this.owner.initPim();
                    return;
                }
                break;
            }
            default: {
                return;
            }
        }
        if (this.getTag() == 0) {
            BannerManager.showExitDialog();
        } else {
            WindowManager.destroyWindowById(this.getTag(), true);
        }
    }

    @Override
    protected final void handleCommand(int command) {
        this.owner.handleAction(command);
    }

    @Override
    public final void setBackground(SpriteSheet spriteSheet) {
    }
}
