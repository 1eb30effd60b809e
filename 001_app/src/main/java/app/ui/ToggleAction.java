/*
 * A PlayerList whose command handler flips the checked state of one friend checkbox in the given
 * screen.
 */
package app.ui;

final class ToggleAction extends PlayerList {
    private final FriendsListCallback owner;
    private final ReturnFriendsScreen model2;

    ToggleAction(FriendsListCallback o1, ListPage o2, String title, ReturnFriendsScreen m) {
        super(o2, title);
        owner = o1;
        model2 = m;
    }

    @Override
    protected final int computeMode() { return -14; }

    @Override
    protected final void handleCommand(int i) {
        ReturnFriendsScreen m = model2;
        // Negative indices are ignored; a non-negative i must be below the checkbox count, or the
        // array access throws.
        if (i >= 0) {
            m.friendCheckboxes[i].setChecked(!m.friendCheckboxes[i].isChecked());
        }
    }
}
