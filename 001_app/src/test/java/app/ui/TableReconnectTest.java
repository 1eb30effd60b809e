package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * A seated player whose connection drops in a running game: the program reconnects by itself
 * (ConnectionManager), enters its table again and gets the game back from the stand-in server,
 * boards and turn as they were, and the game goes on.
 */
public class TableReconnectTest {

    @Test
    public void droppedPlayerGoesOnWithHisGame() throws Exception {
        BattleTableTest.Placement at = new BattleTableTest.Placement("anna@back.test", "boris@back.test");
        StubWire.Port p = at.p;
        final long tableId = at.tableId;
        final BattleshipGameLogic game = playing(at, BattleTableTest.fleet());
        // A snapshot taken before the drop, to compare the fleet against afterward.
        byte[] before = game.gameState.getOwnField().toBytes();

        // the program's connection drops
        Field f = MessageRouter.class.getDeclaredField("connection");
        f.setAccessible(true);
        ((Transport) f.get(NetworkManager.getMessageSender())).close();
        // It is restored only when a new table object exists for the same id and the program again
        // holds the move.
        StubWire.until("restored", () -> TableManager.getTableByTableId(tableId) != null
                && TableManager.getTableByTableId(tableId) != game && ((BattleshipGameLogic) TableManager.getTableByTableId(tableId)).isMyTurn());
        final BattleshipGameLogic back = (BattleshipGameLogic) TableManager.getTableByTableId(tableId);
        assertEquals(1, back.placeNumber);
        assertEquals(23, BattleTableTest.phase(back));
        byte[] after = back.gameState.getOwnField().toBytes();
        // Cells are compared at every fourth byte of toBytes(), and only their deck bits.
        for (int k = 0; k < 100; k++) assertEquals("cell " + k, before[4 * k] & 14, after[4 * k] & 14); // the same fleet

        // and the game goes on: the program's shot reaches the opponent
        int cell = BattleTableTest.water(back.gameState.getEnemyField());
        BattleTableTest.tap((BattleScreen) back.uiListener, cell % 10, cell / 10);
        java.util.Map<Integer, java.util.List<Object>> move = StubWire.moveOf(p.await(5, 27));
        while (StubWire.num(move, 1) != 3) move = StubWire.moveOf(p.await(5, 27)); // earlier moves passed over
        byte[] shot = (byte[]) move.get(Integer.valueOf(2)).get(0);
        // The shot's data holds x and then y.
        assertTrue(shot[0] == cell % 10 && shot[1] == cell / 10);
        at.boris.close();
    }

    /** Both fleets placed (the program's at random, the opponent's given) and the program holding the move. */
    static BattleshipGameLogic playing(BattleTableTest.Placement at, Board fleet) throws Exception {
        final BattleshipGameLogic game = at.screen.gameState;
        BattleTableTest.press(at.screen, 1300);
        BattleTableTest.press(at.screen, 1310);
        // The opponent's fleet is sent with code 1, the same code used for placing elsewhere.
        at.p.send(6, StubWire.move(at.tableId, at.party, 1, fleet.toBytes()));
        StubWire.until("first move", () -> BattleTableTest.phase(game) == 23 || BattleTableTest.phase(game) == 3);
        // If the opponent holds the move, it shoots into water on the program's field, which hands
        // the move to the program.
        if (!game.isMyTurn()) BattleTableTest.boris(at.p, at.tableId, at.party, BattleTableTest.water(game.gameState.getOwnField()), game);
        return game;
    }
}
