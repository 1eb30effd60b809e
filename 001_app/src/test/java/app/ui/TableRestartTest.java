package app.ui;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * A player whose program stops in a running game and starts again: the stand-in server keeps his
 * seat for a while, My games lists that table, and entering it gives the game back.
 */
public class TableRestartTest {

    /**
     * A restarted program (its tables forgotten, its connection new) finds the game where it still
     * holds a seat in My games, and gets it back with the hit on its fleet burning.
     */
    @Test
    public void restartedPlayerFindsHisGameInMyGames() throws Exception {
        BattleTableTest.Placement at = new BattleTableTest.Placement("anna@restart.test", "boris@restart.test");
        final long tableId = at.tableId;
        Board fleet = BattleTableTest.fleet();
        final BattleshipGameLogic game = TableReconnectTest.playing(at, fleet);
        final Board own = game.gameState.getOwnField();
        int miss = BattleTableTest.water(fleet);
        // Water on the opponent's fleet, so this miss hands the move to the opponent.
        BattleTableTest.tap(at.screen, miss % 10, miss / 10);
        StubWire.until("the opponent's move", () -> !game.isMyTurn());
        int deck = 0;
        while ((own.grid[deck / 10][deck % 10] & 14) == 0) deck++;
        final int x = deck % 10, y = deck / 10;
        // The opponent hits the first deck of the program's field, found in row-major order.
        at.p.send(6, StubWire.move(tableId, at.party, 3, new byte[] {(byte) x, (byte) y}));
        StubWire.until("hit on my field", () -> (own.grid[y][x] & 0x180) == 0x180);

        synchronized (FrameMgr.getLock()) {
            // Dropping the table and the connection leaves the program with nothing of the game,
            // as after a restart.
            TableManager.destroyTable2(game);
        }
        Field f = MessageRouter.class.getDeclaredField("connection");
        f.setAccessible(true);
        // The old connection is kept so a new one can be told apart from it.
        final Object old = f.get(NetworkManager.getMessageSender());
        ((Transport) old).close();
        StubWire.until("connected again", () -> NetworkManager.getMessageSender() != null
                && f.get(NetworkManager.getMessageSender()) != old && ConnectionManager.isConnected());
        synchronized (FrameMgr.getLock()) {
            GameWindowFactory.showMyGames();
        }
        final MyGamesListScreen list = (MyGamesListScreen) WindowManager.getWindowById(106);
        final Vector rows = (Vector) TableJobsTest.get(list, MyGamesListScreen.class, "games");
        // Exactly one row, and it must be this table, where the seat is still held.
        StubWire.until("listed", () -> rows.size() == 1 && ((SeatRowData) rows.elementAt(0)).seat.timestamp.longValue() == tableId);
        View row = new TextLabel("");
        row.setTag(0);
        synchronized (FrameMgr.getLock()) {
            list.onChildEvent(10, (View) TableJobsTest.get(list, MyGamesListScreen.class, "gameTable"), row);
        }
        StubWire.until("back at his seat", () -> TableManager.getTableByTableId(tableId) != null
                && ((BattleshipGameLogic) TableManager.getTableByTableId(tableId)).placeNumber == 1);
        Board back = ((BattleshipGameLogic) TableManager.getTableByTableId(tableId)).gameState.getOwnField();
        assertEquals(2, back.getMark(x, y)); // drawn as a burning deck
        at.boris.close();
    }
}
