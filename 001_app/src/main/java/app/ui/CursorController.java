/*
 * Lays out the owner view and slides it on or off screen. update measures the view and realigns it
 * to the screen when its gravity changes. navigate plans a slide along one edge. enqueueMove sets
 * up two Interpolator objects, and onKey advances them one step per call. pending stays true until
 * both trackers finish; then the saved offset is put back, and a view that slid away is hidden.
 * cycleFocus gathers candidate views into history and passes one of them to setFocus.
 */
package app.ui;

final class CursorController 
{
  public View owner;
  
  /**
   * Gravity last applied by update. It starts at 0, so a view whose gravity is 0 is never
   * realigned. navigate forces update whenever the owner's gravity differs from this value.
   */
  private int m_last_gravity;
  
  public int anchorX;
  
  int anchorY;
  
  View focused=null;
  
  /**
   * Owner offset captured before a slide starts, and written back into the bounds once the slide
   * finishes.
   */
  private int savedX;
  
  private int savedY = 0;
  
  boolean pending=false;
  
  /**
   * Set by navigate when the view slides away; onKey hides the owner after the last step and
   * clears it.
   */
  private boolean releasePending = false;
  
  Interpolator xTracker = new Interpolator(); // used for xPos
  
  private Interpolator yTracker = new Interpolator(); // for yPos
  
  boolean selecting=false;
  
  public boolean wrapAround=false;
  
  ObjectList history;
  
    
  private void scrollTo(int offset_x, int offset_y) {
    final View view = owner;
    view.setSize(offset_x, offset_y);
  }

  /**
   * While a slide is still running, the from values are replaced by the trackers' current values,
   * so a new slide starts where the old one stopped instead of jumping.
   */
  private void enqueueMove(int fromX, int fromY, int toX, int toY, boolean autoWrap) {
    if (pending) {
      fromX = xTracker.getValue();
      fromY = yTracker.getValue();
    }
    // autoWrap selects the default easing from DefaultColors; otherwise 0 is passed to configure.
    final int orientation = autoWrap ? DefaultColors.getDefaultEasing() : 0;
    xTracker.configure(2, fromX, toX, orientation);
    yTracker.configure(2, fromY, toY, orientation);
    pending = true;
  }
  
  public CursorController(View view, int anchorX, int anchorY) {
    history = new ObjectList();
    owner = view;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
  }

  public final void update() 
  {
    View view = owner;
    // Layout runs only when both of these flags are set on the owner.
    if(view.hasFlag(524288) && view.hasFlag(8192)) 
    {
      if (focused == null) {
        FrameMgr.hasFocusableChild(view);
      }
      final LayoutParams params = view.layoutParams;
      int widthSpec;
      int heightSpec;
      /* wrap-content screens pass their own size with the top bit set */
      if (params.width == -2 && view instanceof BaseWindow) {
        widthSpec = Integer.MIN_VALUE + ((ScreenState)view.layoutParams).offsetX;
      }
      else {
        widthSpec = ViewGroup.resolveChildSpec(0, 0, params.width);
      }
      if ((params.height == -2) && (view instanceof BaseWindow)) {
        heightSpec = Integer.MIN_VALUE + ((ScreenState)view.layoutParams).offsetY;
      }
      else {
        heightSpec = ViewGroup.resolveChildSpec(0, 0, params.height);
      }
      view.measureIfNeeded(widthSpec, heightSpec);
      if (m_last_gravity != view.gravity) {
        m_last_gravity = view.gravity;
        int x_pos = View.alignHorizontal(m_last_gravity, FrameMgr.getWidth(), view.measuredWidth);
        int dest_y;
        // Gravity bit 2 aligns against the available height instead of the full screen height.
        if ((m_last_gravity & 2) == 2) {
          dest_y = FrameMgr.getAvailableHeight();
        } else {
          dest_y = FrameMgr.getHeight();
        }
        int y_pos = View.alignVertical(m_last_gravity, dest_y, view.measuredHeight);
        // An axis keeps its current offset when its gravity bits are clear. Gravity 0 leaves both
        // offsets unchanged, while any bit of 0xd selects x_pos.
        scrollTo((m_last_gravity&0xd) == 0? view.bounds.offsetX: x_pos, (m_last_gravity&0x32) == 0? view.bounds.offsetY: y_pos);
      }
      int topIndex = view.bounds.left;
      int leftIndex = view.bounds.top;
      int bottomIndex = view.measuredWidth;
      int rightIndex = view.measuredHeight;
      view.layout(topIndex, leftIndex, bottomIndex, rightIndex);
    }
    
    FrameMgr.noop();
  }
  
