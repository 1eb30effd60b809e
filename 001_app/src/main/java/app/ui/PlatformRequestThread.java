package app.ui;

import javax.microedition.midlet.MIDlet;

/**
 * Issues a platform request for a URL and launches the background task when
 * the request requires it or exitOnFinish is set.
 */
final class PlatformRequestThread extends Thread {

    private final String url;

    private final boolean exitOnFinish;

    PlatformRequestThread(String url, boolean exitOnFinish) {
        this.url = url;
        this.exitOnFinish = exitOnFinish;
    }

    @Override
    public final void run() {
        try {
            // Pending key input is dropped before control passes to the platform.
            FrameMgr.clearKeyQueue();
            // In MIDP, a true return from platformRequest means the MIDlet must exit before the
            // request can be served. Any error is ignored.
            if (((MIDlet) AppShell.midlet).platformRequest(this.url) || this.exitOnFinish)
                AppShell.launchBackgroundTask();
        } catch (Throwable _ex) {
        }
    }

}
