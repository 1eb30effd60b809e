/*
 * Window listing friend games in a two-column table of caption and name, with games whose height
 * equals AppConfig.protocolVersion sorted first and the others drawn with a stripe. setGames
 * stores and sorts the array, buildLayout turns it into a grid of one header row plus one row per
 * game and a refresh button, and onChildEvent maps the focused row back to games. Choosing a
 * matching game enters its table, a non-matching one only shows an info dialog, and the refresh
 * button calls GameServiceManager.sendGameStart with tableId. updateGames repeats the sort and
 * rebuild under the FrameMgr lock.
 */
package app.ui;

public final class FriendGamesScreen extends BaseWindow {
    private SessionInfo[] games;
    /**
     * Initialized before the constructor body runs, so the setGames call there already has a
     * comparator.
     */
    private ValueComparator comparator = new FriendGameComparator(this);
    private Long tableId;

    public FriendGamesScreen(SessionInfo[] games, Long tableId) {
        setGames(games);
        this.tableId = tableId;
        // A null tableId becomes 0 so the refresh path can call longValue() without a null check.
        if (this.tableId == null) {
            this.tableId = new Long(0L);
        }
        ScreenFactory.getCachedBar(-11);
        initializeWithText(buildLayout(), "_friendgameslist", 118, -11, false);
    }

    private static TextLabel createLabel(String text, FontStyle font, int gravity) {
        TextLabel label = new TextLabel(text);
        label.setOutlineProvider(font);
        label.setGravity(gravity);
        return label;
    }

    static boolean isDefaultGame(SessionInfo game) {
        return matchesDefault(game);
    }

    private void setGames(SessionInfo[] games) {
        this.games = games;
        BattleshipUtils.sortObjects(games, comparator);
    }

    private static boolean matchesDefault(SessionInfo g) {
        // The same test drives the sort order, the row stripe and whether joining is allowed.
        return g.height.intValue() == AppConfig.protocolVersion;
    }

    private View buildLayout() {
        GridView mainGrid = new GridView(new int[]{-200}, new int[]{-200, -201});
        mainGrid.enabled = false;
        LayeredGrid gameTable = new LayeredGrid(new int[]{-200, -201}, GridView.filledArray(games.length, -201));
        gameTable.disableHorizontal();
        gameTable.setSelectable(false);
        gameTable.enableHighlight();
        gameTable.setActive(true);
        gameTable.enableSelection();
        gameTable.setSpacing(AppConfig.getAvatarSize());
        gameTable.enableCursor();
        gameTable.enableMarkers();
        gameTable.changeNotifier = this;
        FontStyle headerFont = ResourceLoader.getFont(Colors.FONT_HEADER);
        FontStyle itemFont = ResourceLoader.getFont(Colors.FONT_ITEM);
        TextLabel gameHeader = createLabel("_game", headerFont, 6);
        gameTable.assignCell(gameHeader, 0);
        gameTable.updateCell(0, AppConfig.getCacheHeight(), 1, 1, 1);
        TextLabel tableHeader = createLabel("_table", headerFont, 3);
        gameTable.assignCell(tableHeader, 1);
        LayoutUtil.layoutItems(gameTable);
        for (int i = 0; i < games.length; i++) {
            SessionInfo game = games[i];
            TextLabel captionLabel = createLabel(game.caption, itemFont, 2);
            gameTable.placeCell(captionLabel, 0, i);
            View cap1 = gameTable.resolveDimension(0, i);
            // The row tag i is the position in the sorted games array, the same index onChildEvent
            // checks against games.length.
            cap1.setTag(i);
            gameTable.updateBoardCell(0, i, AppConfig.getCacheHeight(), 1, 1, 1);
            TextLabel nameLabel = createLabel(new StringBuffer().append(game.name).toString(), itemFont, 3);
            // The cast keeps only the low 32 bits of the timestamp.
            nameLabel.setTag((int) game.timestamp.longValue());
            gameTable.placeCell(nameLabel, 1, i);
            if (!matchesDefault(game)) {
                LayeredGrid.setStripe(gameTable, Defaults.stripeColor, Defaults.stripeColor, i);
            }
        }
        Button refreshButton = ScreenFactory.createSizedItem("_rfrsh", -2, 3);
        mainGrid.placeCell(gameTable, 0, 0);
        mainGrid.placeCell(refreshButton, 0, 1);
        return mainGrid;
    }

    @Override
    public final void onChildEvent(int commandId, View source, View arg) {
        if (commandId == 8) {
            close2(0);
            return;
        }
        if (commandId == 7 || commandId == 10 || commandId == 1) {
            int idx = getFocusedItemId();
            // Indexes outside games, such as the refresh button's -2, skip the join logic and fall
            // through to the refresh check.
            if (idx >= 0 && idx < games.length) {
                SessionInfo selected = games[idx];
                if (matchesDefault(selected)) {
                    TableManager.enterTableWithProfile(selected, false);
                    return;
                } else {
                    String msg = TextUtils.formatPlaceholders("_cantjoindeffgame", new String[]{selected.caption}, true);
                    WindowManager.createDialogWithListener("_info", msg, null);
                    return;
                }
            }
            // -2 is the refresh button
            if (idx == -2) {
                GameServiceManager.sendGameStart(tableId.longValue());
            }
        }
    }

    public final void updateGames(SessionInfo[] games) {
        // Holding the frame lock keeps the swap of games and the child view from interleaving with
        // other code that takes the same lock.
        synchronized (FrameMgr.getLock()) {
            setGames(games);
            setChild(buildLayout());
        }
    }

    @Override
    protected final void handleCommand(int cmd) {
    }
}
