/*
 * Container that keeps ordered child views and runs layout, drawing and event dispatch over them.
 * Adding goes through insertChild or setChildAt into addChildInternal, which links the parent,
 * settles layout params and requests layout. Measuring derives each child's spec with
 * resolveChildSpec and sizes the group to its largest child plus padding; onLayout then places
 * each child by its gravity in the group's local space. Drawing and events both move into that
 * local space: graphics are translated around the child loop, and events are shifted, offered to
 * children in index order until one handles them, and shifted back.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ViewGroup extends View implements ChildContainer {

  /**
   * List order is drawing order and the order events are offered in.
   */
  public ObjectList children;
  protected boolean layoutPending;

  public ViewGroup() {
    children = new ObjectList();
    layoutPending = false;
  }

  /**
   * Children without flag 8192 are skipped, and the loop stops at the first child whose hook
   * returns true; the finally block restores the event even when a child throws. Type 5 never sets
   * eventHandled, so those events reach every visible child, and types other than 3, 4, 5 and 6
   * reach none.
   */
  private boolean dispatchTouchEvent(MouseAction event) {
    boolean eventHandled = false;
    int count = getChildCountSafe(this);

    translateEvent(event);

    try {
      for (int i = 0; i < count; ++i) {
        View child = getChild(i);

        if (child.hasFlag(8192)) {
          switch (event.type) {
            case 3:
              eventHandled = child.hitTest(event);
              FrameMgr.dispatchEventFiltered(child, child, event, eventHandled);
              break;
            case 5:
              child.dispatchPointerEvent(event);
              FrameMgr.dispatchEvent(child, child, event);
              break;
            case 4:
              eventHandled = child.handleFocusEvent(event);
              FrameMgr.dispatchEventBroadcast(child, child, event, eventHandled);
              break;
            case 6:
              eventHandled = child.handleKeyEvent(event);
              FrameMgr.dispatchEventNoFilter(child, child, event, eventHandled);
              break;
          }
        }

        if (eventHandled) {
          break;
        }
      }
    } finally {
      untranslateEvent(event);
    }

    return eventHandled;
  }

  // Builds a child's measure spec from the parent's spec, the parent's padding
  // and the child's requested size (-1 fills the parent, -2 wraps the content).
  public static int resolveChildSpec(int parentSpec, int padding, int childDimension) {
    // Example with parent spec 0x40000000 | 200 and padding 20: a child of 50 gets 0x40000000 |
    // 50, -1 gets 0x40000000 | 180, -2 gets 0x80000000 | 180. Under mode 0 only a fixed size
    // survives; -1, -2 and other negatives give mode 0 with size 0.
    int result = 0;
    int resultMode = 0x40000000;
    int specMode = parentSpec & 0xC0000000;
    // Padding larger than the parent size clamps the space to 0.
    int specSize = Math.max(0, (0x3fffffff & parentSpec) - padding);

    switch (specMode) {
      case 0x80000000:
        if (childDimension >= 0) {
          result = childDimension;
        } else if (childDimension == -1) {
          result = specSize;
          resultMode = 0x80000000;
        } else if (childDimension == -2) {
          result = specSize;
          resultMode = 0x80000000;
        } else {
          resultMode = 0;
        }
        break;
      case 0x40000000:
        if (childDimension >= 0) {
          result = childDimension;
        } else if (childDimension == -1) {
          result = specSize;
        } else if (childDimension == -2) {
          result = specSize;
          resultMode = 0x80000000;
        } else {
          resultMode = 0;
        }
        break;
      case 0:
        if (childDimension >= 0) {
          result = childDimension;
        } else if (childDimension == -1) {
          resultMode = 0;
        } else if (childDimension == -2) {
          resultMode = 0;
        } else {
          resultMode = 0;
        }
        break;
      default:
        resultMode = 0;
        break;
    }
    // childDimension must fit in the low 30 bits, or adding it would spill into the mode bits.
    return resultMode + result;
  }

  private boolean isChildFocused(int index) {
    return FrameMgr.isHidden(getChild(index));
  }

  public final void attachChild(View child, int index) {
    setChildAt(child, index);
  }

  protected boolean checkLayoutParams(LayoutParams params) {
    return params != null;
  }

  /**
   * The parent link is cleared, running detach, while the view is still in the list; a view that
   * is not a child leaves everything unchanged and gives false.
   */
  public boolean removeChild(View view) {
    int index = indexOfChild(view);

    if (index != -1) {
      view.setParent(null);
      children.removeElement(view);
      requestLayout();
    }
    return index != -1;
  }

  public int childCount() {
    return children.size();
  }

  public boolean containsChild(View view) {
    return indexOfChild(view) != -1;
  }

  /**
   * Paints the foreground renderer, then the background (skin filled under flag 8388608, outlined
   * otherwise, or a gradient when there is no skin and flag 1024 is clear, in focusColor while
   * flag 512 is set), then the children.
   */
  public void draw(Graphics g) {
    if (isVisibleOn(g)) {
      drawForeground(g);

      if (background != null) {
        if (super.hasFlag(8388608)) {
          UiUtils.drawSkinBoxFilled(g, bounds, background);
        } else {
          UiUtils.drawSkinBox(g, bounds, background);
        }
      } else if (!hasOpaqueBackground()) {
        int color = super.hasFlag(512) ? Defaults.focusColor : getBackgroundColor();
        UiUtils.fillRectGradient(g, bounds, color);
      }

      drawContent(g, bounds.getLeft(), bounds.getTop());
    }
  }

  /**
   * The parent is set first, so onAttach runs before params are settled. Missing params come from
   * generateDefaultLayoutParams2, which must not return null; params failing checkLayoutParams are
   * replaced by generateLayoutParams.
   */
  private void addChildInternal(View child) {
    child.setParent(this);
    LayoutParams params = child.layoutParams;

    if (params == null) {
      params = generateDefaultLayoutParams2();

      if (params == null) {
        throw new IllegalArgumentException("generateDefaultLayoutParams() cannot return null");
      }
    } else if (!checkLayoutParams(params)) {
      params = generateLayoutParams(params);
    }
    child.setLayoutParams(params);
    requestLayout();
  }

  /**
   * Moves the graphics origin so children draw in this group's space, then moves it back.
   */
  protected void drawContent(Graphics g, int offsetX, int offsetY) {
    g.translate(offsetX, offsetY);
    int childCount = getChildCountSafe(this);

    for (int i = 0; i < childCount; ++i) {
      drawChild(g, getChild(i));
    }
    g.translate(-offsetX, -offsetY);
  }

  /**
   * Only membership in this group is checked, not whether the view has another parent.
   */
  public void insertChild(View view, int index) {
    if (view == null) {
      throw new RuntimeException("Unexpected null object");
    }

    if (children.indexOf(view) != -1) {
      throw new RuntimeException("The child you want to add is already contains in the container");
    }

    children.insertElementAt(view, index);
    addChildInternal(view);
  }

  /**
   * newIndexes[i] is the old index of the child that moves to position i; for example A, B, C with
   * {2, 0, 1} becomes C, A, B. The length must equal the child count, and fewer than two children
   * leaves the order as is.
   */
  protected final void reorderChildren(int[] newIndexes) {
    int count = childCount();
    if (newIndexes.length != count) {
      throw new RuntimeException("The size of new indexes array mismatch");
    }

    if (count > 1) {
      ObjectList list = new ObjectList(count);
      list.setSize(count);

      for (int i = 0; i < count; ++i) {
        list.setElementAt(children.elementAt(newIndexes[i]), i);
      }
      children = list;
      requestLayout();
    }
  }

  /**
   * Each child gets its measured size and a position from its gravity inside this group's padding.
   */
  protected void onLayout(boolean sizeChanged, int x, int y, int width, int height) {
    int count = getChildCountSafe(this);

    for (int i = 0; i < count; ++i) {
      View child = getChild(i);
      int lx = computeLeft(child.gravity, width, child.measuredWidth);
      int ty = computeTop(child.gravity, height, child.measuredHeight);
      child.layout(lx, ty, child.measuredWidth, child.measuredHeight);
    }
  }

  protected static synchronized int getChildCountSafe(ViewGroup vg) {
    try {
      if (!UiUtils.isS60()) {
        return vg.childCount();
      } else {
        throw new Exception();
      }
    } catch (Exception e) {
      return vg.childCount();
    }
  }

  /**
   * One path per child: flag 2048 hands it to FrameMgr.captureClip, otherwise its painter draws
   * it, otherwise its own draw.
   */
  protected static void drawChild(Graphics g, View child) {
    if (child.hasFlag(2048)) {
      FrameMgr.captureClip(child, g);
    } else if (child.hasPainter()) {
      child.painter.paint(child, g);
    } else {
      child.draw(g);
    }
  }

  public void addChildren(View[] selectedChildren) {
    for (int i = 0; i < selectedChildren.length; ++i) {
      addChild(selectedChildren[i]);
    }
  }

  public final int indexOfChild(View view) {
    return children.indexOf(view);
  }

  /**
   * Children get the event first; only when none handles it does the group run its own
   * cell-overlap test.
   */
  public final boolean hitTest(MouseAction event) {
    boolean processed = dispatchTouchEvent(event);
    if (!processed) {
      processed = super.hitTest(event);
    }
    return processed;
  }

  public boolean handleKeyEvent(MouseAction event) {
    return dispatchTouchEvent(event);
  }

  /**
   * Runs from the last index down so removals do not shift the indices still to visit.
   */
  public void removeAllChildren() {
    for (int i = getChildCountSafe(this) - 1; i >= 0; --i) {
      removeChild(getChild(i));
    }
  }

  public void addChild(View view) {
    insertChild(view, getChildCountSafe(this));
  }

  public View getChild(int index) {
    return (View) children.elementAt(index);
  }

  protected void dispatchAnimate(int ticks) {
    int count = getChildCountSafe(this);

    for (int i = 0; i < count; ++i) {
      View child = getChild(i);
      child.dispatchAnimate(ticks);
    }
  }

  protected LayoutParams generateDefaultLayoutParams2() {
    return new LayoutParams(-2, -2);
  }

  protected LayoutParams generateLayoutParams(LayoutParams p) {
    return p;
  }

  /**
   * Exact mode takes the spec size; otherwise the larger of the minimum and the biggest child plus
   * padding, capped by resolveSize. Example: spec 0x80000000 | 100, padding 10, children 30 and 95
   * wide give 105, capped to 100.
   */
  protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
    int maxWidth = 0;
    int maxHeight = 0;

    int widthMode = widthMeasureSpec & 0xC0000000;
    int heightMode = heightMeasureSpec & 0xC0000000;

    int count = getChildCountSafe(this);
    for (int i = 0; i < count; ++i) {
      View child = getChild(i);
      // Every child has params here because addChildInternal always sets them.
      LayoutParams lp = child.layoutParams;
      child.measureIfNeeded(ViewGroup.resolveChildSpec(widthMeasureSpec, getHorizontalPadding(), lp.width), ViewGroup.resolveChildSpec(heightMeasureSpec, getVerticalPadding(), lp.height));
      maxWidth = Math.max(maxWidth, child.measuredWidth);
      maxHeight = Math.max(maxHeight, child.measuredHeight);
    }

    int minw = widthMode == 0x40000000
        ? widthMeasureSpec & 0x3fffffff
        : Math.max(minWidth, maxWidth) + getHorizontalPadding();
    int minh = heightMode == 0x40000000
        ? heightMeasureSpec & 0x3fffffff
        : Math.max(minHeight, maxHeight) + getVerticalPadding();
    setMeasuredDimension2(View.resolveSize(minw, widthMeasureSpec), View.resolveSize(minh, heightMeasureSpec));
  }

  public final void dispatchPointerEvent(MouseAction event) {
    dispatchTouchEvent(event);
  }

  /**
   * index must already hold a child; the old view is unlinked before the new one takes its slot,
   * and passing the same view does nothing.
   */
  protected void setChildAt(View view, int index) {
    View oldView = (View) children.elementAt(index);

    if (oldView != view) {
      oldView.setParent(null);
      children.setElementAt(view, index);
      addChildInternal(view);
    }
  }

  @Override
  protected void invalidateChild(View view) {
    int index = children.indexOf(view);
    int count = getChildCountSafe(this);

    for (int i = index + 1; i < count; ++i) {
      if (isChildFocused(i)) {
        return;
      }
    }

    for (int i = index - 1; i >= 0; --i) {
      if (isChildFocused(i)) {
        return;
      }
    }
    super.invalidateChild(this);
  }

  /**
   * Returns this so additions can be chained.
   */
  public ViewGroup appendChild(View value) {
    addChild(value);
    return this;
  }

  public final boolean handleFocusEvent(MouseAction event) {
    return dispatchTouchEvent(event);
  }
}
