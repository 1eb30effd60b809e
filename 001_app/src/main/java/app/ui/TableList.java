package app.ui;

import java.util.Vector;

/**
 * Keeps the tables of a table-list tab and mirrors them into a grid.
 */
public final class TableList implements ChildListener {

    /** The tables currently shown, in row order. */
    private Vector tables;

    /** Whether the list is active; deactivating it removes all rows. */
    public boolean visible;

    /**
     * Stored only; nothing in this class reads it.
     */
    public boolean readOnly;

    public boolean multiTable;

    /** Client name, used in error messages. */
    public String clientName;

    /** Client version, used in error messages. */
    public Object clientVersion;

    /** Screen that receives the hint text. */
    private TableListScreen2 labelHost;

    /** Builds the cells and column layout of the grid. */
    private PlayerColumns rowBuilder;

    /** Whether hint updates are passed to {@link #labelHost}. */
    public boolean hintEnabled = false;

    /** Hash code of the currently selected table, or -1. */
    int tableHashCode = -1;

    /** Current hint text. */
    private String hintText = "";

    public LayeredGrid grid;

    /** Time from which the refresh delay of the selected table is counted; 0 when none is pending. */
    long lastUpdate = 0;

    /**
     * Standard constructor.
     *
     * @param initialData   the tables to add initially, or {@code null}
     * @param readOnly      stored in {@link #readOnly}
     * @param multiTable    stored in {@link #multiTable}
     * @param clientName    stored in {@link #clientName}
     * @param clientVersion stored in {@link #clientVersion}
     * @param labelHost     screen that receives the hint text
     * @param active        initial active state
     */
    public TableList(Vector initialData, boolean readOnly, boolean multiTable, String clientName, Object clientVersion, TableListScreen2 labelHost, boolean active) {

        this.readOnly = readOnly;
        this.multiTable = multiTable;
        this.clientName = clientName;
        this.clientVersion = clientVersion;
        this.labelHost = labelHost;
        // The active state is set while tables is still null, so the clearing in setActive does
        // not run here.
        this.setActive(active);
        tables = new Vector();
        rowBuilder = new TournamentPlayerColumns(this);
        buildGrid();

        if (initialData != null) {
            for (int i = 0; i < initialData.size(); i++) {
                SessionInfo info = (SessionInfo) initialData.elementAt(i);
                // Tables that do not pass the filter are left out from the start.
                if (rowBuilder.matchesFilter(info)) {
                    insertTable(info);
                }
            }
        }

        WindowManager.getWindowFactory();
    }

    static String tag(String s) {
        return new StringBuffer("[GLData] ").append(s).toString();
    }

    /**
     * Removes the table at the given index from the list and the grid, restyles the
     * following rows and clears the hint when the list becomes empty.
     *
     * @param index index of the table to remove
     */
    private void removeTableAt(int index) {
        // Removal runs under the UI lock so list and grid stay the same length.
        synchronized (FrameMgr.getLock()) {
            Table.logInfo(tag(new StringBuffer("=============> removing table ").append(index).toString()));
            tables.removeElementAt(index);
            grid.removeRow(index);

            // Rows from the removed index on change position, so their alternating style is
            // applied again.
            for (int i = index; i < grid.getLastRow(); i++) {
                TableStyles.styleRow(grid, i);
            }

            if (tables.size() == 0) {
                updateHint(null);
            }
        }
    }

    /**
     * Fills the cells of a row with the data of the given table.
     *
     * @param row       row index to fill
     * @param tableInfo the table whose data is shown
     */
    private void buildRow(int row, SessionInfo tableInfo) {
        Table.logInfo(tag(new StringBuffer("Building row content: ").append(row).toString()));

        for (int column = 0; column < grid.getColumnCount(); column++) {
            LayeredGrid target = grid;
            View view = rowBuilder.createCell(tableInfo, column);
            // The tag holds the low 32 bits of the table key, which is what event handlers and
            // tableHashCode compare against.
            view.setTag((int) tableInfo.timestamp.longValue());
            target.placeCell(view, column, row);
            grid.updateBoardCell(column, row, rowBuilder.getWidth(column), 0, rowBuilder.getSpacing(column), 0);
        }
    }

    /**
     * Returns the index of the table with the given key.
     *
     * @param key key to search for
     * @return the index, or -1 if none
     */
    private int indexOfHash(long key) {
        synchronized (FrameMgr.getLock()) {
            int index = -1;

            for (int i = 0; i < tables.size(); i++) {
                SessionInfo tableInfo = (SessionInfo) tables.elementAt(i);
                if (tableInfo.timestamp.longValue() == key) {
                    index = i;
                    break;
                }
            }

            return index;
        }
    }

