package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A game at one table of the stand-in server: the program (MicroEmulator, headless) logs in through
 * its own ConnectionManager and plays through TableManager, BattleScreen and BattleshipGameLogic;
 * the opponent is a second client on the wire (StubWire).
 */
public class BattleTableTest {

    @Test
    public void programPlaysAGameAgainstASecondClient() throws Exception {
        Placement at = new Placement("anna@battle.test", "boris@battle.test");
        final StubWire.Port p = at.p;
        final long tableId = at.tableId, party = at.party;
        final BattleScreen screen = at.screen;
        final BattleshipGameLogic game = screen.gameState;

        press(screen, 1300); // a random fleet
        Board own = game.gameState.getOwnField();
        int ship = -1;
        // k is 10 * row + col. Mask 14 is the length bits, and 2 means a ship of length 1.
        for (int k = 0; k < 100 && ship < 0; k++) if ((own.grid[k / 10][k % 10] & 14) == 2) ship = k; // a single
        MouseAction a = at(ship % 10, ship / 10);
        synchronized (FrameMgr.getLock()) {
            screen.handleBoardTap(a); // picked up
        }
        // Sub-phase 11 while a ship is held, and 10 once it is put down.
        assertEquals(11, game.gameState.getSubPhase());
        int free = -1;
        // Searched from the last cell so the target differs from where the ship came from.
        for (int k = 99; k >= 0 && free < 0; k--) if (k != ship && own.canPlaceShip(k % 10, k / 10)) free = k;
        a = at(free % 10, free / 10);
        synchronized (FrameMgr.getLock()) {
            screen.handleGesture(a); // dragged there
            screen.handleOverlayTap(a);
        }
        // Waits so the next tap is not taken as a double tap.
        Thread.sleep(350);
        int drop = -1;
        // Any shipless cell other than the target.
        for (int k = 0; k < 100 && drop < 0; k++) if (k != free && (own.grid[k / 10][k % 10] & 14) == 0) drop = k;
        tap(screen, drop % 10, drop / 10); // a tap elsewhere puts it down
        assertEquals(10, game.gameState.getSubPhase());
        assertEquals(2, own.grid[free / 10][free % 10] & 14);
        assertEquals(0, own.grid[ship / 10][ship % 10] & 14);
        press(screen, 1310); // layout done
        Board boards = fleet();
        int[][] fleet = boards.grid;
        // The opponent sends its layout as move type 1.
        p.send(6, StubWire.move(tableId, party, 1, boards.toBytes()));
        // Message 5 carries move 2 with the first player's index; adding 1 gives a place number,
        // and the program sits at place 1.
        int first = 1 + ((byte[]) StubWire.moveOf(p.await(5, 27)).get(Integer.valueOf(2)).get(0))[0];
        // Phase 23 means the program moves, 3 means the opponent moves.
        StubWire.until("first move", () -> phase(game) == 23 || phase(game) == 3);
        assertEquals(first == 1, game.isMyTurn());
        // When the opponent moves first, it misses at once so the program gets the move.
        if (first == 2) boris(p, tableId, party, water(own), game);

        // a miss passes the move
        int miss = water(boards);
        tap(screen, miss % 10, miss / 10);
        StubWire.until("miss shown", () -> !game.isMyTurn() && phase(game) == 3);
        Board enemy = game.gameState.getEnemyField();
        assertEquals(0x80, enemy.grid[miss / 10][miss % 10] & (0x80 | 0x100 | 14)); // shot at, water
        // the opponent hits a ship of mine, keeps the move, then misses
        int mine = -1;
        // A length of at least 2 (bits 14 ≥ 4), so the hit does not sink the ship.
        for (int k = 0; k < 100 && mine < 0; k++) if ((own.grid[k / 10][k % 10] & 14) >= 4) mine = k;
        p.send(6, StubWire.move(tableId, party, 3, new byte[] {(byte) (mine % 10), (byte) (mine / 10)}));
        final int hitCell = mine;
        final Board ownField = own;
        // 0x180 is both 0x80 and 0x100, as set on a hit ship cell.
        StubWire.until("hit on my field", () -> (ownField.grid[hitCell / 10][hitCell % 10] & 0x180) == 0x180);
        assertTrue(!game.isMyTurn());
        // The hit kept the move with the opponent, so he misses to pass it back.
        boris(p, tableId, party, water(own), game);

        // every deck of the opponent: hits, sunk ships, the win
        int sunk = 0;
        // Taps every deck of the opponent's fleet in row order.
        for (int k = 0; k < 100; k++) {
            final int x = k % 10, y = k / 10;
            if ((fleet[y][x] & 14) == 0) continue;
            final Board e = enemy;
            final int left = enemy.shipsLeft;
            tap(screen, x, y);
            StubWire.until("hit at " + x + "," + y, () -> (e.grid[y][x] & 0x180) == 0x180 || e.shipsLeft == 0);
            if (enemy.shipsLeft == 0) break;
            // shipsLeft drops only when a ship sinks, and its deck then has 0x8000 set.
            if (enemy.shipsLeft < left) {
                assertTrue((enemy.grid[y][x] & 0x8000) != 0);
                sunk++;
            }
            StubWire.until("my move again", () -> phase(game) == 23 && game.gameState.getSubPhase() == 12);
        }
        assertEquals(9, sunk); // and the tenth ended the game
        // The result in message 15, field 9, must read "win" in its field 2.
        assertEquals("win", StubWire.str(StubWire.fields((byte[]) p.await(5, 15).get(Integer.valueOf(9)).get(0)), 2));
        StubWire.until("enemy field shown", () -> phase(game) == 31);
        for (int k = 0; k < 100; k++) { // the opponent's fleet as the server shows it: every deck hit, every ship sunk
            if ((fleet[k / 10][k % 10] & 14) != 0) assertEquals(0x8180, enemy.grid[k / 10][k % 10] & 0x8181);
        }
        tap(screen, 0, 0); // goes on to the result
        StubWire.until("result window", () -> WindowManager.getCurrentWindow() instanceof GameOverPopup);
        assertEquals(ProfileState.getNick(), ((Player2) game.matchResult.getFirst()).getName());

        // the next game at the table starts from fresh boards, and the program may place again
        synchronized (FrameMgr.getLock()) {
            BaseWindow popup = WindowManager.getCurrentWindow();
            popup.onChildEvent(7, popup, popup); // the result window's OK
        }
        // The opponent is ready again, as in Placement.
        p.send(49, StubWire.w(tableId, 2, 1));
        press(screen, 1);
        StubWire.until("placement again", () -> phase(game) == 21);
        assertTrue(game.isMyTurn());
        assertEquals(10, game.gameState.getEnemyField().shipsLeft);
        // Every enemy cell is back to 0 for the new game.
        for (int k = 0; k < 100; k++) assertEquals(0, game.gameState.getEnemyField().grid[k / 10][k % 10]);

        // the table window's soft keys: the left one opens the game menu, the right one the table
        // menu, whose first row leaves the table
        key(Defaults.leftSoftkeyCode);
        StubWire.until("game menu", () -> WindowManager.getCurrentWindow() instanceof FleetCommandMenu);
        key(Defaults.rightSoftkeyCode); // back
        StubWire.until("table window again", () -> WindowManager.getCurrentWindow() == screen);
        key(Defaults.rightSoftkeyCode);
        // Tag 4095 marks the table menu.
        StubWire.until("table menu", () -> WindowManager.getCurrentWindow().getTag() == 4095);
        key(8); // FIRE on "leave game"
        StubWire.until("table left", () -> TableManager.getTableByTableId(tableId) == null
                && WindowManager.getCurrentWindow() != null && !(WindowManager.getCurrentWindow() instanceof BattleScreen));
        at.boris.close();
    }

