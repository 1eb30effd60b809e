package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The stand-in server's svc 5 (IM) through the client's MessageDispatcher3. */
public class StubServerImTest {

    @Test
    public void friendRequestPrivateAndRoomMessagesPrivacyList() throws Exception {
        StubWire[] c = {new StubWire(), new StubWire()};
        StubWire.Rec[] rec = {new StubWire.Rec(), new StubWire.Rec()};
        MessageDispatcher3[] im = new MessageDispatcher3[2];
        String[] jid = new String[2];
        for (int k = 0; k < 2; k++) {
            long id = c[k].login("im" + k + "@im.test", "pw");
            im[k] = c[k].on(5, new MessageDispatcher3(c[k].router, rec[k].of(ServiceCallbacks.class)));
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeString(1, "battleship");
            im[k].sendRaw(1, w.toByteArray());
            jid[k] = id + "@" + rec[k].await("onToken")[0];
            im[k].sendTopology(1, null);
            assertEquals(0, ((EndpointInfo[]) rec[k].await("onItems")[1]).length);
            im[k].sendLifecycle(null, 1);
        }
        // friend request: roster add + subscribe, the other grants
        im[0].sendTopology(2, new EndpointInfo[]{new EndpointInfo(jid[1], null, null, 0, 0)});
        im[0].sendLifecycle(jid[1], 3);
        Object[] ask = rec[1].await("onPlacement");
        assertEquals(jid[0], ask[0]);
        assertEquals(Integer.valueOf(3), ask[4]);
        im[1].sendLifecycle(jid[0], 4);
        EndpointInfo item;
        do {
            item = ((EndpointInfo[]) rec[0].await("onItems")[1])[0];
        } while (item.weight != 2); // subscription "to": the friend is seen
        assertEquals(jid[1], item.host);

        im[0].sendSettings(jid[1], "t1", "hello", 2);
        Object[] msg = rec[1].await("onDetails");
        assertEquals(jid[0], msg[0]);
        assertEquals("hello", msg[4]);

        im[1].sendRaw(9, new byte[0]);
        String room = ((String[]) rec[1].await("onSync")[1])[0];
        for (int k = 0; k < 2; k++) {
            ProtoWriter w = ProtoWriter.newInstance();
            w.writeUInt32(1, 4);
            w.writeString(2, room);
            im[k].sendRaw(13, w.toByteArray());
            String self = room + "/" + jid[k].substring(0, jid[k].indexOf('@'));
            while (!self.equals(rec[k].await("onPlacement")[0])) { } // joined: own presence from the room
        }
        im[1].sendSettings(room, null, "hi all", 3);
        for (int k = 0; k < 2; k++) {
            Object[] echo;
            do {
                echo = rec[k].await("onDetails");
            } while (!"hi all".equals(echo[4]));
            assertTrue(((String) echo[0]).startsWith(room + "/"));
        }

        im[1].sendPermissions(new PermissionEntry[]{new PermissionEntry(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, jid[0], Integer.valueOf(1))});
        im[1].sendRaw(17, new byte[0]);
        assertEquals(jid[0], ((PermissionEntry[]) rec[1].await("onBatch")[0])[0].label);
        c[0].close();
        c[1].close();
    }
}
