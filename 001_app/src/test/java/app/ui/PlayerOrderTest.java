package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** Player lists are sorted by nick, ignoring case, as PlayerList2.setPlayers sorts them. */
public class PlayerOrderTest {

    private static Location player(String nick, long id) {
        Location l = new Location();
        l.key = nick;
        // The id sits in position; the sort compares only the key.
        l.position = new Long(id);
        return l;
    }

    @Test
    public void playersAreOrderedByNickIgnoringCase() {
        Location[] players = { player("zed", 1), player("Anna", 2), player("bob", 3) };
        BattleshipUtils.sortObjects(players, new PlayerNameComparator());
        assertEquals("Anna", players[0].key);
        assertEquals("bob", players[1].key);
        assertEquals("zed", players[2].key);
    }

    @Test
    public void contactRecordsAreOrderedByName() {
        Value2[] contacts = { new Value2(7, "mike", 1), new Value2(8, "Alice") };
        BattleshipUtils.sortObjects(contacts, new RecordComparator());
        // "Alice" comes first although her id, 8, is the larger.
        assertEquals("Alice", contacts[0].name);
    }
}
