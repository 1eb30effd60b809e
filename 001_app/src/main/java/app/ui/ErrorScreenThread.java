package app.ui;

import javax.microedition.lcdui.Display;

/**
 * {@code ErrorScreenThread} — shows the collected log in a diagnostic dialog
 * from a separate thread.
 */
final class ErrorScreenThread extends Thread {

    @Override
    public final void run() {
        try {
            // The dialog shows the text of the shared log sink, and runs on its own thread, apart
            // from the thread that failed.
            new DebugDialog(Display.getDisplay(AppShell.midlet), AppShell.logger.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
