package app.ui;

import org.junit.Test;

/**
 * The connection check (action 525, window 335) of the program logged in to the stand-in server:
 * its pings are answered and each answer is shown with its time.
 */
public class ConnectionCheckTest {

    @Test
    public void pingsAreAnsweredAndShownWithTheirTime() throws Exception {
        StubWire.program("pete@check.test", "pw");
        synchronized (FrameMgr.getLock()) {
            WindowManager.getWindowFactory().handleAction(525);
        }
        StubWire.until("two answers shown", () -> {
            BaseWindow w = WindowManager.getCurrentWindow();
            ChildContainer rows = w instanceof ConnectionCheckScreen ? (ChildContainer) w.scroller.child : null;
            return rows != null && rows.childCount() > 1
                    && ((TextLabel) rows.getChild(1)).text.matches("_ping #2: \\d+_ms");
        });
    }
}
