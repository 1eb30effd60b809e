/*
 * Wraps one tournament as a list row. refresh derives the fields the sorter uses: balance from the
 * start time, fee from the feecash setting, and the rebuy flag from the step. getView builds a
 * TableEntryView once, on first call, and fillView places one cell per formatter command key into
 * it.
 */
package app.ui;

public final class TableEntry {
    public boolean isRebuyAllowed;
    public long balance;
    public int fee;
    private View view;
    public TournamentData tournament;
    private TournamentItemFormatter rowSource;

    public TableEntry(TournamentData source, TournamentItemFormatter rowSourceRef) {
        this.tournament = source;
        this.rowSource = rowSourceRef;
        // Run once here so the sort fields are set before the entry is compared.
        this.refresh();
    }

    public final View getView() {
        // Built once and cached; the formatter's command keys and a single alignment value
        // configure the grid.
        if (this.view == null) {
            this.view = new TableEntryView(this, this.rowSource.getCommandKeys(), new int[]{-201});
            this.view.setFocusable(true);
            // The tag is the tournament id, as a table list row carries its table's key
            // (TournamentList.onChildEvent reads it); a tagged row is a menu item of the window.
            this.view.setTag((int) this.tournament.info.revision);
            this.view.setFlag(1, true);
            this.view.setMatchParentHeight(false);
            this.view.minHeight = AppConfig.getAvatarSize();
            ((GridView) this.view).enabled = false;
            ((GridView) this.view).setSpacing(AppConfig.getAvatarSize());
            this.fillView();
        }
        return this.view;
    }

    public final void refresh() {
        this.balance = TournamentHelper.getStartTime(this.tournament);
        Attribute feeAttr = TournamentHelper.findSetting(this.tournament, "feecash");
        // A missing feecash setting counts as a fee of 0.
        this.fee = feeAttr == null ? 0 : feeAttr.value.intValue.intValue();
        int phase = this.tournament.info.step;
        // Steps 2, 3, 5 and 6 allow rebuy; any other step, such as 1 or 4, does not.
        this.isRebuyAllowed = phase == 3 || phase == 2 || phase == 5 || phase == 6;
    }

    public final void fillView() {
        // When called during getView's first build, the view field is already set, so this getView
        // returns the cached view instead of building again.
        GridView gridView = (GridView) this.getView();
        int commandCount = this.rowSource.getCommandKeys().length;
        for (int i = 0; i < commandCount; i++) {
            // Cell i of the formatter goes into column i of row 0.
            gridView.placeCell(this.rowSource.createCell(this.tournament, i), i, 0);
        }
    }
}
