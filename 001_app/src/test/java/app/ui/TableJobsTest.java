package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table jobs of the program (MicroEmulator, headless) against the stand-in server, with two
 * more players on the wire (StubWire): the table list and its filter, creating a table with a
 * password and changing its settings in its game properties, entering from the list and watching
 * a full table (with the table's chat strip), and invitations both ways.
 */
public class TableJobsTest {
    /**
     * Filled once in players() and shared by every test. The enter test depends on the filter that
     * the list test saved.
     */
    static long me, carlId;
    static StubWire.Port boris, carl;

    @BeforeClass
    public static void players() throws Exception {
        me = StubWire.program("anna@tables.test", "pw");
        boris = port(new StubWire(), "boris@tables.test");
        // carl logs in here to keep his user id, so port() is passed null and does not log in
        // again.
        StubWire c = new StubWire();
        carlId = c.login("carl@tables.test", "pw");
        carl = port(c, null);
    }

    @Test
    public void listShowsTablesOnOpenAndItsFilterChangesIt() throws Exception {
        long ten = table(boris);
        final TableListScreen2 list;
        final TableList opened;
        synchronized (FrameMgr.getLock()) { // events are handled under this lock: no reply yet
            list = openList();
            opened = tab(list);
        }
        // the reply rebuilds the tab: ten shown by it, not by an event left from the window before
        StubWire.until("on the tab shown", () -> tab(list) != opened && tab(list).findTable(ten) != null);
        // Made only after the tab is shown, so it can reach the list only through the filtered
        // request below.
        long five = table(carl, time(300000));

        synchronized (FrameMgr.getLock()) {
            GameServiceManager.handleGpOperation(new Integer(AppConfig.protocolVersion), null); // the filter form
        }
        StubWire.until("filter form", () -> WindowManager.getCurrentWindow() instanceof TableFilterScreen);
        TableFilterScreen form = (TableFilterScreen) WindowManager.getCurrentWindow();
        synchronized (FrameMgr.getLock()) {
            ((DropDown) control(form, "values", "partytime")).setSelectedIndex(1); // 5 min
            form.onChildEvent(7, form, form); // OK: asks for the list again with the filter
        }
        // list.tables stays null until the filtered reply has come.
        StubWire.until("filtered list", () -> list.tables != null && list.containsTable(new Long(five)));
        assertFalse(list.containsTable(new Long(ten)));
        synchronized (FrameMgr.getLock()) { // opened again, the form shows the saved choice
            GameServiceManager.handleGpOperation(new Integer(AppConfig.protocolVersion), null);
        }
        StubWire.until("filter form again", () -> WindowManager.getCurrentWindow() instanceof TableFilterScreen);
        // Index 1 is the choice made above, which the form kept when it was opened again.
        assertEquals(1, ((DropDown) control(WindowManager.getCurrentWindow(), "values", "partytime")).selectedIndex);
    }

    @Test
    public void createTableWithAPassword() throws Exception {
        TableListScreen2 list = openList();
        synchronized (FrameMgr.getLock()) {
            list.createTable();
        }
        StubWire.until("create-table form", () -> WindowManager.getCurrentWindow() instanceof QuickGameScreen);
        QuickGameScreen form = (QuickGameScreen) WindowManager.getCurrentWindow();
        synchronized (FrameMgr.getLock()) {
            ((DropDown) control(form, "components", "access")).setSelectedIndex(1); // protected: the password field shows
            TextFieldItem password = (TextFieldItem) control(form, "components", "password");
            password.setText("sec");
            password.notifyChange(9);
            form.onChildEvent(7, form, form);
        }
        // The table counts as made only once its info carries the password given in the form.
        StubWire.until("own table", () -> TableManager.getCurrentTable() != null
                && "sec".equals(GameParams.findStringParam(TableManager.getCurrentTable().tableInfo.info, "password")));
        // A table's id is held in tableInfo.timestamp.
        long id = TableManager.getCurrentTable().tableInfo.timestamp.longValue();
        synchronized (FrameMgr.getLock()) { // the table menu's game properties, which ask who owns the table
            new GameMenu().onItemSelected(new ActionItem("_gameprops", FontStyle.getMediumBold()), null);
            assertTrue(WindowManager.getCurrentWindow() instanceof GamePropsScreen);
        }
        // its second tab lists the table's settings; the owner's Change opens the form, whose OK changes them
        final GamePropsScreen props = (GamePropsScreen) WindowManager.getCurrentWindow();
        synchronized (FrameMgr.getLock()) {
            // Fills the settings tab before its items are searched.
            props.reloadList();
            assertTrue(ProfileAndVipTest.find(props, "Access") != null && ProfileAndVipTest.find(props, "Password") != null);
            assertTrue(ProfileAndVipTest.find(props, "Party time") != null && ProfileAndVipTest.find(props, "10 min") != null);
            ProfileAndVipTest.find(props, "_change").parent.notifyChange(1);
        }
        StubWire.until("the form of the table's settings", () -> WindowManager.getCurrentWindow() instanceof QuickGameScreen);
        final QuickGameScreen change = (QuickGameScreen) WindowManager.getCurrentWindow();
        synchronized (FrameMgr.getLock()) {
            ((DropDown) control(change, "components", "partytime")).setSelectedIndex(2); // 15 min
            change.onChildEvent(7, change, change);
        }
        // 900000 ms = 15 × 60 000, matching the 15 min choice.
        StubWire.until("15 min", () -> Long.valueOf(900000).equals(GameParams.findLongParam(TableManager.getCurrentTable().tableInfo.info, "partytime")));

        // boris asks to enter. The answer to each password sits in field 1 of the reply's field 1,
        // and 1 means accepted.
        boris.send(19, StubWire.w(id));
        boris.await(5, 36); // the password first
        boris.send(51, password(id, "bad"));
        assertTrue(StubWire.num(StubWire.sub(boris.await(52, -1), 1), 1) != 1);
        boris.send(51, password(id, "sec"));
        assertEquals(1, StubWire.num(StubWire.sub(boris.await(52, -1), 1), 1));
        // After the right password, field 1 of field 2 of the reply carries the table's id.
        assertEquals(id, StubWire.num(StubWire.sub(boris.await(20, -1), 2), 1));
    }

    @Test
    public void enterFromTheListAndWatchAFullTable() throws Exception {
        long open = table(boris, time(300000)); // the filter saved by the list's test is 5 min
        long full = table(carl, time(300000));
        // boris takes place 2 at carl's table, so no place is free there.
        boris.send(23, StubWire.w(full, 2));
        boris.await(24, -1);
        TableListScreen2 list = openList();
        StubWire.until("listed", () -> tab(list) != null && tab(list).findTable(open) != null && tab(list).findTable(full) != null);
        TableList rows = tab(list);

        pick(rows, open);
        // boris already sits at place 1 of open, so the program gets place 2.
        StubWire.until("seated", () -> TableManager.getTableByTableId(open) != null
                && ((BattleshipGameLogic) TableManager.getTableByTableId(open)).placeNumber == 2);
        // the table's chat strip is as wide as its panel, not 4 pixels
        final View messages = ((ChatScreen) get(TableManager.getTableByTableId(open).uiListener, GameWindow.class, "chatPanel")).scroller.child;
        // A third of the screen width tells a laid-out strip apart from the 4-pixel one.
        StubWire.until("chat laid out", () -> messages.bounds.width > FrameMgr.getWidth() / 3);

        pick(rows, full); // no free place: entered to watch
        StubWire.until("watching", () -> TableManager.getTableByTableId(full) != null);
        final BattleshipGameLogic watched = (BattleshipGameLogic) TableManager.getTableByTableId(full);
        // A watcher has place number -1.
        assertEquals(-1, watched.placeNumber);

        // the two start: no fleet is the watcher's; entering again after a hit, he sees that hit only
        carl.send(49, StubWire.w(full, 1, 1));
        boris.send(49, StubWire.w(full, 2, 1));
        // Field 15 of that event carries the party id that every move needs.
        long party = StubWire.num(carl.await(5, 13), 15);
        StubWire.until("placing", () -> BattleTableTest.phase(watched) == 21);
        // While the fleets are being placed, the watcher sees no deck on either field.
        assertEquals(0, decks(watched.gameState.getOwnField()) + decks(watched.gameState.getEnemyField()));
        Board fleet = BattleTableTest.fleet();
        carl.send(6, StubWire.move(full, party, 1, fleet.toBytes()));
        boris.send(6, StubWire.move(full, party, 1, fleet.toBytes()));
        // The first byte of the move's data plus 1 is the place that moves first: 0 gives 1, which
        // is carl.
        int first = 1 + ((byte[]) StubWire.moveOf(carl.await(5, 27)).get(Integer.valueOf(2)).get(0))[0];
        int deck = 0;
        while ((fleet.grid[deck / 10][deck % 10] & 14) == 0) deck++;
        (first == 1 ? carl : boris).send(6, StubWire.move(full, party, 3, new byte[] {(byte) (deck % 10), (byte) (deck / 10)}));
        // Wait for the shot's event before entering again, so the new table is built with the hit.
        carl.await(5, 27);
        // Entering again builds a new table object, which is why until() compares it with the old
        // one.
        pick(rows, full);
        StubWire.until("entered again", () -> TableManager.getTableByTableId(full) != watched);
        GameState seen = ((BattleshipGameLogic) TableManager.getTableByTableId(full)).gameState; // place 1's field below
        // The shooter hit the other place's field: place 2's field when carl (place 1) shot.
        Board shot = first == 1 ? seen.getEnemyField() : seen.getOwnField();
        assertEquals(1, decks(shot));
        // A hit sets both bits of 0x180 on the cell.
        assertEquals(0x180, shot.grid[deck / 10][deck % 10] & 0x180);
        assertEquals(0, decks(first == 1 ? seen.getOwnField() : seen.getEnemyField()));
    }

    /** Cells of the board that show a deck. */
    static int decks(Board b) {
        int n = 0;
        // k runs row-major over the 10 × 10 grid: row k / 10, column k % 10.
        for (int k = 0; k < 100; k++) if ((b.grid[k / 10][k % 10] & 14) != 0) n++;
        return n;
    }

    @Test
    public void invitationsGoOutAndAreAnswered() throws Exception {
        // the program invites carl to its table: the user picked in the invite list's menu
        int before = TableManager.getTables().size();
        GameServiceManager.sendSeatAction(new Integer(AppConfig.protocolVersion),
                new NodeGroup(new Attribute("gametype", new Value("FREE"), 3), null, null, null));
        // The program's own table counts as made once the table count grows.
        StubWire.until("own table", () -> TableManager.getTables().size() > before);
        long mine = TableManager.getCurrentTable().tableInfo.timestamp.longValue();
        synchronized (FrameMgr.getLock()) {
            GameWindowFactory.showInviteScreen(new InviteCallback(null));
            ((PlayerList) WindowManager.getCurrentWindow()).onItemSelected(
                    new ActionItem("_invite", FontStyle.getMediumBold()), new Value2(carlId, "carl"));
        }
        Map<Integer, List<Object>> invitation = carl.await(5, 21);
        // Field 20 of the invitation names the inviter and field 2 names the table.
        assertEquals(me, StubWire.num(invitation, 20));
        assertEquals(mine, StubWire.num(invitation, 2));

        // carl invites the program: all six answers on screen; a decline with a reason reaches
        // him, an accept (to another table) enters the program
        long first = table(carl);
        Screen dialog = invited(first);
        for (int i = 0; i < dialog.items3.length; i++) {
            Rect r = dialog.items3[i].bounds;
            // Every answer must have a non-empty box that ends within the screen width.
            assertTrue("answer " + i + " shown", r.width > 0 && r.height > 0 && r.getRight() <= FrameMgr.getWidth());
        }
        answer(dialog, 2); // busy
        assertEquals("_invdeclinebusy", StubWire.str(carl.await(5, 23), 19));
        // A new table, so the second invitation is a fresh one.
        long second = table(carl);
        answer(invited(second), 0); // yes
        carl.await(5, 22);
        StubWire.until("entered", () -> TableManager.getTableByTableId(second) != null);
    }

    // ------------------------------------------------------------------ helpers

    static StubWire.Port port(StubWire wire, String login) throws Exception {
        // A null login means the wire has already logged in.
        if (login != null) wire.login(login, "pw");
        StubWire.Port p = wire.on(2, new StubWire.Port(wire.router));
        // Message 1 is answered by message 2 before the port is handed out for use.
        p.send(1, StubWire.w(1));
        p.await(2, -1);
        return p;
    }

    /** A table made by p (with these params, else the stand-in's defaults), p seated at place 1. */
    static long table(StubWire.Port p, Attribute... items) throws Exception {
        ProtoWriter m = StubWire.w(1);
        if (items.length > 0) m.writeBytes(2, new NodeGroup(new Attribute("gametype", new Value("FREE"), 3), items, null, null).toBytes());
        p.send(13, m);
        // The new table's id sits in field 1 of field 2 of the reply.
        long id = StubWire.num(StubWire.sub(p.await(14, -1), 2), 1);
        // The maker then takes place 1 and waits for the answer (message 24).
        p.send(23, StubWire.w(id, 1));
        p.await(24, -1);
        return id;
    }

    /**
     * The time is in milliseconds: 300000 is 5 min.
     */
    static Attribute time(long ms) {
        Value v = new Value();
        v.longValue = new Long(ms);
        return new Attribute("partytime", v, 1);
    }

    static ProtoWriter password(long table, String text) {
        ProtoWriter w = StubWire.w(table);
        w.writeString(2, text);
        return w;
    }

    static TableListScreen2 openList() throws Exception {
        final TableListScreen2[] list = new TableListScreen2[1];
        synchronized (FrameMgr.getLock()) {
            // The list is destroyed first, so openWindowById builds a new one and asks for the
            // tables again.
            WindowManager.destroyWindowById(8, true);
            list[0] = (TableListScreen2) WindowManager.openWindowById(8);
            WindowManager.showWindow(list[0], true, WindowManager.animationOutFlag, true);
        }
        return list[0];
    }

    /** The list the user looks at (the selected tab). */
    static TableList tab(TableListScreen2 list) throws Exception {
        // currentTab is private. It is called under the frame lock because the UI thread changes
        // tabs while holding that lock.
        Method m = TableListScreen2.class.getDeclaredMethod("currentTab");
        m.setAccessible(true);
        synchronized (FrameMgr.getLock()) {
            return (TableList) m.invoke(list);
        }
    }

    /** A row of the list fired (tap or FIRE). */
    static void pick(TableList rows, long table) {
        View row = new TextLabel("");
        // The tag holds the table id as an int, so ids must fit in an int.
        row.setTag((int) table);
        synchronized (FrameMgr.getLock()) {
            rows.onChildEvent(10, row, row);
        }
    }

    static Screen invited(long table) throws Exception {
        // Fields 1 = 0, 2 = the program's user id, 3 = the table.
        carl.send(39, StubWire.w(0, me, table));
        StubWire.until("invitation dialog", () -> WindowManager.getCurrentWindow() instanceof Screen
                && ((Screen) WindowManager.getCurrentWindow()).items3 != null && ((Screen) WindowManager.getCurrentWindow()).items3.length == 6);
        Screen dialog = (Screen) WindowManager.getCurrentWindow();
        Thread.sleep(1200); // the dialog takes no answer in its first second
        return dialog;
    }

    /** FIRE (pressed and let go) on the focused answer. */
    static void answer(Screen dialog, int i) {
        synchronized (FrameMgr.getLock()) {
            // Focus, press and release happen in one hold of the lock, so no event can come
            // between them.
            FrameMgr.setFocusedChild(dialog.items3[i]);
            FrameMgr.setHeldKey(8);
            FrameMgr.releaseKey(8);
        }
    }

    static View control(Object form, String table, String name) throws Exception {
        // table names the form's Hashtable field that maps control names to views.
        return ParamBinder.findKeyByName(name, (Hashtable) get(form, form.getClass(), table));
    }

    static Object get(Object o, Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, which is why callers pass the
        // declaring class.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
