/*
 * Binds a fixed index to a ScreenFactory, so that completing the callback calls handleAction with
 * that index.
 */
package app.ui;

final class IndexedAction
implements Callback3 {
    private final ScreenFactory owner;
    private final int index;

    IndexedAction(ScreenFactory screenFactory, int index) {
        this.owner = screenFactory;
        this.index = index;
    }

    @Override
    public final void onComplete() {
        this.owner.handleAction(this.index);
    }
}
