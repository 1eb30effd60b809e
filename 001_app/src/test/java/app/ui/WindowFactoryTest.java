package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Windows opened by id through the program's factory, menu rows and their actions, deep links. */
public class WindowFactoryTest {

    @BeforeClass
    public static void ui() throws Exception {
        UiHarness.start();
    }

    private static boolean hasRow(BaseWindow menu, int actionId) {
        ViewGroup rows = ((MultiListenerScreen) menu).list;
        for (int i = 0; i < rows.childCount(); i++) {
            if (rows.getChild(i).getTag() == actionId) {
                return true;
            }
        }
        return false;
    }

    private static BaseWindow pick(BaseWindow menu, int actionId) {
        assertTrue("row " + actionId, hasRow(menu, actionId));
        menu.submit(actionId);
        return WindowManager.getCurrentWindow();
    }

    @Test
    public void mainMenuSettingsRowLeadsToTheDisplaySettings() {
        BaseWindow main = WindowManager.openWindowById(0);
        WindowManager.showWindow(main, true, WindowManager.animationOutFlag, true);
        int[] rows = {504, 533, 534, 511, 2, 40, 3, 4};
        for (int i = 0; i < rows.length; i++) {
            assertTrue("main menu row " + rows[i], hasRow(main, rows[i]));
        }

        BaseWindow settings = pick(main, 3);
        assertEquals(300, settings.getTag());
        assertTrue(hasRow(settings, 531)); // the game factory's rows follow the base rows
        assertTrue(hasRow(settings, 44));
        assertTrue(pick(settings, 45) instanceof DisplaySettingsForm);
        assertTrue(WindowManager.isWindowFocused(351));
    }

    @Test
    public void windowIdsBuildTheirScreens() {
        ScreenFactory factory = WindowManager.getWindowFactory();
        assertTrue(factory.createScreen(210) instanceof Roster);
        assertTrue(factory.createScreen(220) instanceof GameChatScreen);
        assertTrue(factory.createScreen(116) instanceof PlayerList);
        assertTrue(factory.createScreen(301) instanceof SoundSettingsForm);
        assertTrue(factory.createScreen(351) instanceof DisplaySettingsForm);
        assertEquals(2, factory.createScreen(2).getTag());
        assertNull(factory.createScreen(9999));

        assertEquals(220, GameWindowFactory.buildScreen(9));
        assertEquals(116, GameWindowFactory.buildScreen(23));
        assertEquals(43, GameWindowFactory.buildScreen(48));  // VIP, from the base table
        assertEquals(AppConfig.noValue, ScreenFactory.mapScreenId(22)); // cashdesk is an action
    }

    @Test
    public void deepLinkWaitsForTheMainMenu() {
        UriQueue.offer("game://vip/about");
        WindowManager.handleMainMenuShown(true);
        BaseWindow shown = WindowManager.getCurrentWindow();
        assertTrue(shown instanceof HelpScreen);
        assertEquals("_vipprogram", shown.title);
        assertNull(UriQueue.poll());
    }
}
