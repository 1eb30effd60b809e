package app.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * The program at a table of the stand-in server, driven by taps (pointer events at a view's place
 * on the screen) and soft keys: a layout saved from the save-name window by a tap on its OK, the
 * table opened from "My games" by OK and by a tap on its row, and the capitulation dialog, which
 * Back closes and a tap on OK answers with the surrender.
 */
public class GameTouchTest {

    @Test
    public void saveNameMyGamesAndCapitulateAnswerTapsAndSoftKeys() throws Exception {
        BattleTableTest.Placement at = new BattleTableTest.Placement("anna@touch.test", "boris@touch.test");
        final StubWire.Port p = at.p;
        final long tableId = at.tableId, party = at.party;
        final BattleScreen screen = at.screen;
        final BattleshipGameLogic game = screen.gameState;

        // save the layout: game menu, "save", the slot's Save key, then a tap on OK
        menuItem(screen, "_savecol");
        StubWire.until("slots", () -> WindowManager.getCurrentWindow() instanceof SaveSlotsScreen);
        final BaseWindow slots = WindowManager.getCurrentWindow();
        // The slot is read before the Save key is pressed, because the check that the layout was
        // stored needs the slot that was focused.
        final int slot = slots.getFocusedItemId();
        // Window calls run under the frame manager's lock, so they cannot interleave with the
        // program's own event handling.
        synchronized (FrameMgr.getLock()) {
            slots.onChildEvent(7, slots, slots);
        }
        StubWire.until("name window", () -> WindowManager.getCurrentWindow() instanceof SaveNameScreen);
        final BaseWindow name = WindowManager.getCurrentWindow();
        tap(name.bar.rightSoftkey);
        // Both conditions must hold: being back at the table does not by itself show that the
        // layout was stored.
        StubWire.until("saved", () -> WindowManager.getCurrentWindow() == screen && CollocationStorage.hasCollocation(slot));

        // My games: OK opens the current table, and so does a tap on its row
        synchronized (FrameMgr.getLock()) {
            GameWindowFactory.showMyGames();
        }
        StubWire.until("my games", () -> WindowManager.getCurrentWindow() instanceof MyGamesListScreen);
        BattleTableTest.key(Defaults.leftSoftkeyCode);
        StubWire.until("table by OK", () -> WindowManager.getCurrentWindow() == screen);
        synchronized (FrameMgr.getLock()) {
            GameWindowFactory.showMyGames();
        }
        StubWire.until("my games", () -> WindowManager.getCurrentWindow() instanceof MyGamesListScreen);
        // The games grid is a private field, so it is read by reflection; the view the grid gives
        // for (1, 0) is the one tapped.
        tap(((LayeredGrid) field(MyGamesListScreen.class, "gameTable").get(WindowManager.getCurrentWindow())).resolveDimension(1, 0));
        StubWire.until("table by a tap", () -> WindowManager.getCurrentWindow() == screen);

        // both fleets placed; the program holds the move
        BattleTableTest.press(screen, 1310);
        Board fleet = BattleTableTest.fleet();
        p.send(6, StubWire.move(tableId, party, 1, fleet.toBytes()));
        // Either phase value ends the wait; the next line then makes sure the program holds the
        // move.
        StubWire.until("first move", () -> BattleTableTest.phase(game) == 23 || BattleTableTest.phase(game) == 3);
        // When the rival moves first, it plays at water on the program's own field, so the
        // capitulation below happens on the program's move.
        if (!game.isMyTurn()) BattleTableTest.boris(p, tableId, party, BattleTableTest.water(game.gameState.getOwnField()), game);

        // capitulate: Back (the right soft key) only closes the dialog, a tap on OK gives up
        Screen dialog = capitulate(screen);
        BattleTableTest.key(Defaults.rightSoftkeyCode);
        StubWire.until("dialog closed", () -> WindowManager.getCurrentWindow() == screen);
        // Back leaves this result code on the dialog, not the one that gives up.
        assertEquals(1200, dialog.resultCode);
        // The first dialog is closed, so a new one is opened for the tap.
        tap(capitulate(screen).bar.rightSoftkey);
        // Field 3 of the first item under key 9 of what the server received must read "giveup".
        assertEquals("giveup", StubWire.str(StubWire.fields((byte[]) p.await(5, 15).get(Integer.valueOf(9)).get(0)), 3));
        at.boris.close();
    }

    /** The game menu (left soft key), and its row with that label run as a tap on it runs it. */
    static void menuItem(BattleScreen screen, String label) throws Exception {
        BattleTableTest.key(Defaults.leftSoftkeyCode);
        StubWire.until("game menu", () -> WindowManager.getCurrentWindow() instanceof FleetCommandMenu);
        BaseWindow menu = WindowManager.getCurrentWindow();
        // actionItems is declared on ActionListScreen, so the lookup names that class and not the
        // menu's own.
        Vector items = (Vector) field(ActionListScreen.class, "actionItems").get(menu);
        for (int i = 0; i < items.size(); i++) {
            ActionItem item = (ActionItem) items.elementAt(i);
            if (item.label.equals(label)) {
                synchronized (FrameMgr.getLock()) {
                    // The row is submitted with its view's tag, just as a tap on the row submits
                    // it.
                    menu.submit(item.view.getTag());
                }
                return;
            }
        }
        // A missing label fails here instead of leaving the test waiting on a window that never
        // opens.
        throw new AssertionError("no menu row " + label);
    }

    /**
     * Opens the capitulation dialog through the game menu and returns it once it is on top; its
     * title is the menu label.
     */
    static Screen capitulate(BattleScreen screen) throws Exception {
        menuItem(screen, "_capitulate");
        StubWire.until("capitulation dialog", () -> WindowManager.getCurrentWindow() instanceof Screen
                && "_capitulate".equals(WindowManager.getCurrentWindow().title));
        return (Screen) WindowManager.getCurrentWindow();
    }

    /** Press and release on the middle of a view, where the screen shows it. */
    static void tap(View v) throws Exception {
        StubWire.whenStill(() -> {
            // The place is the sum of the view's offset from the root and its own bounds, plus
            // half its size: offset 10, left 20, width 40 gives x = 50.
            int x = v.getLeftOffsetTo(null) + v.bounds.getLeft() + v.bounds.width / 2;
            int y = v.getTopOffsetTo(null) + v.bounds.getTop() + v.bounds.height / 2;
            FrameMgr.postPointerPress(x, y);
            FrameMgr.postPointerRelease(x, y);
        });
    }

    /**
     * getDeclaredField finds only fields declared on c itself, not inherited ones, so callers pass
     * the declaring class.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
