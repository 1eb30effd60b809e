package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The application may provide a "tabbed browsing" like interface for it's data.
 */
public final class TabPane extends Container implements ChildListener, KeyListener, Painter {


    /**
     * The default theme that is used to display pane background.
     */
    static SpriteSheet sharedTheme;

    /**
     * The arrows theme used in every instance for the left and right arrow icons.
     */
    private static SpriteSheet sharedTheme2;

    /**
     * The color to paint a background when a tab is not selected.
     */
    int normalColor = Defaults.TAB_COLOR;

    /**
     * The color to paint a background when a tab is selected.
     */
    int selectedColor = Defaults.SELECTED_TAB_COLOR;

    /**
     * TabItem spacing value.
     */
    public int tabGap = Defaults.TAB_GAP;

    /**
     * Represents value of the currently selected tab, <code>null</code> if none.
     */
    TabItem currentTab;

    /**
     * The placement for the tabs.
     */
    private int placement;

    /**
     * <code>true</code> for logically reversed tabs (from first to last) right-aligned.
     * <code>false</code> for left-aligned tabs.
     */
    boolean reverse;

    /**
     * Controls arrows visibility.
     */
    private boolean overflowing = true;

    /**
     * The container for tab contents.
     */
    public ViewGroup tabs;

    /**
     * Index of the currently selected tab.
     */
    public int selectedIndex = -1;

    /**
     * The layout that is used to position the panel itself.
     */
    private GridView outerGrid;

    /**
     * The layout that is used to dispatch tab items.
     */
    private GridView strip;

    /**
     * The widget used to wrap <code>strip</code> with a horizontal scroller.
     */
    private ScrollPane scroller;

    /**
     * The layout that includes the scroll pane and the navigation arrows.
     */
    private GridView arrowRow;

    /**
     * Left arrow button.
     */
    private Button leftArrow;

    /**
     * Right arrow button.
     */
    private Button rightArrow;


    /**
     * Create a new tab pane.
     */
    public TabPane() {
        this(16, false);
    }


    /**
     * Create a new tab pane that is aligned to top. The <code>reverse</code> parameter indicates
     * the logical direction of the tabs.
     *
     * @param placement The requested tabs location; tabs are always placed at the top.
     * @param reverse   <code>true</code> for logically reversed tabs (from first to last)
     *                  right-aligned. <code>false</code> for left-aligned tabs.
     */
    public TabPane(int placement, boolean reverse) {
        int[] outerCols;
        int[] innerCols;

        // Initialize state
        this.reverse = reverse;
        // The placement argument is ignored and always replaced by 16, so the switch below always
        // takes the top-tabs branch.
        this.placement = 16;

        // Fill parent
        setFillParent(true);

        // Initialize arrow buttons
        leftArrow = new WrapperPanel(sharedTheme2, Defaults.LEFT_ARROW_FRAME);
        leftArrow.setGravity(3);
        leftArrow.setTag(1);
        leftArrow.changeNotifier = this;
        leftArrow.freeze();
        leftArrow.setFocusable(false);
        leftArrow.setMatchParentHeight(true);
        rightArrow = new WrapperPanel(sharedTheme2, Defaults.RIGHT_ARROW_FRAME);
        rightArrow.setGravity(3);
        rightArrow.setTag(2);
        rightArrow.changeNotifier = this;
        rightArrow.freeze();
        rightArrow.setFocusable(false);
        rightArrow.setMatchParentHeight(true);

        // The tab containter
        tabs = new ViewGroup();
        tabs.setFillParent(true);

        // Initialize layout depending on placement property
        switch (this.placement) {
            default:
                throw new IllegalArgumentException(
                  "Unsupported tabs placement: " + this.placement);

            case 16:
            case 32:
                // The outer grid has three rows: tabs, their background and the content
                outerCols = new int[]{
                  -201, sharedTheme != null ?
                    sharedTheme.getFrameHeight(Defaults.TAB_FRAME) : Defaults.TAB_HEIGHT,
                  -200};
                if (this.placement == 32) {
                    int swap = outerCols[0];
                    outerCols[0] = outerCols[2];
                    outerCols[2] = swap;
                }
                outerGrid = new GridView(
                  GridView.filledArray(1, -200), outerCols);
                outerGrid.allowHorizontal = false;
                outerGrid.allowVertical = false;
                outerGrid.setFillParent(true);

                // Create tabs list and scroll pane to wrap it
                innerCols = GridView.filledArray(
                  this.reverse ? 0 : 1, -200);
                strip = new GridView(
                  innerCols, new int[]{-200});

                strip.setMatchParentWidth(this.reverse);
                strip.setGravity(2);
                strip.allowVertical = false;
                strip.setPaddingX(Defaults.TAB_STRIP_PADDING);

                scroller = new ScrollPane(strip, -1, -1);
                scroller.setOpaqueBackground(false);
                scroller.setBackgroundColor(Defaults.TAB_GAP);

                // Add the scroller with navigation arrows
                arrowRow = new GridView(
                  new int[]{-201, -200, -201},
                  new int[]{Defaults.ARROW_ROW_HEIGHT});
                arrowRow.setMatchParentHeight(false);
                arrowRow.placeCell(leftArrow, 0, 0);
                arrowRow.placeCell(scroller, 1, 0);
                arrowRow.placeCell(rightArrow, 2, 0);

                // The cell between tabs and content paints the tab background
                outerGrid.getCell(0, 1).painter = this;
                if (this.placement == 16) {
                    outerGrid.placeCell(arrowRow, 0, 0);
                    outerGrid.updateCellAt(0, 2, 1, 2, 1, 1);
                    outerGrid.placeCell(tabs, 0, 2);
                } else {
                    outerGrid.placeCell(arrowRow, 0, 2);
                    outerGrid.updateCellAt(0, 0, 1, 1, 1, 1);
                    outerGrid.placeCell(tabs, 0, 0);
                }
                break;
        }

        // Set new child and return
        super.setChild(outerGrid);
    }


