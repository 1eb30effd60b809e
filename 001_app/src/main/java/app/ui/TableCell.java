/*
 * Draws, measures and routes input for one table cell, a container at a fixed column and row of
 * the owning GridView. Drawing and focus handling read and write state shared on the table: hover
 * column and row, selected column and row, and flags such as transposed, trackCols and trackRows.
 * Pointer clicks take two steps: hitTest records in focusInside whether the press landed in this
 * cell, and handleFocusEvent reports a click only while that flag is still set. Keys are handled
 * here only when the table is disabled, or for key 8 when the table does not wrap; all other keys
 * go to the parent.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

final class TableCell extends Container implements HierarchyListener {

    /**
     * Owning grid; the focus, draw and input methods here read and write its fields.
     */
    private final GridView table;
    int column;
    int row;
    /**
     * Set by hitTest when a pointer event falls inside this cell and cleared by
     * dispatchPointerEvent and handleFocusEvent; a click is reported only while it is set.
     */
    private boolean focusInside;
    
    public TableCell(final GridView grid, final int col, final int r) {
        table = grid;
        focusInside = false;        
        column = col;
        row = r;
        // A cell can take focus only when the table highlights columns or rows.
        setFocusable(table.trackCols || table.trackRows);
    }

    @Override
    public final void draw(final Graphics g) {
        boolean doClip = false;
        final boolean noContent = childCount() <= 0;
        if (!noContent) {
            final View childView = child;
            // Clips only when the grid is shown and the child is wider or taller than the cell, so
            // it cannot draw past the cell bounds; the clip pushed here is popped in the finally
            // block.
            doClip = table.showGrid && (
                                        childView.bounds.width > bounds.width
                                        ||
                                        childView.bounds.height > bounds.height
                                        );
            if (doClip) {
                UiUtils.pushClip(g);
                UiUtils.clipToRect(g, bounds);
            }
        }
        try { 
            // Background colour and opacity are swapped only for this draw call and restored after
            // super.draw, so the highlight is not kept in the cell's own state.
            final int color = getBackgroundColor();
            final boolean saveEnabled = hasOpaqueBackground();
            // Highlight order: a transposed table with flag 512 set on this cell uses the focus
            // colour XORed with 0x444444; otherwise a cell in the hovered column (trackCols) or
            // hovered row (trackRows) uses the plain focus colour.
            if(table.transposed && super.hasFlag(512)) {
                setOpaqueBackground(false);
                setBackgroundColor(Defaults.focusColor ^ 0x444444);
            } else if (table.trackCols && table.hoverCol == column 
                || table.trackRows && table.hoverRow == row ) {
                setOpaqueBackground(false);
                setBackgroundColor(Defaults.focusColor);
            } else {
                setOpaqueBackground(saveEnabled);
            }
            super.draw(g);

            setOpaqueBackground(saveEnabled);
            setBackgroundColor(color);
        } finally {
            if (doClip) {
                UiUtils.popClip(g);
            }
        }
    }

    @Override
    public final void onAttached(final View view) {
        // Attaching acts as gaining focus, moving the table's selection and hover to this cell;
        // onDetached undoes it through onFocusLost.
        onFocusGained();
    }

    @Override
    protected final void onMeasure2(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Set during table measuring once the child has a measured size; the cell then takes the
        // low 30 size bits of each spec as its own size without measuring the child again, e.g. a
        // width spec of 0x40000000 + 50 gives width 50.
        if (((CellParams)layoutParams).skipMeasurement) {
            if (child == null) {
                throw new RuntimeException("Content can't be null for skipMeasurement cell");
            }
            setMeasuredDimension2(widthMeasureSpec & 0x3fffffff, 
                                  heightMeasureSpec & 0x3fffffff);
        } else {
            super.onMeasure2(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected final void onLayout(final boolean flag, final int i, final int j, final int k, final int l) {
        // Children are laid out only if the cell has a non-zero measured width and height, or the
        // child has flag 262144 set, so zero-sized cells such as empty rows are skipped.
        if ((measuredWidth != 0 && measuredHeight != 0) 
            || (child != null && child.hasFlag(262144))) 
            {
                super.onLayout(flag,i,j,k,l);            
            }
    }

    @Override
    public final boolean hitTest(final MouseAction pointerEvent) {
        // Remember whether the event is inside this cell
        focusInside = containsEvent(pointerEvent);
        if (focusInside) {
        	// With allowSwap, a press counts as inside only for a cell with flag 512 or, when rows
        	// are tracked, a cell in the hovered row.
        	if(table.allowSwap) {
        		focusInside = super.hasFlag(512) 
        			|| table.trackRows && (table.hoverRow == row);
        	}
        	// A cell with flag 256 vibrates and has the table resolve its own column and row; when
        	// rows are tracked and the press is outside the hovered row, each cell of this row
        	// with flag 256 is resolved instead, one call per cell.
        	if(super.hasFlag(256)) {
        		FrameMgr.vibrate2();
        		table.resolveDimension(column, row);
        	} else if(table.trackRows && table.hoverRow != row) {
        		for(int col = 0, cols = table.layout.colCount; col < cols; ++col) {
        			if(((TableCell)table.getCell(col, row)).hasFlag(256)) {
        				FrameMgr.vibrate2();
        				table.resolveDimension(col, row);
        			}
        		}
        	}
        }
        return super.hitTest(pointerEvent);
    }
    
    @Override
    public final void dispatchPointerEvent(final MouseAction pointerEvent) {
        // Reset focus flag
        focusInside = false;
        super.dispatchPointerEvent(pointerEvent);
    }

    @Override
    public final void onDetached(final View view) {
        onFocusLost();
    }

    @Override
    public final void onVisibilityChanged(final View view) {
    }

    @Override
    public final boolean dispatchKeyDown(final int keyCode) {
        // The same routing rule is used by dispatchKeyUp and dispatchKeyPress; without a parent a
        // forwarded key is reported unhandled.
        if (!table.enabled 
            || (keyCode == 8 
                && !table.wrapping)) {
            return super.dispatchKeyDown(keyCode);
        } else {
            if (parent != null) {
                return parent.dispatchKeyDown(keyCode);
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean dispatchKeyUp(final int keyCode) {
        if (!table.enabled 
            || (keyCode == 8 
                && !table.wrapping)) {
            return super.dispatchKeyUp(keyCode);
        } else {
            if (parent != null) {
                return parent.dispatchKeyUp(keyCode);
            } else {
                return false;
            }
        }
    }    

    @Override
    protected final void onFocusLost() {
        // -1 in both selected fields means no cell is selected.
        table.selectedCol = -1;
        table.selectedRow = -1;
        // Only transposed tables repaint the cell when focus changes.
        if(table.transposed) {
            invalidateBounds();
        }
        // Hover rows/cols
        GridView.setHoverColumn(table, row, false);
        GridView.setHoverRow(table, column, false);
    }

    @Override
    public final boolean handleFocusEvent(final MouseAction pointerEvent) {
        // Use focus events only when captured from inside table
        if (focusInside) {
            // Handle click event on cell
            if (containsEvent(pointerEvent)) {
                // Change code 10 is sent only when both hitTest and this focus event place the
                // pointer inside the cell; the flag is cleared either way so the next event starts
                // fresh.
                notifyChange(10);
            }
        }
        focusInside = false;
        return super.handleFocusEvent(pointerEvent);
    }

    @Override
    protected final void onFocusGained() {
        table.selectedCol = column;
        table.selectedRow = row;
        if(table.transposed) {
            invalidateBounds();
        }
        // Hover rows/cols
        GridView.setHoverColumn(table, row, true);
        GridView.setHoverRow(table, column, true);

        // Listeners get change code 11 after selection and hover are updated; with autoScroll the
        // cell then asks its parent for focus.
        notifyChange(11);
        if (table.autoScroll) {
            requestFocusFromParent();
        }
    }

    @Override
    public final boolean dispatchKeyPress(final int keyCode) {
        if (!table.enabled 
            || (keyCode == 8 
                && !table.wrapping)) {
            return super.dispatchKeyPress(keyCode);
        } else {
            if (parent != null) {
                return parent.dispatchKeyPress(keyCode);
            } else {
                return false;
            }
        }
    }

}
