/*
 * Drains AppSettings.pendingWrites one entry at a time, taking it under this thread's monitor and
 * writing it outside the lock so producers are not blocked during RMS access. When the queue is
 * empty it waits until something calls notify on this thread object.
 */
package app.ui;

/**
 * {@code SaveQueueWorker} — background thread that drains the deferred
 * RMS write queue.
 */
public final class SaveQueueWorker extends Thread {

    public boolean running = true;

    @Override
    public final void run() {
        while (true) {
            PendingSave task = null;

            synchronized (this) {
                if (!AppSettings.pendingWrites.isEmpty()) {
                    task = (PendingSave) AppSettings.pendingWrites.firstElement();
                    AppSettings.pendingWrites.removeElement(task);
                } else {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }

            if (task != null) {
                try {
                    AppSettings.storeValue(task.storeName, task.ownerId, task.key, task.value);
                } catch (Throwable t) {
                    t.printStackTrace();
                    AppShell.getLogger().error(new StringBuffer("Error processing rms saving queue: ").append(t).toString());
                }
            }

            // running is read only after an item or a wakeup, so stopping needs running = false
            // and a notify.
            if (!running) {
                break;
            }
        }

        return;
    }
}
