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

  protected BaseWindow(int width, int height) {
    setLayoutParams(new ScreenState(this, width, height));

    spacingX = 8;
    spacingY = 8;
    autoFocus = true;
    setLayoutSize(width, height);
    scroller = new ScrollPane(null, -1, -1);
  }

  public final void show() {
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
      state.owner.layer.setAllowHorizontal(false);
      state.owner.scroller.setScrollX(-2);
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
      state.owner.layer.setAllowVertical(false);
      state.owner.scroller.setScrollY(-2);
      state.owner.layer.setRowSize(-201, 1);
      state.owner.requestLayout();
    }
  }

  public final void lockScroll() {
    scroller.locked = true;
  }

  public void onActiveChanged(boolean firstShow) {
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
    // Points outside the scroller return true without reaching the children.
    if (scroller.containsPoint(x - scroller.getLeftOffsetTo(this), y - scroller.getTopOffsetTo(this))) {
      return super.hitTest(e);
    }
    return true;
  }

  /**
   * Uses the stored size for each fixed axis.
   */
  @Override
  public void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
    ScreenState state = (ScreenState) layoutParams;
    // A fixed axis is measured with its stored size plus Integer.MIN_VALUE as the spec instead of
    // the parent's.
    widthMeasureSpec = state.fixedX ? state.offsetX + Integer.MIN_VALUE : widthMeasureSpec;
    heightMeasureSpec = state.fixedY ? state.offsetY + Integer.MIN_VALUE : heightMeasureSpec;
    super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
  }

  public abstract void handleCommand(int point);

  @Override
  public void paintBackground(Graphics g) {
    if (hasOpaqueBackground() || background != null) {
      super.paintBackground(g);
    } else {
      if (FrameMgr.hasTrueColor()) {
        UiUtils.fillGradientRect(g, bounds, Defaults.bgTopLeft, Defaults.bgTopRight, Defaults.bgBottomLeft, Defaults.bgBottomRight);
      } else {
        UiUtils.drawRectOffset(g, bounds, Defaults.bgTopLeft);
      }
      // paint frame
      UiUtils.fillRectGradient(g, bounds, extraFlags);
    }
  }

  public void onEnter() {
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

  public void onClose() {
  }

  /**
   * Puts the child into the scroller and sets the grid as this screen's child.
   */
  @Override
  public void setChild(View child) {
    // A null child leaves the scroller's content as it was; the grid is set as this screen's child
    // either way.
    if (child != null) {
      scroller.setChild(child);
    }
    super.setChild(layer);
  }

  public void onOpen() {
  }

  public final void changeSelection(int newSelection) {
    rootWidget().setId(newSelection);
    rootWidget().setSaveEnabled(false);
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
