/*
 * Shows a ranked player table fetched from one of two services: listMode 1 asks ChipsService for
 * refill info, and listMode 2 asks RatingService for rankings using pageParam and pageId. load
 * sends the request only while loaded is false, and removeOperationClass sets loaded and shows a
 * loading view. The result callback then sorts the entries, builds a LayeredGrid and installs it,
 * or on failure shows an error dialog and an empty view. Each row shows position, badge, name,
 * score and, when three history values exist, the change between them; the current user's cells
 * are highlighted.
 */
package app.ui;

public final class TopPlayersScreen extends ListPage implements RefillInfoCallback, RankingListener {
	/**
	 * True while a request is in progress or done, which stops load from sending it again; a
	 * rejection or an error resets it so that the next load retries.
	 */
	private boolean loaded = false;

	private final int pageId;
	private final int pageParam;
	/**
	 * 1 selects the refill-info source; 2 selects the rankings source and adds the terms note
	 * under the table; any other value makes load send nothing.
	 */
	private final int listMode;

	private View content;

	public TopPlayersScreen(int pageId, int pageParam, int listMode) {
		this.pageId = pageId;
		this.pageParam = pageParam;
		this.listMode = listMode;
	}

	/**
	 * false installs the empty view and true the loading view, and the same value is stored in
	 * loaded.
	 */
	private void showContent(boolean loadingStatus) {
		loaded = loadingStatus;
		if (loadingStatus == false) {
			content = ListPage.emptyView();
		} else {
			content = ListPage.loadingView();
		}
		setDataLayout(content);
	}

	/**
	 * Replaces the items with the new entries, sorting them first when a comparator is set; each
	 * item keeps its PlayerEntry as its tag for buildTable and for the row-click listener.
	 */
	private void storeEntries(PlayerEntry[] list) {
		items.clear();
		if (getComparator() != null) {
			BattleshipUtils.sortObjects(list, getComparator());
		}
		for (int itm = 0; itm < list.length; itm++) {
			addItem(list[itm].name, null, list[itm].playerId).tag = list[itm];
		}
	}

