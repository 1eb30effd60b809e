package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A drop-down list of text items. The selected item is shown in the view; selecting the view
 * expands the items into a scrollable popup.
 */
public final class DropDown extends View implements Invalidator, ActionListener {

    private static SpriteSheet skin, popupSkin;

    // Visual state: 0 normal, 1 focused, 2 disabled
    private int visualState = -1;

    // selected index for regular llist
    public int selectedIndex = 0;
    /**
     * The index held when expanding, so collapsing can report a change measured from it.
     */
    private int savedIndex = selectedIndex; // index selected when the list was expanded

    public ContentPanel items = new ContentPanel();

    private int mode = 0; // 0 normal, 1 expanded

    private boolean restoreScroll = false;

    private int scrollOffset = 0;

    // When the list is long the parent is scrolled so the popup becomes visible
    private boolean adjusted = false;
    private int savedScroll = 0;

    private Integer defaultStyle = null;

    private boolean pendingPress = false; // set when a press landed inside the expanded popup

    private boolean pressed = false;

    /**
     * internal field for indicating the width of the arrow box
     */
    private int arrowWidth = 30;

    private ScrollPane popup;


    public DropDown() {
        this(new String[0]);
    }

    public DropDown(String[] values) {
        // inserting all the item into the map
        items.removeAllChildren();
        // Options 16 and 32 of the item list are turned off before items are added.
        items.clearFlags(16, false);
        items.clearFlags(32, false);

        for (int i = 0; i < values.length; i++) {
            final TextLabel item = new TextLabel(values[i]);
            // The tag holds the item's index, which onPointerEvent passes back to selectItem.
            item.setTag(i);
            item.textColor = defaultStyle == null ? Defaults.labelColor : defaultStyle.intValue();//Get the default font colour for labels.
            item.setGravity(6);
            item.setFlag(2, false);

            final ContainerGroup group = new ContainerGroup(item);
            group.addTouchListener(this);
            group.setFlag(16, true);
            items.addChild(group);
            
        }

        // -1 makes selectItem(0) count as a change, so the first item gets focus; an empty list
        // keeps -1.
        selectedIndex = -1; // set to an invalid index to force selecting the first item
        selectItem(0);// select the first item on the list if any

        // the popup holding the items
        popup = new ScrollPane(items, -1, Defaults.scrollLimit);
        popup.setParent(this);
        popup.invalidator = this;

        super.setFlag(8, false);

        setFocusable(true);
        setBackgroundColor(0x999999); // unfocused color
        setBackground(skin);

        updateVisualState();
    }
    
    public static void setSkins(SpriteSheet skin, SpriteSheet popup) {
        DropDown.skin = skin;
        popupSkin = popup;
    }

    /**
     * set the focus state of the selected item
     * @param focus - the focus state of the selected item
     */
    private void setItemFocus(boolean focus) {
        final View v = getSelectedLabel();
        if (v != null) {
            invalidateBounds();
            v.parent.setFocused(focus);

            if (focus) {
                v.parent.requestFocusFromParent();
            }
        }
    }

