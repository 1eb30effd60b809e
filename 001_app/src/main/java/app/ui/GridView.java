/*
 * Lays out a grid of TableCell views kept row by row in cellList, while the TableFrame in layout
 * holds the column and row specs, the counts and the computed sizes, so cell (column, row) sits at
 * index row * colCount + column. Structural edits (insertRow, insertColumn, removeRow,
 * sortColumns) move cells in cellList, patch layout's arrays and then call refreshSelection to
 * renumber every cell and carry the selection along. Key events run applyKey and moveFocus: arrow
 * keys step focus through cells via resolveDimension and FrameMgr, while FIRE arms pendingClick
 * for a later applyKey to deliver to the selected cell. Hover tracking marks a column or row and
 * queues dirty rectangles, and draw adds an outline and separator lines in color over the drawn
 * cells.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GridView extends Container implements ChildListener {
  /**
   * Hovered column and row, -1 for none; setFocusCell forces each to -1 unless its axis is
   * tracked.
   */
  int hoverCol = -1;

  public int hoverRow = -1;

  /**
   * Hover tracking per axis, off by default.
   */
  boolean trackCols = false;

  boolean trackRows = false;

  /**
   * Last value given to setActive; only a change toggles cell focusability.
   */
  private boolean active = false;

  /**
   * Colour of the outline and separator lines painted by draw.
   */
  public int color = 0;

  /**
   * Selected cell position, -1 for none; moveFocus steps from it and refreshSelection rewrites it
   * after cells move.
   */
  int selectedCol = -1;

  int selectedRow = -1;

  /**
   * When false, moveFocus zeroes the step on that axis and applyKey reports no change for its
   * keys.
   */
  boolean allowHorizontal = true;

  boolean allowVertical = true;

  /**
   * When false, applyKey and moveFocus ignore every key.
   */
  public boolean enabled = true;

  /**
   * Governs FIRE: when set, moveFocus arms pendingClick and applyKey delivers it; when clear, FIRE
   * clears pendingClick.
   */
  boolean wrapping = true;

  boolean transposed = false;

  boolean showGrid = true;

  /**
   * The outline is drawn only with this set and layout.hasGap true.
   */
  private boolean fillBackground = true;

  public boolean autoScroll = true;

  /**
   * Armed by FIRE in moveFocus, consumed by the next FIRE in applyKey, and cleared whenever a
   * directional move is handled.
   */
  private boolean pendingClick = false;

  /**
   * Lets resolveDimension wrap out-of-range indexes, makes moveFocus consume arrow keys on key
   * down, and lets vertical keys on release move focus out of the grid.
   */
  public boolean selectable = false;

  /**
   * Adds a line above the first and below the last filled row; drawColMarkers turns on vertical
   * separators without a gap.
   */
  boolean drawRowMarkers = false;

  private boolean drawColMarkers = false;

  boolean allowSwap = false;

  /**
   * Holds every TableCell in row-major order; each child index must stay row * layout.colCount +
   * column.
   */
  public ViewGroup cellList;

  public TableFrame layout;

  public GridView() {
    this(new int[0], new int[0]);
  }

  public GridView(int[] colSpecs, int[] rowSpecs) {
    this(colSpecs, rowSpecs, false, false);
  }

  public GridView(int[] colSpecs, int[] rowSpecs, boolean expandWidth,
      boolean expandHeight) {
    int colCount = colSpecs.length;
    int rowCount = rowSpecs.length;

    cellList = new TableLayout(this);
    cellList.setFillParent(true);

    layout = new TableFrame(colSpecs, rowSpecs, cellList);
    layout.expandWidth = expandWidth;
    layout.expandHeight = expandHeight;

    setFillParent(true);

    // Create one cell per grid position, row by row.
    int childCount = rowCount * colCount;
    // Row-major fill: with 3 columns, i = 4 becomes column 1, row 1. Empty spec arrays give no
    // cells.
    for (int i = 0; i < childCount; i++) {
      TableCell child = createCell(i % colCount, i / colCount);
      cellList.addChild(child);
    }

    setChild(cellList);
  }

  /**
   * Picks color1 for an odd col and color0 for an even one (col 3 takes color1), then makes
   * layout.colCount calls, passing the loop index as setCellValue's first argument and col as its
   * second.
   */
  public static void setColumn(GridView gridView, int color0, int color1, int col) {
    if ((col & 0x01) != 0) {
      color0 = color1;
    }
    for (int row = 0; row < gridView.layout.colCount; row++) {
      gridView.setCellValue(row, col, color0);
    }

  }

  /**
   * Passes the four values unchanged to setPadding on every cell, top row first.
   */
  public static void setAllCells(GridView grid, int color0, int leftX, int topY, int color1) {
    int width = grid.layout.colCount;
    int height = grid.layout.rowCount;

    for (int j = 0; j < height; j++) {
      for (int i = 0; i < width; i++) {
        View child = grid.getCell(i, j);
        child.setPadding(color0, leftX, topY, color1);
      }
    }
  }

  /**
   * Keeps the current hoverCol as the column and passes col, or -1 when not hovered, as the row;
   * setFocusCell then drops either value unless its axis is tracked.
   */
  static void setHoverColumn(GridView grid, int col, boolean hovered) {
    grid.setFocusCell(grid.hoverCol, hovered ? col : -1);
  }
  
  /**
   * Null cells are skipped; row 0 takes focusFg, row 1 borderFg, row 2 focusFg again.
   */
  public static void setStyleRows(GridView grid, Renderer focusFg, Renderer borderFg) {
    for (int i = 0; i < grid.layout.rowCount; i++) {
      // Even and odd rows alternate between the two themes.
      Renderer backColor = ((i & 0x01) == 0) ? focusFg : borderFg;
      
      for (int j = 0; j < grid.layout.colCount; j++) {
        View child = grid.getCell(j, i);
        if (child != null) {
          child.setForeground(backColor);
        }
      }
    }
  }
  /**
   * Reports whether a key changes state: arrow keys count only on an allowed axis, and FIRE
   * consumes a click armed by moveFocus, sending notifyChange(10) to the selected cell.
   * dispatchKeyDown runs it before moveFocus, so a FIRE armed on key down is delivered by the next
   * call, from a key press or another key down.
   */
  private boolean applyKey(int key) {
    boolean dirty = false;

    if (enabled) {
      switch (key) {
        case Canvas.LEFT:
        case Canvas.RIGHT: {
          dirty = allowHorizontal;
          break;
        }
        case Canvas.UP:
        case Canvas.DOWN: {
          dirty = allowVertical;
          break;
        }
        case Canvas.FIRE: {
          if (pendingClick) {
            pendingClick = false;
            if (wrapping) {
              // Row-major index: column 2, row 1 in a 4-column grid gives 6; the range check drops
              // indexes outside cellList.
              int index = selectedRow * layout.colCount + selectedCol;
              if (index >= 0 && index < cellList.childCount()) {
                cellList.getChild(index).notifyChange(10);
              }
              dirty = true;
            }
          }
          break;
        }
      }
    }
    return dirty;
  }

  /**
   * Cycles through values: count 5 with {1, 2} gives {1, 2, 1, 2, 1}. Count 0 gives an empty
   * array; an empty values with a positive count throws ArithmeticException from the modulo.
   */
  public static int[] repeatArray(int count, int[] values) {
    int[] result = new int[count];
    for (int i = 0; i < count; ++i) {
      result[i] = values[i % values.length];
    }
    return result;
  }

  /**
   * Passes row, or -1 when not hovered, as the column and keeps the current hoverRow as the row.
   */
  static void setHoverRow(GridView grid, int row, boolean hovered) {
    grid.setFocusCell(hovered ? row : -1, grid.hoverRow);
  }

  public static int[] filledArray(int count, int value) {
    int[] result = new int[count];

    for (int i = 0; i < count; i++) {
      result[i] = value;
    }
    return result;
  }

  /**
   * The grid becomes the cell's changeNotifier; callers passing (0, 0) rely on refreshSelection to
   * set the real position.
   */
  private TableCell createCell(int x, int y) {
    TableCell cell = new TableCell(this, x, y);
    cell.changeNotifier = this;
    return cell;
  }

  /**
   * Repaints both the old and the new line only on an axis whose hover value changed; the repaint
   * helpers skip -1 and out-of-range values.
   */
  private void setFocusCell(int col, int row) {
    int oldColumn = hoverCol;
    int oldRow = hoverRow;

    hoverCol = trackCols ? col : -1;
    hoverRow = trackRows ? row : -1;

    if (oldColumn != hoverCol) {
      repaintColumn(oldColumn);
      repaintColumn(hoverCol);
    }
    if (oldRow != hoverRow) {
      repaintRow(oldRow);
      repaintRow(hoverRow);
    }
  }

  /**
   * Queues a dirty rectangle from the column's top cell, shifted by its offsets for a null target,
   * as wide as that cell and as tall as the whole grid.
   */
  private void repaintColumn(int col) {
    if (col >= 0 && col < layout.colCount) {
      View child = getCell(col, 0);
      int projectedX = child.bounds.getLeft();
      int projectedY = child.bounds.getTop();
      projectedX += child.getLeftOffsetTo(null);
      projectedY += child.getTopOffsetTo(null);
      int width = child.bounds.width;
      int height = bounds.height;
      FrameMgr.addDirtyRect(projectedX, projectedY,
          width, height);
    }
  }

  /**
   * Same as repaintColumn with the axes swapped: starts at the row's first cell, spans the grid's
   * width and that cell's height.
   */
  private void repaintRow(int row) {
    if (row >= 0 && row < layout.rowCount) {
      View child = getCell(0, row);
      int projectedX = child.bounds.getLeft();
      int projectedY = child.bounds.getTop();
      projectedX += child.getLeftOffsetTo(null);
      projectedY += child.getTopOffsetTo(null);
      int width = bounds.width;
      int height = child.bounds.height;
      FrameMgr.addDirtyRect(projectedX, projectedY,
          width, height);
    }
  }

  public final void updateCellAt(int x, int y, int prevX, int border, int nextX, int prevY) {
    getCell(x, y).setPadding(prevX, border, nextX, prevY);
  }

  /**
   * Redispatches through dispatchChange with the event type and parent; the child argument is not
   * passed on.
   */
  @Override
  public final void onChildEvent(int eventType, View child, View parent) {
    dispatchChange(eventType, parent);
  }

  @Override
  public final void draw(Graphics graphics) {
    // Nothing is drawn unless flag 8192 is set; cells are drawn first so the lines land on top.
    if (super.hasFlag(8192)) {
      super.draw(graphics);

      // The gap turns on both line directions, each marker flag only one.
      boolean hasHorizontal = layout.hasGap || drawRowMarkers;
      boolean hasVertical = layout.hasGap || drawColMarkers;

      if (hasHorizontal || hasVertical) {
        // x2 and y2 add cellList's offset to this grid's left and top; width and height exclude
        // cellList's padding, so a zero or negative result draws nothing.
        int x1 = bounds.getLeft();
        int x2 = x1 + cellList.bounds.getLeft();
        int y1 = bounds.getTop();
        int y2 = y1 + cellList.bounds.getTop();

        int width = cellList.bounds.width - cellList.getHorizontalPadding();
        int height = cellList.bounds.height - cellList.getVerticalPadding();

        if (height > 0 && width > 0) {
          // Draw a frame around the grid when lines are shown.
          if (layout.hasGap && fillBackground) {
            UiUtils.drawOutlineRect(graphics, x2, y2, width, height, color);
          }

          // Draw separator lines along rows and columns:
          int previousColor = graphics.getColor();
          // previousColor restores the caller's colour once the lines are done.
          graphics.setColor(color);

          if (hasVertical) {
            // Draw vertical lines between columns:
            for (int i = 1; i < layout.colCount; i++) {
              // A column whose computed size is 0 gets no line after it. The line sits halfway
              // across the gap: a right edge at 40 and next left edge at 44 give x2 + 42.
              if (layout.colSizes[i - 1] != 0) {
                int x = ((getCell(i - 1, 0).bounds.getRight() + getCell(i, 0).bounds.getLeft()) >> 1) + x2;
                graphics.drawLine(x, y2, x, y2 + height - 1);
              }
            }
          }

          if (hasHorizontal) {
            // Paint horizontal lines between rows:
            for (int i = 1; i < layout.rowCount; i++) {
              // A row for which isRowFilled is false gets no line below it.
              if (layout.isRowFilled(i - 1)) {
                int y = ((getCell(0, i - 1).bounds.getBottom() + getCell(0, i).bounds.getTop()) >> 1) + y2;
                graphics.drawLine(x2, y, x2 + width - 1, y);
              }
            }

            if (drawRowMarkers) {
              // Draw lines above the first and below the last filled row.
              int startY = -1;
              int endY = -1;
              for (int j = 0; j < layout.rowCount; j++) {
                if (layout.isRowFilled(j)) {
                  if (startY < 0) {
                    startY = j;
                  }
                  endY = j;
                }
              }

              if (startY >= 0) {
                int y = getCell(0, startY).bounds.getTop() + y2;
                graphics.drawLine(x2, y, x2 + width - 1, y);
              }
              if (endY >= 0) {
                int y = getCell(0, endY).bounds.getBottom() + y2;
                graphics.drawLine(x2, y, x2 + width - 1, y);
              }
            }
          }

          graphics.setColor(previousColor);
        }
      }
    }
  }

  /**
   * Puts child into the cell at (column, row), creating a cell if none is there. The cell listens
   * to its content's hierarchy: the old content's descendants lose it as listener before setChild,
   * the new content's gain it after. The cell is then attached at its row-major index, e.g. column
   * 2, row 1 of 3 columns gives 5.
   */
  public final void placeCell(View child, int column, int row) {
    TableCell cell = (TableCell) getCell(column, row);
    if (cell == null) {
      cell = createCell(column, row);
    }
    // Detach the old content's descendants from this cell.
    if (findCell(column, row) != null) {
      ObjectList descendants = new ObjectList();
      FrameMgr.findMatching(findCell(column, row),
          2, descendants, true);
      for (int i = 0; i < descendants.size(); i++) {
        View view = (View) descendants.elementAt(i);
        view.removeHierarchyListener(cell);
      }
    }

    cell.setChild(child);

    if (child != null) {
      ObjectList descendants = new ObjectList();
      FrameMgr.findMatching(child,
          2, descendants, true);
      for (int i = 0; i < descendants.size(); i++) {
        View view = (View) descendants.elementAt(i);
        view.addHierarchyListener(cell);
      }
    }
    int index = layout.colCount * row + column;
    cellList.attachChild(cell, index);
  }

  /**
   * Reorders rows, not columns: the parameter colCount counts rows, and rows 1 to colCount are
   * sorted by comparator, which gets this grid in its table field first. Row 0 and any rows beyond
   * stay put, and nothing moves when the sort returns identity order.
   */
  protected final void sortColumns(TableHolder comparator, int colCount) {
    int width = colCount - 1;
    int count = width + 1;
    if (count > 1) {
      // Sort the indexes of the rows after the header row:
      Integer[] columns = new Integer[count];
      for (int i = 0; i < count; i++) {
        columns[i] = new Integer(i + 1);
      }
      comparator.table = this;
      BattleshipUtils.sortObjects(columns, comparator);

      boolean sorted = true;
      for (int i = 0; i < columns.length; i++) {
        if (columns[i].intValue() != i + 1) {
          sorted = false;
          break;
        }
      }

      if (!sorted) {
        int rowSize = layout.colCount;
        int childCount = cellList.childCount();
        int[] mutatedIndexes = new int[childCount];

        // Keep the header row in place:
        int i = 0;
        for (int j = 0; j < rowSize * (0 + 1); j++) {
          mutatedIndexes[i++] = j;
        }

        // Each sorted row r contributes cells r * rowSize to r * rowSize + rowSize - 1; with 2
        // columns and order [2, 1] the new order is 0, 1, 4, 5, 2, 3.
        for (int j = 0; j < columns.length; j++) {
          int column = columns[j].intValue();
          int rowIndex = column * rowSize;
          int maxIndex = rowIndex + rowSize - 1;
          while (rowIndex <= maxIndex) {
            mutatedIndexes[i++] = rowIndex;
            rowIndex++;
          }
        }
        for (; i < childCount; i++) {
          mutatedIndexes[i] = i;
        }

        // Moved cells still carry their old row numbers; refreshSelection renumbers them and
        // follows the selection.
        cellList.reorderChildren(mutatedIndexes);
        requestLayout();
        refreshSelection();
      }
    }
  }

  @Override
  public final boolean dispatchKeyDown(int key) {
    // Key down steps at most to the edge (keyReleased false); the container sees the key only when
    // moveFocus did not handle it.
    applyKey(key);
		return moveFocus(key, false) ||
			super.dispatchKeyDown(key);
	}

  /**
   * Acts only on a change. When deactivating, the parent invalidates this grid if some cell
   * carries both flags 256 and 512; then every cell's focusability follows active.
   */
  public final void setActive(boolean active) {
    boolean newValue = this.active != active;
    this.active = active;

    if (newValue) {
      if (!active) {
        // Notify the parent if a cell still carries flags 256 and 512.
        TableCell focused = null;
        for (int i = 0; i < cellList.childCount(); i++) {
          View child = cellList.getChild(i);
          if (child.hasFlag(256) && child.hasFlag(512)) {
            focused = (TableCell) child;
            break;
          }
        }
        if (focused != null && parent != null) {
          parent.invalidateChild(this);
        }
      }
      for (int i = 0; i < cellList.childCount(); i++) {
        cellList.getChild(i).setFocusable(this.active);
      }
    }
  }

  @Override
  public final boolean dispatchKeyUp(int key) {
		// Release runs moveFocus with keyReleased true, which searches a full row or column length
		// and may move focus out of the grid.
		return moveFocus(key, true) || super.dispatchKeyUp(key);
	}

  /**
   * Here col walks rows and row walks columns, so getCell(row, col) visits cells in cellList
   * order. A cell whose stored column equals selectedCol yields its current column, one whose
   * stored row equals selectedRow yields its current row, later matches winning; each cell then
   * takes its current position. An axis with no match becomes -1.
   */
  public final void refreshSelection() {
    int selectedCell = -1;
    int selectedRow = -1;

    // Renumber every cell and follow the selected cell to its new position.
    for (int col = 0; col < layout.rowCount; col++) {
      for (int row = 0; row < layout.colCount; row++) {

        TableCell cell = (TableCell) getCell(row, col);
        if (cell.column == this.selectedCol) {
          selectedCell = row;
        }
        if (cell.row == this.selectedRow) {
          selectedRow = col;
        }
        cell.column = row;
        cell.row = col;
      }
    }
    this.selectedCol = selectedCell;
    this.selectedRow = selectedRow;
    setFocusCell(selectedCell, selectedRow);
  }

  /**
   * The first argument reaches getCell as the column and the second as the row.
   */
  public final void setCellValue(int row, int col, int color) {
    View child = getCell(row, col);
    child.setOpaqueBackground(false);
    child.setBackgroundColor(color);
  }

  /**
   * Returns the computed size in colSizes, not the requested spec in colSpecs.
   */
  public final int getColumnValue(int col) {
    return layout.colSizes[col];
  }
  
  public final void appendColumn(int colSize) {
    insertColumn(layout.colCount, colSize);
  }

  /**
   * Tries to focus the cell at (col, row) and returns FrameMgr's answer. Unless selectable,
   * out-of-range positions return false. When selectable, a negative index gets the count added
   * once and then wraps by modulo: with 4 columns, -1 becomes 3 and 5 becomes 1. A cell without
   * flag 256 is not focused; FrameMgr.isHidden gives the result instead.
   */
  final boolean resolveDimension(int col, int row) {
    boolean dirty = false;
    if (selectable || (col >= 0 && row >= 0 && col < layout.colCount && row < layout.rowCount)) {
      col = col < 0 ? col + layout.colCount : col;
      row = row < 0 ? row + layout.rowCount : row;
      TableCell newFocus = (TableCell) getCell(col % layout.colCount, row
          % layout.rowCount);
      if (newFocus.hasFlag(256)) {
        dirty = FrameMgr.setFocusedChild(newFocus);
      } else {
        dirty = FrameMgr.isHidden(newFocus);
      }
    }
    return dirty;
  }

  public final View getCell(int column, int row) {
    return layout.getCell(column, row);
  }

  @Override
  public final boolean dispatchKeyPress(int key) {
    applyKey(key);
    return super.dispatchKeyPress(key);
  }

  public final View findCell(int column, int row) {
    return layout.getCellChild(column, row);
  }

  public final void appendRow(int rowSize) {
    insertRow(layout.rowCount, rowSize);
  }

  /**
   * Out-of-range depth does nothing. rowSpecs loses the entry at depth and rowSizes becomes a
   * fresh array one shorter. Removing at one index colCount times works because each removal
   * shifts the next cell down: with 3 columns, row 2 loses index 6 three times.
   */
  public final void removeRow(int depth) {
    if (depth >= 0 && depth < layout.rowCount) {
      int count = layout.colCount;
      
      if (layout.rowCount > 0) {
        layout.rowSizes = new int[layout.rowCount - 1];
        int[] sizes = new int[layout.rowCount - 1];
        int j = 0;
        for (int i = 0; i < layout.rowCount; i++) {
          if (i != depth) {
            sizes[j] = layout.rowSpecs[i];
            j++;
          }
        }
        layout.rowSpecs = sizes;
        layout.rowCount--;
        layout.updateCounts();
      }
      int index = depth * count;
      for (int i = 0; i < count; i++) {
        cellList.removeChild(cellList.getChild(index));
      }
      refreshSelection();
    }
  }

  /**
   * Only a changed spec triggers updateCounts and a layout request on layout.owner; setRowSize
   * works the same way.
   */
  public final void setColumnSize(int colSize, int col) {
    if (layout.colSpecs[col] != colSize) {
      layout.colSpecs[col] = colSize;
      layout.updateCounts();
      layout.owner.requestLayout();
    }
  }

  /**
   * A selectable grid wraps its cell indexes and takes every directional key.
   */
  public final void setSelectable(boolean selectable) {
    this.selectable = selectable;
  }

  /**
   * Sets layout.hasGap, which draw uses for the outline and separators, not the wrapping field; a
   * change requests layout and invalidates bounds.
   */
  public final void setWrapping(boolean wrapped) {
    if (wrapped != layout.hasGap) {
      if (layout.hasGap != wrapped) {
        layout.hasGap = wrapped;
        layout.owner.requestLayout();
      }
      invalidateBounds();
    }
  }

  public final void setRowSize(int rowSize, int row) {
    if (layout.rowSpecs[row] != rowSize) {
      layout.rowSpecs[row] = rowSize;
      layout.updateCounts();
      layout.owner.requestLayout();
    }
  }

  public final View getSelectedCell() {
    View child = (selectedCol >= 0 && selectedRow >= 0) ? getCell(selectedCol, selectedRow) : null;
    return child;
  }

  /**
   * Inserts a cell into each row at column depth, which must lie between 0 and colCount. Rows go
   * bottom to top so unvisited rows keep their indexes: with 2 rows of 3, cells go in at 4, then
   * 1. The spec goes into colSpecs at depth, colSizes becomes a fresh array, and refreshSelection
   * numbers the (0, 0) placeholders.
   */
  public final void insertColumn(int depth, int colSize) {
    for (int i = layout.rowCount - 1; i >= 0; i--) {
      int index = layout.colCount * i + depth;
      cellList.insertChild(createCell(0, 0), index);
    }
    layout.colSizes = new int[layout.colCount + 1];
    int[] sizes = new int[layout.colCount + 1];
    System.arraycopy(layout.colSpecs, 0, sizes, 0, depth);
    System.arraycopy(layout.colSpecs, depth, sizes, depth + 1, layout.colCount - depth);
    sizes[depth] = colSize;
    layout.colSpecs = sizes;
    layout.colCount++;
    layout.updateCounts();
    refreshSelection();
  }
  
  /**
   * Every new cell goes in at the same index, pushing the previous one right, so together they
   * fill row depth.
   */
  public final void insertRow(int depth, int rowSize) {
    int index = depth * layout.colCount;
    
    for (int i = 0; i < layout.colCount; i++) {
      cellList.insertChild(createCell(0, 0), index);
    }

    layout.rowSizes = new int[layout.rowCount + 1];
    int[] sizes = new int[layout.rowCount + 1];
    System.arraycopy(layout.rowSpecs, 0, sizes, 0, depth);
    System.arraycopy(layout.rowSpecs, depth, sizes, depth + 1, layout.rowCount - depth);
    sizes[depth] = rowSize;
    layout.rowSpecs = sizes;
    layout.rowCount++;
    layout.updateCounts();
    refreshSelection();
  }

  @Override
  public final void setTag(int tag) {
    // The tag goes to cellList as well as to this grid.
    cellList.setTag(tag);
    super.setTag(tag);
  }

  /**
   * Changes the gap between columns; like setPaddingY and setSpacing, an unchanged value requests
   * no layout.
   */
  public final void setPaddingX(int size) {
    if (layout.columnGap != size) {
      layout.columnGap = size;
      layout.owner.requestLayout();
    }
  }

  public final void setPaddingY(int size) {
    if (layout.rowGap != size) {
      layout.rowGap = size;
      layout.owner.requestLayout();
    }
  }

  public final void setSpacing(int rowSize) {
    if (layout.minRowHeight != rowSize) {
      layout.minRowHeight = rowSize;
      layout.owner.requestLayout();
    }
  }

  /**
   * Turns arrow keys into a step and tries cells along it until resolveDimension moves focus; FIRE
   * only arms or clears pendingClick.
   */
  private boolean moveFocus(int keyCode, boolean keyReleased) {
    boolean handled = false;
    if (enabled) {
      int dcol = 0;
      int dRow = 0;
      switch (keyCode) {
        case Canvas.LEFT: {
          dcol = -1;
          break;
        }
        case Canvas.RIGHT: {
          dcol = 1;
          break;
        }
        case Canvas.UP: {
          dRow = -1;
          break;
        }
        case Canvas.DOWN: {
          dRow = 1;
          break;
        }
        case Canvas.FIRE: {
          if (wrapping) {
            pendingClick = true;
            handled = true;
          } else {
            pendingClick = false;
          }
          break;
        }
      }
      // Ignore moves along a disabled axis.
      if (!allowHorizontal) {
        dcol = 0;
      }
      if (!allowVertical) {
        dRow = 0;
      }
      // Attempt to move the focus to the next/prev cell, starting from the current
      // position and moving in the given direction.
      if (dcol != 0 || dRow != 0) {
        // On key down the search stops at the edge: with 5 columns and selectedCol 1, RIGHT gives
        // 4 and tries columns 2, 3, 4. On release it allows a full count, trying 2 to 6, and 5 and
        // 6 reach columns 0 and 1 only when selectable lets resolveDimension wrap.
        int maxCount = keyReleased ? ((dcol != 0) ? layout.colCount : layout.rowCount) : (dcol != 0) ? (dcol < 0 ? selectedCol
            + 1
            : layout.colCount - selectedCol)
            : (dRow != 0) ? (dRow < 0 ? selectedRow + 1
                : layout.rowCount - selectedRow)
                : 0;
        for (int i = 1; i < maxCount; i++) {

          int nextCol = selectedCol + dcol * i;
          int nextRow = selectedRow + dRow * i;
          if (resolveDimension(nextCol, nextRow)) {
            handled = true;
            break;
          }
        }
        // No cell took the focus: try to move it out of the grid.
        if (!handled && selectable && dRow != 0 && keyReleased) {
          // Each attempt counts as handled only if the focused view changed: UP first tries
          // unfocus on this grid and DOWN requestFocus, falling back to unfocusCurrent or
          // moveFocus.
          View focused = FrameMgr.getFocusedChild();

          if (dRow < 0) {
            FrameMgr.unfocus(this);
          } else {
            FrameMgr.requestFocus(this);
          }
          handled = FrameMgr.getFocusedChild() != focused;
          if (!handled) {
            if (dRow < 0) {
              FrameMgr.unfocusCurrent();
            } else {
              FrameMgr.moveFocus();
            }
            handled = FrameMgr.getFocusedChild() != focused;
          }
        }
        // On key down a selectable grid consumes every arrow key, even when focus did not move.
        if (selectable && !keyReleased) {
          handled = true;
        }
        // A handled move cancels any armed FIRE click.
        if (handled) {
          pendingClick = false;
        }
      }
    }
    return handled;
  }
}
