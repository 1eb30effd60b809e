/*
 * Checks on the window factory and the window manager, run once the UI harness has started: which
 * screen class each window id builds and how ids map between tables, that a menu window paints its
 * frame without painting over its inside, and that a queued deep link opens its window once the
 * main menu is shown.
 */
package app.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Windows opened by id through the program's factory, the windows of menu actions, deep links. */
public class WindowFactoryTest {

    @BeforeClass
    public static void ui() throws Exception {
        UiHarness.start();
    }

    @Test
    public void windowIdsBuildTheirScreens() {
        ScreenFactory factory = WindowManager.getWindowFactory();
        assertTrue(factory.createScreen(210) instanceof Roster);
        assertTrue(factory.createScreen(220) instanceof GameChatScreen);
        assertTrue(factory.createScreen(116) instanceof PlayerList);
        assertTrue(factory.createScreen(301) instanceof SoundSettingsForm);
        assertTrue(factory.createScreen(351) instanceof DisplaySettingsForm);
        // The factory gives a built window its id as its tag.
        assertEquals(2, factory.createScreen(2).getTag());
        // An unknown id builds no window.
        assertNull(factory.createScreen(9999));

        assertEquals(220, GameWindowFactory.buildScreen(9));
        assertEquals(116, GameWindowFactory.buildScreen(23));
        assertEquals(43, GameWindowFactory.buildScreen(48));  // VIP, from the base table
        assertEquals(AppConfig.noValue, ScreenFactory.mapScreenId(22)); // cashdesk is an action
    }

    @Test
    public void aMenuWindowKeepsItsBackgroundInsideItsFrame() {
        BaseWindow menu = WindowManager.getWindowFactory().createScreen(151); // "My games"
        menu.bounds.setBounds(0, 0, 40, 40);
        Image image = Image.createImage(40, 40);
        synchronized (FrameMgr.getLock()) {
            menu.paintBackground(image.getGraphics());
        }
        int[] rgb = new int[40 * 40];
        image.getRGB(rgb, 0, 40, 0, 0, 40, 40);
        // With no opaque background, paintBackground draws the frame in that colour over the
        // gradient, so the corner pixel has it and the centre doesn't.
        assertEquals("the frame", AppConfig.ALT_FONT, rgb[0] & 0xFFFFFF);
        assertTrue("the inside is not painted over", (rgb[20 * 40 + 20] & 0xFFFFFF) != AppConfig.ALT_FONT);
    }

    @Test
    public void deepLinkWaitsForTheMainMenu() {
        UriQueue.offer("game://vip/about");
        // The link was only queued; showing the main menu opens its window and takes it off the
        // queue.
        WindowManager.handleMainMenuShown(true);
        BaseWindow shown = WindowManager.getCurrentWindow();
        assertTrue(shown instanceof HelpScreen);
        assertEquals("_vipprogram", shown.title);
        assertNull(UriQueue.poll());
    }
}