    /**
     * Adjust "theme" for tabs. When all of the properties are <code>null</code>, the default look
     * will be used instead.
     *
     * @param normal  The normal tab image.
     * @param left    The arrows image.
     */
    public static void setTheme(SpriteSheet normal, SpriteSheet left) {
        sharedTheme = normal;
        sharedTheme2 = left;
    }


    private boolean handleNavKey(int keyCode) {
        switch (keyCode) {
            default:
                return false;

            // Key code 5 moves to the next tab and 2 to the previous one, through the same arrow
            // buttons a touch would use.
            case 5:
                rightArrow.click();
                rightArrow.press();
                break;

            case 2:
                leftArrow.click();
                leftArrow.press();
                break;
        }

        return true;
    }


    private static boolean isArrowKey(int keyCode) {
        return (keyCode == 5 || keyCode == 2);
    }


    /**
     * Find the index of the child in this container.
     *
     * @param child Source view.
     * @return Non-negative index in case of success, -1 if chi is not our child.
     */
    public final int indexOf(View child) {
        return tabs.indexOfChild(child);
    }


    /**
     * Change a tab visualiyation at specified idex.
     *
     * @param index Index of the tab that we adjust.
     * @param item  A new tab image.
     */
    public final void setItem(int index, View item) {
        TabItem currentItem;
        View parent;
        View old;

        // Replace
        old = tabs.getChild(index);
        tabs.attachChild(item, index);
        if (selectedIndex == index) {
            parent = FrameMgr.findContainer(old);

            // If the old hierarchy has focus, refocus our panel
            currentItem = tabAt(selectedIndex);
            // Activating the tab is the only way to keep focus when the new content has no
            // focusable child.
            if (parent != null || (currentItem != null && currentItem.deferred)) {
                if (!FrameMgr.hasFocusableChild(item)) {
                    currentItem.activate();
                }
            }
        } else {
            // Hide the view from screen
            item.setLayoutVisible(false);
        }
    }


    @Override
    public final void onChildEvent(int eventKind, View sender, View target) {
        if (eventKind == 1) {
            if (target.getTag() == 1) {
                if (selectedIndex >= 0) {
                    // Adding childCount before the modulo keeps the result non-negative, so the
                    // selection wraps from 0 to the last tab.
                    selectItem((selectedIndex + tabs.childCount() - 1) % tabs.childCount());
                }
            } else if (target.getTag() == 2) {
                if (selectedIndex >= 0) {
                    selectItem((selectedIndex + 1) % tabs.childCount());
                }
            }
        }

    }


