package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The stand-in server's svc 2 lobby through the program's GameServiceManager, TableManager and
 * table list window (8), after its login: the list, a table pushed as created, a table the
 * program creates and enters, and a list filtered by game type.
 */
public class StubServerLobbyTest {

    @Test
    public void tableListPushCreateAndFilter() throws Exception {
        StubWire boris = new StubWire();
        boris.login("boris@lobby.test", "pw");
        StubWire.Port p = boris.on(2, new StubWire.Port(boris.router));
        p.send(1, StubServerGameTest.w(1));
        p.await(2, -1);
        p.send(13, StubServerGameTest.w(1));
        long first = StubWire.num(StubWire.sub(p.await(14, -1), 2), 1);
        StubWire.program("anna@lobby.test", "pw");

        TableListScreen2 list;
        synchronized (FrameMgr.getLock()) {
            list = (TableListScreen2) WindowManager.openWindowById(8);
            WindowManager.showWindow(list, true, WindowManager.animationOutFlag, true); // asks for the list and its changes
        }
        StubWire.until("listed", () -> list.tables != null && list.containsTable(new Long(first)));
        p.send(13, StubServerGameTest.w(1));
        long second = StubWire.num(StubWire.sub(p.await(14, -1), 2), 1);
        StubWire.until("pushed as created", () -> list.containsTable(new Long(second)));

        Attribute chips = new Attribute("gametype", new Value("chips"), 3);
        GameServiceManager.sendSeatAction(new Integer(AppConfig.protocolVersion), new NodeGroup(chips, null, null, null));
        StubWire.until("own table entered", () -> !TableManager.getTables().isEmpty());
        long own = ((Table) TableManager.getTables().elementAt(0)).tableInfo.timestamp.longValue();

        list.tables = new Vector();
        GameServiceManager.requestTablesList(new Integer(AppConfig.protocolVersion), new Attribute[] {chips}, Boolean.FALSE);
        StubWire.until("filtered list", () -> list.tables.size() > 0);
        assertEquals(1, list.tables.size());
        assertEquals(own, ((SessionInfo) list.tables.elementAt(0)).timestamp.longValue());
        boris.close();
    }
}
