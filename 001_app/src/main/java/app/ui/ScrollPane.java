package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling container for a single child: a vertical progress bar tracks the vertical offset and a
 * hidden blank bar tracks the horizontal one, and the child is shifted by the negated values of
 * both.
 */
public final class ScrollPane extends Container implements ChildListener, KeyListener {
  /** The child that is currently focused. */
  private View focusTarget = null;

  /** If key presses are handled by the ScrollingView. */
  public boolean keysEnabled = false;

  /** If touch gestures are handled by the ScrollingView. */
  public boolean touchEnabled = true;

  /** If set, the content is clipped to the pane even when it fits (UserProfileScreen tabs). */
  public boolean clipChildren = false;

  /** If set, getRoot() returns this pane even when it does not overflow. */
  private boolean ownsFocus = true;

  /** Bit 0x10 reports the up key as handled, bit 0x20 the down key. */
  public int edgeFlags = 0xFFFFFFFF;

  /** Scroll request applied on the next focus sync: 0x10 top, 0x20 bottom,
   *  4 left, 8 right. */
  public int pendingScroll = 0;

  /** Vertical scroll position applied after the next layout, or
   *  Integer.MIN_VALUE for none. */
  public int pendingOffset = Integer.MIN_VALUE;

  /**
   * Content-relative Y of the last synced focus target; scrolls not caused by focus subtract from
   * it so the target can be kept at the same screen position.
   */
  private int lastSyncY = 0;
  private View lastSyncComponent = null;
  private int dragTime = 0;
  private int lastDragDelta = 0;
  private long lastTouchTime = 0;

  /**
   * Its value is the vertical scroll offset, ranging from 0 to the overflow height.
   */
  public Slider progressBar = new ProgressBarItem();
  /**
   * Its value is the horizontal scroll offset; it is never made layout-visible.
   */
  private Slider blankBar = new BlankItem();

  /** Right padding requested through setPadding, without the scroll bar. */
  private int rightInset = 0;

  /** True when the content is taller than the visible area. */
  private boolean overflowing = false;

  private boolean pressInside = false;

  /** Interpolator for fling scrolling after a drag. */
  private Interpolator scroller = new Interpolator();

  private boolean fitWidth = true;
  private boolean fitHeight = true;
  boolean dragStarted = false;

  /**
   * True once the focus target has been synced for the current layout; any layout change clears it
   * so onLayout syncs again.
   */
  private boolean syncPending = false;

  /**
   * Shared four-slot query for findMatching; being static, it assumes one sync runs at a time.
   */
  private static ObjectList scratchMenu = new ObjectList();

  public ScrollPane() {
    this (null);
  }

  public ScrollPane(View content) {
    this (content, -1, -1);
  }

  public ScrollPane(View content, int width, int height) {
    // Apply the given sizes.
    super.setWidth(width);
    super.setHeight(height);

    // Attach the vertical progress bar as a hidden child.
    progressBar.setGravity(8);
    progressBar.setLayoutVisible(false);
    progressBar.setParent(this);
    progressBar.changeNotifier = this;

    // The blank bar tracks the horizontal scroll position.
    blankBar.setParent(this);
    blankBar.changeNotifier = this;

    setChild(content);
  }

  /** Offsets the {@code offset} value so that the range of {@code top} to
   *  {@code bottom} (inclusive) is visible within {@code height}. */
  public static int clampOffset(int top, int bottom, int offset, int height) {
    // Returns a negative delta when top lies above the viewport, so the view scrolls up by that
    // amount. Example: top 300, bottom 339, offset 0, height 320 gives 339 - 319 = 20.
    int delta = top - offset;
    int bottomDelta = bottom - offset;
    if (delta >= 0) {
      if (bottomDelta >= height) {
        // Scroll the component to align its bottom with the visible area.
        delta = bottomDelta - (height - 1);
      } else {
        // The component is already entirely visible.
        delta = 0;
      }
    }
    return delta;
  }

  private int freeWidth() {
    return measuredWidth - getHorizontalPadding();
  }

  /** Scrolls the content horizontally by {@code deltaX} pixels. */
  private void scrollBy(int deltaX) {
    // The blank bar may clamp the new value to its range.
    if (deltaX != 0) {
      blankBar.setValue(blankBar.value + deltaX);
    }
  }

