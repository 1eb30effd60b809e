package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A phone user's arrow keys and FIRE, queued as GameCanvas queues them, on the main menu and a
 * sub-menu, with the rows each has.
 */
public class MenuKeysTest {

    /**
     * Focus is read under the lock, because it changes on the program's event handling.
     */
    private static View focused() {
        synchronized (FrameMgr.getLock()) {
            return FrameMgr.getFocusedChild();
        }
    }

    /**
     * A press is a hold and a release of the key, posted together inside whenStill.
     */
    static void press(int key) throws Exception {
        StubWire.whenStill(() -> {
            FrameMgr.setHeldKey(key);
            FrameMgr.releaseKey(key);
        });
    }

    /**
     * The wait fails if the key does not move focus, so a key that should change nothing must not
     * go through step.
     */
    private static void step(int key) throws Exception {
        final View before = focused();
        press(key);
        StubWire.until("focus moves", () -> focused() != before);
    }

    static void downTo(BaseWindow menu, int row) throws Exception {
        // At most 12 steps; the assertion then names the row reached instead.
        for (int i = 0; i < 12 && menu.getFocusedItemId() != row; i++) {
            step(6);
        }
        assertEquals(row, menu.getFocusedItemId());
    }

    /**
     * Only direct children of the list are compared by tag; nested views are not searched.
     */
    static boolean hasRow(BaseWindow menu, int actionId) {
        ViewGroup rows = ((MultiListenerScreen) menu).list;
        for (int i = 0; i < rows.childCount(); i++) {
            if (rows.getChild(i).getTag() == actionId) {
                return true;
            }
        }
        return false;
    }

    private static void fireOpens(final Class window) throws Exception {
        press(8);
        StubWire.until("FIRE opens " + window, () -> window.isInstance(WindowManager.getCurrentWindow()));
    }

    @Test
    public void arrowsWalkTheMenuRowsAndFireRunsTheFocusedRow() throws Exception {
        UiHarness.start();
        BaseWindow main;
        synchronized (FrameMgr.getLock()) {
            main = WindowManager.openWindowById(0);
            WindowManager.showWindow(main, true, WindowManager.animationOutFlag, true);
        }
        int[] rows = {533, 534, 511, 2, 40, 4}; // and 504 and 3, which the walk goes to
        for (int i = 0; i < rows.length; i++) {
            assertTrue("main menu row " + rows[i], hasRow(main, rows[i]));
        }
        downTo(main, 504);
        step(1); // up from the first row: the header's drop-down
        final View header = focused();
        assertTrue(header instanceof DropDown);
        step(6);
        assertEquals(504, main.getFocusedItemId());
        // Down past the last row goes round to the header, never onto a soft key of the bar
        for (int i = 0; i < 12 && focused() != header; i++) {
            step(6);
            // Checked at every step, not only at the end.
            assertFalse(focused().parent instanceof SoftkeyPane);
        }
        assertSame(header, focused());

        downTo(main, 3);
        fireOpens(MenuListScreen.class);
        BaseWindow settings = WindowManager.getCurrentWindow();
        assertEquals(300, settings.getTag());
        assertEquals("_invite", ((TextLabel) ((Button) settings.bar.rightSoftkey).child).text); // its command key invites friends
        assertTrue(hasRow(settings, 531)); // the game factory's rows follow the base rows
        assertTrue(hasRow(settings, 44));
        downTo(settings, 45);
        fireOpens(DisplaySettingsForm.class);
        assertTrue(WindowManager.isWindowFocused(351));
        synchronized (FrameMgr.getLock()) { // a game menu's command key opens the lobby, as the main menu's
            // Opened by id only to read its command key's label, without being shown.
            assertEquals("_inetgame", ((TextLabel) ((Button) WindowManager.openWindowById(110).bar.rightSoftkey).child).text);
        }
    }
}
