package app.ui;

import org.junit.Test;

/**
 * The connection check (action 525, window 335) of the program logged in to the stand-in server:
 * a ping is answered and the answer is shown with its time. Only the first answer is waited for: a
 * reply that comes before PingThread waits for it is missed, and the next ping goes 30 s later.
 */
public class ConnectionCheckTest {

    @Test
    public void aPingIsAnsweredAndShownWithItsTime() throws Exception {
        StubWire.program("pete@check.test", "pw");
        synchronized (FrameMgr.getLock()) {
            WindowManager.getWindowFactory().handleAction(525);
        }
        StubWire.until("an answer shown", () -> {
            BaseWindow w = WindowManager.getCurrentWindow();
            ChildContainer rows = w instanceof ConnectionCheckScreen ? (ChildContainer) w.scroller.child : null;
            return rows != null && rows.childCount() > 0
                    && ((TextLabel) rows.getChild(0)).text.matches("_ping #1: \\d+_ms");
        });
    }
}
