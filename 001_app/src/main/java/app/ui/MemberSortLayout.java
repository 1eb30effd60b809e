/*
 * Grid view that sorts the columns of the layered grid in its cell (0, 1) against the owning
 * screen's root panel. The sort runs before each measure pass, and after a size change while flag
 * 8192 is set. It runs only if the owner's creatingMembers flag is clear and this view is visible
 * to the root.
 */
package app.ui;

final class MemberSortLayout extends GridView {
    private final TournamentScreen owner;

    MemberSortLayout(TournamentScreen owner, int[] inst1, int[] inst2) {
        super(inst1, inst2);
        this.owner = owner;
    }

    private void sortMembers() {
        if (!owner.creatingMembers) {
            if (FrameMgr.isVisibleToRoot(this)) {
                AppShell.getLogger().debug(("sorting members list (" + FrameMgr.getFrameCount() + ")"));
                // The flag is set before sorting, so later measure and size calls return early
                // while it stays true.
                owner.creatingMembers = true;
                LayeredGrid content = (LayeredGrid) findCell(0, 1);
                TableHolder classRef = owner.getRootPanel();
                if (classRef != null) {
                    content.sortColumns(classRef);
                }
                content.requestLayout();
            } else {
                AppShell.getLogger().debug("sorting members list skipped, cuz paneLayout is not visible (" + FrameMgr.getFrameCount() + ")");
            }
        }
    }

    @Override
    protected final void onMeasure2(int flag, int childIndex) {
        sortMembers();
        super.onMeasure2(flag, childIndex);
    }

    @Override
    protected final void onSizeChanged() {
        super.onSizeChanged();
        if (super.hasFlag(8192)) {
            sortMembers();
        }
    }
}
