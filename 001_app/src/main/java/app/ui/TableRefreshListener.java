/*
 * Receives the outcome of the refresh request that TableView sends for the selected table. It
 * reschedules the next request and passes renamed table data into the owning TableList's hint.
 */
package app.ui;

final class TableRefreshListener implements TableJoinListener {

    private final TableView owner;

    TableRefreshListener(TableView owner) {
        this.owner = owner;
    }

    @Override
    public final void removeOperationClass(Class opClass) {
        // no-op
    }

    /**
     * Setting lastUpdate to now plus tickInterval minus CHAT_PERIOD_SEC means TableView's check,
     * which waits CHAT_PERIOD_SEC past lastUpdate, fires tickInterval after this call.
     */
    @Override
    public final void notifyOperationClass(Class opClass, boolean event) {
        // postpone the next refresh
        TableView.getOwner(owner).lastUpdate =
                System.currentTimeMillis() + (GameConfig.tickInterval - GameConfig.CHAT_PERIOD_SEC);
    }

    @Override
    public final void onRename(Ident ident, SessionInfo info) {
        if (ident.id == 1) {
            synchronized (FrameMgr.getLock()) {
                SessionInfo existing =
                        TableView.getOwner(owner).findTable(info.timestamp.longValue());
                // The incoming record keeps the listed table's info when it lacks its own, so the
                // hint is built from the fuller data.
                if (existing != null && existing.info != null && info.info == null) {
                    info.info = existing.info;
                }
                TableView.getOwner(owner).updateHint(info);
            }
        }
    }
}
