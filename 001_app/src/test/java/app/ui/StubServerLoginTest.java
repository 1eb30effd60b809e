package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The stand-in server's svc 1, 3, 6 and 7 through the client's own codecs. */
public class StubServerLoginTest {

    @Test
    public void servicesPingRegisterCaptchaAndLogin() throws Exception {
        StubWire c = new StubWire();
        StubWire.Rec core = new StubWire.Rec();
        CommandDecoder cmd = c.on(1, new CommandDecoder(c.router, core.of(CommandListener2.class)));
        cmd.send(7, new byte[0]);
        int[] services = (int[]) core.await("onIndices")[0];
        Arrays.sort(services);
        assertTrue(Arrays.binarySearch(services, 2) >= 0 && Arrays.binarySearch(services, 3) >= 0 && Arrays.binarySearch(services, 5) >= 0);
        ProtoWriter ping = ProtoWriter.newInstance();
        ping.writeInt32(1, 42);
        cmd.send(2, ping.toByteArray());
        assertEquals(Integer.valueOf(42), core.await("onVolume")[0]);

        StubWire.Rec upd = new StubWire.Rec();
        EventDispatcher update = c.on(6, new EventDispatcher(c.router, upd.of(EventListener.class)));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(1, "battleship");
        w.writeString(2, "1.0");
        w.writeString(3, "jme");
        ProtoWriter envelope = ProtoWriter.newInstance(); // as UpdateManager frames it
        envelope.writeByteString(1, w.toByteArray());
        c.router.dispatch(update, envelope.toByteArray());
        assertEquals(Integer.valueOf(0), upd.await("onEvent")[0]);

        StubWire.Rec reg = new StubWire.Rec();
        MessageDispatcher4 registration = c.on(7, new MessageDispatcher4(c.router, reg.of(ErrorListener.class)));
        registration.send(11, ProtoWriter.newInstance().toByteArray());
        byte[] png = (byte[]) reg.await("onRawError")[0];
        assertNotNull(ImageIO.read(new ByteArrayInputStream(png)));
        w = ProtoWriter.newInstance();
        w.writeString(2, "mary@example.org");
        registration.send(9, w.toByteArray());
        assertEquals("mary", reg.await("onErrorWithText")[1]);

        long id = c.login("mary@example.org", "secret");
        assertTrue(id > 0);
        c.on(7, registration);
        w = ProtoWriter.newInstance();
        w.writeString(1, "mary@example.org");
        w.writeString(3, "mary2");
        w.writeString(4, "other");
        registration.send(1, w.toByteArray());
        assertEquals(5, ((ErrorDetail2) reg.await("onError")[0]).code); // login taken

        StubWire.Rec rep = new StubWire.Rec();
        ResponseDispatcher auth = c.on(3, new ResponseDispatcher(c.router, rep.of(Reporter.class)));
        w = ProtoWriter.newInstance();
        w.writeString(1, "mary@example.org");
        w.writeString(2, "wrong");
        auth.send(3, w.toByteArray());
        assertTrue(((Integer) rep.await("reportWithDetail")[0]).intValue() != 1);

        // social sign-in with the sign-in stand-in's token, then login by the session it gave
        w = ProtoWriter.newInstance();
        w.writeString(1, "gp:77");
        w.writeString(2, "local:77");
        auth.send(15, w.toByteArray());
        Object[] social = rep.await("reportWithPayload");
        assertEquals(Integer.valueOf(12), social[0]);
        w = ProtoWriter.newInstance();
        w.writeBytes(1, (byte[]) social[2]);
        auth.send(11, w.toByteArray());
        assertEquals(Integer.valueOf(1), rep.await("report")[0]);
        c.close();
    }
}
