package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** The battle rules the client and the stand-in server share: GameLogic, GameState and Board. */
public class BattleRulesTest {

    private static final GameLogic RULES = new GameLogic(new ConsoleLogger(), new RandomSource());

    /** One ship cell: length in bits 1-3, deck code in bits 4-6 (0..2 horizontal, 6 one-deck). */
    private static int cell(int length, int deck) {
        // Example: cell(3, 2) = 6 | 32 = 38, and the one-deck cell(1, 6) = 2 | 96 = 98.
        return (length << 1) | (deck << 4);
    }

    /** Puts a horizontal ship of the given length with its left end at (x, y). */
    private static void ship(int[][] g, int x, int y, int length) {
        if (length == 1) {
            g[y][x] = cell(1, 6);
            return;
        }
        for (int i = 0; i < length; i++) {
            // The left end is deck 0, the right end deck 2, and every cell between is deck 1.
            int deck = i == 0 ? 0 : i == length - 1 ? 2 : 1;
            g[y][x + i] = cell(length, deck);
        }
    }

    /** The full fleet of 10 ships, none touching another; the lone one-deck ship at (loneX, loneY). */
    private static byte[] fleet(int loneX, int loneY) {
        int[][] g = new int[10][10];
        // Ships of lengths 4, 3, 3, 2, 2, 2, 1, 1, 1 plus the lone one: 10 ships, 20 decks.
        ship(g, 0, 0, 4);
        ship(g, 5, 0, 3);
        ship(g, 0, 2, 3);
        ship(g, 4, 2, 2);
        ship(g, 7, 2, 2);
        ship(g, 0, 4, 2);
        ship(g, 3, 4, 1);
        ship(g, 5, 4, 1);
        ship(g, 7, 4, 1);
        ship(g, loneX, loneY, 1);
        // Row by row, each cell as 4 bytes, low byte first: cell (x, y) starts at 4 * (10y + x),
        // and 100 cells make 400 bytes.
        byte[] data = new byte[400];
        for (int y = 0, k = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++, k += 4) {
                for (int b = 0; b < 4; b++) {
                    data[k + b] = (byte) (g[y][x] >>> (8 * b));
                }
            }
        }
        return data;
    }

    private static GameState state(int bstype) {
        // The single byte of creation data is the variant bstype.
        return (GameState) RULES.createState(new byte[] {(byte) bstype});
    }

    private static MoveMessage move(int type, byte[] data) {
        MoveMessage m = new MoveMessage();
        m.type = type;
        m.data = data;
        return m;
    }

    @Test
    public void dropsRefuseTouchingShipsOnlyInClassicAndOverlapsInBoth() {
        for (int bstype = 0; bstype <= 1; bstype++) {
            Board board = state(bstype).getOwnField();
            board.loadGrid(fleet(9, 6), false);
            // The lone ship at (9, 6) is lifted. (7, 4) holds the one-deck ship, and (8, 5) is
            // diagonal to it.
            assertNotNull(board.pickShip(9, 6)); // lift the lone one-deck ship
            assertFalse("overlap, bstype " + bstype, board.canPlaceShip(7, 4));
            assertEquals("diagonal touch, bstype " + bstype, bstype == 1, board.canPlaceShip(8, 5));
            assertTrue(board.canPlaceShip(9, 9));
            assertTrue(board.placeShip(9, 9));
        }
    }

    @Test
    public void randomLayoutsAndSentLayoutsAreCheckedByVariant() {
        // Random layouts are tried 20 times so more than one arrangement is checked.
        for (int i = 0; i < 20; i++) {
            assertTrue(RULES.validatePlacement(state(0).getOwnField().toBytes(), 0));
        }
        assertTrue(RULES.validatePlacement(fleet(9, 6), 0));
        // (9, 1) touches the two-deck ship at (7..8, 2) corner to corner
        assertFalse(RULES.validatePlacement(fleet(9, 1), 0));
        assertTrue(RULES.validatePlacement(fleet(9, 1), 1));
        // 19 decks
        assertFalse(RULES.validatePlacement(new Board(1, RULES, null).toBytes(), 1));
    }

    @Test
    public void enemyBoardStartsEmpty() {
        GameState s = state(0);
        assertTrue(RULES.validatePlacement(s.getOwnField().toBytes(), 0));
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 10; x++) {
                assertEquals(0, s.getEnemyField().getCellLength(x, y));
            }
        }
    }

    @Test
    public void shotsMissHitAndSinkTheSameOnDefenderAndShooter() {
        GameState defender = state(0);
        defender.getOwnField().loadGrid(fleet(9, 6), false);
        GameState shooter = state(0);
        // The attacker is player 1 of the defender's game.
        Player2 attacker = defender.getPlayer(1);

        // (9, 9) is water, (4, 2) and (5, 2) are the two decks of one ship, and (9, 6) is the lone
        // ship. Results: 0 miss, 1 hit, 2 sunk.
        int[][] shots = { {9, 9}, {4, 2}, {5, 2}, {9, 6} };
        int[] expected = { 0, 1, 2, 2 };
        for (int i = 0; i < shots.length; i++) {
            byte[] xy = { (byte) shots[i][0], (byte) shots[i][1] };
            // defender: the server (or the client on its own board) answers move 3 with move 4
            MoveMessage reply = (MoveMessage) RULES.applyMove(defender, attacker, move(3, xy));
            assertEquals(4, reply.type);
            assertEquals("shot " + i, expected[i], reply.result);
            assertEquals(6, reply.data.length);
            // shooter: the cell value carried by move 4 gives the same result on the enemy board
            MoveMessage seen = move(4, reply.data);
            seen.side = 1;
            MoveMessage mine = (MoveMessage) RULES.applyMove(shooter, shooter.getPlayer(0), seen);
            assertEquals("shot " + i, expected[i], mine.result);
        }
        assertTrue(shooter.getEnemyField().canSink(4, 2));
        // The shot cell (9, 9) is no longer free, while the untouched (0, 9) still is.
        assertFalse(shooter.getEnemyField().isFreeCell(9, 9));
        assertTrue(shooter.getEnemyField().isFreeCell(0, 9));
    }

    @Test
    public void theFleetIsGoneAfterTenSinkings() {
        Board board = state(0).getOwnField();
        // Each allSunk call counts one sinking here: the first nine return false and the tenth
        // returns true.
        for (int i = 0; i < 9; i++) {
            assertFalse(board.allSunk());
        }
        assertTrue(board.allSunk());
    }

    @Test
    public void bothLayoutsSentGiveTheFirstTurnToExactlyOnePlayer() {
        // Repeated because the first player is drawn at random.
        for (int i = 0; i < 10; i++) {
            GameState s = state(0);
            GameLogic.initializeState(s);
            // Phase 21 is placement, where both players may move.
            assertEquals(21, s.getPhase());
            assertTrue(s.getPlayer(0).isMyMove() && s.getPlayer(1).isMyMove());

            assertNull(RULES.applyMove(s, s.getPlayer(0), move(1, fleet(9, 6))));
            // After one layout the phase is 22 and no message is sent.
            assertEquals(22, s.getPhase());
            MoveMessage turn = (MoveMessage) RULES.applyMove(s, s.getPlayer(1), move(1, fleet(9, 1)));
            assertEquals(2, turn.type);
            int first = turn.data[0];
            assertTrue(s.getPlayer(first).isMyMove());
            assertFalse(s.getPlayer(1 - first).isMyMove());
            // Phase 23 when player 0 moves first, else 3.
            assertEquals(first == 0 ? 23 : 3, s.getPhase());
        }
    }
}
