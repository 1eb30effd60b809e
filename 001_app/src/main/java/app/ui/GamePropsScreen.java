/*
 * Builds a two-tab window describing the current game table. The first tab stacks label/value rows
 * (id, name, owner, game type, then stake, rating or queue rows as the type and state allow) and,
 * when match info exists, a score grid. The second tab holds a ParameterForm built from the
 * current table's info and, in one case, a "_change" item. Clicking that item sends a table
 * operation through onChildEvent.
 */
package app.ui;

public final class GamePropsScreen extends BaseWindow {
	private TabPane propertyList;
	private BattleshipGameLogic game;

	/**
	 * font is set before build() because newRowContainer reads its line height.
	 */
	public GamePropsScreen(int pid, int backCmd, BattleshipGameLogic disp) {
		super(pid, backCmd, "_gameprops");
		this.game = disp;
		font = ResourceLoader.getFont(0);
		build();
	}

	/**
	 * Fills cell (col, row) of a grid whose row is already appended, and column 0 cells get an
	 * extra updateCellAt. In this screen hAlign is 6 for labels and 3 for values.
	 */
	private static void addRow(GridView grid, int row, int col, String addText, int hAlign) {
		WrappedText text = new WrappedText(addText);
		text.setOutlineProvider(ResourceLoader.getFont(1));
		text.setGravity(hAlign);
		grid.placeCell(text, col, row);
		grid.setPadding(0, 10, 0, 10);
		if (col == 0) {
			grid.updateCellAt(0, row, 5, 0, 0, 0);
		}
		LayoutUtil.setItemColor(grid, col, row);
	}

	/**
	 * Two columns sized -40 and -60 with no rows yet; the spacing is two font line heights.
	 */
	private GridView newRowContainer() {
		GridView grid = new GridView(new int[]{-40, -60}, new int[0]);
		grid.setWrapping(true);
		grid.color = AppConfig.ZERO_OFFSET;
		grid.setSpacing(font.getLineHeight() * 2);
		return grid;
	}

