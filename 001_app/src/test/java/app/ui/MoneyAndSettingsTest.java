package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JM transfer dialog's tax rule and settings kept by a settings form, on the running program. */
public class MoneyAndSettingsTest {

    @BeforeClass
    public static void ui() throws Exception {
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
        ViewGroup rows = ((MultiListenerScreen) menu).list;
        boolean found = false;
        for (int i = 0; i < rows.childCount(); i++) {
            found |= rows.getChild(i).getTag() == actionId;
        }
        assertTrue("menu " + menuId + " row " + actionId, found);
        menu.submit(actionId);
        return WindowManager.getCurrentWindow();
    }

    @Test
    public void cashdeskSettingsAndHelpRowsOpenTheirScreens() {
        synchronized (FrameMgr.getLock()) {
            assertEquals(42, pick(40, 36).getTag()); // my operations
            assertTrue(WindowManager.getCurrentWindow() instanceof MoneyOperationsScreen);
            assertEquals(350, pick(300, 46).getTag()); // backlight
            assertEquals(401, pick(400, 33).getTag()); // help page
            assertEquals(21, pick(400, 37).getTag()); // debug report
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
            assertTrue(shows(confirm, "1000 bob 1025 25"));
            confirm.close2(0);
            dialog.close2(0);
        }
    }

    @Test
    public void settingSavedByTheFormIsLoadedByTheNextOne() {
        synchronized (FrameMgr.getLock()) {
            LightPreference form = new LightPreference();
            WindowManager.registerWindow(form, null);
            WindowManager.showWindow(form, true, WindowManager.animationOutFlag, true);
            Hashtable on = new Hashtable();
            on.put("light", Boolean.TRUE);
            form.applyValues(on);
            form.onChildEvent(7, form, form); // OK: stores the values and closes
            assertEquals(1, form.resultCode);

            LightPreference next = new LightPreference();
            assertEquals(Boolean.TRUE, next.loadValue("light"));
        }
    }
}
