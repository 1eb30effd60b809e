package app.ui;

/**
 * The command menu a game factory puts in the main menu's header instead of the balances
 * (ScreenFactory.getCommandMenu): a drop-down of commands, which the header collapses when it
 * is hidden.
 */
public abstract class CommandMenu extends ContentPanel {

    /**
     * Called when the header is hidden, so an open drop-down does not stay open behind it.
     */
    public abstract void collapse();
}