	public final void build() {
		ScreenFactory.getCachedBar(-14);
		propertyList = new TabPane(16, true);
		propertyList.setFillParent(true);
		propertyList.changeNotifier = this;
		TextLabel nioOut = new TextLabel("_gameprops");
		nioOut.setOutlineProvider(ResourceLoader.getFont(0));
		TabPane propListCont = propertyList;
		GameState mainState = game.gameState;
		NodeGroup table = game.tableInfo.info;
		// Each section goes in by addSentinelColumn() and then placeCell at getLastRow() - 1, the
		// newest row.
		LayeredGrid gridView = new LayeredGrid(GridView.filledArray(1, -200), new int[0]);
		addKeyListener(gridView);
		gridView.enableCursor();
		GridView gridStaticSubContainer = newRowContainer();
		gridStaticSubContainer.appendRow(-201);
		addRow(gridStaticSubContainer, 0, 0, "_tableid", 6);
		addRow(gridStaticSubContainer, 0, 1, game.tableInfo.timestamp.toString(), 3);
		gridStaticSubContainer.appendRow(-201);
		addRow(gridStaticSubContainer, 1, 0, "_tablename", 6);
		addRow(gridStaticSubContainer, 1, 1, game.tableInfo.name, 3);
		gridStaticSubContainer.appendRow(-201);
		addRow(gridStaticSubContainer, 2, 0, "_owner", 6);
		addRow(gridStaticSubContainer, 2, 1, game.tableInfo.label, 3);
		gridStaticSubContainer.appendRow(-201);
		addRow(gridStaticSubContainer, 3, 0, "_gametype", 6);
		// Known types map to keys, e.g. "rating" becomes "_gtrat"; any other type string is shown
		// as it is.
		String gameModeReal = GameParams.getGameType(table);
		addRow(
				gridStaticSubContainer,
				3,
				1,
				(gameModeReal.equals("chips")) ? "_gtchips"
						: ((gameModeReal.equals("jm")) ? "_gtjm"
								: ((gameModeReal.equals("rating")) ? "_gtrat" : ((gameModeReal
										.equals("ordinary")) ? "_gtord"
										: ((gameModeReal.equals("command")) ? "_gtteam"
												: gameModeReal)))), 3);

		// Index of the last filled row. In a rating game where both players have nicknames, rows 4
		// and 5 are added, and a set queueId then lands in row 6.
		int lastReal = 3;
		if (gameModeReal.equals("jm") || gameModeReal.equals("chips")) {
			gridStaticSubContainer.appendRow(-201);
			addRow(gridStaticSubContainer, 4, 0, "_bid", 6);
			addRow(gridStaticSubContainer, 4, 1, GameParams.getStake(table) + "", 3);
			lastReal = 4;
		} else if (gameModeReal.equals("rating")) {
			// Players without a place or a nickname get no row and don't advance lastReal, which
			// keeps the rows contiguous.
			for (int i = 0; i < 2; ++i) {
				Player2 plr = mainState.getPlayer(i);
				Place place = TableManager.getCurrentTable().getPlaceById(plr.getId());
				if (null != place && place.nickname.length() > 0) {
					gridStaticSubContainer.appendRow(-201);
					++lastReal;
					addRow(gridStaticSubContainer, lastReal, 0, place.nickname, 6);
					addRow(gridStaticSubContainer, lastReal, 1, "R 1600", 3);
				}
			}
		}
		// A queueId of -1 adds no row.
		if (-1 != game.queueId) {
			gridStaticSubContainer.appendRow(-201);
			addRow(gridStaticSubContainer, ++lastReal, 0, "_curpid", 6);
			addRow(gridStaticSubContainer, lastReal, 1, game.queueId + "", 3);
		}
		gridView.addSentinelColumn();
		gridView.placeCell(gridStaticSubContainer, 0, gridView.getLastRow() - 1);

		// Both matchInfo.second and matchInfo.third must resolve to players in mainState, or
		// getName() fails.
		if (game.matchInfo != null) {
			TextLabel text = new TextLabel("_match (_to " + game.matchInfo.last + ")");
			text.setGravity(3);
			text.setOutlineProvider(font);
			gridView.addSentinelColumn();
			gridView.placeCell(text, 0, gridView.getLastRow() - 1);
			gridView.updateBoardCell(0, gridView.getLastRow() - 1, 0, 10, 0, 0);

			GridView grid2 = newRowContainer();
			grid2.appendRow(-201);

			addRow(grid2, 0, 0, mainState.findPlayerById(game.matchInfo.second.intValue()).getName(), 3);
			addRow(grid2, 0, 1, mainState.findPlayerById(game.matchInfo.third.intValue()).getName(), 3);

			int round = 1;
			// If matchInfo.first exceeds 1, row i+1 pairs values[i] with extras[i], so extras must
			// be at least as long as values; otherwise a single 0 / 0 row is shown.
			if (game.matchInfo.first.intValue() > 1) {
				for (int i = 0; i < game.matchInfo.values.length; ++i) {
					grid2.appendRow(-201);
					addRow(grid2, round++, 0, new StringBuffer().append(game.matchInfo.values[i]).toString(), 3);
					addRow(grid2, round - 1, 1, new StringBuffer().append(game.matchInfo.extras[i]).toString(), 3);
				}
			} else {
				grid2.appendRow(-201);
				addRow(grid2, 1, 0, "0", 3);
				addRow(grid2, 1, 1, "0", 3);
			}

			gridView.addSentinelColumn();
			gridView.placeCell(grid2, 0, gridView.getLastRow() - 1);
		}

		propListCont.addItem(gridView, nioOut);

		ParameterForm paramForm = new ParameterForm(this);
		TextLabel ramOut = new TextLabel("_gamecnvts");
		ramOut.setOutlineProvider(ResourceLoader.getFont(0));
		TabPane cnvtPropListCont = propertyList;
		GridView gridView1 = new GridView(new int[]{-200}, new int[0]);

		// Form items come from TableManager's current table, not from game.tableInfo.
		paramForm.items = ParameterForm.collectParams(TableManager.getCurrentTable().tableInfo.info);

		gridView1.appendRow(-200);

		if (paramForm.form != null) {
			paramForm.owner.removeKeyListener(paramForm.form);
		}
		paramForm.form = paramForm.build();
		paramForm.owner.addKeyListener(paramForm.form);
		paramForm.form.enableCursor();

		gridView1.placeCell(paramForm.form, 0, 0);

		Table game1 = TableManager.getCurrentTable();
		// Shown only when ProfileState.getRewardedVideoAppId() equals the table's tableInfo.offset
		// and the table is inactive; tag 1 is what onChildEvent checks.
		if (ProfileState.getRewardedVideoAppId() == game1.tableInfo.offset.longValue() && !game1.isActive()) {
			View change = ScreenFactory.createItem("_change", -2);
			change.setGravity(1);
			change.setTag(1);
			change.changeNotifier = this;

			gridView1.appendRow(-201);
			gridView1.placeCell(change, 0, 1);
		}

		gridView1.setFillParent(true);
		cnvtPropListCont.addItem(gridView1, ramOut);
		addKeyListener(propertyList);
		initializeWithText(propertyList, null, 800, -14, false);
	}

	/**
	 * Selects tab index 1, the parameter form.
	 */
	public final void reloadList() {
		propertyList.selectItem(1);
	}

	@Override
	public final void onChildEvent(int cmd, View sender, View src) {
		switch (cmd) {
			case 1 :
				if (1 == src.getTag()) {
					GameServiceManager.sendTableOp(new Integer(AppConfig.protocolVersion), TableManager
							.getCurrentTable().tableInfo.info);
				}
				break;
			case 8 :
				close2(0);
				break;
		}
	}

	@Override
	protected final void handleCommand(int cmdId) {}
}
