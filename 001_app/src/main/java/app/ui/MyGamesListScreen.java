/*
 * Lists the player's games as a table. On activation, one row per open table is built from
 * TableManager, the current table gets the focus, and a played-games request is sent if connected.
 * addTables later appends seat rows for returned sessions whose timestamp matches no open table. A
 * tap on a row switches to that table or sends a message request for a seat, and a hover shows the
 * row's players in the status text.
 */
package app.ui;

import java.util.Vector;

public final class MyGamesListScreen extends BaseWindow {
	private Vector games;
	private LayeredGrid gameTable;
	protected TableRowBuilder tableAdapter;
	private MarqueeLabel statusText;
	private View container;

	@Override
	protected final void handleCommand(int d) {

	}

	public MyGamesListScreen(int type, int menuItemId) {
		super(type, menuItemId, null);
		gameTable = null;
		font = ResourceLoader.getFont(Colors.LIST_FONT);
		tableAdapter = new CompactRowBuilder(font);
		statusText = new MarqueeLabel("");
		container = new GridView(new int[] { -200 },
				new int[] { -200, -201 });
		ScreenFactory.getCachedBar(-11);
		initializeWithText(container, "_mygames",
				106, -11, true);
	}

	@Override
	public final void onChildEvent(int eventType, View source, View actionedItem) {
		super.onChildEvent(eventType, source, actionedItem);
		Table.logInfo(new StringBuffer("MyGamesListScreen.onAction(").append(
				eventType).append(")").toString());
		switch (eventType) {
		case 7:
			// Event 7 is turned into a press and release of key 8.
			FrameMgr.setHeldKey(8);
			FrameMgr.releaseKey(8);
			break;
		case 8: {
			WindowManager.destroyWindowById(getTag(), true);
		}
			break;
		case 10: {
			// Only the cells of the games list carry a row index (the window's other cells report
			// taps too).
			if (source != gameTable) {
				break;
			}
			int pressedIndex = actionedItem.getTag();
			Table.logInfo(new StringBuffer("pressedIndex = ").append(
					pressedIndex).toString());
			SeatRowData selectedItem = (SeatRowData) games
					.elementAt(pressedIndex);
			Table.logInfo(new StringBuffer("Selected item: ").append(
					selectedItem).toString());
			Table.logInfo("All items:");
			for (int i = 0; i < games.size(); i++) {
				Table.logInfo(new StringBuffer("[").append(i).append("]:")
						.toString());
				Table.logInfo(games.elementAt(i).toString());
			}
			// Rows built in onActiveChanged are flagged tournament and map to TableManager tables
			// by the same index; other rows carry a seat whose timestamp goes into the message
			// request.
			if (selectedItem.tournament) {
				Table table = TableManager
						.getTableAt(actionedItem.getTag());
				if (table != null) {
					// Closes this list before switching, sets the current game by its position in
					// getTables, then shows that table's window.
					WindowManager.destroyWindowById(getTag(), false);
					Table.logInfo(new StringBuffer(
							"switch to table ").append(table).toString());
					TableManager.setCurrentGame(TableManager.getTables()
							.indexOf(table));
					WindowManager.showWindowById(TableManager
							.getCurrentTableCode(), true,
							16, false);
					// gameType is filled from the first table opened this way and kept afterwards.
					if (TableManager.gameType == null) {
						TableManager.gameType = table.getCurrencyName();
					}
				}
			} else {
				GameServiceManager.sendMessageRequest(
						selectedItem.seat.timestamp, "", true, null);
			}
		}
			break;
		case 11:
			// Hover events can arrive before the grid is built, so this checks that games is not
			// null; as for taps, only the games list's cells carry a row index.
			if (games != null && source == gameTable) {
				String playerList = TableRowBuilder
						.describePlayers((SeatRowData) games
								.elementAt(actionedItem.getTag()));
				statusText.setText(playerList);
			}
			break;
		}
	}

