/*
 * Container for at most one child layout: adding one replaces any existing child, and the child's
 * layout visibility follows this holder's flag 8192, both when added and on each size change.
 */
package app.ui;

public final class PaneHolder extends ViewGroup {
    private View layout = null;

    public final void addChildInternal(View newLayout) {
        AppShell.getLogger().debug("set layout: " + newLayout);

        removeAllChildren();
        appendChild(newLayout);

        newLayout.setLayoutVisible(super.hasFlag(8192));
    }

    @Override
    protected final void onSizeChanged() {
        super.onSizeChanged();
        if (getLayout() != null) {
            getLayout().setLayoutVisible(super.hasFlag(8192));
        }
    }

    public final View getLayout() {
        return childCount() <= 0 ? null : getChild(0);
    }
}