    /**
     * The program and a second client (boris, on the wire: his referee port p) at one new table of the
     * stand-in server, both seated and started: the program's game window in its placement phase.
     */
    static final class Placement {
        final StubWire boris = new StubWire();
        final StubWire.Port p;
        final long tableId, party;
        final BattleScreen screen;

        Placement(String anna, String opponent) throws Exception {
            StubWire.program(anna, "pw");
            p = TableJobsTest.port(boris, opponent);
            // Message 13 asks for a new table; reply 14 carries its id.
            p.send(13, StubWire.w(1));
            tableId = StubWire.num(StubWire.sub(p.await(14, -1), 2), 1);
            p.send(23, StubWire.w(tableId, 2));
            p.await(24, -1);

            TableManager.enterTable(new Long(tableId), false);
            StubWire.until("table window", () -> TableManager.getTableByTableId(tableId) != null && WindowManager.getCurrentWindow() instanceof BattleScreen);
            screen = (BattleScreen) TableManager.getTableByTableId(tableId).uiListener;
            final BattleshipGameLogic game = screen.gameState;
            press(screen, 1000); // sit down
            StubWire.until("seated", () -> game.placeNumber == 1);
            p.send(49, StubWire.w(tableId, 2, 1)); // the opponent is ready
            press(screen, 1); // start
            StubWire.until("placement", () -> phase(game) == 21);
            // party is taken from the program's first move message.
            party = StubWire.num(p.await(5, 13), 15);
        }
    }