	@Override
	protected final void onActiveChanged(boolean inited) {
		super.onActiveChanged(inited);
		if (inited) {
			try {
				// Rebuilt on each activation, so games and the grid's rows start afresh together.
				games = new Vector();
				LayeredGrid gamesGrid = new LayeredGrid(new int[] {
						-201, -200,
						-200, -201 },
						TableRowBuilder.newUnsetArray(TableManager
								.getTables().size()));
				gamesGrid.enableSelection();
				gamesGrid.setActive(true);
				gamesGrid.setSpacing(AppConfig.getAvatarSize());
				gamesGrid.enableCursor();
				gamesGrid.setColor(AppConfig.defaultBackground);
				tableAdapter.addHeaderRows(gamesGrid);
				gamesGrid.changeNotifier = this;
				// Each pass adds one games entry and tags that row's cells with i, so a cell tag
				// maps back to its games element.
				for (int i = 0; i < gamesGrid.getLastRow(); i++) {
					SeatRowData row = new SeatRowData();
					row.tournament = true;
					row.game = TableManager.getTableAt(i);
					games.addElement(row);
					for (int j = 0; j < gamesGrid.getColumnCount(); j++) {
						Table table = TableManager
								.getTableAt(i);
						View item = tableAdapter.createCell(
								table.tableInfo, j, table);
						item.setTag(i);
						item.setOutlineProvider(font);
						gamesGrid.placeCell(item, j, i);
					}
				}
				LayoutUtil.layoutItems(gamesGrid);
				gamesGrid.setFocusable(true);
				gamesGrid.enableSelection();
				gamesGrid.setActive(true);
				gameTable = gamesGrid;
				((GridView) container).placeCell(gameTable, 0, 0);
				// indexOf gives -1 when the current table is not in the list, and then no row is
				// focused.
				defaultItemId = TableManager.getTables().indexOf(
						TableManager.getCurrentTable());
				// The row takes the focus, so OK (a FIRE on the focused row) opens it.
				if (defaultItemId >= 0) {
					gameTable.board.resolveDimension(0, defaultItemId + 1);
				}
				if (NetworkManager.isConnected()) {
					statusText.setText("_loading");
					GameServiceManager
							.sendPlayedGamesRequest(AppConfig.protocolVersion);
				}
			} catch (Throwable e) {
				Table.logError(new StringBuffer("MyGamesListScreen.onShow(): ").append(
						e.toString()).toString());
				e.printStackTrace();
			}
		}
	}

	public final void addTables(SessionInfo[] tables) {
		int i = 0;
		Vector tmp = new Vector();
		// Drops sessions whose timestamp equals that of an open table, so rows already listed are
		// not repeated; sessions with a null timestamp are always kept.
		for (int isMy = 0; isMy < tables.length; isMy++) {
			boolean found = false;
			int currentGame = 0;
			do {
				if (currentGame >= TableManager.getTables()
						.size()) {
					break;
				}
				if (tables[isMy].timestamp != null
						&& ((Table) TableManager.getTables()
								.elementAt(currentGame)).tableInfo.timestamp
								.longValue() == tables[isMy].timestamp
								.longValue()) {
					found = true;
					break;
				}
				currentGame++;
			} while (true);
			if (found) {
				Table.logInfo(new StringBuffer(
						"Skipping existing table with index ")
						.append(isMy).toString());
			} else {
				tmp.addElement(tables[isMy]);
			}
		}

		SessionInfo newTables[] = new SessionInfo[tmp.size()];
		for (i = 0; i < newTables.length; i++) {
			newTables[i] = (SessionInfo) tmp.elementAt(i);
		}

		// Needs gameTable, so onActiveChanged must have built the grid first; the adapter appends
		// each session to both games and the grid.
		for (int j = 0; j < newTables.length; j++) {
			tableAdapter.addSeatRows(games, gameTable, newTables[j]);
		}
		// Lays the grid out again after the new rows and clears the loading text set on
		// activation.
		LayoutUtil.layoutItems(gameTable);
		statusText.setText("");
	}
}
