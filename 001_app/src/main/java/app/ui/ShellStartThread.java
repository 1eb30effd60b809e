package app.ui;

import com.valvoro.client.j2me.ShellMIDlet;

/**
 * Thread that runs AppShell initialization for the given MIDlet.
 *
 * Usage:
 * <pre>
 * ShellStartThread starter = new ShellStartThread(midlet);
 * starter.start();
 * </pre>
 */
public final class ShellStartThread extends Thread {

    private final ShellMIDlet midlet;

    public ShellStartThread(ShellMIDlet midlet) {
        this.midlet = midlet;
    }

    @Override
    public final void run() {
        // Initialization runs on this thread, so the thread that calls start() returns at once.
        // Each instance initializes one MIDlet.
        AppShell.init(midlet);
    }

}
