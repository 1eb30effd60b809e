/*
 * Holds at most one child view and wraps it with padding, background painting and event
 * forwarding. setChild keeps parent links consistent and gives a child without layout params
 * wrap-sized ones (-2, -2). Measuring hands the child specs reduced by the padding and sizes this
 * view from the result, and layout then places the child by padding and gravity. Drawing and event
 * handling shift coordinates into the child's space around each child call and undo the shift
 * afterwards, the event paths in finally blocks so the event comes back restored even if the child
 * throws.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class Container extends View implements ChildContainer {

   public View child;

   public Container() {
   }

   public Container(final View child) {
      setChild(child);
   }

   public void setChild(final View child) {
      // Passing the current child does nothing; the old child is detached only while its parent is
      // still this container, so a view already moved elsewhere keeps its new parent.
      if (this.child != child) {
         requestLayout();
         if (this.child != null && this.child.parent == this) {
            this.child.setParent(null);
         }
         this.child = child;
         if (child != null) {
            child.setParent(this);
            LayoutParams layoutParams;
            if ((layoutParams = child.layoutParams) == null) {
               layoutParams = new LayoutParams(-2, -2);
            }
            child.setLayoutParams(layoutParams);
            requestLayout();
         }
      }
   }

   public void addChild(final View child) {
      setChild(child);
   }

   @Override
   public final int childCount() {
      return (child == null) ? 0 : 1;
   }

   @Override
   public final boolean containsChild(final View view) {
      return false;
   }

   @Override
   public final View getChild(final int n) {
      return child;
   }

   @Override
   public final boolean removeChild(final View view) {
      return false;
   }

   @Override
   public final void insertChild(final View view, final int n) {
   }
   
   @Override
   protected void onLayout(final boolean b, final int n, final int n2, final int width, final int height) {
    
      if (child != null) {

    	  // The child starts at the padding origin; on each axis gravity is applied only when the
    	  // child is smaller than the padded inner size, so an oversized child stays pinned at the
    	  // padding and keeps its full measured size.
    	  int x = paddingLeft;
    	  int y = paddingTop;

         if (child.measuredWidth < (width - getHorizontalPadding())) {
            x = computeLeft(child.gravity, width, child.measuredWidth);
         }
         
         if (child.measuredHeight < (height - getVerticalPadding())) {
            y = computeTop(child.gravity, height, child.measuredHeight);
         }
         child.layout(x, y, child.measuredWidth, child.measuredHeight);
      }
   }

   @Override
   protected final int getAlignmentOffset(final View view) {
      // Vertical offset from the child's gravity bits: 0x10 gives 0, 0x20 the whole spare height,
      // 0x2 half of it, anything else the child's current top. With measuredHeight 100, padding 10
      // and a 30-pixel child, 0x20 gives 60 and 0x2 gives 30.
      if ((view.gravity & 0x10) == 0x10) {
         return 0;
      }
      if ((view.gravity & 0x20) == 0x20) {
         return measuredHeight - getVerticalPadding() - view.measuredHeight;
      }
      if ((view.gravity & 0x2) == 0x2) {
         return (measuredHeight - getVerticalPadding() - view.measuredHeight) / 2;
      }
      return view.bounds.getTop();
   }

   @Override
   protected void onMeasure2(final int measureSpec, final int measureSpec2) {
      if (child != null) {
         final LayoutParams layoutParams = child.layoutParams;
         final int resolveChildSpec = ViewGroup.resolveChildSpec(measureSpec, getHorizontalPadding(), layoutParams.width);
         final int resolveChildSpec2 = ViewGroup.resolveChildSpec(measureSpec2, getVerticalPadding(), layoutParams.height);
         child.measureIfNeeded(resolveChildSpec, resolveChildSpec2);
         // the top two bits of a measure spec hold its mode, the rest its size
         int n;
         // When the mode bits equal 0x40000000 the spec's size is taken as is; otherwise the size
         // is the larger of the child's measured size and the minimum, plus padding, so a child of
         // 80 with minWidth 50 and padding 8 gives 88.
         if ((measureSpec & 0xC0000000) == 1073741824) {
            n = (measureSpec & 0x3FFFFFFF);
         }
         else {
            n = Math.max(this.minWidth, child.measuredWidth) + getHorizontalPadding();
         }
         int n2;
         if ((measureSpec2 & 0xC0000000) == 1073741824) {
            n2 = (measureSpec2 & 0x3FFFFFFF);
         }
         else {
            n2 = Math.max(this.minHeight, child.measuredHeight) + getVerticalPadding();
         }
         this.setMeasuredDimension2(View.resolveSize(n, measureSpec), View.resolveSize(n2, measureSpec2));
      }
      else {
         super.onMeasure2(measureSpec, measureSpec2);
      }
   }

   protected void paintBackground(final Graphics graphics) {
      // A skin background is drawn filled when flag 8388608 is set and as a box otherwise; with no
      // skin and no opaque background a gradient fills the bounds using getFillSize.
      if (super.background != null) {
         if (hasFlag(8388608)) {
            UiUtils.drawSkinBoxFilled(graphics, bounds, super.background);
         }
         else {
            UiUtils.drawSkinBox(graphics, bounds, super.background);
         }
      }
      else if (!hasOpaqueBackground()) {
         UiUtils.fillRectGradient(graphics, bounds, getFillSize());
      }
   }

   protected int getFillSize() {
      return super.hasFlag(512) ? Defaults.fillSize : getBackgroundColor();
   }

   protected final void paintChild(final Graphics graphics) {
      if (child != null) {
         // Flag 2048 on the child hands it to FrameMgr.captureClip instead of painting it; a child
         // with a painter is drawn by that painter, any other child draws itself.
         if (child.hasFlag(2048)) {
            FrameMgr.captureClip(child, graphics);
         }
         else if (child.hasPainter()) {
            child.painter.paint(child, graphics);
         }
         else {
            child.draw(graphics);
         }
      }
   }

   @Override
   public void draw(final Graphics graphics) {
      if (hasFlag(8192)) {
         this.drawForeground(graphics);
         this.paintBackground(graphics);
         final int left = bounds.getLeft();
         final int top = bounds.getTop();
         // The child's bounds are relative to this view's top-left, so the graphics origin is
         // moved there for the child and moved back after.
         graphics.translate(left, top);
         paintChild(graphics);
         graphics.translate(-left, -top);
      }
   }

   @Override
   public void dispatchPointerEvent(final MouseAction mouseAction) {
      if (child != null) {
         translateEvent(mouseAction);
         try {
            child.dispatchPointerEvent(mouseAction);
            FrameMgr.dispatchEvent(child, child, mouseAction);
         }
         finally {
            untranslateEvent(mouseAction);
         }
      }
   }

   @Override
   public boolean hitTest(final MouseAction mouseAction) {
      final boolean containsEvent = containsEvent(mouseAction);
      // True when this view has flag 16 and the event lies inside it, or when the child reports a
      // hit; the child is asked only for events inside this view, and FrameMgr receives the
      // combined result.
      boolean b = super.hasFlag(16) && containsEvent;
      if (child != null && containsEvent) {
         translateEvent(mouseAction);
         try {
            b |= child.hitTest(mouseAction);
            FrameMgr.dispatchEventFiltered(child, child, mouseAction, b);
         }
         finally {
            untranslateEvent(mouseAction);
         }
      }
      return b;
   }

   @Override
   public boolean handleKeyEvent(final MouseAction mouseAction) {
      if (child != null) {
         translateEvent(mouseAction);
         try {
            final boolean handleKeyEvent = child.handleKeyEvent(mouseAction);
            FrameMgr.dispatchEventNoFilter(child, child, mouseAction, handleKeyEvent);
            return handleKeyEvent;
         }
         finally {
            untranslateEvent(mouseAction);
         }
      }
      return false;
   }

   @Override
   public boolean handleFocusEvent(final MouseAction mouseAction) {
      if (child != null) {
         translateEvent(mouseAction);
         try {
            final boolean handleFocusEvent = child.handleFocusEvent(mouseAction);
            FrameMgr.dispatchEventBroadcast(child, child, mouseAction, handleFocusEvent);
         }
         finally {
            untranslateEvent(mouseAction);
         }
      }
      return false;
   }

   @Override
   protected void dispatchAnimate(final int n) {
      if (child != null) {
         child.dispatchAnimate(n);
      }
   }

}
