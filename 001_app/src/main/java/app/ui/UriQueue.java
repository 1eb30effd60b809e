package app.ui;

import java.util.Vector;

/**
 * Deep links ("game://...") that arrive before the user can act on them wait here, oldest first;
 * WindowManager.handleMainMenuShown runs the next one each time the main menu shows.
 */
public final class UriQueue {
    private static final Vector pending = new Vector();

    public static void offer(String uri) {
        // A null link is ignored.
        if (uri != null) {
            // offer and poll both lock the queue, so links may arrive from another thread.
            synchronized (pending) {
                pending.addElement(uri);
            }
        }
    }

    /** The oldest waiting link, removed from the queue, or null when none waits. */
    public static String poll() {
        synchronized (pending) {
            if (pending.isEmpty()) {
                return null;
            }
            // First in, first out.
            String uri = (String) pending.firstElement();
            pending.removeElementAt(0);
            return uri;
        }
    }
}
