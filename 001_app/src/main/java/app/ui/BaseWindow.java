package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class BaseWindow extends Container implements ChildListener {

  /**
   * Grid wrapping the screen content.
   */
  GridView layer;
  public int handleId;

  public int slot;

  /**
   * Result code stored when the screen is closed.
   */
  public int resultCode = 0;

  public String title = "";
  private boolean firstShow = true;

  public boolean autoClose = false;
  public Object tag2 = null;
  public int spacingX;
  public int spacingY;
  public boolean autoFocus;
  /**
   * Scroll pane holding the screen content.
   */
  public ScrollPane scroller;

  /**
   * Font of the window's texts; subclasses set it from ResourceLoader.getFont.
   */
  protected FontStyle font;

  /**
   * Tag of the item that takes the focus when the items are built.
   */
  public int defaultItemId = -1;

  /**
   * Whether key 53 ('5') activates the focused item, as the select key does (FocusHandler).
   */
  public boolean enabled = true;

  /**
   * The menu items (FocusHandler) built over the content's tagged views, and the focused one.
   */
  private ObjectList items = new ObjectList();
  private FocusHandler focusedItem;
  private View contentView;
  private TextLabel titleLabel;
  SoftkeyPane bar;

  protected BaseWindow() {
    this(FrameMgr.getWidth(), FrameMgr.getHeight());
  }

  protected BaseWindow(String title) {
    this();
    this.title = title == null ? "" : title;
  }

  protected BaseWindow(int width, int height, String title) {
    this(width, height);
    this.title = title == null ? "" : title;
  }

  protected BaseWindow(int width, int height) {
    setLayoutParams(new ScreenState(this, width, height));

    spacingX = 8;
    spacingY = 8;
    autoFocus = true;
    setLayoutSize(width, height);
    scroller = new ScrollPane(null, -1, -1);
    // One column; rows: title, content (fills), soft-key bar.
    layer = new GridView(new int[] {-200}, new int[] {-201, -200, -201});
    // A layout grid only: its key handling stays off.
    layer.enabled = false;
    layer.placeCell(scroller, 0, 1);
  }

  /**
   * Builds the window: the title row shows titleKey, the content goes into the scroller, the
   * cached soft-key bar barId goes to the bottom row (now if the window is shown, else in show)
   * and reports its keys (7, 8) to this window.
   * windowId becomes the window's id (tag and handleId) unless a tag was set before. autoFocus is
   * passed to FrameMgr when the window is shown and closed.
   */
  public void initializeWithText(View content, String titleKey, int windowId, int barId, boolean autoFocus) {
    if (getTag() == -1) {
      setTag(windowId);
    }
    this.autoFocus = autoFocus;
    title = titleKey == null ? "" : titleKey;
    titleLabel = null;
    if (title.length() > 0) {
      titleLabel = new TextLabel(title);
      titleLabel.setGravity(Graphics.HCENTER | Graphics.VCENTER);
      titleLabel.setMatchParentWidth(true);
    }
    layer.placeCell(titleLabel, 0, 0);
    bar = ScreenFactory.getCachedBar(barId);
    // A window built hidden takes the shared bar when it is shown, so the one on screen keeps it.
    if (FrameMgr.isVisibleToRoot(this)) {
      attachBar();
    }
    contentView = content;
    setChild(content);
    rebuildItems();
  }

  /**
   * Shows the current title in the title row (Roster changes it with the selected tab).
   */
  public final void updateTitle() {
    if (titleLabel == null) {
      titleLabel = new TextLabel(title);
      titleLabel.setGravity(Graphics.HCENTER | Graphics.VCENTER);
      titleLabel.setMatchParentWidth(true);
      layer.placeCell(titleLabel, 0, 0);
    } else {
      titleLabel.setText(title);
    }
  }

  /**
   * WindowManager registers a window in FrameMgr by its tag, while show and close find it by
   * handleId: both are the window id.
   */
  public void setTag(int tag) {
    super.setTag(tag);
    handleId = tag;
  }

  /**
   * The soft-key bars are cached and shared, so the bar is taken back into this window whenever
   * another window took it.
   */
  private void attachBar() {
    if (bar != null) {
      bar.changeNotifier = this;
      if (layer.findCell(0, 2) != bar) {
        if (bar.parent instanceof Container) {
          ((Container) bar.parent).setChild(null);
        }
        layer.placeCell(bar, 0, 2);
        // A fixed row, so a window that wraps its content (deactivate) keeps room for the bar.
        layer.setRowSize(Defaults.barHeight, 2);
      }
    }
  }

  /**
   * Builds the menu items again over the content's views that have a tag (not -1): each one gets
   * a FocusHandler that sends its tag as the command. The item tagged defaultItemId asks for the
   * focus. Subclasses call this after they changed the content.
   */
  public void rebuildItems() {
    for (int i = 0; i < items.size(); i++) {
      FocusHandler old = (FocusHandler) items.elementAt(i);
      old.widget.removeKeyListener(old);
      old.widget.removeTouchListener(old);
      old.widget.removeHierarchyListener(old);
    }
    items.removeAllElements();
    focusedItem = null;
    if (contentView != null) {
      collectItems(contentView);
    }
    for (int i = 0; i < items.size(); i++) {
      FocusHandler item = (FocusHandler) items.elementAt(i);
      if (item.widget.hasFlag(512)) {
        focusedItem = item;
      } else if (item.widget.getTag() == defaultItemId && focusedItem == null) {
        item.widget.requestFocus();
        FrameMgr.setFocusedChild(item.widget);
      }
    }
    requestLayout();
  }

  private void collectItems(View view) {
    if (view.getTag() != -1 && view != contentView) {
      items.addElement(new FocusHandler(this, view));
    } else if (view instanceof ChildContainer) {
      ChildContainer c = (ChildContainer) view;
      for (int i = 0; i < c.childCount(); i++) {
        View child = c.getChild(i);
        if (child != null) {
          collectItems(child);
        }
      }
    }
  }

  /**
   * Shows the content again after its data changed: the items are rebuilt and the window is laid
   * out and painted anew.
   */
  public void refresh() {
    rebuildItems();
    invalidateBounds();
  }

  /**
   * Tag of the focused item; the default item's tag while no item has the focus.
   */
  public int getFocusedItemId() {
    return focusedItem != null ? focusedItem.widget.getTag() : defaultItemId;
  }

  static void setFocusedItem(BaseWindow window, FocusHandler item) {
    window.focusedItem = item;
  }

  static FocusHandler getFocusedItem(BaseWindow window) {
    return window.focusedItem;
  }

  /**
   * An item stopped being focusable: the window is laid out again so the focus moves on.
   */
  static void relayoutStatic(BaseWindow window) {
    window.requestLayout();
  }

  public final void show() {
    attachBar();
    if ( FrameMgr.setActiveWindow(handleId) ) {
      FrameMgr.setRootListener(this);
    }
    this.setLayoutVisible(true);
    FrameMgr.setWindowFlag(this, spacingX, autoFocus);
    // Subclasses see true only on the first show; the flag is cleared right after.
    onActiveChanged(firstShow);
    firstShow = false;
    notifyChange(5);
  }

  /**
   * Assumes the grid has a cell at 0,0.
   */
  protected final View rootWidget() {
    return layer.getCell(0, 0);
  }

  /**
   * Fixes the horizontal axis once, then always goes on to deactivate to fix the vertical axis as
   * well.
   */
  public final void activate() {
    ScreenState state = (ScreenState) layoutParams;
    // The fixedX guard makes repeated calls no-ops after the first.
    if (!state.fixedX) {
      state.fixedX = true;
      state.width = -2;
      state.owner.layer.allowHorizontal = false;
      state.owner.scroller.setWidth(-2);
      state.owner.layer.setColumnSize(-201, 0);
      state.owner.requestLayout();
    }
    deactivate();
  }

  public final void deactivate() {
    ScreenState state = (ScreenState) layoutParams;
    // Runs only once per screen, because fixedY is never reset here.
    if (!state.fixedY) {
      state.fixedY = true;
      state.height = -2;
      state.owner.layer.allowVertical = false;
      state.owner.scroller.setHeight(-2);
      state.owner.layer.setRowSize(-201, 1);
      state.owner.requestLayout();
    }
  }

  public final void lockScroll() {
    scroller.keysEnabled = true;
  }

  protected void onActiveChanged(boolean firstShow) {
  }

  /**
   * Told when the window is shown (FrameMgr sets flag 8192) or hidden.
   */
  protected void onVisibilityChanged(boolean visible) {
  }

  protected void onSizeChanged() {
    onVisibilityChanged(hasFlag(8192));
  }

  @Override
  public void onChildEvent(int type, View child, View descendant) {
  }

  /**
   * Translates the event into local coordinates; events outside the scroller
   * are reported as handled.
   */
  @Override
  public boolean hitTest(MouseAction e) {
    int x = toLocalX(e.translatedX);
    int y = toLocalY(e.translatedY);
    // Points outside the scroller return true without reaching the children; the soft-key bar
    // sits in this window's grid, so its keys take taps too.
    if (scroller.containsPoint(x - scroller.getLeftOffsetTo(this), y - scroller.getTopOffsetTo(this)) || onBar(e)) {
      return super.hitTest(e);
    }
    return true;
  }

  /**
   * Whether the event is on this window's soft-key bar (windows that take every touch leave these
   * to the bar).
   */
  final boolean onBar(MouseAction e) {
    return bar != null && bar.parent != null && bar.containsPoint(toLocalX(e.translatedX) - bar.getLeftOffsetTo(this), toLocalY(e.translatedY) - bar.getTopOffsetTo(this));
  }

  /**
   * Uses the stored size for each fixed axis.
   */
  @Override
  protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
    ScreenState state = (ScreenState) layoutParams;
    // A fixed axis is measured with its stored size plus Integer.MIN_VALUE as the spec instead of
    // the parent's.
    widthMeasureSpec = state.fixedX ? state.offsetX + Integer.MIN_VALUE : widthMeasureSpec;
    heightMeasureSpec = state.fixedY ? state.offsetY + Integer.MIN_VALUE : heightMeasureSpec;
    super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
  }

  protected abstract void handleCommand(int point);

  @Override
  protected void paintBackground(Graphics g) {
    if (hasOpaqueBackground() || background != null) {
      super.paintBackground(g);
    } else {
      if (FrameMgr.hasTrueColor()) {
        UiUtils.fillGradientRect(g, bounds, Defaults.bgTopLeft, Defaults.bgTopRight, Defaults.bgBottomLeft, Defaults.bgBottomRight);
      } else {
        UiUtils.fillRectGradient(g, bounds, Defaults.bgTopLeft);
      }
      // paint frame
      UiUtils.drawOutlineRect(g, bounds.getLeft(), bounds.getTop(), bounds.width, bounds.height, extraFlags);
    }
  }

  protected void onEnter() {
  }

  /**
   * Order: store the result, call onOpen, drop this screen as the content's notifier, update
   * bounds, remove the window, then onClose and the change notice.
   */
  public void close2(int resultCode) {
    this.resultCode = resultCode;
    onOpen();
    final View content = FrameMgr.getWindowContent(handleId);
    // The notifier is cleared only if it is still this screen, so one set by another window stays.
    if (content != null && content.changeNotifier == this) {
      content.changeNotifier = null;
    }
    FrameMgr.updateWindowBounds(this, slot, autoFocus);
    FrameMgr.removeWindow(this);
    FrameMgr.findMatching(this, 13, null, true);
    onClose();
    notifyChange(2);
  }

  protected void onClose() {
  }

  /**
   * Puts the child into the scroller and sets the grid as this screen's child.
   */
  @Override
  public void setChild(View child) {
    // A null child leaves the scroller's content as it was; the grid is set as this screen's child
    // either way.
    if (child != null) {
      // Content set later (a list that arrived) is where rebuildItems finds the items; its rows
      // become the window's items at once.
      contentView = child;
      scroller.setChild(child);
      rebuildItems();
    }
    super.setChild(layer);
  }

  protected void onOpen() {
  }

  public final void changeSelection(int newSelection) {
    rootWidget().setBackgroundColor(newSelection);
    rootWidget().setOpaqueBackground(false);
  }

  /**
   * Runs the command and notifies about it.
   */
  public final void submit(int point) {
    handleCommand(point);
    notifyChange(6);
  }

  @Override
  protected final void onAttachedListeners() {
    requestLayout();
  }

  protected final void scrollTo(int y) {
    scroller.scrollContent(y, false);
  }

}