  /**
   * keyCode is passed to advance as the step amount; navigate calls this with 0 to apply the
   * starting position at once.
   */
  public final void onKey(int keyCode) 
  {
    if(pending)
    {
      xTracker.advance(keyCode);
      yTracker.advance(keyCode);
      
      int cx = xTracker.getValue();
      int cy = yTracker.getValue();

      /* scroll the content */
      scrollTo(cx, cy);
  
      // Stays pending while either axis still has steps left.
      pending = !(xTracker.isFinished() && yTracker.isFinished());
      
      // once we are finished, hide the view we just came from
      if(!pending) {
        if(releasePending) {
          releasePending=false;
          owner.setLayoutVisible(false);
        }
        final Rect bnds = owner.bounds;
        // Restores the resting offset after the slide, so later layout starts from there.
        bnds.setOffset(savedX, savedY);
      }
    } else {
      final View view = owner;
      view.dispatchAnimate(keyCode);
    }
  }

  final void navigate(int direction, boolean currentScreen, boolean autoWrap) {
    final int accessDirection = direction;
    // Directions 8 and 32 skip the relayout when gravity is unchanged.
    if ((accessDirection != 8 && accessDirection != 32) || m_last_gravity!=owner.gravity) {
      update();
    }

    int x, y;
    if (!pending) {
      savedX = owner.bounds.offsetX;
      savedY = owner.bounds.offsetY;
    } else {
      // A slide already in progress is reset to the saved offset before the new one is planned.
      scrollTo(savedX, savedY);
    }
    final Rect winRect = owner.bounds;
    // Off-screen point for each direction: 16 is one height above, 8 is at the screen's right
    // edge, 32 is at its bottom edge, and any other value is one width to the left.
    switch (accessDirection) {
    default:
      x = -winRect.width;
      y = savedY;
      break;
    case 16:
      y = -winRect.height;
      x = savedX;
      break;
    case 8:
      x = FrameMgr.getWidth();
      y = savedY;
      break;
    case 32:
      x = savedX;
      y = FrameMgr.getHeight();
    }
    final View curPop = owner;
    curPop.dispatchAnimate(0);

    // Leaving goes from the saved offset to off screen; arriving goes from off screen to the saved
    // offset.
    if (!currentScreen) {
      enqueueMove(savedX, savedY, x, y, autoWrap);
    }
    else {
      enqueueMove(x, y, savedX, savedY, autoWrap);
    }

    releasePending = !currentScreen;
    onKey(0);
  }
  
  final void setFocus(View win) {
    if(win != focused) {
      
      // Only views with flag 256 take focus; a request for any other view is ignored and the
      // current focus is kept.
      if(win.hasFlag(256)) {
        if (focused!=null) focused.setFocused(false);
        focused = win;
        focused.setFocused(true);
      }
    }
  }
  
  /**
   * reverse steps the index up by one, and otherwise down by one.
   */
  final void cycleFocus(boolean reverse, View initialFocus, boolean wrap) {
    int accessDirection = reverse? 1: -1;
    history.removeAllElements();
    if(initialFocus!=null) {
      history.addElement(initialFocus);
      // The seed view is placed first for the search with mode 5 and removed afterwards, leaving
      // only the views that were found.
      FrameMgr.findMatching(owner, 5, history, true);
      history.removeElementAt(0);
    }
    else {
      if(history.isEmpty())
        FrameMgr.findMatching(owner, 4, history, true);
    }
    if(!history.isEmpty())
    {
      int index = history.indexOf((initialFocus==null)?focused:initialFocus);
      int count = history.size();
      // A forward search with no current focus starts at index 0.
      if(!reverse && index==-1)
        index = 0;
      if(wrap)
        index = (index+accessDirection+count)%count;
      else
        index = UiUtils.clamp(index + accessDirection, count - 1);

      setFocus((View)history.elementAt(index));
      // Emptied after each use, so it holds no view references between calls.
      history.removeAllElements();
    }
  }
  
}
