package app.ui;

/**
 * Opens a profile screen for the tapped row of the ranking table.
 */
final class TopPlayersActionListener implements ChildListener {
	private final LayeredGrid table;
	private final TopPlayersScreen owner;

	TopPlayersActionListener(TopPlayersScreen owner, LayeredGrid table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void onChildEvent(int eventType, View originChild, View input) {
		AppShell.getLogger().debug(new StringBuffer("onAcion: ").append(eventType).append(" ").append(originChild).append(" ").append(input).toString());

		if (eventType == 10) {
			// The board's selected row counts the header as row 0, so it is reduced by one to index
			// the owner's items.
			int row = table.board.selectedRow - 1;
			PlayerEntry entry = (PlayerEntry) owner.itemAt(row).tag;

			UserProfileScreen userProfileScreen = (UserProfileScreen) WindowManager.getWindowFactory().createBonusScreen(
					entry.name, entry.playerId, false);
			WindowManager.registerWindow(userProfileScreen, null);
			WindowManager.showWindow(userProfileScreen, true, WindowManager.animationOutFlag, true);
		}
	}

}
