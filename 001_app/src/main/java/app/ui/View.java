/*
 * Base of the UI tree: each view keeps its bounds, padding, layout params, gravity, a bit set of
 * state flags and a link to its parent. Layout runs in two steps: measureIfNeeded calls
 * onMeasure2, which must end in setMeasuredDimension2, and then layout stores the final bounds and
 * calls onLayout. Size-affecting changes call requestLayout, which marks this view and its
 * ancestors, while visible changes call invalidateBounds to repaint through the Invalidator. Key
 * events climb from a view through its parents until a FrameMgr dispatch returns true, and focus
 * changes are reported to hierarchy listeners.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class View {

  /**
   * Holds the KeyListeners added by addKeyListener; created on the first add.
   */
  ObjectList focusListeners;
  /**
   * Holds the ActionListeners added by addTouchListener; created on the first add.
   */
  ObjectList touchListeners;

  public SpriteSheet background;
  Renderer foreground;
  public int gravity;
  public FontStyle outlineProvider;
  public View parent;
  /**
   * Cell-sized box centred on the origin and shared by every view; hitTest and containsPoint move
   * it to the probe point just before testing against it.
   */
  private static final Rect screenRect = new Rect(-Defaults.cellWidth / 2, -Defaults.cellHeight / 2, Defaults.cellWidth, Defaults.cellHeight);

  /**
   * State bits read with hasFlag and changed with setFlag, addFlag and clearFlag; the constructor
   * sets the starting bits.
   */
  private int flags;
  public Rect bounds;
  public int paddingLeft;
  public int paddingTop;
  public int paddingRight;

  public int paddingBottom;
  private ObjectList hierarchyListeners;
  protected static int nextId;
  private int backgroundColor;
  public int extraFlags;

  public LayoutParams layoutParams;
  public ChildListener changeNotifier;
  /**
   * Called by invalidateBounds once the dirty rectangle is worked out; when null no repaint
   * request is sent.
   */
  Invalidator invalidator;
  protected static int layoutPass;
  public int measuredWidth;
  public int measuredHeight;
  /**
   * Specs from the previous measureIfNeeded call; a repeat call with the same specs skips
   * measuring unless a layout request is pending. Both start at 0x80000000.
   */
  private int lastWidthSpec;
  private int lastHeightSpec;
  public int minWidth;
  public int minHeight;
  private int tag;

  public View() {
    flags = 8397866;
    bounds = new Rect();
    paddingLeft = 0;
    paddingTop = 0;
    paddingRight = 0;
    paddingBottom = 0;
    backgroundColor = 0;
    extraFlags = 0;
    changeNotifier = null;
    invalidator = null;
    measuredWidth = 0;
    measuredHeight = 0;
    lastWidthSpec = 0x80000000;
    lastHeightSpec = 0x80000000;
    minWidth = 0;
    minHeight = 0;
    tag = -1;
  }

  /**
   * Gives the x offset of an object inside availableSpace: masked RIGHT alone gives the full
   * leftover, HCENTER alone half of it (the shift floors odd leftovers), and LEFT or any mix of
   * bits gives 0. Example: space 100, width 40 gives 30 for HCENTER and 60 for RIGHT.
   */
  protected static int alignHorizontal(int gravity, int availableSpace, int objectWidth) {
    int result;
    switch (gravity & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) {
      case 8: // '\b'
        result = availableSpace - objectWidth;
        break;
      case 2: // '\002'
      case 4: // '\004'
      case 5: // '\005'
      case 6: // '\006'
      case 7: // '\007'
      default:
        result = 0;
        break;
      case 1: // '\001'
        result = availableSpace - objectWidth >> 1;
        break;
    }
    return result;
  }

  /**
   * Vertical counterpart: BOTTOM alone gives the leftover, VCENTER alone half of it, TOP or any
   * combination 0. Example: space 50, height 20 with VCENTER gives 15.
   */
  protected static int alignVertical(int gravity, int availableSpace, int objectHeight) {
    int result;
    switch (gravity & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM)) {
      case 32: // ' '
        result = availableSpace - objectHeight;
        break;
      case 1: // '\001'
      case 4: // '\004'
      case 8: // '\b'
      case 16: // '\020'
      default:
        result = 0;
        break;
      case 2: // '\002'
        result = availableSpace - objectHeight >> 1;
        break;
    }
    return result;
  }

  /**
   * Reports the event to changeNotifier with this view as the source; skipped when there is no
   * notifier or view is null.
   */
  protected final void dispatchChange(int event, View view) {
    if (changeNotifier != null && view != null) {
      changeNotifier.onChildEvent(event, this, view);
    }
  }

  /**
   * A spec keeps its mode in the top two bits and its size in the low 30. Mode 0x80000000 caps
   * desiredSize at the spec size, mode 0x40000000 forces the spec size, any other mode keeps
   * desiredSize. Example: spec size 100 gives 100 for desired 120 under either mode, while desired
   * 80 gives 80 under the first and 100 under the second.
   */
  public static int resolveSize(int desiredSize, int measureSpec) {
    int result = desiredSize;
    int specSize = measureSpec & 0x3fffffff;

    switch (measureSpec & 0xc0000000) {
      case Integer.MIN_VALUE:
        result = Math.min(desiredSize, specSize);
        break;
      case 1073741824:
        result = specSize;
        break;
    }
    return result;
  }

  /**
   * Unlike resolveSize, any non-zero mode takes the spec size outright, even when it exceeds
   * defaultSize; only mode 0 falls back to defaultSize.
   */
  private static int resolveDimension(int defaultSize, int measureSpec) {
    int result;

    if ((measureSpec & 0xc0000000) != 0) {
      result = measureSpec & 0x3fffffff;
    } else {
      result = defaultSize;
    }
    return result;
  }

  public final int getHorizontalPadding() {
    return paddingLeft + paddingRight;
  }

  public final int getVerticalPadding() {
    return paddingTop + paddingBottom;
  }

  public int getTag() {
    return tag;
  }

  /**
   * Needs layoutParams to be set; the setters below call ensureLayoutParams before using it.
   */
  public final boolean isMatchParentWidth() {
    return layoutParams.width == -1;
  }

  public final boolean isMatchParentHeight() {
    return layoutParams.height == -1;
  }

  /**
   * Each view defers to its parent, and the base version returns null at a view with no parent, so
   * a non-null result can only come from an override further up.
   */
  public ScrollPane getRoot() {
    return parent == null ? null : parent.getRoot();
  }

  public final View getTopParent() {
    View view = this;

    while (view.parent != null) {
      view = view.parent;
    }

    return view;
  }

  public boolean isClickable() {
    return hasFlag(1);
  }

  public final void requestFocus() {
    setFlag(16384, true);
  }

  protected void onLayoutChanged() {
  }

  /**
   * Marks this view with 524288 and climbs, stopping at the first ancestor that already carries
   * the mark so repeated requests do not rewalk the chain; measureIfNeeded clears the mark after
   * measuring.
   */
  public void requestLayout() {
    addFlag(524288);

    if (parent != null && !parent.hasFlag(524288)) {
      parent.requestLayout();
    }

    FrameMgr.noop();
  }

  final void clearFlag(int mask) {
    flags &= ~mask;
  }

  final void addFlag(int mask) {
    flags |= mask;
  }

  public final boolean hasFlag(int mask) {
    return (flags & mask) != 0;
  }

  /**
   * Creates wrap-content params (-2, -2) on first use so the size setters always have an object to
   * edit.
   */
  final LayoutParams ensureLayoutParams() {
    if (layoutParams == null) {
      layoutParams = new LayoutParams(-2, -2);
    }
    return layoutParams;
  }

  public abstract void draw(Graphics g);

  protected abstract void dispatchAnimate(int ticks);

  /**
   * Only a different object triggers requestLayout; editing the current params and passing the
   * same object back does not.
   */
  public final void setLayoutParams(LayoutParams layoutParams) {
    if (layoutParams == null) {
      throw new NullPointerException("params == null");
    }

    if (this.layoutParams != layoutParams) {
      this.layoutParams = layoutParams;
      requestLayout();
    }
  }

  /**
   * Null and already-registered listeners are ignored, so each listener hears an event at most
   * once.
   */
  public void addHierarchyListener(HierarchyListener listener) {
    if (hierarchyListeners == null) {
      hierarchyListeners = new ObjectList();
    }

    if (listener != null && !hierarchyListeners.contains(listener)) {
      hierarchyListeners.addElement(listener);
    }
  }

  /**
   * Same rules as addHierarchyListener.
   */
  public void addKeyListener(KeyListener listener) {
    if (focusListeners == null) {
      focusListeners = new ObjectList();
    }

    if (listener != null && !focusListeners.contains(listener)) {
      focusListeners.addElement(listener);
    }
  }

  public void addTouchListener(ActionListener listener) {
    if (touchListeners == null) {
      touchListeners = new ObjectList();
    }

    if (listener != null && !touchListeners.contains(listener)) {
      touchListeners.addElement(listener);
    }
  }

  public void setBackground(SpriteSheet value) {
    background = value;
  }

  /**
   * Repaints only when the renderer object actually changes.
   */
  public final void setForeground(Renderer value) {
    if (foreground != value) {
      foreground = value;
      invalidateBounds();
    }
  }

  public void setOutlineProvider(FontStyle value) {
    outlineProvider = value;
  }

  protected void onLayout(boolean sizeChanged, int x, int y, int width, int height) {
  }

  /**
   * Flag 2097152 records width-depends-on-height and 4194304 the reverse; asking for both throws,
   * and layout is requested only when either flag actually changes.
   */
  protected final void setDimensionDependency(boolean widthDependOnHeight, boolean heightDependOnWidth) {
    if (widthDependOnHeight && heightDependOnWidth) {
      throw new RuntimeException("Eigher width or height may to have the dependensy on other dimension, not bot at same time");
    }

    boolean e = false;
    if (widthDependOnHeight != hasFlag(2097152)) {
      setFlag(2097152, widthDependOnHeight);
      e = true;
    }

    if (heightDependOnWidth != hasFlag(4194304)) {
      setFlag(4194304, heightDependOnWidth);
      e = true;
    }

    if (e) {
      requestLayout();
    }
  }

  /**
   * Only views with flag 16 can be hit. The shared cell-sized box is centred on the event point
   * and intersected with bounds; the hit counts when the overlap exceeds half a cell. Example:
   * with a 20 by 20 cell the limit is 200, so an overlap of 15 by 14 = 210 hits and 14 by 14 = 196
   * does not.
   */
  public boolean hitTest(MouseAction event) {
    boolean result = false;

    if (hasFlag(16)) {
      int xx = event.translatedX;
      int yy = event.translatedY;
      screenRect.setOffset(xx, yy);

      int left = Math.max(bounds.getLeft(), screenRect.getLeft());
      int top = Math.max(bounds.getTop(), screenRect.getTop());
      int right = Math.min(bounds.getRight(), screenRect.getRight());
      int bottom = Math.min(bounds.getBottom(), screenRect.getBottom());
      boolean e = left <= right && top <= bottom;
      int intersectedArea = e ? (bottom - top + 1) * (right - left + 1) : 0;

      result = intersectedArea > Defaults.cellWidth * Defaults.cellHeight / 2;
    }

    return result;
  }

  /**
   * Default measure: a non-zero mode gives the spec size, mode 0 the current bounds size.
   * Overrides must also end with setMeasuredDimension2 or measureIfNeeded throws.
   */
  protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
    int minw = resolveDimension(bounds.width, widthMeasureSpec);
    int minh = resolveDimension(bounds.height, heightMeasureSpec);
    setMeasuredDimension2(minw, minh);
  }

  /**
   * Requests layout once, and only when at least one side changed.
   */
  public void setPadding(int left, int top, int right, int bottom) {
    boolean changed = false;

    if (paddingLeft != left) {
      paddingLeft = left;
      changed = true;
    }

    if (paddingTop != top) {
      paddingTop = top;
      changed = true;
    }

    if (paddingRight != right) {
      paddingRight = right;
      changed = true;
    }

    if (paddingBottom != bottom) {
      paddingBottom = bottom;
      changed = true;
    }

    if (changed) {
      requestLayout();
    }
  }

  public void dispatchPointerEvent(MouseAction event) {
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public void setEnabledState(boolean enable) {
    setFlag(32, enable);
  }

  protected void onFinishInflate() {
  }

  /**
   * Each setter may request layout; the second request stops at this view because it is already
   * marked.
   */
  public final void setLayoutSize(int width, int height) {
    setWidth(width);
    setHeight(height);
  }

  /**
   * Stores the position and size chosen by the parent. When anything moved, the old area is
   * invalidated before bounds change and the new area after, so both repaint; onLayoutChanged
   * fires only for a size change.
   */
  public final void layout(int left, int top, int width, int height) {
    int oldW = bounds.width;
    int oldH = bounds.height;
    boolean sizeChanged = oldW != width || oldH != height;
    boolean e = sizeChanged || bounds.getLeft() != left || bounds.getTop() != top;

    if (e) {
      invalidateBounds();
      bounds.setBounds(left, top, width, height);

      if (sizeChanged) {
        onLayoutChanged();
      }
      invalidateBounds();
    }

    // onLayout also runs when measureIfNeeded left flag 262144 set, so children are placed again
    // after a re-measure even if this view kept its bounds.
    if (e || hasFlag(262144)) {
      onLayout(e, left, top, width, height);
      clearFlag(262144);
    }
  }

  public final void setFlag(int flag, boolean state) {
    if (state) {
      flags |= flag;
    } else {
      flags &= ~flag;
    }
  }

  public void setOpaqueBackground(boolean enabled) {
    setFlag(1024, enabled);
  }

  public void removeHierarchyListener(HierarchyListener listener) {
    if (hierarchyListeners != null) {
      hierarchyListeners.removeElement(listener);
    }
  }

  public void removeKeyListener(KeyListener listener) {
    if (focusListeners != null) {
      focusListeners.removeElement(listener);
    }
  }

  public void removeTouchListener(ActionListener listener) {
    if (touchListeners != null) {
      touchListeners.removeElement(listener);
    }
  }

  /**
   * Offers the key to FrameMgr for this view and, while that returns false, to each parent in
   * turn; dispatchKeyPress and dispatchKeyUp follow the same path with their own FrameMgr calls.
   */
  public boolean dispatchKeyDown(int keyCode) {
    return FrameMgr.dispatchToHandlersType2(this, this, keyCode) || parent != null && parent.dispatchKeyDown(keyCode);
  }

  protected void onAttachedListeners() {
  }

  /**
   * Uses this view's own padding, so it is called on the parent. Example: parentWidth 100, side
   * padding 10 each, clientWidth 40: HCENTER gives ((100 - 20 - 40) >> 1) + 10 = 30, RIGHT gives
   * 100 - 10 - 40 = 50, anything else 10.
   */
  protected final int computeLeft(int gravity, int parentWidth, int clientWidth) {
    int left;
    switch (gravity & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) {
      case 1: // '\001'
        left = (parentWidth - getHorizontalPadding() - clientWidth >> 1) + paddingLeft;
        break;
      case 8: // '\b'
        left = parentWidth - paddingRight - clientWidth;
        break;
      case 2: // '\002'
      case 4: // '\004'
      case 5: // '\005'
      case 6: // '\006'
      case 7: // '\007'
      default:
        left = paddingLeft;
        break;
    }
    return left;
  }

  public boolean dispatchKeyPress(int keyCode) {
    return FrameMgr.dispatchToHandlersType1(this, this, keyCode) || parent != null && parent.dispatchKeyPress(keyCode);
  }

  /**
   * True when the cell-sized box centred on (x, y) touches the bounds at all; unlike hitTest it
   * ignores flag 16 and the half-cell rule.
   */
  public final boolean containsPoint(int x, int y) {
    boolean result = false;
    screenRect.setOffset(x, y);
    result = bounds.intersects(screenRect);
    return result;
  }

  public boolean handleKeyEvent(MouseAction event) {
    return false;
  }

  /**
   * VCENTER centres between the top and bottom padding, BOTTOM sits on the bottom padding,
   * anything else on the top padding.
   */
  protected final int computeTop(int gravity, int parentHeight, int clientHeight) {
    int top;
    switch (gravity & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM)) {
      case 2: // '\002'
        top = (parentHeight - getVerticalPadding() - clientHeight >> 1) + paddingTop;
        break;
      case 32: // ' '
        top = parentHeight - paddingBottom - clientHeight;
        break;
      case 1: // '\001'
      case 4: // '\004'
      case 8: // '\b'
      case 16: // '\020'
      default:
        top = paddingTop;
        break;
    }
    return top;
  }

  // Returns 0 when the given view is not an ancestor of this one.
  public final int getLeftOffsetTo(View view) {
    // Sums the left of every ancestor strictly between this view and view; with view null the loop
    // ends at the top and sums every ancestor. Example: this inside B inside A, asked for A, gives
    // B's left.
    int result = 0;
    View v = this;

    while ((v = v.parent) != view) {
      if (v == null) {
        return 0;
      }
      result += v.bounds.getLeft();
    }

    return result;
  }

  /**
   * Acts only on an attached view (flag 32768). If focus is on this view or inside it, it is
   * handed off through the parent's invalidateChild, or dropped by FrameMgr at a root; then the
   * area is repainted and the flag cleared.
   */
  protected void detach() {
    if (hasFlag(32768)) {
      View focusOwner = FrameMgr.getFocusOwner(this);

      if (focusOwner == this || FrameMgr.isAncestor(this, focusOwner)) {
        if (parent != null) {
          parent.invalidateChild(this);
        } else {
          FrameMgr.dropFocus(this);
        }
      }

      if (hasFlag(32768)) {
        invalidateBounds();
        clearFlag(32768);
      }
    }
  }

  /**
   * When attached, both the old and the new area are invalidated around the change.
   */
  public final void setSize(int width, int height) {
    if (bounds.offsetX != width || bounds.offsetY != height) {
      if (hasFlag(32768)) {
        invalidateBounds();
        bounds.setOffset(width, height);
        invalidateBounds();
      } else {
        bounds.setOffset(width, height);
      }
    }
  }

  public final void setFlagEnabled(boolean state) {
    setFlag(2048, state);
  }

  public void setBackgroundColor(int color) {
    backgroundColor = color;
  }

  // Returns 0 when the given view is not an ancestor of this one.
  public final int getTopOffsetTo(View view) {
    // Vertical twin of getLeftOffsetTo, summing ancestors' tops.
    int result = 0;
    View v = this;

    while ((v = v.parent) != view) {
      if (v == null) {
        return 0;
      }
      result += v.bounds.getTop();
    }

    return result;
  }

  /**
   * Measures when a layout request is pending or either spec differs from last time. Flag 1048576
   * is cleared first so only a fresh setMeasuredDimension2 can set it; if it stays clear this
   * throws. Afterwards 262144 makes the next layout call onLayout, 524288 is cleared, and the
   * specs are recorded even when measuring was skipped.
   */
  public final void measureIfNeeded(int widthMeasureSpec, int heightMeasureSpec) {
    if (hasFlag(524288) || widthMeasureSpec != lastWidthSpec || heightMeasureSpec != lastHeightSpec) {
      clearFlag(1048576);
      onMeasure2(widthMeasureSpec, heightMeasureSpec);

      if (hasFlag(1048576)) {
        addFlag(262144);
        clearFlag(524288);
      } else {
        throw new IllegalStateException(new StringBuffer("onMeasure() method did not set the measured dimension by calling setMeasuredDimension(): ").append(this).toString());
      }
    }
    lastWidthSpec = widthMeasureSpec;
    lastHeightSpec = heightMeasureSpec;
  }

  /**
   * Skipped when flag 16777216 is set or isVisibleOn rejects the clip.
   */
  protected final void drawForeground(Graphics g) {
    if (foreground != null && !hasFlag(16777216) && isVisibleOn(g)) {
      foreground.render(g, bounds);
    }
  }

  public final void setFocusable(boolean focusable) {
    if (hasFlag(256) != focusable) {
      // A focused view that stops being focusable first gives up focus through its parent.
      if (!focusable && hasFlag(256) && hasFlag(512) && parent != null) {
        parent.invalidateChild(this);
      }

      setFlag(256, focusable);

      // Listeners hear onVisibilityChanged on every change of the focusable flag.
      if (hierarchyListeners != null) {
        for (int i = 0; i < hierarchyListeners.size(); ++i) {
          HierarchyListener hl = (HierarchyListener) hierarchyListeners.elementAt(i);
          hl.onVisibilityChanged(this);
        }
      }
    }
  }

  protected void onPaddingChanged(int paddingChangedMask) {
  }

  protected boolean hasOpaqueBackground() {
    return hasFlag(1024);
  }

  /**
   * The flag set here is what measureIfNeeded checks to confirm a size was reported.
   */
  public final void setMeasuredDimension2(int measuredWidth, int measuredHeight) {
    this.measuredWidth = measuredWidth;
    this.measuredHeight = measuredHeight;
    addFlag(1048576);
  }

  /**
   * If FrameMgr.setFocusedChild returns false the request climbs to the parent, and a view with no
   * parent has FrameMgr drop focus instead.
   */
  protected void invalidateChild(View child) {
    if (!FrameMgr.setFocusedChild(this)) {
      if (parent != null) {
        parent.invalidateChild(this);
      } else {
        FrameMgr.dropFocus(this);
      }
    }
  }

  /**
   * Flag 512 is written on every call but hooks run only on a change: gaining focus calls
   * requestFocusFromParent, onFocusGained, then each listener's onAttached; losing it calls
   * onFocusLost, then onDetached.
   */
  public final void setFocused(boolean focused) {
    boolean fc = hasFlag(512) != focused;
    setFlag(512, focused);

    if (fc) {
      if (focused) {
        requestFocusFromParent();
        onFocusGained();

        if (hierarchyListeners != null) {
          for (int i = 0; i < hierarchyListeners.size(); ++i) {
            HierarchyListener hl = (HierarchyListener) hierarchyListeners.elementAt(i);
            hl.onAttached(this);
          }
        }
      } else {
        onFocusLost();

        if (hierarchyListeners != null) {
          for (int i = 0; i < hierarchyListeners.size(); ++i) {
            HierarchyListener hl = (HierarchyListener) hierarchyListeners.elementAt(i);
            hl.onDetached(this);
          }
        }
      }
    }
  }

  /**
   * A view without the attached flag always counts as visible; an attached one needs flag 8192, a
   * clip overlapping bounds and non-zero width and height (&& binds before ||).
   */
  public final boolean isVisibleOn(Graphics g) {
    return !hasFlag(32768) || hasFlag(8192) && UiUtils.isClipVisible(g, bounds) && bounds.width != 0 && bounds.height != 0;
  }

  public boolean handleFocusEvent(MouseAction event) {
    return false;
  }

  protected void onFocusLost() {
  }

  /**
   * Going from a parent to none runs detach and FrameMgr.findMatching, going from none to an
   * attached parent runs onAttach, and moving straight between two parents runs neither. The field
   * is set last so detach still reaches the old parent.
   */
  protected final void setParent(View parent) {
    if (this.parent != null) {
      if (parent == null) {
        detach();
        FrameMgr.findMatching(this, 11, null, true);
      }
    } else if (parent != null && parent.hasFlag(32768)) {
      onAttach();
    }
    this.parent = parent;
  }

  protected final void translateEvent(MouseAction event) {
    event.translate(bounds.getLeft(), bounds.getTop());
  }

  public final void setLayoutVisible(boolean visible) {
    if (hasFlag(8192) != visible) {
      setFlag(8192, visible);
      invalidateBounds();
      onSizeChanged();
    }
  }

  /**
   * An already attached view returns at once, so repeated attaches do not rewalk its subtree.
   */
  protected void onAttach() {
    if (!hasFlag(32768)) {
      addFlag(32768);

      if (this instanceof ChildContainer) {
        ChildContainer c = (ChildContainer) this;

        for (int i = 0; i < c.childCount(); ++i) {
          c.getChild(i).onAttach();
        }
      }
    }
  }

  /**
   * TOP is checked, then BOTTOM, then VCENTER, so mixed bits resolve in that order; no vertical
   * bit gives 0. Example: this 100 high, child 40 gives 60 for BOTTOM and 30 for VCENTER.
   */
  protected int getAlignmentOffset(View child) {
    int result = 0;

    // Top-aligned children keep a zero offset.
    if ((child.gravity & Graphics.TOP) == Graphics.TOP) {
      result = 0;
    } else if ((child.gravity & Graphics.BOTTOM) == Graphics.BOTTOM) {
      result = this.measuredHeight - child.measuredHeight;
    } else if ((child.gravity & Graphics.VCENTER) == Graphics.VCENTER) {
      result = (this.measuredHeight - child.measuredHeight) / 2;
    }
    return result;
  }

  protected final void untranslateEvent(MouseAction event) {
    event.translate(-bounds.getLeft(), -bounds.getTop());
  }

  protected void onFocusGained() {
  }

  protected void onSizeChanged() {
  }

  protected final boolean hasPainter() {
    return painter != null;
  }

  public final void setFillParent(boolean fillParent) {
    setMatchParentWidth(fillParent);
    setMatchParentHeight(fillParent);
  }

  /**
   * Runs the root's syncToFocus only when flag 2 is set and a root is found.
   */
  public void requestFocusFromParent() {
    if (hasFlag(2)) {
      ScrollPane root = getRoot();

      if (root != null) {
        root.syncToFocus(this, true);
      }
    }
  }

  /**
   * Turning it off writes -2 (wrap content), not any earlier fixed width; nothing happens when the
   * state already matches.
   */
  public void setMatchParentWidth(boolean matchParentWidth) {
    LayoutParams lp = ensureLayoutParams();

    if (matchParentWidth != isMatchParentWidth()) {
      lp.width = matchParentWidth ? -1 : -2;
      requestLayout();
    }
  }

  public boolean dispatchKeyUp(int keyCode) {
    return FrameMgr.dispatchToHandlers(this, this, keyCode) || parent != null && parent.dispatchKeyUp(keyCode);
  }

  public final boolean containsEvent(MouseAction event) {
    return containsPoint(event.translatedX, event.translatedY);
  }

  public void setMatchParentHeight(boolean matchParentHeight) {
    LayoutParams lp = ensureLayoutParams();

    if (matchParentHeight != isMatchParentHeight()) {
      lp.height = matchParentHeight ? -1 : -2;
      requestLayout();
    }
  }

  public Painter painter;
  private static final Rect tempRect = new Rect();

  /**
   * Works only for an attached view whose topmost ancestor has flag 8192. Inside a root the bounds
   * are shifted into the root's space, clipped to its bounds and dropped if nothing remains;
   * without a root the offsets up to the top are used. The invalidator, when set, then repaints.
   */
  public void invalidateBounds() {
    if (hasFlag(32768)) {
      View top = getTopParent();

      if (top != null && top.hasFlag(8192)) {
        View root = getRoot();
        if (root != null) {
          tempRect.setBounds(bounds.getLeft() + getLeftOffsetTo(root), bounds.getTop() + getTopOffsetTo(root), bounds.width, bounds.height);
          if (Rect.intersect(tempRect, root.bounds, tempRect)) {
            int dx = root.getLeftOffsetTo(null);
            int dy = root.getTopOffsetTo(null);
            FrameMgr.offsetRect(tempRect, dx, dy);
            if (invalidator != null) {
              tempRect.translate(dx, dy);
              invalidator.invalidate();
            }
          }
        } else {
          int dx = getLeftOffsetTo(null);
          int dy = getTopOffsetTo(null);
          FrameMgr.offsetRect(bounds, dx, dy);
          if (invalidator != null) {
            tempRect.setBounds(dx + bounds.getLeft(), dy + bounds.getTop(), bounds.width, bounds.height);
            invalidator.invalidate();
          }
        }
      }
    }
  }

  public void setPaddingAll(int padding) {
    setPadding(padding, padding, padding, padding);
  }

  public final void notifyChange(int eventId) {
    if (changeNotifier != null) {
      changeNotifier.onChildEvent(eventId, this, this);
    }
  }

  /**
   * Converts a parent-space coordinate to this view's space, for example x 30 with left 10 gives
   * 20.
   */
  protected final int toLocalX(int x) {
    return x - bounds.getLeft();
  }

  protected final int toLocalY(int y) {
    return y - bounds.getTop();
  }

  public final void setWidth(int width) {
    LayoutParams lp = ensureLayoutParams();

    if (lp.width != width) {
      lp.width = width;
      requestLayout();
    }
  }

  protected void onDetach() {
  }

  /**
   * Unlike setWidth, a change also calls onPaddingChanged with the new height before requesting
   * layout.
   */
  public final void setHeight(int height) {
    LayoutParams lp = ensureLayoutParams();

    if (lp.height != height) {
      lp.height = height;
      onPaddingChanged(height);
      requestLayout();
    }
  }

  /**
   * Gravity feeds computeLeft, computeTop and getAlignmentOffset, so any change requests layout.
   */
  public final void setGravity(int value) {
    if (gravity != value) {
      gravity = value;
      requestLayout();
    }
  }

  public void setTag(int tag) {
    this.tag = tag;
  }
}
