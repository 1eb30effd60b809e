package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The tab item view, that represents an object that may be placed into tabs.
 */
final class TabItem extends Container {


    /**
     * The parent object.
     */
    private final TabPane owner;

    /**
     * The original flags before the tab has been selected.
     */
    private boolean wasFocusable;

    /**
     * <code>true</code> while the tab was activated and waits for losing focus.
     */
    boolean deferred;


    /**
     * Create a new tab item.
     *
     * @param owner The parent tab pane.
     * @param child The tab content.
     */
    public TabItem(TabPane owner, View child) {
        super(child);

        // Initialize parent
        this.owner = owner;

        // Initialize metrics
        this.wasFocusable = false;
        this.deferred = false;

        // Initialize draw metrics
        setPadding(Defaults.TAB_PADDING_LEFT, Defaults.TAB_PADDING_TOP, Defaults.TAB_PADDING_RIGHT,
          Defaults.TAB_PADDING_BOTTOM);
        // The tab is visible only when its content has flag 256. activate() can turn it on for a
        // while.
        child.setGravity(3);

        // Initialize layout
        setFocusable(child.hasFlag(256));
        setMatchParentHeight(true);
        setMatchParentWidth(owner.reverse);

        // Labels inside tabs have no border
        if (child instanceof TextLabel) {
            ((TextLabel) child).showBorder = false;
        }

        // Use the shared tab theme
        setBackground(TabPane.sharedTheme);
    }


    private void notifySelected() {
        owner.selectTabOf(this);
    }


    @Override
    public final boolean isClickable() {
        return true;
    }


    @Override
    public final void draw(Graphics g) {
        Rect r;

        if (!owner.hasSelection()) {
            // Nothing is drawn while the pane has no valid selection.
            return;
        }

        // Draw item clipped to its bounds
        r = bounds;
        // The clip is always restored in finally, even if drawing throws.
        UiUtils.pushClip(g);
        try {
            UiUtils.clipToRect(g, r);
            super.draw(g);
        } finally {
            UiUtils.popClip(g);
        }
    }


    @Override
    public final boolean hitTest(MouseAction action) {
        // Check if click landed inside this button
        if (containsEvent(action)) {
            // If this tab was not the one shown before, give feedback
            if (owner.currentTab != this) {
                FrameMgr.vibrate2();
            }

            // Show this tab
            notifySelected();
            return true;
        }

        // Look into contents
        return super.hitTest(action);
    }


    @Override
    protected final void paintBackground(Graphics g) {
        Rect r;
        boolean activated;

        // Remember this and calculate selected state
        r = bounds;
        // The selected look and color come from comparing this item with the tab at the current
        // index.
        activated = owner.tabAt(owner.selectedIndex) == this;

        // No background image: fill with plain color
        if (background == null) {
            g.setColor(activated ? owner.selectedColor : owner.normalColor);
            // The 6 extra pixels of height push the lower rounded corners out of the clip, so only
            // the top corners show.
            g.fillRoundRect(r.getLeft(), r.getTop(), r.width, r.height + 6, 6, 6);
            return;
        }

        if (activated) {
            background.setRow(0);
            UiUtils.drawSkinHorizontal(g, r.getLeft(), r.getTop(), r.width, r.height, background);
        } else {
            background.setRow(1);
            UiUtils.drawSkinBoxNoFill(g, r, background);
        }
    }


    /**
     * Make data inside the tab immediately accessible.
     */
    public final void activate() {
        // Ignore bad requests
        if (super.hasFlag(512)) {
            return;
        }

        // Exchange the flags
        wasFocusable = super.hasFlag(256);

        // Make visible, then focus
        setFocusable(true);
        // Visibility is forced on so the tab can take focus. If focus is not taken right away, the
        // earlier visibility is restored at once; otherwise it is restored in onFocusLost.
        deferred = FrameMgr.setFocusedChild(this);
        if (!deferred) {
            setFocusable(wasFocusable);
        }
    }


    @Override
    protected final void onFocusLost() {
        // Call parent method
        super.onFocusLost();

        // Reset visibility state
        if (deferred) {
            setFocusable(wasFocusable);
            deferred = false;
        }
    }


    @Override
    protected final void onFocusGained() {
        // Signal parent
        super.onFocusGained();
        // Taking focus by key navigation selects this tab as well.
        notifySelected();
    }


}
