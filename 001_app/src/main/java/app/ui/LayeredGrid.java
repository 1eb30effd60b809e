/*
 * Stacks a one-row overlay grid above a scrolling board grid inside a one-column root grid, with
 * the board wrapped in scrollPane. The board carries an extra row 0 with spec 0 whose cells are
 * kept non-focusable, so public row indexes are shifted by one before reaching the board and
 * getLastRow leaves it out. Listener, tag and option calls go to the board, and to the overlay
 * where lines or tags are concerned, while key events reach scrollPane first. During measuring,
 * the overlay's column specs are copied from the board's computed sizes so the two grids line up.
 */
package app.ui;

public class LayeredGrid extends Container implements ChildListener, KeyListener {
  public GridView board;

  public GridView overlay;

  private ScrollPane scrollPane;

  private GridView root;

  public LayeredGrid(int[] colSpecs, int[] rowSpecs) {
    this(colSpecs, rowSpecs, false, false);
  }

  public LayeredGrid(int[] colSpecs, int[] rowSpecs, boolean expandWidth, boolean expandHeight) {
    // Row 0 of the board is an extra header row that is kept hidden.
    int[] otherRowSpecs = new int[rowSpecs.length + 1];
    System.arraycopy(rowSpecs, 0, otherRowSpecs, 1, rowSpecs.length);
    otherRowSpecs[0] = 0;

    board = new GridView(colSpecs, otherRowSpecs, expandWidth, expandHeight);
    // The overlay shares the board's column specs, has one row with spec -201, and ignores keys
    // because enabled is false.
    overlay = new GridView(colSpecs, new int[]{ -201 }, expandWidth, false);
    overlay.setMatchParentHeight(false);
    overlay.enabled = false;

    // scrollPane takes the board's bounds at this point and becomes a key listener of this
    // container.
    scrollPane = new ScrollPane(board, board.bounds.width, board.bounds.height);
    scrollPane.setFillParent(true);
    super.addKeyListener(scrollPane);

    // The overlay row sits above the scrolling board.
    root = new GridView(new int[] { -200 }, new int[] { -201, -200 });
    root.enabled = false;
    root.placeCell(overlay, 0, 0);
    root.placeCell(scrollPane, 0, 1);

    // Board change events come to onChildEvent here and are redispatched from this container.
    board.changeNotifier = this;

    clearTopRow();
    
    setChild(root);
    ensureLayoutParams();
    setFillParent(true);   
    
    root.setFlag(1, true);
  }

  /**
   * Colours each visible row; setStripe shifts by one, so row 0 here is the board's first row
   * under the header and takes color0, row 1 takes color1.
   */
  public static void setStripes(LayeredGrid view, int color0, int color1) {
    for (int i = 0; i < view.getLastRow(); i++) {
      setStripe(view, color0, color1, i);
    }
  }

  public static void setStripe(LayeredGrid view, int color0, int color1, int row) {
    if ((row & 0x01) != 0) {
      color0 = color1;
    }

    for (int j = 0; j < view.getColumnCount(); j++) {
      view.setCellValue(j, row, color0);
    }
  }

  private void clearTopRow() {
    for (int i = 0; i < board.layout.colCount; i++) {
      View child = board.getCell(i, 0);
      child.setFocusable(false);
    }
  }

  @Override
  protected final int getFillSize() {
    return getBackgroundColor();
  }

  /**
   * Applies the same padding to column x of the overlay row and of the board's hidden header row.
   */
  public final void updateCell(int x, int prevX, int border, int nextX, int prevY) {
    overlay.updateCellAt(x, 0, prevX, border, nextX, prevY);
    board.updateCellAt(x, 0, prevX, border, nextX, prevY);
  }

  public final void updateBoardCell(int col, int row, int nextX, int prevY, int nextY, int d4) {
    // Row is shifted by one past the hidden header row.
    board.updateCellAt(col, row + 1, nextX, prevY, nextY, d4);

  }

  @Override
  public final void onChildEvent(int eventType, View child, View parent) {
    dispatchChange(eventType, parent);
  }

  public final void placeCell(View child, int column, int row) {
    // child must not be null, since its tag is copied to the cell below.
    board.placeCell(child, column, row + 1);

    // Copy the content's tag to its cell.
    board.getCell(column, row + 1).setTag(child.getTag());
  }

  @Override
  public final void addHierarchyListener(HierarchyListener listener) {
    board.addHierarchyListener(listener);
  }

  @Override
  public final void addKeyListener(KeyListener listener) {
    board.addKeyListener(listener);
  }

  @Override
  public final void addTouchListener(ActionListener listener) {
    board.addTouchListener(listener);
  }

  public final void sortColumns(TableHolder comparator) {
    // Passes the visible row count, so the board sorts rows 1 to getLastRow and leaves the header
    // row in place.
    board.sortColumns(comparator, getLastRow() - 1 + 1);
  }

  @Override
  protected final void onMeasure2(int width, int height) {
    // Measures twice: the first pass computes board column sizes, which become the overlay's
    // specs, and the second lays out with them.
    super.onMeasure2(width, height);

    // Synchronise the overlay grid's column sizes with the board.
    for (int i = 0; i < overlay.layout.colCount; i++) {
      int size = board.getColumnValue(i);
      overlay.setColumnSize(size, i);
    }
    
    super.onMeasure2(width, height);
  }