  private boolean handleKey(int action) {
    boolean handled = false;

    // If keys are enabled and the view hierarchy is visible, then scroll the
    //   viewport.
    int deltaY = 0;
    // Only up and down scroll, by 20 pixels; the edge flag bits decide whether the key counts as
    // handled even if nothing moves.
    if (keysEnabled && FrameMgr.isVisibleToRoot(this)) {
      if (action == Canvas.UP) {
        handled = (edgeFlags & 0x10) != 0;
        deltaY = -20;
      } else if (action == Canvas.DOWN) {
        handled = (edgeFlags & 0x20) != 0;
        deltaY = 20;
      }
    }

    // A delta of 0 never scrolls, so other keys return false unless the edge flags said otherwise.
    if (scrollContent(deltaY, false)) {
      handled = true;
    }

    return handled;
  }

  private int freeHeight() {
    return measuredHeight - getVerticalPadding();
  }

  private void resetDrag() {
    scroller.configure(0, 0, 0, 0);
    lastDragDelta = 0;
    lastTouchTime = 0;
    dragTime = 0;
  }

  @Override
  public final ScrollPane getRoot() {
    // Without overflow and focus ownership, scroll requests go on to the next enclosing pane.
    return !ownsFocus && !overflowing ? super.getRoot() : this;
  }

  @Override
  protected final void onLayoutChanged() {
    syncPending = false;
  }

  @Override
  public final void requestLayout() {
    super.requestLayout();
    syncPending = false;
  }

  @Override
  public final void onChildEvent(int type, View source, View target) {
    // Type 9 is a scroll change from either bar; the child is moved by the negated bar values.
    if (type == 9) {
      if (child != null) {
        // Offset the content by the current scroll values.
        int overflowX = 0;
        int overflowY = 0;
        overflowX = -blankBar.value + overflowX;
        overflowY = -progressBar.value + overflowY;
        child.setSize(overflowX, overflowY);
        invalidateBounds();
      }
    } else if (type == 14 && target == progressBar) {
      // Type 14 from the progress bar shifts the saved focus position by the value change, so the
      // following sync holds the target in place.
      lastSyncY -= progressBar.value - progressBar.previousValue;
    }
  }

