/*
 * Arranges children in a row (orientation 0) or a column (orientation 1), keeping each child's
 * slot in its LinearLayoutParams. Measuring records a slot size and an expanded mark per child,
 * then re-measures marked children at their final slot size; layout walks the slots in order,
 * writing each child's start and end pixel and aligning the child inside its slot by gravity.
 * Drawing reads those start and end values, so it relies on onLayout having run after the last
 * measure; a column draws only the children overlapping the clip, then optional border lines and
 * dividers between slots.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class LinearLayout extends ViewGroup {

   private int orientation;

   int minHeight2;

   private int spacing;

   private boolean dividersEnabled;

   public int dividerColor;

   private boolean equalSizes;

   private int flags2;

   public LinearLayout() {
      this(0);
   }

   public LinearLayout(final int n) {
      // orientation starts at -1 so the setup below always runs for 0 or 1: a row fills its
      // parent, a column matches only the parent's width.
      this.orientation = -1;
      this.minHeight2 = 0;
      this.spacing = 0;
      this.dividersEnabled = false;
      this.dividerColor = 0;
      this.equalSizes = false;
      if (this.orientation != n) {
         this.orientation = n;
         if (this.orientation == 0) {
            this.setFillParent(true);
         }
         else {
            this.setMatchParentWidth(true);
            this.setMatchParentHeight(false);
         }
         this.requestLayout();
      }
      // Default border bits as drawContent reads them: 0xE draws dividers between row slots plus
      // left and right edges, 0x31 dividers between column slots plus top and bottom edges.
      if (n == 0) {
         this.flags2 = 0xE;
      }
      else {
         this.flags2 = 0x31;
      }
   }

   private void drawDivider(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
      // Each divider is three one-pixel lines: black on the near side, dividerColor in the middle
      // and a second fixed color on the far side, offset in x for a row and in y for a column.
      if (this.orientation == 0) {
         graphics.setColor(0);
         graphics.drawLine(n - 1, n2, n3 - 1, n4);
         graphics.setColor(this.dividerColor);
         graphics.drawLine(n, n2, n3, n4);
         graphics.setColor(11447982);
         graphics.drawLine(n + 1, n2, n3 + 1, n4);
      }
      else {
         graphics.setColor(0);
         graphics.drawLine(n, n2 - 1, n3, n4 - 1);
         graphics.setColor(this.dividerColor);
         graphics.drawLine(n, n2, n3, n4);
         graphics.setColor(11447982);
         graphics.drawLine(n, n2 + 1, n3, n4 + 1);
      }
   }

   // Spreads extra space over the children, one pixel more to the first ones for the remainder.
   private boolean distribute(int n, final int n2, final boolean b) {
      // With b set only children whose width equals n2 share the space, otherwise all do; 10
      // pixels over 3 children adds 4, 3 and 3 to their sizes. Only children with width -1 are
      // marked expanded and make the result true, so space given to wrapping children widens their
      // slots without re-measuring them. Callers pass b only when fillCount is above 0, since a
      // zero count would make the division throw.
      final int childCountSafe = ViewGroup.getChildCountSafe(this);
      int n3;
      if (b) {
         n3 = 0;
         for (int i = 0; i < childCountSafe; ++i) {
            if (this.getChild(i).layoutParams.width == n2) {
               ++n3;
            }
         }
      }
      else {
         n3 = childCountSafe;
      }
      int n4 = 0;
      final int n5 = n / n3;
      for (int n6 = n % n3, j = 0; j < childCountSafe; ++j) {
         final LinearLayoutParams linearLayoutParams = (LinearLayoutParams)this.getChild(j).layoutParams;
         if (!b || linearLayoutParams.width == n2) {
            if (n6 > 0) {
               --n6;
               n = n5 + 1;
            }
            else {
               n = n5;
            }
            linearLayoutParams.size += n;
            if (linearLayoutParams.width == -1) {
               linearLayoutParams.expanded = true;
               n4 = 1;
            }
         }
      }
      return n4 != 0;
   }

   public final void setSpacing(final int spacing) {
      if (this.spacing != spacing) {
         this.spacing = spacing;
         this.requestLayout();
      }
   }

   public final void showDividers() {
      if (!this.dividersEnabled) {
         this.dividersEnabled = true;
         this.requestLayout();
      }
   }

   private int getSpacing() {
      int n;
      // Dividers reserve 3 extra pixels in every gap, the width of the three-line divider.
      if (this.dividersEnabled) {
         n = 3;
      }
      else {
         n = 0;
      }
      return n + this.spacing;
   }

   @Override
   protected final void drawContent(final Graphics graphics, final int x, final int y) {
      final int childCountSafe = ViewGroup.getChildCountSafe(this);
      int firstIndex = 0;
      int lastIndex = childCountSafe - 1;
      graphics.translate(x, y);
      // vertical lists only draw the children inside the clip
      if (this.orientation == 1 && childCountSafe > 0) {
         // Finds the first child whose start..end range overlaps the clip, then extends to the
         // last overlapping one; slots are laid out in order, so the scan stops at the first miss.
         // If none overlaps, lastIndex -2 leaves both the drawing and divider loops empty.
         final int clipY = graphics.getClipY();
         final int clipBottom = clipY + graphics.getClipHeight() - 1;
         int firstIndex2 = -1;
         for (int j = 0; j <= lastIndex; ++j) {
            final LinearLayoutParams linearLayoutParams = (LinearLayoutParams)this.getChild(j).layoutParams;
            if (clipBottom >= linearLayoutParams.start && clipY <= linearLayoutParams.end) {
               firstIndex2 = j;
               break;
            }
         }
         lastIndex = -2;
         if (firstIndex2 != -1) {
            lastIndex = firstIndex2;
            for (int i = firstIndex2 + 1; i < childCountSafe; ++i) {
               final LinearLayoutParams linearLayoutParams2 = (LinearLayoutParams)this.getChild(i).layoutParams;
               if (clipBottom < linearLayoutParams2.start || clipY > linearLayoutParams2.end) {
                  break;
               }
               lastIndex = i;
            }
            firstIndex = firstIndex2;
         }
      }
      for (int i = firstIndex; i <= lastIndex; ++i) {
         ViewGroup.drawChild(graphics, this.getChild(i));
      }
      graphics.translate(-x, -y);
      // Frame and dividers need dividers enabled, at least one child and some border bit set; the
      // caller's color is restored afterwards.
      if (this.dividersEnabled && childCountSafe > 0 && this.flags2 != 0) {
         final int color = graphics.getColor();
         graphics.setColor(this.dividerColor);
         final int left = super.bounds.getLeft();
         final int top = super.bounds.getTop();
         final int right = super.bounds.getRight();
         final int bottom = super.bounds.getBottom();
         // Border bits: 0x4 left, 0x10 top, 0x8 right, 0x20 bottom; all four together draw one
         // rectangle.
         if ((this.flags2 & 0x3C) == 0x3C) {
            graphics.drawRect(left, top, right - left, bottom - top);
         }
         else {
            if ((this.flags2 & 0x4) == 0x4) {
               graphics.drawLine(left, top, left, bottom);
            }
            if ((this.flags2 & 0x10) == 0x10) {
               graphics.drawLine(left, top, right, top);
            }
            if ((this.flags2 & 0x8) == 0x8) {
               graphics.drawLine(right, top, right, bottom);
            }
            if ((this.flags2 & 0x20) == 0x20) {
               graphics.drawLine(left, bottom, right, bottom);
            }
         }
         if (childCountSafe > 1) {
            // Dividers go before each drawn child from index 1 on plus one after the last drawn
            // child, each centered in its gap: with spacing 0 and dividers on the gap is 3 pixels
            // and the offset (3+1)>>1 = 2, so a child starting at 50 gets its divider at 48,
            // covering pixels 47 to 49.
            int i = Math.max(1, firstIndex);
            final int last = Math.min(childCountSafe - 1, lastIndex + 1);
            final int n = (this.getSpacing() + 1) >> 1;
            if (this.orientation == 0) {
               // Row dividers need bit 0x2, column dividers bit 0x1.
               if ((this.flags2 & 0x2) == 0x2) {
                  while (i <= last) {
                     final int n2;
                     this.drawDivider(graphics, (n2 = ((LinearLayoutParams)this.getChild(i).layoutParams).start + left - n), top, n2, bottom);
                     ++i;
                  }
               }
            }
            else if ((this.flags2 & 0x1) == 0x1) {
               while (i <= last) {
                  final int n3;
                  this.drawDivider(graphics, left, (n3 = ((LinearLayoutParams)this.getChild(i).layoutParams).start + top - n), right, n3);
                  ++i;
               }
            }
         }
         graphics.setColor(color);
      }
   }

   public final void clearFlags(final int n, final boolean b) {
      // Clears the given border bits, redrawing through setBorderFlags only if the set changes.
      this.setBorderFlags(this.flags2 & ~n);
   }

   public final void setBorderFlags(final int flags2) {
      if (this.flags2 != flags2) {
         this.flags2 = flags2;
         super.invalidateBounds();
      }
   }

   @Override
   protected final void onMeasure2(final int widthSpec, final int heightSpec) {
      if (this.orientation == 0) {
         // Row branch: the first pass measures each child against the width still left, that is
         // the spec less padding, widths so far and spacing so far.
         final int widthMode = widthSpec & 0xC0000000;
         final int heightMode = heightSpec & 0xC0000000;
         int maxHeight = 0;
         boolean expanded = false;
         int measuredWidth = 0;
         final int childCountSafe = ViewGroup.getChildCountSafe(this);
         int fillCount = 0;
         int measuredHeight = 0;
         final int horizontalPadding = this.getHorizontalPadding();
         final int verticalPadding = this.getVerticalPadding();
         if (childCountSafe > 0) {
            final int spacing = this.getSpacing();
            int n6 = 0;
            int n = 0;
            for (int n5 = 0; n5 < childCountSafe; ++n5) {
               final View child = this.getChild(n5);
               final LinearLayoutParams linearLayoutParams = (LinearLayoutParams)child.layoutParams;
               // a filling child is measured as wrapping first and grown afterwards
               final int width2 = linearLayoutParams.width;
               if (linearLayoutParams.width == -1) {
                  linearLayoutParams.width = -2;
               }
               child.measureIfNeeded(resolveChildSpec(widthSpec, horizontalPadding + n + n6, linearLayoutParams.width), resolveChildSpec(heightSpec, verticalPadding, linearLayoutParams.height));
               linearLayoutParams.width = width2;
               n += child.measuredWidth;
               // Spacing is counted after every child but the last.
               n6 += ((n5 + 1 < childCountSafe) ? spacing : 0);
               boolean b3 = false;
               // A child is marked expanded when its height is -1 and the height mode is not
               // 0x40000000, or when its width is -1; width -1 children are counted for
               // distribute.
               if (heightMode != 1073741824 && linearLayoutParams.height == -1) {
                  expanded = true;
                  b3 = true;
               }
               if (linearLayoutParams.width == -1) {
                  b3 = true;
                  ++fillCount;
                  expanded = true;
               }
               linearLayoutParams.size = child.measuredWidth;
               linearLayoutParams.expanded = b3;
               if (maxHeight < child.measuredHeight) {
                  maxHeight = child.measuredHeight;
               }
            }
            int n7 = n;
            // With equal sizes every slot becomes the widest child's width; changed slots are
            // marked expanded and the total becomes widest times count.
            if (this.equalSizes) {
               int maxWidth = 0;
               for (int j = 0; j < childCountSafe; ++j) {
                  maxWidth = Math.max(maxWidth, this.getChild(j).measuredWidth);
               }
               n7 = maxWidth * childCountSafe;
               if (n7 != n) {
                  for (int n8 = 0; n8 < childCountSafe; ++n8) {
                     final LinearLayoutParams linearLayoutParams2 = (LinearLayoutParams)this.getChild(n8).layoutParams;
                     if (linearLayoutParams2.size != maxWidth) {
                        linearLayoutParams2.size = maxWidth;
                        linearLayoutParams2.expanded = true;
                     }
                  }
                  expanded = true;
               }
               else {
                  n7 = n;
               }
            }
            final int n11 = n7 + (n6 + horizontalPadding);
            measuredHeight = resolveSize(Math.max(maxHeight + verticalPadding, this.minHeight), heightSpec);
            // With width mode 0x40000000 the row takes the spec size; extra space goes to width -1
            // children if any, otherwise to all slots. For a 200-pixel spec, no padding or spacing
            // and children of 60 and 40, each slot grows by 50 to 110 and 90. Too little space is
            // only logged, leaving the slots as measured.
            if (widthMode == 1073741824) {
               measuredWidth = 0x3FFFFFFF & widthSpec;
               final int n12 = measuredWidth - n11;
               if (n12 != 0) {
                  if (n12 > 0) {
                     if (fillCount > 0) {
                        expanded |= this.distribute(n12, -1, true);
                     }
                     else {
                        expanded |= this.distribute(n12, 0, false);
                     }
                  }
                  else {
                     FrameMgr.getLogger().error("DOWN scaling not supported yet by LinearLayout with HORIZONTAL orientation");
                  }
               }
            }
            else {
               measuredWidth = n11;
            }
            if (expanded) {
               // Second pass: each expanded child is measured again with its width set to its slot
               // size and a height spec carrying the row's measured height with mode 0x40000000,
               // then its original width is restored.
               final int n4 = measuredHeight + 1073741824;
               for (int i = 0; i < childCountSafe; ++i) {
                  final View child2 = this.getChild(i);
                  final LinearLayoutParams linearLayoutParams3 = (LinearLayoutParams)child2.layoutParams;
                  if (linearLayoutParams3.expanded) {
                     final int width3 = linearLayoutParams3.width;
                     linearLayoutParams3.width = linearLayoutParams3.size;
                     child2.measureIfNeeded(resolveChildSpec(widthSpec, 0, linearLayoutParams3.width), resolveChildSpec(n4, verticalPadding, linearLayoutParams3.height));
                     linearLayoutParams3.width = width3;
                  }
               }
            }
         }
         this.setMeasuredDimension2(resolveSize(measuredWidth, widthSpec), resolveSize(measuredHeight, heightSpec));
         return;
      }
      // Column branch: children are measured against the height still left, a -1 height counted as
      // wrapping; each slot is the child's height or minHeight2, whichever is larger.
      int n19 = 0;
      int n18 = 0;
      boolean b4 = false;
      final int childCountSafe2 = ViewGroup.getChildCountSafe(this);
      final int horizontalPadding2 = this.getHorizontalPadding();
      final int verticalPadding2 = this.getVerticalPadding();
      if (childCountSafe2 > 0) {
         final int n20 = widthSpec & 0xC0000000;
         int n17 = 0;
         for (int n21 = 0; n21 < childCountSafe2; ++n21) {
            final View child3 = this.getChild(n21);
            final LinearLayoutParams linearLayoutParams4 = (LinearLayoutParams)child3.layoutParams;
            final int resolveChildSpec = resolveChildSpec(widthSpec, horizontalPadding2, linearLayoutParams4.width);
            final int height = linearLayoutParams4.height;
            if (linearLayoutParams4.height == -1) {
               linearLayoutParams4.height = -2;
            }
            child3.measureIfNeeded(resolveChildSpec, resolveChildSpec(heightSpec, verticalPadding2 + n17, linearLayoutParams4.height));
            linearLayoutParams4.height = height;
            final int max = Math.max(child3.measuredHeight, this.minHeight2);
            n17 += max;
            boolean b5 = false;
            if (n20 != 1073741824 && linearLayoutParams4.width == -1) {
               b4 = true;
               b5 = true;
            }
            if (linearLayoutParams4.height == -1) {
               b4 = true;
               b5 = true;
            }
            linearLayoutParams4.size = max;
            linearLayoutParams4.expanded = b5;
            if (n19 < child3.measuredWidth) {
               n19 = child3.measuredWidth;
            }
         }
         // Height is the slot sum plus spacing between slots and padding, plus one pixel each for
         // the top and bottom border lines when dividers are on; with three 20-pixel slots,
         // spacing 3, dividers off and padding 4 that is 70.
         n18 = (childCountSafe2 - 1) * this.getSpacing() + verticalPadding2 + n17;
         if (this.dividersEnabled) {
            if ((this.flags2 & 0x10) == 0x10) {
               ++n18;
            }
            if ((this.flags2 & 0x20) == 0x20) {
               ++n18;
            }
         }
      }
      final int resolveSize2 = resolveSize(Math.max(n19 + horizontalPadding2, this.minWidth), widthSpec);
      // The second pass gives each child an exact width spec of the column's width and a target
      // width, the widest child's for equal sizes or else its own layout width, and re-measures it
      // if marked or if that target differs; its height is pinned to its slot when -1, else to its
      // measured height.
      if (b4 || this.equalSizes) {
         final int n = resolveSize2 + 1073741824;
         for (int i = 0; i < childCountSafe2; ++i) {
            final View child4 = this.getChild(i);
            final LinearLayoutParams linearLayoutParams5 = (LinearLayoutParams)child4.layoutParams;
            int n23;
            if (this.equalSizes) {
               n23 = n19;
            }
            else {
               n23 = linearLayoutParams5.width;
            }
            if (linearLayoutParams5.expanded || n23 != linearLayoutParams5.width) {
               final int height2 = linearLayoutParams5.height;
               if (linearLayoutParams5.height == -1) {
                  linearLayoutParams5.height = linearLayoutParams5.size;
               }
               else {
                  linearLayoutParams5.height = child4.measuredHeight;
               }
               child4.measureIfNeeded(resolveChildSpec(n, horizontalPadding2, n23), resolveChildSpec(heightSpec, 0, linearLayoutParams5.height));
               linearLayoutParams5.height = height2;
            }
         }
      }
      this.setMeasuredDimension2(resolveSize2, resolveSize(n18, heightSpec));
   }

   @Override
   protected final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
      if (this.orientation == 0) {
         final int n5 = ViewGroup.getChildCountSafe(this) - 1;
         if (n5 >= 0) {
            final int spacing = this.getSpacing();
            int n6 = this.paddingLeft;
            for (int i = 0; i <= n5; ++i) {
               final View child = this.getChild(i);
               final LinearLayoutParams linearLayoutParams = (LinearLayoutParams)child.layoutParams;
               final int size = linearLayoutParams.size;
               linearLayoutParams.start = n6;
               // end covers the slot plus the gap after it, except for the last child, so the clip
               // test in drawContent includes the gaps.
               linearLayoutParams.end = ((i == n5) ? 0 : spacing) + (size - 1 + linearLayoutParams.start);
               // The child is aligned inside its slot horizontally and within the row's height
               // vertically, both by its gravity.
               child.layout(View.alignHorizontal(child.gravity, size, child.measuredWidth) + n6, this.computeTop(child.gravity, n4, child.measuredHeight), child.measuredWidth, child.measuredHeight);
               n6 += size + spacing;
            }
         }
         return;
      }
      final int n7 = ViewGroup.getChildCountSafe(this) - 1;
      if (n7 >= 0) {
         final int spacing2 = this.getSpacing();
         int top = this.paddingTop;
         // Starts one pixel lower when the top border is drawn, matching the pixel counted in
         // measuring.
         if (this.dividersEnabled && (this.flags2 & 0x10) == 0x10) {
            top = this.paddingTop + 1;
         }
         for (int j = 0; j <= n7; ++j) {
            final View child2 = this.getChild(j);
            final LinearLayoutParams linearLayoutParams2 = (LinearLayoutParams)child2.layoutParams;
            final int size2 = linearLayoutParams2.size;
            linearLayoutParams2.start = top;
            linearLayoutParams2.end = ((j == n7) ? 0 : spacing2) + (size2 - 1 + linearLayoutParams2.start);
            child2.layout(this.computeLeft(child2.gravity, n3, child2.measuredWidth), View.alignVertical(child2.gravity, size2, child2.measuredHeight) + top, child2.measuredWidth, child2.measuredHeight);
            top += size2 + spacing2;
         }
      }
   }

   @Override
   protected final boolean checkLayoutParams(final LayoutParams layoutParams) {
      return layoutParams instanceof LinearLayoutParams;
   }

   @Override
   protected final LayoutParams generateDefaultLayoutParams2() {
      LinearLayoutParams linearLayoutParams = null;
      // Both orientations default to wrap-sized params; any other orientation yields null.
      if (this.orientation == 1) {
         linearLayoutParams = new LinearLayoutParams(-2, -2);
      }
      else if (this.orientation == 0) {
         linearLayoutParams = new LinearLayoutParams(-2, -2);
      }
      return linearLayoutParams;
   }

   @Override
   protected final LayoutParams generateLayoutParams(final LayoutParams layoutParams) {
      // Foreign params are replaced by LinearLayoutParams with the same width and height, since
      // layout casts every child's params.
      return new LinearLayoutParams(layoutParams.width, layoutParams.height);
   }

   public final void setEqualSizes(final boolean equalSizes) {
      if (this.equalSizes != equalSizes) {
         this.equalSizes = equalSizes;
         this.requestLayout();
      }
   }

}