    private LayeredGrid buildGrid() {
        // The grid starts with as many rows as there are tables, which is zero here.
        grid = new TableView(this, rowBuilder.getColumnLayout(), PlayerColumns.newUnsetArray(tables.size()));
        grid.disableHorizontal();
        grid.setSelectable(true);
        grid.setSpacing(GameWindowFactory.getBarWidth());
        grid.enableMarkers();
        grid.setColor(AppConfig.defaultBackground);
        grid.enableHighlight();
        grid.changeNotifier = this;
        int colCount = grid.getColumnCount();
        int rowCount = grid.getLastRow();

        for (int column = 0; column < colCount; column++) {
            int width = rowBuilder.getWidth(column);
            int spacing = rowBuilder.getSpacing(column);
            grid.assignCell(rowBuilder.createHeaderCell(column), column);
            grid.updateCell(column, width, 0, spacing, 0);
            grid.getOverlayCell(column).setForeground(GameConfig.CHAT_STYLE_A);

            for (int row = 0; row < rowCount; row++) {
                grid.updateBoardCell(column, row, width, 0, spacing, 0);
            }
        }

        TableStyles.styleAllRows(grid);
        grid.setMatchParentWidth(true);
        grid.enableSelection();
        grid.setActive(true);
        return grid;
    }

    /**
     * Inserts the table at its sorted position, adds a grid row for it and refreshes the hint.
     */
    private void insertTable(SessionInfo tableInfo) {
        synchronized (FrameMgr.getLock()) {
            int index = PlayerColumns.findSeatIndex(tables, tableInfo);
            tables.insertElementAt(tableInfo, index);
            // Board row 0 is the header row, so table index i is board row i + 1.
            grid.board.insertRow(index + 1, -201);
            Table.logInfo(tag(new StringBuffer("==================> added row ").append(index).toString()));
            buildRow(index, tableInfo);
            TableStyles.styleAllRows(grid);
            refreshHint();
        }
    }

    /**
     * Returns the table info with the given key.
     *
     * @param tableKey key to search for
     * @return the table info, or {@code null} if none
     */
    final SessionInfo findTable(long tableKey) {
        synchronized (FrameMgr.getLock()) {
            for (int i = 0; i < tables.size(); i++) {
                SessionInfo info = (SessionInfo) tables.elementAt(i);
                if (info.timestamp.longValue() == tableKey || (int) info.timestamp.longValue() == tableKey) {
                    return info;
                }
            }
        }

        Table.logInfo(tag(new StringBuffer("Can't find table info with hashCode ").append(tableKey).toString()));
        return null;
    }

    /**
     * Writes the current hint text to the label host when hints are enabled.
     */
    public final void refreshHint() {
        if (hintEnabled) {
            labelHost.writeToLog(hintText);
        }
    }

