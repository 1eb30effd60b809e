package app.ui;

/**
 * Dialog that presents the bet and the minimum buy-in of a table.
 *
 * <p>The content is laid out as a two-column {@link GridView}:
 * <ul>
 *   <li><strong>Row 0 -- Bet:</strong> the table's stake value.</li>
 *   <li><strong>Row 1 -- Limit:</strong> the minimum buy-in; taken from {@link GameParams}
 *       when {@link #minBuyIn} is not set.</li>
 * </ul>
 *
 * <p>The OK (command 7) action sends a join request with the minimum buy-in amount via
 * {@link GameServiceManager#sendJoinRequest(Long, Long)}. Cancel (command 8) calls
 * {@link GameServiceManager#sendCheckRequest(Long)} and closes the dialog.
 */
public final class BuyInScreen extends BaseWindow {

    /** Session metadata for the table the player is joining. */
    private SessionInfo tableInfo;

    /** Minimum buy-in shown in the limit row. */
    private Integer minBuyIn;

    /**
     * Constructs the buy-in screen.
     *
     * <p>Builds a {@link GridView} with two rows ("Bet" / "Limit").
     *
     * @param sessionInfo the table the player wants to join
     */
    public BuyInScreen(SessionInfo sessionInfo) {
        this.tableInfo = sessionInfo;
        font = ResourceLoader.getFont(Colors.fontKind);

        // Two columns of -200, starting with no rows; rows are added below with appendRow.
        GridView grid = new GridView(GridView.filledArray(2, -200), new int[0]);
        grid.setWrapping(true);
        grid.color = AppConfig.ZERO_OFFSET;
        grid.setSpacing(font.getLineHeight() * 2);

        grid.appendRow(-201); // row 0: "Bet" / stake value

        addRow(grid, 0, 0, "_bet");
        // The stake is printed as an int, so any fraction is dropped.
        addRow(grid, 0, 1, new StringBuffer().append(GameParams.getStake(tableInfo.info).intValue()).toString());

        grid.appendRow(-201); // row 1: "Limit" / minimum buy-in

        addRow(grid, 1, 0, "_limit");
        // minBuyIn is never set before this point, so the log always shows null and the fallback
        // below always runs.
        AppShell.getLogger().debug(new StringBuffer("min buyin from event: ").append(minBuyIn).toString());

        if (minBuyIn == null) {
            // Fall back to the value from the table's game parameters
            minBuyIn = GameParams.getMinBuyin(tableInfo.info);
        }
        addRow(grid, 1, 1, new StringBuffer().append(minBuyIn).toString());

        ScreenFactory.getCachedBar(-11);
        initializeWithText(grid, "_getmoney", 109, -11, false);

        changeSelection(AppConfig.videoQuality);
        show();

        setGravity(32);
        // The padding is read after show, so the extra bottom padding is added to the values set
        // by initialisation.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + Defaults.paddingExtra);
    }

    /**
     * Creates a text label, sets its gravity, places it in the grid, pads cells in column 0,
     * and applies the item color.
     *
     * @param grid   the target grid view
     * @param row    the row index
     * @param column the column index (0 = label column, 1 = value column)
     * @param text   the text to display
     */
    private static void addRow(GridView grid, int row, int column, String text) {
        View cell = new TextLabel(text);
        // Labels in column 0 get gravity 6 and values in column 1 get gravity 3.
        cell.setGravity(column == 0 ? 6 : 3);
        grid.placeCell(cell, column, row);
        if (column == 0) {
            grid.getCell(column, row).setPadding(5, 5, 5, 5);
        }
        LayoutUtil.setItemColor(grid, column, row);
    }

    @Override
    public final void onChildEvent(int event, View source, View target) {
        switch (event) {
            case 7: {
                // OK -- send a join request with the minimum buy-in
                Long minBuyInLong = new Long(GameParams.getMinBuyin(tableInfo.info).intValue());
                GameServiceManager.sendJoinRequest(tableInfo.timestamp, minBuyInLong);
                // The dialog stays open after OK; only Cancel closes it.
                break;
            }
            case 8:
                // Cancel -- notify the server and close the dialog
                GameServiceManager.sendCheckRequest(tableInfo.timestamp);
                close2(0);
                break;
        }
    }

    /** No-op: both OK and Cancel are resolved through {@link #onChildEvent(int, View, View)}. */
    @Override
    protected final void handleCommand(int itemId) {
    }
}