    @Override
    public final void draw(Graphics g) {
        int top;
        int left;

        super.draw(g);

        // Draw rectangle
        if (hasSelection()) {
            left = tabs.getLeftOffsetTo(this);
            top = tabs.getTopOffsetTo(this);
            UiUtils.drawOutlineRect(g, (left + tabs.bounds.getLeft()) - 1, (top + tabs.bounds.getTop()) - 1,
              tabs.bounds.width + 2, tabs.bounds.height + 2, selectedColor);
        }
    }


    @Override
    public final void paint(View v, Graphics g) {
        // Default fill
        if (sharedTheme != null) {
            sharedTheme.setColumn(Defaults.TAB_FRAME);
            sharedTheme.setRow(0);
            UiUtils.drawSkinBox(g, v.bounds, sharedTheme);
        }
    }


    /**
     * Append the given view to the set of tab items.
     *
     * @param item    The view that is shown as the content for the created tab.
     * @param content The tab item representation (displayed on top).
     */
    public final void addItem(View item, View content) {
        boolean wasEmpty = tabs.childCount() == 0;
        TabItem child;
        int column;

        // Wrap the given view
        child = new TabItem(this, content);

        // Add to strip
        column = strip.layout.colCount;
        // New tabs go after the last column when reverse is set. Otherwise they go before the
        // trailing filler column, which has to stay last.
        if (reverse) {
            strip.insertColumn(column, -200);
        } else {
            column--;
            strip.insertColumn(column, -201);
        }
        strip.placeCell(child, column, 0);

        // The tab item joins tabs, which gives the tab count for selection; its view is hidden
        // until selected.
        tabs.addChild(item);
        item.setLayoutVisible(false);

        // Select first
        if (wasEmpty) {
            // Selecting the first tab runs before the scroller is reattached, so that currentTab
            // is set for the focus request below.
            selectItem(0);
        }

        // Reattach scroller
        scroller.setChild(strip);
        if (currentTab != null) {
            currentTab.requestFocusFromParent();
        }
    }


    /**
     * Replace the tab that shows <code>previousItem</code>, or append a new tab if there is none.
     */
    public final void putItem(View item, View content, View previousItem) {
        int index;

        if ((index = indexOf(previousItem)) != -1) {
            setItem(index, item);
        } else {
            addItem(item, content);
        }
    }


    /**
     * Select the given tab item.
     *
     * @param child The tab item to activate.
     */
    final void selectTabOf(TabItem child) {
        for (int i = 0; i < strip.layout.colCount; i++) {
            if (strip.findCell(i, 0) == child) {
                selectItem(i);
            }
        }
    }


    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View theOther;

        // Layout children
        super.onLayout(changed, left, top, right, bottom);

