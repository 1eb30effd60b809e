package app.ui;

/**
 * Callback interface for receiving boolean state-change notifications.
 */
public interface ToggleListener {
    /**
     * Called with the new state.
     *
     * @param newState the new state
     */
    void onToggle(boolean newState);
}