    /**
     * set the drop down expanded/normal mode
     * @param newMode - 1 to expand the list, 0 to collapse it
     */
    private void setMode(int newMode) {

        if (newMode != mode) {
            invalidateBounds();// force a redraw if the mode changes
        }

        // the list can only expand when it has items and is enabled
        if (items.childCount() == 0 || !super.hasFlag(32)) {
            newMode = 0;
        }

        // when collapsing, undo the scroll adjustments made on expanding
        if (mode == 1 && newMode == 0) {

            // Give it back its original position
            if (restoreScroll) {
                restoreScroll = false;

                final ScrollPane scroll = getRoot();
                if (scroll != null) {
                    // Scrolls the root pane back to the offset saved when the list expanded.
                    scroll.scrollContent(scrollOffset - scroll.progressBar.value, false);
                }
            }

            if (adjusted) {
                adjusted = false;

                final View root = getTopParent();
                if (root != null) {
                    // Puts back the top parent's vertical offset saved by the shift made on
                    // expanding.
                    root.setSize(root.bounds.offsetX, savedScroll);
                }
            }
        }

        setFlagEnabled(newMode == 1);

        // show the content by expanding the drop down region if any
        if (newMode == 1 && mode != newMode) {
            savedIndex = selectedIndex;// store the original index

            popup.setSize(0, measuredHeight);
            final ScrollPane scroll = getRoot();
            if (scroll != null) {
                scrollOffset = getRoot().progressBar.value;
                restoreScroll = true;
            }

            this.requestFocusFromParent();
            // The open list takes the window's focus, so taps on it reach it first (FrameMgr
            // dispatchToWindow) instead of the views under it.
            FrameMgr.setFocusedChild(this);

            popup.requestFocusFromParent();

            // how far the bottom of the popup reaches past the available height
            int shiftNeeded = popup.bounds.getBottom() - paddingTop + popup.getTopOffsetTo(null) - FrameMgr.getAvailableHeight();

            if (shiftNeeded > 0 && !adjusted) {
                // scroll back to the origin
                if (scroll != null && restoreScroll) {
                    // Scrolls back to the top first and measures the overflow again, so the shift
                    // below covers only what is still needed.
                    scroll.scrollContent(-scroll.progressBar.value, false);

                    shiftNeeded = popup.bounds.getBottom() - paddingTop + popup.getTopOffsetTo(null) - FrameMgr.getAvailableHeight();
                }

                final View root = getTopParent();
                if (root != null) {
                    adjusted = true;
                    savedScroll = root.bounds.offsetY;

                    // Moves the top parent up by the overflow; for example an offset of 0 and an
                    // overflow of 40 gives -40.
                    final int i = savedScroll - shiftNeeded;

                    root.setSize(root.bounds.offsetX, i);// an extra scroll to land the entire popup visible on screen
                }
            }
        }

        // set when the list collapses
        int i = newMode != 0 || mode == newMode ? 0 : 1;

        mode = newMode;

        // on collapse, select the current item again starting from the saved index so the change is reported
        if (i != 0) {
            int x = selectedIndex;
            // Selecting again from savedIndex with mode now 0 notifies listeners once with the
            // final choice; if the choice came back to savedIndex nothing is sent.
            selectedIndex = savedIndex;
            selectItem(x);
        }

        updateVisualState();

        invalidateBounds();
    }

    /**
     * select the item at the given index
     * notice that when we select a different item it will trigger the change event
     * for outside listeners
     * @param newIndex - the index to be selected
     */
    private void selectItem(int newIndex) {
        if (items.childCount() > 0) {
            final int s = items.childCount();
            if (newIndex < 0) {
                // Negative indices wrap from the end; -1 with 5 items gives 4. Only values down to
                // -size wrap correctly.
                newIndex = (newIndex + s) % s;
            } else {
                // Indices past the end wrap; 5 with 5 items gives 0.
                newIndex = newIndex % s;
            }

            // don't select the same thing again
            if (selectedIndex != newIndex) {

                // remove the focus from the label
                setItemFocus(false);
                selectedIndex = newIndex;
                setItemFocus(true);

                // only report the change right away when the list is collapsed
                if (mode == 0) {
                    notifyChange(9);// alert for change once index is updated
                    invalidateBounds();
                }
            }
        }
    }


