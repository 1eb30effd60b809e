package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JM transfer dialog's tax rule and settings kept by the settings forms, on the running program. */
public class MoneyAndSettingsTest {

    @BeforeClass
    public static void ui() throws Exception {
        // One harness for all tests of the class.
        UiHarness.start();
    }

    /** Whether a text in the view tree contains the given part. */
    static boolean shows(View view, String part) {
        if (view instanceof TextLabel && ((TextLabel) view).text != null && ((TextLabel) view).text.indexOf(part) >= 0) {
            return true;
        }
        if (view instanceof ChildContainer) {
            ChildContainer c = (ChildContainer) view;
            for (int i = 0; i < c.childCount(); i++) {
                // Null children are skipped, and the first match anywhere in the tree ends the
                // search.
                if (c.getChild(i) != null && shows(c.getChild(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks a row of a menu window; returns the window then on top. */
    static BaseWindow pick(int menuId, int actionId) {
        BaseWindow menu = WindowManager.openWindowById(menuId);
        WindowManager.showWindow(menu, true, WindowManager.animationOutFlag, true);
        // Checked first, so a missing row fails with its menu and row instead of a submit that
        // does nothing.
        assertTrue("menu " + menuId + " row " + actionId, MenuKeysTest.hasRow(menu, actionId));
        menu.submit(actionId);
        return WindowManager.getCurrentWindow();
    }

    @Test
    public void cashdeskSettingsAndHelpRowsOpenTheirScreens() {
        synchronized (FrameMgr.getLock()) {
            assertEquals(42, pick(40, 36).getTag()); // my operations
            assertTrue(WindowManager.getCurrentWindow() instanceof MoneyOperationsScreen);
            assertEquals(401, pick(400, 33).getTag()); // help page
            assertEquals(21, pick(400, 37).getTag()); // debug report
            assertEquals(360, pick(300, 530).getTag()); // chat settings
        }
    }

    @Test
    public void transferConfirmationAddsTheTax() {
        synchronized (FrameMgr.getLock()) {
            // rate 250 = 2.5 %: 1000 JM cost 1025 with 25 tax
            TransferDialog dialog = new TransferDialog(false, "bob", null, new Integer(250));
            WindowManager.registerWindow(dialog, null);
            WindowManager.showWindow(dialog, true, WindowManager.animationOutFlag, true);
            TransferDialog.getValueField(dialog).setText("1000");
            ChildContainer rows = (ChildContainer) dialog.scroller.child;
            rows.getChild(rows.childCount() - 1).notifyChange(1); // a tap on "Do transfer", the last row
            BaseWindow confirm = WindowManager.getCurrentWindow();
            assertEquals("_confirmation", confirm.title);
            // The confirmation text holds amount, recipient, total and tax in that order.
            assertTrue(shows(confirm, "1000 bob 1025 25"));
            // Both windows are closed, so the next test does not find them on top.
            confirm.close2(0);
            dialog.close2(0);
        }
    }

    /** A settings form's tick box. */
    private static CheckBox tick(BaseWindow form, String name) throws Exception {
        return (CheckBox) GameTouchTest.field(form.getClass(), name).get(form);
    }

    /** Whether the box's icon shows a mark: its middle unlike the rest of its inside. */
    private static boolean marked(CheckBox box) throws Exception {
        View icon = (View) GameTouchTest.field(CheckBox.class, "boxIcon").get(box);
        int w = icon.bounds.width;
        int h = icon.bounds.height;
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        // Shifts drawing so the icon's own bounds start at the image's origin.
        g.translate(-icon.bounds.getLeft(), -icon.bounds.getTop());
        synchronized (FrameMgr.getLock()) {
            icon.draw(g);
        }
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        // The index is row * w + column: in a 16 × 16 icon the middle is 8 * 16 + 8 = 136 and the
        // inside point is 2 * 16 + 2 = 34. The icon must be at least 3 × 3.
        return rgb[h / 2 * w + w / 2] != rgb[2 * w + 2];
    }

    @Test
    public void ticksChangeByATapAndByDownThenFireShowItAndSaveKeepsThem() throws Exception {
        final BaseWindow sound;
        synchronized (FrameMgr.getLock()) {
            sound = pick(300, 15);
        }
        final CheckBox move = tick(sound, "moveFx");
        final CheckBox msg = tick(sound, "msgFx");
        // Recorded first, so the test works whichever way the stored settings start.
        final boolean moveWas = move.isChecked();
        final boolean msgWas = msg.isChecked();
        GameTouchTest.tap(move);
        StubWire.until("a tap ticks", () -> move.isChecked() != moveWas);
        assertEquals("the box shows its tick", !moveWas, marked(move));
        BattleTableTest.key(6); // Down: the next box
        StubWire.until("Down to the next box", () -> msg.hasFlag(512));
        BattleTableTest.key(8); // FIRE
        StubWire.until("FIRE ticks", () -> msg.isChecked() != msgWas);
        assertSame(sound, WindowManager.getCurrentWindow());
        BattleTableTest.key(Defaults.leftSoftkeyCode); // Save
        StubWire.until("saved", () -> WindowManager.getCurrentWindow() != sound);

        synchronized (FrameMgr.getLock()) {
            // A new form reads the stored values, which shows the save reached storage and not
            // only the old form.
            SoundSettingsForm nextSound = new SoundSettingsForm(1);
            assertEquals(Boolean.valueOf(!moveWas), nextSound.loadValue("1fxmove"));
            assertEquals(Boolean.valueOf(!msgWas), nextSound.loadValue("1fxmsg"));
        }
    }
}