  @Override
  public final boolean onKeyDown(View child, int key) {
    return scrollPane.onKeyDown(child, key);
  }

  @Override
  public final void removeHierarchyListener(HierarchyListener listener) {
    board.removeHierarchyListener(listener);
  }

  @Override
  public final void removeKeyListener(KeyListener listener) {
    board.removeKeyListener(listener);
  }

  @Override
  public final void removeTouchListener(ActionListener listener) {
    board.removeTouchListener(listener);
  }

  @Override
  public final boolean onKeyUp(View child, int key) {
    return scrollPane.onKeyUp(child, key);
  }
  
  @Override
  public final boolean dispatchKeyDown(int key) {
		// The key goes to scrollPane first and to the container only when scrollPane returns
		// false; key down uses onTrackball, key up onKeyDown and key press onKeyUp.
		return scrollPane.onTrackball(this, key) ||
			super.dispatchKeyDown(key);
	}

  public final void setActive(boolean active) {
    board.setActive(active);
    // board.setActive makes every board cell focusable, so the header row must be made
    // non-focusable again.
    clearTopRow();
  }
  
  @Override
  public final boolean dispatchKeyUp(int key) {
		return scrollPane.onKeyDown(this, key) ||
			super.dispatchKeyUp(key);
	}

  @Override
  public final boolean onTrackball(View child, int key) {
    return scrollPane.onTrackball(child, key);
  }
  
  /**
   * Puts the same view into the board's hidden header row and into the overlay row at this column.
   */
  public final void assignCell(View child, int column) {
    board.placeCell(child, column, 0);
    overlay.placeCell(child, column, 0);
  }

  public final void enableSelection() {
    // Turns on hover row tracking in the board.
    board.trackRows = true;
  }

  public final void setCellValue(int col, int row, int background) {
    View child = board.getCell(col, row + 1);
    child.setOpaqueBackground(false);
    child.setBackgroundColor(background);
  }

  public final View getOverlayCell(int col) {
    return overlay.getCell(col, 0);
  }

  public final void setColor(int color) {
    overlay.color = color;
    board.color = color;
  }

  /**
   * Unlike GridView.resolveDimension, only looks up the board cell under the shifted row and
   * changes no focus.
   */
  public final View resolveDimension(int col, int row) {
    return board.getCell(col, row + 1);
  }

  @Override
  public final void setMatchParentWidth(boolean expandWidth) {
    // Acts only on a change; the overlay always matches width, and root's single column switches
    // between spec -200 and -201.
    if (isMatchParentWidth() != expandWidth) {
      root.setMatchParentWidth(expandWidth);
      overlay.setMatchParentWidth(true);
      scrollPane.setMatchParentWidth(expandWidth);
      board.setMatchParentWidth(expandWidth);
      if (expandWidth) {
        root.setColumnSize(-200, 0);
      } else {
        root.setColumnSize(-201, 0);
      }
      super.setMatchParentWidth(expandWidth);
    }
  }
  
  @Override
  public final boolean dispatchKeyPress(int key) {
		return scrollPane.onKeyUp(this, key) ||
			super.dispatchKeyPress(key);
	}

  public final void removeRow(int row) {
    board.removeRow(row + 1);
  }

  @Override
  public final void setMatchParentHeight(boolean expandHeight) {
    // The overlay and board never match height; root row 0 stays at -201, and row 1, holding
    // scrollPane, switches between -200 and -201.
    if (isMatchParentHeight() != expandHeight) {
      root.setMatchParentHeight(expandHeight);
      overlay.setMatchParentHeight(false);
      scrollPane.setMatchParentHeight(expandHeight);
      board.setMatchParentHeight(false);
      root.setRowSize(-201, 0);
      
      if (expandHeight) {
        root.setRowSize(-200, 1);
      } else {
        root.setRowSize(-201, 1);
      }
      super.setMatchParentHeight(expandHeight);
    }
  }

  public final void setSpacing(int rowSize) {
    board.setSpacing(rowSize);
  }

  public final void setWrapped(boolean wrapped) {
    board.setWrapping(wrapped);
    overlay.setWrapping(wrapped);
  }

  public final void setSelectable(boolean selectable) {
    board.selectable = selectable;
  }

  public final int getLastRow() {
    // Excludes the hidden header row.
    return board == null ? 0 : board.layout.rowCount - 1;
  }

  public final void setGridVisible(boolean wrapping) {
    // Sets board.wrapping, which governs FIRE clicks; lines are switched by setWrapped.
    board.wrapping = wrapping;
  }

  public final int getColumnCount() {
    return board == null ? 0 : board.layout.colCount;
  }

  public final void disableOverlay() {
    // Turns off the outline and separators on the overlay only.
    overlay.setWrapping(false);
  }

  public final void disableHorizontal() {
    board.allowHorizontal = false;
  }

  public final void addSentinelColumn() {
    // Dummy row!
    board.appendRow(-201);
  }

  public final void enableMarkers() {
    board.drawRowMarkers = true;
  }

  public final void enableHighlight() {
    board.allowSwap = true;
  }

  @Override
  public final void setTag(int t) {
    board.setTag(t);
    overlay.setTag(t);
    super.setTag(t);
  }

  public final void enableCursor() {
    scrollPane.keysEnabled = true;
  }
}
