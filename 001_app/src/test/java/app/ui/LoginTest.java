package app.ui;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.util.MemoryRecordStoreManager;

import com.valvoro.client.j2me.ShellMIDlet;

/**
 * A login through the program's own ConnectionManager and AuthenticateManager against the stand-in
 * game server (stubserver.GameServer), reached through the server/port settings.
 */
public class LoginTest {

    /** The least of MicroEmulator the settings and the MIDlet need: RMS in memory, no properties. */
    static final class Emulator implements MicroEmulator {
        final RecordStoreManager rms = new MemoryRecordStoreManager();
        public RecordStoreManager getRecordStoreManager() { return rms; }
        public Launcher getLauncher() { return null; }
        public String getAppProperty(String key) { return null; }
        public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
        public void notifyDestroyed(MIDletContext context) { }
        public void destroyMIDletContext(MIDletContext context) { }
        public int checkPermission(String permission) { return 1; }
        public boolean platformRequest(String url) { return false; }
    }

    /** A device whose every part does nothing (the login builds an lcdui Command on the way). */
    static Object nothing(Class type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) {
                if (m == null) return null; // called while lcdui classes load
                Class r = m.getReturnType();
                // An interface return gets its own do-nothing proxy, so chained calls never meet
                // null.
                if (r.isInterface()) return nothing(r);
                // A proxy cannot return null for a primitive, so a new one-element array supplies
                // the type's zero (0, false); void returns null.
                return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
            }
        });
    }

    @Test
    public void savedCredentialsLogInAndEstablishTheSession() throws Exception {
        // GameServer is reached only through reflection by name.
        Class serverClass = Class.forName("stubserver.GameServer");
        Object server = serverClass.getConstructor(new Class[] {String.class, int.class})
                .newInstance(new Object[] {"127.0.0.1", new Integer(0)});
        serverClass.getMethod("start", new Class[0]).invoke(server, new Object[0]);
        int port = ((Integer) serverClass.getMethod("getPort", new Class[0]).invoke(server, new Object[0])).intValue();
        // newUser is non-public and static, hence setAccessible and the null target.
        Method newUser = serverClass.getDeclaredMethod("newUser", new Class[] {String.class, String.class, String.class});
        newUser.setAccessible(true);
        Object user = newUser.invoke(null, new Object[] {"tester", "secret", "Tester"});
        java.lang.reflect.Field id = user.getClass().getDeclaredField("id");
        id.setAccessible(true);
        // Compared at the end with what the profile holds after the login.
        long userId = id.getLong(user);

        // The emulator, device and MIDlet are in place before AppSettings is touched, because the
        // settings use the emulator's in-memory RMS.
        MIDletBridge.setMicroEmulator(new Emulator());
        DeviceFactory.setDevice((Device) nothing(Device.class));
        AppShell.logger = new ConsoleLogger();
        AppShell.midlet = new ShellMIDlet();
        AppSettings.initWriter();
        AppSettings.setServer("127.0.0.1");
        AppSettings.setPort(String.valueOf(port));
        AppSettings.setLogin("tester");
        AppSettings.setPassword("secret");
        // The managers are registered before the connection starts, so each one receives its part
        // of the post-login chain.
        AuthenticateManager.getInstance().register();
        ProfileManager.getInstance().register();
        BillingService.getInstance().register();

        ConnectionManager.setState(1);
        // -2 = STATE_CLIENT_CONNECTION_ESTABLISHED, the end of the post-login chain
        java.lang.reflect.Field state = ConnectionManager.class.getDeclaredField("state");
        state.setAccessible(true);
        // Polls at most 100 times with 100 ms between polls, about 10 s; the assertion then
        // reports the last state.
        for (int i = 0; i < 100 && state.getInt(ConnectionManager.getInstance()) != -2; i++) {
            Thread.sleep(100);
        }
        assertEquals(-2, state.getInt(ConnectionManager.getInstance()));
        assertTrue(ConnectionManager.isConnected());
        assertTrue(AuthenticateManager.getInstance().active);
        assertEquals("Tester", ProfileState.getNick());
        // The server's user id ends up in the profile as the rewarded-video app id.
        assertEquals(userId, ProfileState.getRewardedVideoAppId());
        assertNotNull(ProfileManager.records); // the VIP levels asked for after the login
    }
}