    /** A random fleet for the opponent, made by the program's own Board. */
    static Board fleet() {
        return ((GameState) new GameLogic(new ConsoleLogger(), new RandomSource()).createState(new byte[] {0})).getOwnField();
    }

    static int phase(BattleshipGameLogic game) {
        return game.gameState == null ? -1 : game.gameState.getPhase();
    }

    /** A cell of the board with no ship and not shot yet. */
    static int water(Board b) {
        // 0x18e = 0x100 | 0x80 | 14: no ship and not shot. The search starts at cell 99.
        for (int k = 99; k >= 0; k--) if ((b.grid[k / 10][k % 10] & 0x18e) == 0) return k;
        throw new AssertionError("no water");
    }

    /** The opponent misses at cell k; the move comes back to the program. */
    static void boris(StubWire.Port p, long table, long party, int k, final BattleshipGameLogic game) throws Exception {
        p.send(6, StubWire.move(table, party, 3, new byte[] {(byte) (k % 10), (byte) (k / 10)}));
        StubWire.until("my move", () -> game.isMyTurn() && phase(game) == 23 && game.gameState.getSubPhase() == 12 && game.gameState.isEnemyFieldActive());
    }

    /** A button of the table window (tag), as the button bar reports it. */
    static void press(BattleScreen screen, int tag) {
        // Any View carrying the tag stands for the button.
        View b = new TextLabel("");
        b.setTag(tag);
        synchronized (FrameMgr.getLock()) {
            screen.onButtonPressed(1, b);
        }
    }

    /** A key pressed and let go, once the window in front stands still. */
    static void key(int code) throws Exception {
        MenuKeysTest.press(code);
    }

    /** Press and release on a cell of the board shown. */
    static void tap(BattleScreen screen, int col, int row) throws Exception {
        MouseAction a = at(col, row);
        synchronized (FrameMgr.getLock()) {
            screen.handleBoardTap(a);
            screen.handleOverlayTap(a);
        }
        Thread.sleep(350); // no double tap
    }

    static MouseAction at(int col, int row) {
        MouseAction a = new MouseAction();
        // Aims at the middle of the cell.
        a.translatedX = BattleScreen.setState(col) + Layout.cellSize / 2;
        a.translatedY = BattleScreen.indexOfButton(row) + Layout.cellSize / 2;
        return a;
    }
}