	private View buildTable() {
		GridView root = new GridView(new int[] { -200 }, new int[] { -200, -201 });
		root.enabled = false;

		int[] layout = new int[] { -201, -201, -200, -201, -201 };

		LayeredGrid score = new LayeredGrid(layout, GridView.repeatArray(items.size(), new int[] { -201 }));
		score.setSpacing(AppConfig.getAvatarSize());
		score.enableSelection();
		score.disableHorizontal();
		score.setWrapped(true);
		score.disableOverlay();
		score.setActive(true);
		score.setGridVisible(true);

		// The listener maps a selected row back to its item to open that player's profile.
		score.changeNotifier = new TopPlayersActionListener(this, score);

		score.enableSelection();
		int spacing = (AppConfig.getColumnWidth() + 1) / 2;

		FontStyle fontStyle = FontStyle.getSmallBold();

		for (int slot = 0; slot < items.size(); slot++) {
			PlayerEntry entry = (PlayerEntry) itemAt(slot).tag;
			// The current user's row is the one whose playerId equals the id returned by
			// ProfileState.
			boolean userMe = ProfileState.getRewardedVideoAppId() == entry.playerId;

			// The position is the 1-based row index after sorting.
			TextLabel tile = new TextLabel(String.valueOf(slot + 1));
			tile.setOutlineProvider(fontStyle);
			if (userMe) {
				tile.textColor = AppConfig.TEXT_HIGHLIGHT;
			}
			tile.setGravity(3);
			score.placeCell(tile, 0, slot);

			AvatarItem badgeControl = ViewFactory.createBadge(entry.playerId);
			if (badgeControl != null) {
				score.placeCell(badgeControl, 1, slot);
			}

			TextLabel nameControl = ViewFactory.createLabel(entry.name);
			if (userMe) {
				nameControl.textColor = AppConfig.TEXT_HIGHLIGHT;
			}
			nameControl.setTag(slot);
			nameControl.setOutlineProvider(fontStyle);
			nameControl.setFocusable(true);
			nameControl.setFlag(1, true);
			score.placeCell(nameControl, 2, slot);

			Long personalRating = entry.score;
			// With no score, the first history value is shown instead; if neither exists,
			// String.valueOf prints "null".
			if (personalRating == null && entry.history.length > 0) {
				personalRating = new Long(entry.history[0]);
			}

			TextLabel ratingLabel = new TextLabel(String.valueOf(personalRating));
			ratingLabel.setOutlineProvider(fontStyle);
			if (userMe) {
				ratingLabel.textColor = AppConfig.TEXT_HIGHLIGHT;
			}
			ratingLabel.setGravity(3);
			score.placeCell(ratingLabel, 3, slot);

			if (entry != null && entry.history != null && entry.history.length >= 3) {
				// The change is history[0] minus history[2]; for example, 1500 and 1420 give
				// "+80", a drop keeps its minus sign, and no change shows "0".
				long growth = entry.history[0] - entry.history[2];
				String growthText = "";
				if (growth > 0) {
					growthText = "+";
				}
				growthText = new StringBuffer().append(growthText).append(String.valueOf(growth)).toString();

				TextLabel historyLabel = new TextLabel(growthText);
				// A -1 in history[2] marks the player as new, and the number is replaced with
				// "New".
				if (entry.history[2] == -1) {
					historyLabel.setText("New");
				}
				historyLabel.setOutlineProvider(fontStyle);
				// A rise gets one text color and a drop another, while zero keeps the default
				// color.
				if (growth > 0) {
					historyLabel.textColor = 2031360;
				} else if (growth < 0) {
					historyLabel.textColor = 16711680;
				}
				historyLabel.setGravity(3);
				score.placeCell(historyLabel, 4, slot);
			}

			// Every cell in the row gets the same side padding and the slot number as its tag.
			for (int col = 0; col < score.getColumnCount(); col++) {
				score.updateBoardCell(col, slot, spacing, 0, spacing, 0);
				View cell = score.resolveDimension(col, slot);
				cell.setTag(slot);
			}
		}

		LayoutUtil.layoutItems(score);

		WrappedText info = null;
		// Only the rankings mode adds the terms text, in a second grid row.
		if (listMode == 2) {
			info = new WrappedText("_topcalcterms");
			info.textColor = AppConfig.focusColor;

			FontStyle spriteRef = ResourceLoader.getFont(Colors.TERMS_TEXT);
			info.setOutlineProvider(spriteRef);
		}

		root.placeCell(score, 0, 0);

		if (info != null) {
			root.placeCell(info, 0, 1);
			root.updateCellAt(0, 1, AppConfig.SPIN_COUNT, 2, 0, 2);
		}

		return root;
	}

	@Override
	public void removeOperationClass(Class serviceClass) {
		// Shows the loading view and sets loaded, so later load calls send no request.
		showContent(true);
	}

	@Override
	public void notifyOperationClass(Class serviceClass, boolean notify) {
		AppShell.getLogger().error("Top Players List - reject");
		// Clears loaded through showContent(false), so the next load asks again.
		showContent(false);
	}

	@Override
	public final void onRefillInfo(Header status, Sample[] balances) {
		// Index 1 in the status means success; any other value shows the status label in an error
		// dialog.
		if (status.index == 1) {
			PlayerEntry[] list = new PlayerEntry[balances.length];

			for (int i = 0; i < balances.length; i++) {
				Sample item = balances[i];
				PlayerEntry entry = new PlayerEntry();
				// Each balance becomes an entry with offset as player id, label as name and
				// minValue as score; no history is set, so no change column is drawn.
				entry.playerId = item.offset;
				entry.name = item.label;
				entry.score = item.minValue;
				list[i] = entry;
			}

			storeEntries(list);
			content = buildTable();
			setDataLayout(content);
		} else {
			showContent(false);
            WindowManager.createErrorDialog(status.label, (ChildListener) null);
            content = ListPage.emptyView();
            setDataLayout(content);
		}
	}

	@Override
	public void onRankings(EntityRef status, PlayerEntry[] playerList) {
		// Key 1 means success, just as index 1 does for refill info.
		if (status.key == 1) {
			storeEntries(playerList);
			content = buildTable();
			setDataLayout(content);
		} else {
			showContent(false);
            WindowManager.createErrorDialog(status.name, (ChildListener) null);
            content = ListPage.emptyView();
            setDataLayout(content);
		}
	}

	@Override
	public void load() {
		// Nothing is requested once loaded is set.
		if (loaded == false) {
			if (listMode == 1) {
				ChipsService.requestRefillInfo(this);
			} else if (listMode == 2) {
				RatingService.sendRankings(this, pageParam, pageId);
			}
		}
	}

}
