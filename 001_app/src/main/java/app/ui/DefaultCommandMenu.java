package app.ui;

/**
 * Command menu of the header: a drop-down whose face reads "menu"; picking a command runs its
 * menu action through the window factory (cashdesk, settings, help) and shows the face again.
 */
public final class DefaultCommandMenu extends CommandMenu implements ChildListener {

    private static final String[] LABELS = {"_menu", "_cshdsk", "_sttngs", "_hlp"};
    /**
     * Matched by index with LABELS. Index 0 is the "menu" face; its noValue is never run.
     */
    private static final int[] ACTIONS = {AppConfig.noValue, 22, 3, 4};

    private final DropDown commands;

    public DefaultCommandMenu() {
        commands = new DropDown(LABELS);
        commands.changeNotifier = this;
        addChild(commands);
    }

    public final void collapse() {
        commands.reset();
    }

    public final void onChildEvent(int event, View source, View child) {
        // 9: the selection changed; the face item (0) runs nothing.
        if (event == 9) {
            int selected = commands.selectedIndex;
            // The upper bound keeps a label without an action from indexing past ACTIONS.
            if (selected > 0 && selected < ACTIONS.length) {
                // The face is restored before the action runs, so the drop-down reads "menu" again
                // whatever window the action opens.
                commands.setSelectedIndex(0);
                WindowManager.getWindowFactory().handleAction(ACTIONS[selected]);
            }
        }
    }
}
