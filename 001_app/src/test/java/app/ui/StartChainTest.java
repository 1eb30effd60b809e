package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start: MicroEmulator (headless) runs ShellMIDlet, AppShell.init loads the resources and
 * shows the first window; then a few rules of the UI core on that running program.
 */
public class StartChainTest {

    private static BaseWindow first;

    @BeforeClass
    public static void startMidlet() throws Exception {
        // A device locale other than ru/en: the program asks for the language first.
        UiHarness.start();
        first = WindowManager.getCurrentWindow();
    }

    @AfterClass
    public static void stopMidlet() {
        AppShell.active = false; // ends the game loop; no disconnect, which would start a connection
        System.clearProperty("microedition.locale");
    }

    @Test
    public void firstWindowIsTheLanguageChoice() {
        assertTrue(AppShell.isInitialized());
        assertNotNull("no window after AppShell.init", first);
        assertTrue(first instanceof LanguageScreen);
        // 310 is at once the window's handle id, its tag and its key in the frame manager.
        assertEquals(310, first.handleId);
        assertEquals(310, first.getTag());
        assertSame(first, FrameMgr.getWindowContent(310));
        // one row per language, and one of them is the focused item
        String[] names = ResourceLoader.getLanguageNames();
        int focused = first.getFocusedItemId();
        assertTrue(focused >= 0 && focused < names.length);
    }

    @Test
    public void rowsOfTheContentPanelKeepTheirLeastHeight() {
        synchronized (FrameMgr.getLock()) {
            ContentPanel panel = new ContentPanel();
            panel.addChild(new TextLabel("a"));
            panel.addChild(new TextLabel("b"));
            int line = FontStyle.getMediumBold().getLineHeight();
            // Two one-line labels measure to 2 lines. After setValue(3 lines) each of the two rows
            // keeps at least 3 lines, giving 6.
            panel.measureIfNeeded(200 + 0x40000000, 0);
            assertEquals(2 * line, panel.measuredHeight);
            panel.setValue(3 * line);
            panel.measureIfNeeded(200 + 0x40000000, 0);
            assertEquals(6 * line, panel.measuredHeight);
        }
    }

    @Test
    public void dialogClosesWithItsDefaultResultOnBack() throws Exception {
        // -100 stays only if the listener never sees event 2.
        final int[] result = {-100};
        ChildListener listener = new ChildListener() {
            public void onChildEvent(int type, View source, View window) {
                if (type == 2) {
                    result[0] = ((BaseWindow) window).resultCode;
                }
            }
        };
        Screen dialog;
        synchronized (FrameMgr.getLock()) {
            // Back must deliver 101 both to the listener's event 2 and in resultCode.
            dialog = WindowManager.createOptionDialog("_info", "_exitgamemsg", new String[] {"_yes", "_no"},
                    new int[] {100, 101}, listener, 2, 101, -11, Defaults.DIALOG_STYLE);
            dialog.delayMillis = 0;
            // the back soft key (event 8) picks the default index
            dialog.onChildEvent(8, dialog, dialog);
        }
        assertEquals(101, result[0]);
        assertEquals(101, dialog.resultCode);
    }
}
