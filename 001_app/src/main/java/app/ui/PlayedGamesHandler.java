/*
 * Handler for the played-games request. A reply passes its sessions to
 * TableManager.handleTableListResponse, and a rejection or a closed connection only logs an error.
 */
package app.ui;

final class PlayedGamesHandler implements TournamentTablesListener {
    @Override
    public final void removeOperationClass(Class opClass) {
    }

    PlayedGamesHandler() {
    }

    @Override
    public final void onSelectLimited(Ident status, SessionInfo[] Angles, Long i) {
        TableManager.handleTableListResponse(status, Angles);
    }

    @Override
    public final void notifyOperationClass(Class opClass, boolean fail) {
        AppShell.getLogger().error("playedGamesListRequest - reject");
    }
}
