/*
 * Grid of a TableList that, on each animation step while it is shown, sends a refresh request for
 * the selected table once that table's delay has passed.
 */
package app.ui;

final class TableView extends LayeredGrid {

    private final TableList owner;

    TableView(TableList owner, int[] widths, int[] spacings) {
        super(widths, spacings);
        this.owner = owner;
    }

    static TableList getOwner(TableView view) {
        return view.owner;
    }

    @Override
    protected final void dispatchAnimate(int timestep) {
        super.dispatchAnimate(timestep);

        // request fresh data for the selected table once the delay has passed
        if (FrameMgr.isVisibleToRoot(this)
                && owner.lastUpdate > 0
                && System.currentTimeMillis() - owner.lastUpdate >= GameConfig.CHAT_PERIOD_SEC) {

            // Zeroing lastUpdate first blocks further requests on later steps until a selection
            // change or a listener sets it again.
            owner.lastUpdate = 0;
            int tableHash = owner.tableHashCode;
            Table.logInfo(TableList.tag(new StringBuffer("tableHashCode=").append(tableHash).toString()));
            GameServiceManager.handleGoOperation(new Long(tableHash), new TableRefreshListener(this));
        }
    }
}
