package app.ui;

import org.junit.Test;

/**
 * The main menu is built once: one built before the login (here, before any connection) was
 * refused the avatar; shown logged in, it shows the avatar tile, whose tap opens the own profile.
 */
public class MainMenuAvatarTest {

    @Test
    public void aMainMenuBuiltLoggedOutShowsTheAvatarTileOnceLoggedIn() throws Exception {
        UiHarness.start();
        final BaseWindow main;
        synchronized (FrameMgr.getLock()) {
            main = WindowManager.openWindowById(0);
            WindowManager.showWindow(main, true, WindowManager.animationOutFlag, true);
        }
        // The window's first listener is the main menu screen that holds the tiles.
        final MainMenuScreen top = (MainMenuScreen) ((MultiListenerScreen) main).listeners.elementAt(0);
        // The login comes after the menu is built, which is the case under test.
        StubWire.program("mia@menu.test", "pw");
        synchronized (FrameMgr.getLock()) {
            // The same window object is shown again, not a newly built one.
            WindowManager.showWindow(main, true, WindowManager.animationOutFlag, true);
        }
        // laid out: a tile just placed has no size yet, and a tap would miss it
        StubWire.until("the avatar tile", () -> top.findCell(0, 0) instanceof ImageBanner && top.findCell(0, 0).bounds.width > 0);
        GameTouchTest.tap(top.findCell(0, 0));
        StubWire.until("User info", () -> WindowManager.getCurrentWindow() instanceof UserProfileScreen);
    }
}
