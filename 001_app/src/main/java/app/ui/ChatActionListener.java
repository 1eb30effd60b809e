package app.ui;

/**
 * Receives deactivation and activation notifications.
 */
public interface ChatActionListener {
    /**
     * Called when the listener's target becomes inactive.
     */
    void onDeactivated();

    void onActivated();
}