    /**
     * Handles grid events: 10 enters the table, 11 changes the selected table.
     *
     * @param event  the event type
     * @param source the view that fired the event
     * @param target the cell whose tag holds the table key
     */
    @Override
    public final void onChildEvent(int event, View source, View target) {
        switch (event) {
            case 10: // enter the table
                // findTable may return null when the tag has no matching table.
                // a table with no free place is entered to watch (msg 19), others to sit down (23)
                SessionInfo info = findTable((long) target.getTag());
                TableManager.enterTableWithProfile(info, info == null || info.total == null || info.total.intValue() > 0);
                break;

            case 11: // selection changed
                // Selecting the same table again does nothing, so the refresh delay is not
                // restarted.
                if (target.getTag() != tableHashCode) {
                    tableHashCode = target.getTag();
                    updateHint(null);
                    // Starts the delay that TableView counts before asking for fresh data.
                    lastUpdate = System.currentTimeMillis();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Removes the given table from the list and the grid; does nothing if not present.
     *
     * @param info the table to remove
     */
    public final void removeTableInfo(SessionInfo info) {
        synchronized (FrameMgr.getLock()) {
            int index = tables.indexOf(info);
            // indexOf returns -1 for an absent table, and this compares it with AppConfig.noValue.
            if (index != AppConfig.noValue) {
                removeTableAt(index);
            }
        }
    }

    public final void setActive(boolean active) {
        this.visible = active;
        if (!active && this.tables != null) {
            synchronized (FrameMgr.getLock()) {
                // Always removes index 0 until empty; every call restyles the rows and, on the
                // last one, clears the hint.
                while (this.tables.size() > 0) {
                    removeTableAt(0);
                }
            }
        }
    }

    /**
     * Returns the game kind id, or 0 if it cannot be obtained.
     *
     * @return the game kind id
     */
    public final int getGameKindId() {
        int i;
        try {
            // The value comes from a static field, and 0 is returned if reading it fails.
            i = AppConfig.protocolVersion;
        } catch (Throwable e) {
            Table.logError(tag(new StringBuffer("Error obtaining gameKindId: cN = ").append(clientName)
                            .append(" cV = ")
                            .append(clientVersion)
                            .append(" error: ")
                            .append(e.toString())
                            .toString()
                    )
            );
            i = 0;
        }

        return i;
    }

    /**
     * Inserts, moves or removes the given table depending on whether it is already listed
     * and whether it passes the filter.
     *
     * @param tableInfo the table info to update or insert
     */
    public final void updateTable(SessionInfo tableInfo) {
        synchronized (FrameMgr.getLock()) {
            int oldIndex = indexOfHash(tableInfo.timestamp.longValue());
            if (oldIndex == AppConfig.noValue) {
                if (rowBuilder.matchesFilter(tableInfo)) {
                    insertTable(tableInfo);
                }
            } else if (rowBuilder.matchesFilter(tableInfo)) {
                // The table is removed before findSeatIndex so its old entry does not count when
                // the new position is found.
                tables.removeElementAt(oldIndex);
                int newIndex = PlayerColumns.findSeatIndex(tables, tableInfo);
                tables.insertElementAt(tableInfo, newIndex);

                // The new data is written into the old row first; the row is moved afterwards if
                // the position changed.
                buildRow(oldIndex, tableInfo);

                if (newIndex != oldIndex) {
                    GridView boardGrid = grid.board;
                    // board rows are offset by one
                    int fromRow = oldIndex + 1;
                    int toRow = newIndex + 1;
                    if (fromRow != toRow) {
                        int itemCount = boardGrid.layout.colCount;
                        ViewGroup cells = boardGrid.cellList;
                        // Cells are stored row by row, so a board row r starts at r times the
                        // column count; row 2 with 5 columns starts at cell 10.
                        int fromPos = fromRow * itemCount;
                        int toPos = toRow * itemCount;
                        if (itemCount > 0) {
                            // move the row's cells to the new position
                            Object[] objects = new Object[itemCount];
                            for (int k = 0; k < itemCount; k++) {
                                // Removing at fromPos each time shifts the next cell of the row
                                // into that slot.
                                objects[k] = cells.children.elementAt(fromPos);
                                cells.children.removeElementAt(fromPos);
                            }
                            for (int k = itemCount - 1; k >= 0; k--) {
                                // Inserting in reverse at toPos keeps the cells in column order.
                                // When the row moves down, toPos is measured after the cells are
                                // taken out.
                                cells.children.insertElementAt(objects[k], toPos);
                            }
                            cells.requestLayout();
                        }
                        boardGrid.requestLayout();
                        boardGrid.refreshSelection();
                    }

                    // Only rows between the old and new positions change place, so only they are
                    // restyled.
                    int first = UiUtils.min(oldIndex, newIndex);
                    int last = UiUtils.max(oldIndex, newIndex);
                    for (; first <= last; first++) {
                        TableStyles.styleRow(grid, first);
                    }
                }

                if ((int) tableInfo.timestamp.longValue() == tableHashCode) {
                    // Setting lastUpdate one period back makes TableView send a refresh on its
                    // next animation step.
                    lastUpdate = System.currentTimeMillis() - GameConfig.CHAT_PERIOD_SEC;
                }
            } else {
                // A listed table that no longer passes the filter is removed.
                removeTableAt(oldIndex);
            }
        }
    }

    /**
     * Sets the hint text from the given table, or clears it, when hints are enabled.
     *
     * @param tableInfo the table to describe; {@code null} to clear the hint
     */
    final void updateHint(SessionInfo tableInfo) {
        if (hintEnabled) {
            String text = "";
            if (tableInfo != null) {
                text = rowBuilder.describeGame(tableInfo);
                Table.logInfo(tag(new StringBuffer("Updating hint from table hash code ").append(tableInfo.timestamp).toString()));
            }

            Table.logInfo(tag(new StringBuffer("set label: ").append(text).toString()));
            hintText = text;
            refreshHint();
        } else {
            Table.logInfo(tag("Can't update hint of invisible tab!"));
        }
    }
}
