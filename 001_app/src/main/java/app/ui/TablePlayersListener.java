/*
 * Handles the answer to a request for the tables a player sits at. Response id 1 with no tables
 * updates window 118 if open and loads a not-playing text; with tables it creates and registers
 * window 118 if needed, fills it and shows it modally. Other ids go to showError, and a rejection
 * is only logged.
 */
package app.ui;

final class TablePlayersListener implements TournamentTablesListener {
	@Override
	public final void notifyOperationClass(Class operation, boolean result) {
		AppShell.getLogger().error("playerTablesRequest - reject");
	}

	@Override
	public final void removeOperationClass(Class operation) {
	}

	@Override
	public final void onSelectLimited(Ident responseCode, SessionInfo[] table,
			Long name) {
		if (responseCode.id == 1) {
			FriendGamesScreen playersList = (FriendGamesScreen) WindowManager
					.getWindowById(118);
			if (table.length == 0) {
				if (playersList != null) playersList.updateGames(table);
				ResourceCache.loadPlain(TextUtils.formatPlaceholders("_playerisnotplaying", new String[] { "" }, true));
			} else {
				if (playersList == null) {
					playersList = new FriendGamesScreen(table, name);
					WindowManager.registerWindow(playersList,null);
				}
				playersList.updateGames(table);
				WindowManager.showWindow(playersList, true,
						WindowManager.animationOutFlag, true);
			}
		} else {
			GameServiceManager.showError(responseCode);
		}
	}
}