    private boolean handleKeyInMode(int keyCode) {
        boolean handled = true;

        // Expanded uses keys 1 and 6 to move, collapsed uses 2 and 5; key 8 switches mode.
        if (mode == 1) {
            // while expanded every key is consumed
            switch (keyCode) {
                case 8:
                    setMode(0);
                    break;

                case 1:
                    selectPrevious();
                    break;

                case 6:
                    selectNext();
                    break;

                default:
                    break;
            }
        } else if (mode == 0) {

            switch (keyCode) {
                case 8:
                    setMode(1);
                    break;

                // while in normal mode pressing up/down swap to the next/previous item rather than forcing a focus change
                case 2:
                    selectPrevious();
                    break;

                case 5:
                    selectNext();
                    break;

                default:
                    handled = false;
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Update the visual state of the dropdown element
     */
    private void updateVisualState() {
        int s = 0;
        if (!super.hasFlag(32)) {
            s = 2;
        } else if (super.hasFlag(512) || mode == 1) {
            s = 1;
        }

        if (s != visualState) {
            visualState = s;

            invalidateBounds();
        }
    }

    /**
     * cycle the drop down list's content by 1, select the next item
     */
    private void selectNext() {
        selectItem(selectedIndex + 1); // this will cycle the item correctly
    }

    /**
     * cycle the drop down list's content by 1, select the previous item
     */
    private void selectPrevious() {
        if (selectedIndex == -1) {
            selectItem(-1);// select the last item when nothing is selected
        } else {
            selectItem(selectedIndex - 1);// this will cycle the item correctly
        }
    }

    //-Base API-----------------------------------------------------------------------------------------------//

    public final void draw(Graphics g) {
        final int glowWhenFocus = 1;
        // The focus colour is used only while focused and collapsed, or expanded with no
        // selection.
        int c = (super.hasFlag(512) && (mode == 0 || (mode == 1 && selectedIndex == -1)) ? glowWhenFocus : 0) != 0 ? Defaults.focusColor : getBackgroundColor();

        if (background == null) {
            UiUtils.drawPattern(g, bounds, c, ~getBackgroundColor());
        } else {
            background.setRow(visualState);
            UiUtils.drawSkinFrame(g, bounds.getLeft(), bounds.getTop(), bounds.width - arrowWidth, bounds.height, background, false);
        }

        // left edge of the arrow box
        int checkX = bounds.getRight() - (arrowWidth-1);
        int checkY = bounds.getTop();

        // draw the arrow box
        if (popupSkin != null) {
            popupSkin.setRow(visualState);

            int x = bounds.getRight() - arrowWidth + 1;
            int y = bounds.getTop();

            UiUtils.drawSkinFrame(g, x, y, arrowWidth, bounds.height, popupSkin, false);

            popupSkin.setColumn(9);// the arrow in skin
            popupSkin.draw(g, x + (arrowWidth - popupSkin.getWidth()) / 2, y + (bounds.height - popupSkin.getHeight2()) / 2);
        } else {
            c = mode == 1 ? Defaults.focusColor : getBackgroundColor();
            int h = bounds.height - getVerticalPadding();
            int checkRectWidth = arrowWidth;
            int x = (int)(checkX - paddingRight), y = (int)(checkY + paddingTop);
            UiUtils.drawFramedRect(g, x, y, checkRectWidth, h, c, ~getBackgroundColor());

            // draw a downward arrow one line at a time
            int sub = 11;

            int startX = x + (checkRectWidth - sub)/2;
            int startY = y + (h-6)/2;
            
            while (sub > 0) {
                UiUtils.fillTranslucentRect(g, startX, startY, sub, 1, ~getBackgroundColor());
                sub -= 2;
                startX++; startY++;
            }
        }
        

        // draw the selected item
        final boolean drawPopup = mode == 1;
        if (selectedIndex != -1 && selectedIndex < items.childCount()) {
            final int left = bounds.getLeft() + paddingLeft, top = bounds.getTop() + paddingTop;
            g.translate(left, top);

            final View c0 = getSelectedLabel();

            // Clips only when the label is wider than the space left of the arrow box.
            final boolean clip = (bounds.width - arrowWidth - getHorizontalPadding()) < c0.bounds.width;
            if (clip) {
                UiUtils.pushClip(g);

                // has to clip within the translation
                g.clipRect(0, 0, bounds.width - arrowWidth - getHorizontalPadding(), bounds.height - getVerticalPadding());
            }

            // The finally pops the clip even if drawing throws, so the clip stack stays balanced.
            try {
                final int offset = getAlignmentOffset(c0) - paddingTop - c0.bounds.top;
                g.translate(0, offset);
                c0.draw(g);
                g.translate(0, -offset);
            } finally {
                // The translate back after it is outside the finally and doesn't run if drawing
                // throws.
                if (clip) {
                    UiUtils.popClip(g);
                }
            }

            g.translate(-left, -top);
        }

        // draw the popup then
        if (drawPopup) {
            final int left = bounds.getLeft(), top = bounds.getTop();
            g.translate(left, top);

            UiUtils.pushClip(g);

            try {
                // The popup is drawn in this view's coordinates and clipped to its own bounds.
                UiUtils.setClipRect(g, popup.bounds);

                if (background == null) {
                    UiUtils.drawPattern(g, popup.bounds, getBackgroundColor(), ~getBackgroundColor());
                } else {
                    background.setRow(0);
                    UiUtils.drawSkinBoxNoFill(g, popup.bounds, background);
                }

                popup.draw(g);

            } finally {
                UiUtils.popClip(g);
            }

            g.translate(-left, -top);
        }
    }

    public final void onPointerPressed(View item, MouseAction event) {

    }

    /**
     * use this to handle the touch event that was passed down by child
     * this will capture and handle all event
     */
    public final void onPointerEvent(View item, MouseAction event, boolean activated) {
        if (activated) {

            // With clicks enabled a press outside the item is ignored; without them a press on a
            // focused item collapses the list.
            if (FrameMgr.isClickEnabled()) {
                if (!item.containsEvent(event)) {
                    return;
                }// this will make sure that down event handling is ignored if the event's outside the boundary
            }
            else if (item.hasFlag(512)) {
                setMode(0);
                return;
            }

            selectItem(item.getTag());

        }

    }

    public final void onPointerReleased(View item, MouseAction event) {
        if (mode == 1 && item.containsEvent(event)) {
            if (FrameMgr.isClickEnabled()) {
                setMode(0);
            }
        }
    }

    public final void onFocusLost(View item) {

    }

    /**
     * layout the popup
     */
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The popup is laid out at the top left of this view, as wide as r, at its measured
        // height.
        popup.layout(0, 0, r, popup.measuredHeight);
    }

    /**
     * handle a pointer press on the drop down or on its expanded popup
     */
    public final boolean hitTest(MouseAction event) {
        boolean handledTouch = true;
        pendingPress = false;
        pressed = false;

        if (FrameMgr.isClickEnabled() || super.hasFlag(512)) {
            if (mode == 0) {
                // check if we are the target of this touch event
                pressed = containsEvent(event);
                if (pressed) {
                    FrameMgr.vibrate2();
                }

                handledTouch = pressed;
            } else if (mode == 1) {

                // While expanded, events go to the popup in local coordinates; finally undoes the
                // translation even when a call throws.
                translateEvent(event);
                try {

                    pendingPress = popup.containsEvent(event);
                    if (pendingPress) {
                        FrameMgr.vibrate2();
                        popup.hitTest(event);
                    } else {
                        // A press outside the open popup collapses it and still counts as handled.
                        setMode(0);// clicking outside the box turns the popup off
                    }

                } finally {
                    untranslateEvent(event);
                }
            } else {
                handledTouch = super.hitTest(event);
            }
        } else {
            handledTouch = super.hitTest(event);
        }

        return handledTouch;
    }

    /*
     * Measures the popup first, then sizes this view from the widest item, the arrow box and the line height
     */
    protected final void onMeasure2(int widthSpec, int heightSpec) {
        final LayoutParams lpChild = popup.layoutParams;

        final int widthSpec2 = ViewGroup.resolveChildSpec(widthSpec, 0, lpChild.width);
        final int heightSpec2 = ViewGroup.resolveChildSpec(heightSpec, 0, lpChild.height);

        popup.measureIfNeeded(widthSpec2, heightSpec2);

        // the popup is at most scrollLimit high
        final int h = Math.min(Defaults.scrollLimit, items.measuredHeight);
        popup.setHeight(h + popup.getVerticalPadding());

        requestLayout();

        // Measured a second time after setHeight so the new height takes effect.
        popup.measureIfNeeded(ViewGroup.resolveChildSpec(widthSpec, 0, lpChild.width), ViewGroup.resolveChildSpec(heightSpec, 0, lpChild.height));

        FontStyle style = outlineProvider;
        if (style == null) {
            style = FontStyle.getMediumBold();
        }

        // The width fits the widest item plus the arrow box and padding; the height is one line of
        // the font plus padding.
        int newW = Math.max(minWidth, items.measuredWidth + arrowWidth + popup.getHorizontalPadding()), newH = style.getLineHeight();
        newH += getVerticalPadding();

        setMeasuredDimension2(View.resolveSize(newW, widthSpec), View.resolveSize(newH, heightSpec));
    }

    public final void setPadding(int dx, int dy, int dx2, int dy2) {
        super.setPadding(dx, dy, dx2, dy2);

        // The popup gets the same padding so the items line up with the shown selection.
        popup.setPadding(dx, dy, dx2, dy2);
    }

    public final void dispatchPointerEvent(MouseAction event) {
        pressed = false;
        popup.dispatchPointerEvent(event);
    }

    public final void setEnabled(boolean enabled) {
        // Collapses only when really going from enabled to disabled.
        int i = enabled != super.hasFlag(32) ? 1 : 0;
        super.setEnabledState(enabled);
        if (i != 0) {
            if (!enabled) {
                setMode(0);
            }
            updateVisualState();
        }
    }

    protected final void onAttach() {
        super.onAttach();

        popup.onAttach();
    }

    protected final void onFocusGained() {
        updateVisualState();
    }

    protected final void onFocusLost() {
        // Losing focus always collapses; setMode handles the scroll restore and change notice.
        setMode(0);
    }

    /**
     * keeps the visual state in step with focus changes
     */
    protected final void dispatchAnimate(int delta) {
        updateVisualState();
    }

    /**
     * Receive modeless keyDown events
     */
    public final boolean dispatchKeyDown(int keyCode) {
        return handleKeyInMode(keyCode);
    }

    /**
     * Receive modeless keyUp events
     */
    public final boolean dispatchKeyUp(int keyCode) {
        return handleKeyInMode(keyCode);
    }

    public final boolean handleKeyEvent(MouseAction event) {
    	boolean handled = false;
    	
        if (pendingPress) {
            translateEvent(event);
        	try{
	            handled = popup.handleKeyEvent(event);
            } finally {
            	
                untranslateEvent(event);
            }
        }
        
    	return handled;
    }

    //--Public API-----------------------------------------------------------------------------------------------//

    /**
     * collapse the drop down list
     */
    public final void reset() {
        setMode(0);
    }

    /**
     *
     * @return the label of the selected item or null when no
     * selection has been made
     */
    public final TextLabel getSelectedLabel() {
        TextLabel c = null;
        final int i = selectedIndex;
        if (i >= 0 && i < items.childCount()) {
            final ContainerGroup container = (ContainerGroup) items.getChild(i);
            c = (TextLabel) container.child;
        }
        return c;
    }

    /**
     * set the selected index to that index of the item in the list
     * @param ind - the new index of the selected item, -1 to clear the selection
     */
    public final void setSelectedIndex(int ind) {
        if (ind == -1) {

            // Clearing the selection notifies only when something was selected before.
            int i = selectedIndex;

            setItemFocus(false);
            selectedIndex = -1;
            if (i != selectedIndex) {
                notifyChange(9);// alert for change once index is updated
                invalidateBounds();
            }
        } else {
            selectItem(ind);
        }
    }

    /**
     * expands the list on release after a press, or passes the release to the popup
     */
    public final boolean handleFocusEvent(MouseAction event) {
        boolean handled = true;

        // A press followed by a release on the collapsed view expands it.
        if (pressed && (FrameMgr.isClickEnabled() || super.hasFlag(512)) && mode == 0) {
            setMode(1);
            handled = true;
        } else if (pendingPress) {
            translateEvent(event);
        	try{
	            // handle popup event
	            handled = popup.handleFocusEvent(event);
        	} finally {
        		
                untranslateEvent(event);
        	}
        } else {
            handled = false;
        }

        return handled;
    }

    public final void invalidateBounds() {
        super.invalidateBounds();

        if (popup != null && mode == 1) {
            // The invalidator is detached for this call so the popup's invalidation doesn't come
            // back through invalidate().
            popup.invalidator = null;
            popup.invalidateBounds();
            popup.invalidator = this;// so we won't send too many request
        }
    }

    /**
     * expands the list when it is collapsed
     */
    public void onDetach() {
        // Detaching a collapsed drop down expands it; setMode keeps it collapsed when it has no
        // items or is disabled.
        if (mode == 0) {
            setMode(1);
        }
    }

    /**
     * Invalidator callback from the popup; it calls the base method so the popup isn't invalidated
     * again.
     */
    public void invalidate() {
        super.invalidateBounds();
    }
}
