package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The stand-in server's svc 2 at the wire level, framed as GameServiceManager and
 * BattleshipGameLogic frame it: a table created, entered, seats taken, a game played to a win,
 * then a surrender and a clock running out.
 */
public class StubServerGameTest {

    /** A classic fleet: 1x4, 2x3, 3x2, 4x1 on even rows, apart from each other. */
    static final int[][] SHIPS = {{0, 0, 4}, {0, 2, 3}, {4, 2, 3}, {0, 4, 2}, {3, 4, 2}, {6, 4, 2}, {0, 6, 1}, {2, 6, 1}, {4, 6, 1}, {6, 6, 1}};

    static byte[] grid(boolean touching) {
        byte[] b = new byte[400];
        for (int[] s : SHIPS) {
            for (int i = 0; i < s[2]; i++) b[4 * (s[1] * 10 + s[0] + i)] = (byte) (s[2] << 1 | 1);
        }
        if (touching) { b[4 * 11] = b[4 * 66]; b[4 * 66] = 0; } // the single at (6,6) moved to (1,1)
        return b;
    }

    static ProtoWriter w(long... fields) {
        ProtoWriter w = ProtoWriter.newInstance();
        for (int i = 0; i < fields.length; i++) w.writeInt64(i + 1, fields[i]);
        return w;
    }

    static ProtoWriter move(long table, long party, int code, byte[] data) {
        ProtoWriter m = ProtoWriter.newInstance();
        m.writeUInt32(1, code);
        if (data != null) m.writeBytes(2, data);
        ProtoWriter w = w(table);
        w.writeBytes(2, m.toByteArray());
        w.writeInt64(3, party);
        return w;
    }

    static Map<Integer, List<Object>> moveOf(Map<Integer, List<Object>> event) throws Exception {
        return StubWire.fields((byte[]) event.get(Integer.valueOf(14)).get(0));
    }

    StubWire.Port[] p = new StubWire.Port[3];
    long table;

    long startGame() throws Exception {
        p[1].send(49, w(table, 1, 1));
        p[2].send(49, w(table, 2, 1));
        p[1].await(5, 12);
        return StubWire.num(p[1].await(5, 13), 15);
    }

    String result(StubWire.Port port, int entry, int field) throws Exception {
        Map<Integer, List<Object>> over = port.await(5, 15);
        return StubWire.str(StubWire.fields((byte[]) over.get(Integer.valueOf(9)).get(entry)), field);
    }

    @Test
    public void tableGamePlayedToWinThenSurrenderAndTimeout() throws Exception {
        StubWire[] c = {null, new StubWire(), new StubWire()};
        String[] nick = {null, "anna", "boris"};
        for (int k = 1; k <= 2; k++) {
            c[k].login(nick[k] + "@game.test", "pw");
            p[k] = c[k].on(2, new StubWire.Port(c[k].router));
            p[k].send(1, w(1));
            assertEquals(1, StubWire.num(StubWire.sub(p[k].await(2, -1), 1), 1));
        }
        p[1].send(13, w(1));
        table = StubWire.num(StubWire.sub(p[1].await(14, -1), 2), 1);
        p[2].send(9, w(1));
        assertEquals(1, StubWire.num(p[2].await(10, -1), 2));
        p[2].send(19, w(table));
        p[2].await(20, -1);
        for (int k = 1; k <= 2; k++) {
            p[k].send(23, w(table, k));
            assertEquals(k, StubWire.num(p[k].await(24, -1), 3));
        }
        long party = startGame();

        p[1].send(6, move(table, party, 1, grid(true)));
        assertEquals(2, StubWire.num(StubWire.sub(p[1].await(7, -1), 1), 1)); // ships touch: refused
        p[1].send(6, move(table, party, 1, grid(false)));
        p[2].send(6, move(table, party, 1, grid(false)));
        p[1].await(5, 27);
        int first = 1 + ((byte[]) moveOf(p[2].await(5, 27)).get(Integer.valueOf(2)).get(0))[0];
        int second = 3 - first;

        p[first].send(6, move(table, party, 3, new byte[]{9, 9})); // water: the move passes
        assertEquals(0, ((byte[]) moveOf(p[first].await(5, 27)).get(Integer.valueOf(2)).get(0))[2]);
        p[first].send(6, move(table, party, 3, new byte[]{0, 0}));
        p[first].await(7, -1); // not his move any more
        for (int[] s : SHIPS) {
            for (int i = 0; i < s[2]; i++) p[second].send(6, move(table, party, 3, new byte[]{(byte) (s[0] + i), (byte) s[1]}));
        }
        assertEquals(nick[second], result(p[first], 0, 1));
        assertEquals("win", result(p[second], 0, 2));

        party = startGame();
        p[2].send(6, move(table, party, 5, null));
        assertEquals("giveup", result(p[1], 0, 3));
        assertEquals(nick[1], result(p[2], 0, 1));

        ProtoWriter partytime = ProtoWriter.newInstance(); // the owner shortens the clock to 0.3 s
        partytime.writeString(1, "partytime");
        partytime.writeBytes(2, w(0, 300).toByteArray());
        partytime.writeUInt32(3, 1);
        ProtoWriter group = ProtoWriter.newInstance();
        group.writeBytes(2, partytime.toByteArray());
        ProtoWriter change = w(table);
        change.writeBytes(2, group.toByteArray());
        p[1].send(17, change);
        p[1].await(18, -1);
        party = startGame();
        p[1].send(6, move(table, party, 1, grid(false)));
        assertEquals("timeout", result(p[2], 0, 3));
        assertEquals(nick[1], result(p[1], 0, 1));
        c[1].close();
        c[2].close();
    }
}
