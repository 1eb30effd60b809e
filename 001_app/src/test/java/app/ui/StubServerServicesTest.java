package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The stand-in server's svc 16, 18, 13, 8, 9, 10, 17 and the profile service (id 4 = UiNavigator.SERVICE_ID)
 * through the client's codecs.
 */
public class StubServerServicesTest {

    static byte[] fields(long a, long b) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeInt64(1, a);
        w.writeInt64(2, b);
        return w.toByteArray();
    }

    @Test
    public void tournamentsTopAvatarCashProfileAndUnpaidBilling() throws Exception {
        StubWire c = new StubWire(), other = new StubWire();
        long otherId = other.login("payee@svc.test", "pw");
        long id = c.login("owner@svc.test", "pw");

        StubWire.Rec t = new StubWire.Rec();
        ProtocolHandler tournaments = c.on(16, new ProtocolHandler(c.router, t.of(Listener.class)));
        tournaments.send(21, fields(1, 0));
        assertEquals(1, ((Ticket) t.await("onCancel")[0]).code);
        tournaments.sendPlaylist(Integer.valueOf(1), Integer.valueOf(0), new Attribute[0]);
        Document[] docs = (Document[]) t.await("onRequestDocuments")[1];
        assertTrue(docs.length > 0 && docs[0].title != null);

        StubWire.Rec r = new StubWire.Rec();
        ResultMessageParser ratings = c.on(18, new ResultMessageParser(c.router, r.of(ResultListener2.class)));
        ratings.send(3, fields(0, 100));
        PlayerEntry[] top = (PlayerEntry[]) r.await("onEntries")[1];
        boolean listed = false;
        for (int k = 0; k < top.length; k++) listed |= top[k].playerId == id;
        assertTrue(listed);
        ratings.send(8, fields(id, 0));
        assertEquals(Double.valueOf(0), ((Statistics) r.await("onStats")[1]).scale);

        StubWire.Rec a = new StubWire.Rec();
        Router avatars = c.on(13, new Router(c.router, a.of(DataListener.class)));
        avatars.sendTimed(Integer.valueOf(32), id);
        assertNotNull(ImageIO.read(new ByteArrayInputStream((byte[]) a.await("onData")[0])));

        StubWire.Rec m = new StubWire.Rec();
        MessageDecoder cash = c.on(8, new MessageDecoder(c.router, m.of(EventListener2.class)));
        cash.send(26, fields(otherId, 250));
        assertEquals(1, ((Token) m.await("onToken")[0]).code);
        assertEquals(10000 - 250, ((Settings) m.await("onSettings")[0]).timestamp); // balance push
        cash.send(26, fields(otherId, 1000000));
        assertTrue(((Token) m.await("onToken")[0]).code != 1);

        StubWire.Rec p = new StubWire.Rec();
        SyncMessageDecoder profile = c.on(4, new SyncMessageDecoder(c.router, p.of(SyncCallback2.class)));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(1, "payee");
        profile.sendRaw(7, w.toByteArray());
        assertEquals(2, ((ItemRef) p.await("onRefNamed")[0]).slot); // taken
        w = ProtoWriter.newInstance();
        w.writeString(1, "captain");
        profile.sendRaw(40, w.toByteArray());
        assertEquals(1, ((ItemRef) p.await("onRefMoved")[0]).slot);
        profile.sendRequest(id, null);
        Object[] page = p.await("onRefPaged");
        assertEquals(1, ((ItemRef) page[0]).slot);
        assertEquals("captain", ((PageInfo) page[1]).description);

        StubWire.Rec v = new StubWire.Rec();
        ResultDispatcher vip = c.on(9, new ResultDispatcher(c.router, v.of(ResponseListener2.class)));
        vip.send(8, new byte[0]);
        assertEquals(Integer.valueOf(0), ((Record) v.await("onRecords")[1]).id); // no games, level 0

        StubWire.Rec i = new StubWire.Rec();
        ItemDispatcher refs = c.on(10, new ItemDispatcher(c.router, i.of(ItemListener.class)));
        w = ProtoWriter.newInstance();
        w.writeString(1, "en");
        refs.send(3, w.toByteArray());
        assertTrue(((Item2[]) i.await("onItems")[0]).length > 200);

        StubWire.Rec b = new StubWire.Rec();
        ResponseParser billing = c.on(17, new ResponseParser(c.router, b.of(ResponseListener.class)));
        w = ProtoWriter.newInstance();
        w.writeString(1, "vip");
        w.writeString(2, "sms");
        w.writeInt32(3, 1);
        billing.send(5, w.toByteArray());
        assertTrue(((Ref) b.await("onDelete")[0]).index != 1);
        c.close();
        other.close();
    }
}
