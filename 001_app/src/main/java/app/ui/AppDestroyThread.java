package app.ui;

/**
 * Destroys the MIDlet on a separate thread.
 */
final class AppDestroyThread extends Thread {

    @Override
    public final void run() {
        try {
            // Passing true makes the destroy unconditional. Running it on its own thread keeps the
            // caller unblocked, and failures are ignored.
            AppShell.midlet.destroyApp(true);
        } catch (Throwable _ex) {
        }
    }

}
