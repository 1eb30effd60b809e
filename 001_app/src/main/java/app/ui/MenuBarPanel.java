/*
 * A full-frame soft key pane whose root group holds one sprite indicator, with a FocusTracker that
 * calls back into this panel. setShowingState sets the showing flag, focus and sprite frames. On
 * every animate tick, dispatchAnimate makes focus, blinking and visibility follow whether presence
 * is enabled. A trigger refreshes room entries only while the panel is showing and presence is on.
 */
package app.ui;

public class MenuBarPanel extends SoftkeyPane implements ActionCallback {
    FocusTracker menuScroller;
    private boolean showing;
    SpriteSheetItem indicator = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.iconId));

    public MenuBarPanel() {
        super(FrameMgr.getWidth(), FrameMgr.getHeight());
        // Starts hidden; dispatchAnimate makes it visible once presence is enabled.
        this.indicator.setLayoutVisible(false);
        ViewGroup root = new ViewGroup();
        root.setSize(-GameConfig.CHAT_INDEX_C, 0);
        root.setGravity(40);
        this.menuScroller = new FocusTracker(root, this, true);
        root.addChild(this.indicator);
        addChild(root);
        setShowingState(false);
    }

    /**
     * Second frame index is 2 when hidden, 0 when shown with the display ready and 1 when shown
     * before it is ready. Hiding also stops any blinking.
     */
    public final void setShowingState(boolean state) {
        int stateIndex;
        this.showing = state;
        this.menuScroller.setFocused(this.showing);
        if (!this.showing) {
            stateIndex = 2;
        } else if (AppShell.isDisplayReady()) {
            stateIndex = 0;
        } else {
            stateIndex = 1;
        }
        this.indicator.setFrameIndex2(stateIndex);
        this.indicator.setFrameIndex(1);
        if (!this.showing && this.indicator.animator.blinking) {
            this.indicator.setAnimated(false);
        }
    }

    @Override
    public final void onTriggered() {
        if (this.showing && IMService.isPresenceEnabled()) {
            Roster.refreshRoomEntries();
        }
    }

    /**
     * While showing, focus follows presence. Presence on starts blinking and shows the indicator
     * once; presence off stops blinking and hides it. While hidden, visibility follows flag 8192
     * instead.
     */
    @Override
    protected final void dispatchAnimate(int frameDelta) {
        super.dispatchAnimate(frameDelta);
        boolean presenceEnabled = IMService.isPresenceEnabled();
        if (this.showing) {
            this.menuScroller.setFocused(presenceEnabled);
        }
        if (presenceEnabled) {
            if (this.showing) {
                if (!this.indicator.animator.blinking) {
                    this.indicator.setAnimated(true);
                    this.indicator.setLayoutVisible(true);
                }
            } else if (!super.hasFlag(8192)) {
                this.indicator.setLayoutVisible(true);
            }
        } else if (this.showing) {
            if (this.indicator.animator.blinking) {
                this.indicator.setAnimated(false);
                this.indicator.setLayoutVisible(false);
            }
        } else if (super.hasFlag(8192)) {
            this.indicator.setLayoutVisible(false);
        }
    }
}
