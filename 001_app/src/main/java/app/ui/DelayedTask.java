package app.ui;

/**
 * Thread that waits three seconds before notifying the IM service.
 */
final class DelayedTask extends Thread {
    private final IMService owner;

    DelayedTask(IMService owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The monitor lets wait time out after 3000 ms. An interrupt only cuts the wait short, and
        // markAuthorized still runs.
        synchronized (this) {
            try {
                wait(3000L);
            } catch (InterruptedException e) {
            }
            IMService.markAuthorized(owner);
        }
    }
}
