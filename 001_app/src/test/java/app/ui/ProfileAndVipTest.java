package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * After a login at the stand-in server, menu actions open their screens filled from the server:
 * own profile (action 21, window 111), the VIP program (48, window 43); the JM price page and the
 * JM transfer dialog are in CashAndRefillTest.
 */
public class ProfileAndVipTest {

    interface Cond { boolean ok() throws Exception; }

    /**
     * Polls the condition every 50 ms for at most 10 s and then throws an AssertionError naming
     * the wait. An exception from the condition ends the wait at once.
     */
    static void waitFor(String what, Cond c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            Thread.sleep(50);
        }
    }

    /** The label in the view tree showing the given text, or null. */
    static View find(View view, String text) {
        // Depth-first search in child order, so the first label with exactly this text wins. Null
        // child slots are skipped.
        if (view instanceof TextLabel && text.equals(((TextLabel) view).text)) {
            return view;
        }
        if (view instanceof ChildContainer) {
            ChildContainer c = (ChildContainer) view;
            for (int i = 0; i < c.childCount(); i++) {
                View found = c.getChild(i) == null ? null : find(c.getChild(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tapOutsideTheRowsOfMyGamesSelectsNoGame() throws Exception {
        UiHarness.start();
        synchronized (FrameMgr.getLock()) {
            GameWindowFactory.showMyGames();
            BaseWindow games = WindowManager.getCurrentWindow();
            assertTrue(games instanceof MyGamesListScreen);
            // a tap on the window's content grid below the list: its cell reports event 10
            ((GridView) games.scroller.child).getCell(0, 1).notifyChange(10);
            assertTrue(WindowManager.getCurrentWindow() instanceof MyGamesListScreen);
            games.close2(0);
        }
    }

    /**
     * Actions run under the frame lock, like every window change in these tests.
     */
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
        // Up to 5 attempts. Each one stores server, port and credentials, sets state 1, then waits
        // up to 3 s (30 × 100 ms). The loop stops as soon as a connection exists.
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
            return w instanceof UserProfileScreen && find(w, ProfileState.getNick()) != null;
        } });
        assertEquals(111, WindowManager.getCurrentWindow().getTag());
        // the nick stands beside its label, not over it
        final BaseWindow profile = WindowManager.getCurrentWindow();
        waitFor("profile laid out", new Cond() { public boolean ok() {
            View nick = find(profile, ProfileState.getNick());
            return nick != null && nick.bounds.width > 0;
        } });
        synchronized (FrameMgr.getLock()) {
            View nick = find(profile, ProfileState.getNick());
            View label = find(profile, "_nick:");
            // The nick's left edge must be at or right of the label's right edge.
            assertTrue(nick.bounds.getLeft() >= label.bounds.getLeft() + label.bounds.width);
        }

        // The VIP program is opened only after the VIP level records have arrived.
        waitFor("VIP levels", new Cond() { public boolean ok() { return ProfileManager.records != null; } });
        action(48);
        waitFor("VIP program", new Cond() { public boolean ok() { return WindowManager.getCurrentWindow() instanceof VipStatusesScreen; } });
        assertTrue(WindowManager.isWindowFocused(43));
        // VIP 3: the points it needs and, among its privileges, its price
        final VipStatusesScreen vip = (VipStatusesScreen) WindowManager.getCurrentWindow();
        // More than one child is needed because child 1, the price line, is read next.
        waitFor("VIP 3 privileges", () -> vip.levelPrivileges[2].childCount() > 1);
        assertTrue(vip.levelHeaders[2].text.indexOf("200") >= 0);
        assertEquals("1: 1000 JM a month", ((TextLabel) vip.levelPrivileges[2].getChild(1)).text);
        synchronized (FrameMgr.getLock()) {
            WindowManager.getCurrentWindow().onChildEvent(8, null, null); // Back leaves the VIP program
        }
        assertTrue(WindowManager.getCurrentWindow() instanceof UserProfileScreen);
        // Refresh asks for the profile again and builds it anew, each row once
        final ViewGroup profileRows = ((UserProfileScreen) profile).contentContainer;
        synchronized (FrameMgr.getLock()) {
            ((UserProfileScreen) profile).onItemSelected(new ActionItem("_rfrsh", FontStyle.getMediumBold()), null);
        }
        // A rebuild shows as a new container object. The old container's row count is then the
        // expected count, so doubled rows fail the assertion.
        waitFor("profile rebuilt", () -> ((UserProfileScreen) profile).contentContainer != profileRows);
        synchronized (FrameMgr.getLock()) {
            assertEquals(profileRows.childCount(), ((UserProfileScreen) profile).contentContainer.childCount());
        }

        // rate the app, 4 stars: a tap on Send; the screen closes and the stand-in's answer thanks
        synchronized (FrameMgr.getLock()) {
            // The last row of the rate screen's list holds Send as its first child. Event 1 is its
            // tap.
            ChildContainer rows = (ChildContainer) new RateScreen(2, 4).scroller.child;
            ((ChildContainer) rows.getChild(rows.childCount() - 1)).getChild(0).notifyChange(1);
        }
        waitFor("thanks", () -> find(WindowManager.getCurrentWindow(), "_rateappthankyou") != null);
    }
}