        if (hasSelection() && tabAt(selectedIndex).deferred) {
            // The selected tab's content is checked only while activation is still waiting for
            // focus to move.
            theOther = tabs.getChild(selectedIndex);
            FrameMgr.hasFocusableChild(theOther);
        }
    }


    @Override
    protected final void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        boolean newState;

        // Measures first to learn the strip width, then measures again once the arrows have been
        // added or removed, because that changes the space available.
        super.onMeasure2(widthMeasureSpec, heightMeasureSpec);

        // Show arrows only when the strip does not fit
        newState = strip.measuredWidth > arrowRow.measuredWidth;
        if (overflowing != newState) {
            overflowing = newState;

            // Replace buttons
            if (overflowing) {
                arrowRow.placeCell(leftArrow, 0, 0);
                arrowRow.placeCell(rightArrow, 2, 0);
            } else {
                arrowRow.placeCell(null, 0, 0);
                arrowRow.placeCell(null, 2, 0);
            }

            leftArrow.setLayoutVisible(overflowing);
            rightArrow.setLayoutVisible(overflowing);
        }

        // Again
        super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public final boolean onKeyDown(View child, int keyCode) {
        return handleNavKey(keyCode);
    }


    public final boolean isSelected(View child) {
        return hasSelection() && selectedIndex == indexOf(child);
    }


    @Override
    public final boolean onKeyUp(View child, int keyCode) {
        return isArrowKey(keyCode);
    }


    @Override
    public final boolean dispatchKeyDown(int keyCode) {
        // Arrow keys are taken on key down and handled on key up, so a single press moves exactly
        // one tab.
        return isArrowKey(keyCode) || super.dispatchKeyDown(keyCode);
    }


    @Override
    public final boolean dispatchKeyUp(int keyCode) {
        return handleNavKey(keyCode) || super.dispatchKeyUp(keyCode);
    }


    @Override
    public final boolean onTrackball(View child, int direction) {
        return isArrowKey(direction);
    }


    @Override
    public final boolean dispatchKeyPress(int keyCode) {
        return isArrowKey(keyCode) || super.dispatchKeyPress(keyCode);
    }


    /**
     * There is no way to set content for this widget.
     */
    @Override
    public final void setChild(View v) {
    }


    @Override
    protected final void invalidateChild(View child) {
        if (currentTab != null) {
            currentTab.activate();
        } else {
            super.invalidateChild(this);
        }
    }


    /**
     * Check if there is any selected tab.
     *
     * @return <code>true</code> if there is a tab that is currently selected.
     */
    final boolean hasSelection() {
        return selectedIndex >= 0 && selectedIndex < tabs.childCount();
    }


    /**
     * Remove the tab at specified index.
     *
     * @param index Which tab we want to unregister.
     */
    public final void removeItem(int index) {
        int kept = 0;

        // Drop the strip column of this tab
        if (index >= 0 && index < strip.layout.colCount) {
            int columns = strip.layout.colCount;
            TableFrame layout = strip.layout;
            if (layout.colCount > 0) {
                // The column arrays are rebuilt without the removed index, and offsets are
                // recalculated from the new specs.
                layout.colSizes = new int[layout.colCount - 1];
                int[] specs = new int[layout.colCount - 1];
                for (int i = 0; i < layout.colCount; i++) {
                    if (i != index) {
                        specs[kept] = layout.colSpecs[i];
                        kept++;
                    }
                }
                layout.colSpecs = specs;
                layout.colCount--;
                layout.updateCounts();
            }
            for (int row = strip.layout.rowCount - 1; row >= 0; row--) {
                strip.cellList.removeChild(strip.cellList.getChild(row * columns + index));
            }
            strip.refreshSelection();
        }

        // Unregister
        tabs.removeChild(tabs.getChild(index));

        // Select any tab now
        if (index == selectedIndex) {
            // Selection is cleared first so selectItem sees a change and sends a notification.
            // Removing the last tab selects the new last one.
            selectedIndex = -1;
            if (index >= tabs.childCount()) {
                index = tabs.childCount() - 1;
            }

            // If there is no tabs remaining, selection index is set to -1
            if (tabs.childCount() > 0) {
                selectItem(index);
            }
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
    }


    /**
     * Get the tab item at the specified index.
     *
     * @param index Which tab we want to visualize.
     * @return The tab item placed in the strip at the specified column.
     */
    final TabItem tabAt(int index) {
        return (TabItem) strip.findCell(index, 0);
    }


    /**
     * Show view at the specified index in the tab content panel and hide the others.
     *
     * @param index Index of the view that has to be shown.
     */
    public final void selectItem(int index) {
        int oldIndex;
        TabItem tab;

        // Check index value
        if (index >= tabs.childCount() || index < 0) {
            throw new IllegalArgumentException(
              "Pane index MUST be in range [0, "
                + tabs.childCount() + "): " + index);
        }

        oldIndex = selectedIndex;
        selectedIndex = index;
        for (int i = 0; i < tabs.childCount(); i++) {
            tabs.getChild(i).setLayoutVisible(index == i);
            if (index == i) {
                tab = tabAt(i);

                // Focus the tab, or activate it when its content takes no focus
                if (tab.hasFlag(256)) {
                    FrameMgr.setFocusedChild(tab);
                } else {
                    tab.requestFocusFromParent();

                    if (!FrameMgr.hasFocusableChild(tabs.getChild(i))) {
                        tab.activate();
                    }
                }

                currentTab = tab;
            }
        }

        // Notify about the change
        if (oldIndex != selectedIndex) {
            invalidateBounds();
            notifyChange(12);
        }
    }


}