  @Override
  public final void draw(Graphics g) {
    if (super.hasFlag(8192)) {
      // With no overflow in either direction the plain container drawing is enough.
      if (child == null || (!clipChildren && !overflowing && child.bounds.width <= freeWidth())) {
        super.draw(g);
      } else {
        drawForeground(g);
        paintBackground(g);

        UiUtils.pushClip(g);
        int offsetX = bounds.getLeft();
        int offsetY = bounds.getTop();

        // Clip the content to the area inside the padding.
        try {
          g.clipRect(paddingLeft + offsetX, paddingTop + offsetY,
              bounds.width - getHorizontalPadding(),
              bounds.height - getVerticalPadding());

          // An empty clip means the content is fully hidden, so the child is not painted.
          if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            g.translate(offsetX, offsetY);
            paintChild(g);
            g.translate(-offsetX, -offsetY);
          }
        } finally {
          UiUtils.popClip(g);
        }

        // The progress bar does not scroll with the content.
        g.translate(offsetX, offsetY);
        // Drawn after popClip, so the bar is not cut off by the content clip.
        FrameMgr.captureClip(progressBar, g);
        g.translate(-offsetX, -offsetY);
      }
    }
  }

  /**
   * Scrolls so that focusTarget is visible, or, when the same view is focused again, keeps it at
   * the Y it had last time.
   */
  final void syncToFocus(View focusTarget, boolean fromAdd) {
    // pendingScroll is a one-time request: it is cleared once its edges are set, so later syncs
    // follow the focus again.
    if (pendingScroll != 0) {
      // A pending scroll request takes precedence over following the focus.
      if ((pendingScroll & 0x10) == 16) {
        progressBar.setValue(0);
      } else if ((pendingScroll & 0x20) == 32) {
        progressBar.setValue(progressBar.maxValue);
      }
      if ((pendingScroll & 4) == 4) {
        blankBar.setValue(0);
      } else if ((pendingScroll & 8) == 8) {
        blankBar.setValue(blankBar.maxValue);
      }
      pendingScroll = 0;
      return;
    }

    // Nothing to do when already synced to the same component.
    if ((syncPending || focusTarget == null) && focusTarget == this.focusTarget) {
      return;
    }

    // While a fling runs or a view is being added to a pane with flag 524288, syncing is deferred;
    // syncPending stays false so onLayout tries again.
    if ((fromAdd && super.hasFlag(524288)) || focusTarget == null || !scroller.isFinished()) {
      // Only remember the target; the sync happens on the next layout.
      syncPending = false;
      this.focusTarget = focusTarget;
      return;
    }

    if (lastSyncComponent != focusTarget) {
      // Move the component's rectangle into this pane's content coordinates.
      int offsetX = focusTarget.getLeftOffsetTo(this) - paddingLeft;
      int offsetY = focusTarget.getTopOffsetTo(this) - paddingTop;
      focusTarget.bounds.translate(offsetX, offsetY);

      Rect r = focusTarget.bounds;
      int left = r.getLeft();
      int top = r.getTop();
      int width = r.width;
      // Offset 0 is used because the translated rect already includes the current scroll.
      int deltaY = clampOffset(top, r.height - 1 + top, 0, freeHeight());
      int deltaX = clampOffset(left, width - 1 + left, 0, freeWidth());
      scrollContent(deltaY, true);
      scrollBy(deltaX);

      focusTarget.bounds.translate(-offsetX, -offsetY);

      lastSyncComponent = focusTarget;
      lastSyncY = focusTarget.getTopOffsetTo(this) + focusTarget.bounds.getTop();
      new StringBuffer("###SAVING### lastSynchronizationComponentPosY=").append(lastSyncY);
    } else {
      // Keep the same component at the same place on screen.
      int posY = focusTarget.getTopOffsetTo(this) + focusTarget.bounds.getTop();
      int delta = lastSyncY - posY;
      new StringBuffer("lastSynchronizationComponentPosY=").append(lastSyncY);
      // Passing fromFocus true leaves lastSyncY as it is, the reference to hold.
      scrollContent(-delta, true);
    }

    if (overflowing) {
      // Look for focusable neighbours above and below the target; scroll to
      //   an end when there is none in that direction.
      scratchMenu.setSize(4);
      scratchMenu.setElementAt(Boolean.TRUE, 0);
      scratchMenu.setElementAt(null, 1);
      scratchMenu.setElementAt(focusTarget, 2);
      scratchMenu.setElementAt(null, 3);
      FrameMgr.findMatching(this, 10, scratchMenu, true);
      if (scratchMenu.firstElement() == null) {
        if (scratchMenu.elementAt(1) == null) {
          scrollContent(-progressBar.value, false);
        } else if (scratchMenu.elementAt(3) == null) {
          scrollContent(progressBar.maxValue - progressBar.value, false);
        }
      }

      // Clear the entries so that the views are not held.
      scratchMenu.setElementAt(null, 1);
      scratchMenu.setElementAt(null, 2);
      scratchMenu.setElementAt(null, 3);
    }

    this.focusTarget = focusTarget;
    syncPending = true;
  }

  /**
   * Lays out the child according to its gravity, then offsets it by the
   * scroll position.
   */
  @Override
  protected final void onLayout(boolean fromAdd, int x, int y, int width, int height) {
    View child = this.child;
    if (child != null) {
      // Center a smaller child by its gravity, otherwise align it with the padding.
      child.layout(
          child.measuredWidth < width - getHorizontalPadding() ? computeLeft(
              child.gravity, width, child.measuredWidth) : paddingLeft,
          child.measuredHeight < height - getVerticalPadding() ? computeTop(
              child.gravity, height, child.measuredHeight) : paddingTop,
          child.measuredWidth, child.measuredHeight);

      // The progress bar sits inside the right padding.
      progressBar.layout(
          width - rightInset - progressBar.measuredWidth,
          paddingTop,
          progressBar.measuredWidth,
          progressBar.measuredHeight);

      // Applied after layout so that relayout keeps the current scroll offset.
      child.setSize(-blankBar.value, -progressBar.value);
    }

    if (!syncPending) {
      // A focus target that is no longer a descendant is dropped.
      if (!FrameMgr.isAncestor(this, focusTarget)) {
        focusTarget = null;
        syncPending = true;
      }

      syncToFocus(focusTarget, false);
    }

    // Set after the sync so the explicit offset takes precedence over focus following.
    if (pendingOffset != Integer.MIN_VALUE) {
      progressBar.setValue(pendingOffset);
      pendingOffset = Integer.MIN_VALUE;
    }
  }

  /** Offset the content up by {@code deltaY} pixels.  Return true if the
   *  scroll position changed. */
  final boolean scrollContent(int deltaY, boolean fromFocus) {
    // The progress bar clamps the value, so the return value is false at either end.
    if (deltaY != 0) {
      if (!fromFocus) {
        lastSyncY -= deltaY;
      }

      return progressBar.setValue(progressBar.value + deltaY);
    } else {
      return false;
    }
  }

  @Override
  public final boolean hitTest(MouseAction action) {
    // Initialize all scrolling state to idle values.
    resetDrag();
    dragStarted = false;
    pressInside = containsEvent(action);
    boolean result = false;

    // Handle event if click was inside the bounds.
    if (pressInside) {
      // Check the progress bar.
      translateEvent(action);
      // The bar uses coordinates local to this pane, so the event has to be untranslated even if
      // hitTest throws.
      try {
        if (progressBar.containsEvent(action)) {
          progressBar.hitTest(action);
          result = true;
        }
      } finally {
        untranslateEvent(action);
      }

      // Super class handles its child if progress bar is not selected.
      if (!result) {
        result = super.hitTest(action);
      }
    }

    return result;
  }

  @Override
  protected final void onMeasure2(int widthHint, int heightHint) {
    int totalWidth, totalHeight;
    // Loops until the overflow state is stable, because showing the bar narrows the padding and
    // can change the child's measured size.
    do {
      // A hint with a mode bit set carries its size in the low 30 bits.
      totalWidth = 0;
      totalHeight = 0;
      // The top two bits are the mode; without them the size starts at 0 and comes from minWidth
      // or the content.
      if ((widthHint & 0xc0000000) != 0) {
        totalWidth = widthHint & 0x3fffffff;
      }
      if ((heightHint & 0xc0000000) != 0) {
        totalHeight = heightHint & 0x3fffffff;
      }

      boolean wasVisible = overflowing;

      // Reset the horizontal scroll before measuring.
      scrollBy(-blankBar.value);

      if (child != null) {
        LayoutParams subparams = child.layoutParams;

        child.measureIfNeeded(
            subparams.width != -1 && fitWidth
                ? ViewGroup.resolveChildSpec(0, getHorizontalPadding(),
                    subparams.width)
                : ViewGroup.resolveChildSpec(widthHint, getHorizontalPadding(),
                    subparams.width),
            subparams.height != -1 && fitHeight
                ? ViewGroup.resolveChildSpec(0, getVerticalPadding(),
                    subparams.height)
                : ViewGroup.resolveChildSpec(heightHint,
                    getVerticalPadding(), subparams.height));

        LayoutParams params = layoutParams;
        if (params.width == -2) {
          totalWidth = child.measuredWidth + getHorizontalPadding();
        }
        if (params.height == -2) {
          totalHeight = child.measuredHeight + getVerticalPadding();
        }

        setMeasuredDimension2(
            View.resolveSize(Math.max(minWidth, totalWidth), widthHint),
            View.resolveSize(Math.max(minHeight, totalHeight), heightHint));
      } else {
        super.onMeasure2(widthHint, heightHint);
      }

      // The scroll ranges are the parts of the child that do not fit.
      if (child != null) {
        overflowing = child.measuredHeight > freeHeight();
        int maxValue = overflowing ? child.measuredHeight - freeHeight() : 0;
        progressBar.setMaxValue(maxValue);

        // Can be negative when the child is narrower; the bar's handling of that is outside this
        // class.
        blankBar.setMaxValue(child.measuredWidth - freeWidth());
      }

      if (overflowing) {
        int bayMeasure1 = ViewGroup.resolveChildSpec(widthHint,
            paddingLeft + rightInset,
            progressBar.layoutParams.width);
        int bayMeasure2 = ViewGroup.resolveChildSpec(heightHint,
            getVerticalPadding(), progressBar.layoutParams.height);
        progressBar.measureIfNeeded(bayMeasure1,
            bayMeasure2);
      }

      // If the overflow state hasn't changed, the padding stays as it is.
      if (wasVisible == overflowing) {
        break;
      }

      // Show or hide the scroll bar and measure again with the new padding.
      progressBar.setLayoutVisible(overflowing);
      // Reapplies rightInset so the bar width is added to or taken from the right padding.
      setPadding(paddingLeft, paddingTop, rightInset, paddingBottom);
    } while (true);
  }

  @Override
  public final void setPadding(int left, int top, int right, int bottom) {
    rightInset = right;
    // The scroll bar width counts as extra right padding only while the content overflows.
    int adjustedRight = overflowing ? right + progressBar.measuredWidth : right;
    super.setPadding(left, top, adjustedRight, bottom);
  }

  @Override
  public final void dispatchPointerEvent(MouseAction action) {
    dragStarted = false;

    if (pressInside) {
      if (touchEnabled && progressBar.containsPoint(action.getOffsetX() -
          bounds.getLeft(), action.getOffsetY() - bounds.getTop())) {
        // Releasing over the scroll bar stops any fling.
        resetDrag();
      } else if (lastTouchTime != 0) {
        // Fling only if the last drag step happened less than 250 ms ago.
        if (System.currentTimeMillis() - lastTouchTime < 250
              && dragTime > 0) {
          if (Defaults.isFlingEnabled()) {
            // Pixels per second from the last step. Example: a 12 px drag over 40 ms gives -12 *
            // 1000 / 40 = -300.
            int velocityY = -lastDragDelta * 1000 / dragTime;
            scroller.configure(2, velocityY, 0, 1500);
            scroller.setEased(true);
          } else {
            resetDrag();
          }
        } else {
          resetDrag();
        }
      }
    }

    if (child != null) {
      child.dispatchPointerEvent(action);
    }

    pressInside = false;
  }

  @Override
  public final boolean onTrackball(View view, int action) {
    return handleKey(action);
  }

  @Override
  public final boolean onKeyUp(View view, int action) {
    return false;
  }

  @Override
  public final boolean dispatchKeyDown(int action) {
    return handleKey(action);
  }

  /**
   * Switches off fitWidth once and relayouts; fromAdd is not used.
   */
  public final void stopAutoScroll(boolean fromAdd) {
    boolean reflow = false;
    if (fitWidth) {
      fitWidth = false;
      reflow = true;
    }
    if (reflow) {
      requestLayout();
    }
  }

  @Override
  public final boolean dispatchKeyUp(int action) {
    // Key up scrolls as well, so a single press can scroll on both key down and key up.
    return handleKey(action) || super.dispatchKeyUp(action);
  }

  @Override
  public final boolean onKeyDown(View view, int action) {
    return handleKey(action);
  }

  @Override
  public final boolean handleKeyEvent(MouseAction action) {
    boolean handled = false;

    if (pressInside) {
      boolean consumed = false;
      if (touchEnabled) {
        translateEvent(action);
        try {
          // Check the vertical scroller bar.
          if (progressBar.containsPoint(action.getOffsetX(), action.getOffsetY())) {
            progressBar.handleKeyEvent(action);
            consumed = true;
          }
        } finally {
          untranslateEvent(action);
        }
      }

      if (!consumed) {
        // Once a drag has started the child no longer receives the events.
        if (!dragStarted) {
          consumed = super.handleKeyEvent(action);
        }

        boolean doScroll = !consumed;

        if (touchEnabled) {
          if (!FrameMgr.isPaused() && FrameMgr.isClickEnabled()
              && (blankBar.maxValue > 0
              || progressBar.maxValue > 0)) {
            // Distance moved since the press.
            int totalDeltaX = action.translatedX + action.deltaX - action.getOffsetX();
            int totalDeltaY = action.translatedY + action.deltaY - action.getOffsetY();
            int deadzone = Defaults.dragThreshold;
            // Squared distances skip the square root; a move of exactly the threshold does not yet
            // count as a drag.
            if (totalDeltaX * totalDeltaX + totalDeltaY * totalDeltaY >
                deadzone * deadzone) {
              // Leaving the dead zone turns the gesture into a drag.
              FrameMgr.markPaused();
              dragStarted = true;
            }

            // Scrolls only after the gesture leaves the dead zone, which is when FrameMgr is
            // marked paused.
            doScroll &= FrameMgr.isPaused();
          }

          if (doScroll) {
            scrollContent(-action.deltaY, false);
            scrollBy(-action.deltaX);
            // Only the vertical delta feeds the fling; horizontal scrolling never flings.
            lastDragDelta = action.deltaY;

            // Remember the time between drag steps for the fling velocity.
            if (lastTouchTime != 0) {
              dragTime = (int) (action.timestamp - lastTouchTime);
            }
            lastTouchTime = action.timestamp;
            return true;
          }
        }
      }

      handled = consumed;
    }

    return handled;
  }

  @Override
  public final boolean handleFocusEvent(MouseAction action) {
    dragStarted = false;
    translateEvent(action);
    try {
      pressInside = false;
      progressBar.handleFocusEvent(action);
    } finally {
      untranslateEvent(action);
    }

    return super.handleFocusEvent(action);
  }

  @Override
  protected final void onAttach() {
    super.onAttach();
    progressBar.onAttach();
  }

  /**
   * Advances a running fling scroll.
   *
   * @param duration The ms since the last frame.
   */
  @Override
  protected final void dispatchAnimate(int duration) {
    super.dispatchAnimate(duration);

    if (!scroller.isFinished()) {
      scroller.advance(duration);
      // Scroller value is in pixels per second. Example: 300 px/s over 20 ms moves 6 px.
      if (!scrollContent(scroller.getValue() * duration / 1000, false)) {
        // Stop when the scroll position no longer changes.
        resetDrag();
      }
    }
  }

  /** Scrolls the enclosing pane so that this view becomes visible. */
  @Override
  public final void requestFocusFromParent() {
    if (super.hasFlag(2)) {
      ScrollPane root = super.getRoot();
      if (root != null) {
        root.syncToFocus(this, true);
      }
    }
  }

}
