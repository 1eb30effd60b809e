package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * After a login at the stand-in server, menu actions open their screens filled from the server:
 * own profile (action 21, window 111), the VIP program (48, window 43), the JM transfer (26, 23).
 */
public class ProfileAndVipTest {

    interface Cond { boolean ok() throws Exception; }

    static void waitFor(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            Thread.sleep(50);
        }
    }

    /** Whether a text in the view tree is the given one. */
    static boolean shows(View view, String text) {
        if (view instanceof TextLabel && text.equals(((TextLabel) view).text)) {
            return true;
        }
        if (view instanceof ChildContainer) {
            ChildContainer c = (ChildContainer) view;
            for (int i = 0; i < c.childCount(); i++) {
                if (c.getChild(i) != null && shows(c.getChild(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void action(int id) {
        synchronized (FrameMgr.getLock()) {
            WindowManager.getWindowFactory().handleAction(id);
        }
    }

    @Test
    public void ownProfileAndVipProgramOpenFilledFromTheServer() throws Exception {
        final int port = StubWire.port();
        StubWire reg = new StubWire();
        reg.login("vera@game.test", "pw");
        reg.close();

        UiHarness.start();
        for (int attempt = 0; !ConnectionManager.isConnected() && attempt < 5; attempt++) {
            synchronized (FrameMgr.getLock()) {
                AppSettings.setServer("127.0.0.1");
                AppSettings.setPort(String.valueOf(port));
                AppSettings.setLogin("vera@game.test");
                AppSettings.setPassword("pw");
                ConnectionManager.setState(1);
            }
            for (int i = 0; i < 30 && !ConnectionManager.isConnected(); i++) Thread.sleep(100);
        }
        waitFor("login", new Cond() { public boolean ok() { return ConnectionManager.isConnected(); } });

        action(21);
        waitFor("own profile", new Cond() { public boolean ok() {
            BaseWindow w = WindowManager.getCurrentWindow();
            return w instanceof UserProfileScreen && shows(w, ProfileState.getNick());
        } });
        assertEquals(111, WindowManager.getCurrentWindow().getTag());

        waitFor("VIP levels", new Cond() { public boolean ok() { return ProfileManager.records != null; } });
        action(48);
        waitFor("VIP program", new Cond() { public boolean ok() { return WindowManager.getCurrentWindow() instanceof VipStatusesScreen; } });
        assertTrue(WindowManager.isWindowFocused(43));

        action(26); // JM transfer: the limits from the cash service, then the dialog
        waitFor("transfer dialog", new Cond() { public boolean ok() { return WindowManager.getCurrentWindow() instanceof TransferDialog; } });
        assertEquals(23, WindowManager.getCurrentWindow().getTag());
    }
}
