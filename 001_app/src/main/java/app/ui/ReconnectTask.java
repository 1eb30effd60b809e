package app.ui;

import java.util.TimerTask;

/**
 * Scheduled by ConnectionManager.startReconnect for the next reconnect attempt.
 */
final class ReconnectTask extends TimerTask {
    private final ConnectionManager owner;

    ReconnectTask(ConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * This runs on the Timer's thread, not the UI thread.
     */
    public final void run() {
        owner.resumeReconnect();
    }
}
