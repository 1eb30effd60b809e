package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Registration by e-mail from the login screens of the running program (headless MicroEmulator)
 * against the stand-in game server: the login-method screen's "Registration" button, the
 * registration form, the success dialog, then the login of the new account.
 */
public class RegistrationTest {

    interface Check { boolean ok() throws Exception; }

    static void waitFor(String what, Check c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    static int state() throws Exception {
        Field f = ConnectionManager.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(ConnectionManager.getInstance());
    }

    @Test
    public void newAccountFromTheRegistrationScreenIsLoggedIn() throws Exception {
        // record stores of this run only (MicroEmulator keeps them under user.home)
        File home = Files.createTempDirectory("regtest").toFile();
        System.setProperty("user.home", home.getPath());
        Class serverClass = Class.forName("stubserver.GameServer");
        Object server = serverClass.getConstructor(new Class[] {String.class, int.class})
                .newInstance(new Object[] {"127.0.0.1", new Integer(0)});
        serverClass.getMethod("start", new Class[0]).invoke(server, new Object[0]);
        int port = ((Integer) serverClass.getMethod("getPort", new Class[0]).invoke(server, new Object[0])).intValue();
        try {
            UiHarness.start();
            // what ServerScreen stores; the form is filled from the stored login and password
            AppSettings.setServer("127.0.0.1");
            AppSettings.setPort(String.valueOf(port));
            AppSettings.setLogin("dora@example.org");
            AppSettings.setRegistrationPassword("secret4");

            ConnectionManager.setState(1);
            waitFor("login-method screen", new Check() { public boolean ok() {
                return WindowManager.getCurrentWindow() instanceof LoginScreen; } });
            final BaseWindow method = WindowManager.getCurrentWindow();
            synchronized (FrameMgr.getLock()) {
                method.submit(15); // "Registration"
            }
            waitFor("registration form", new Check() { public boolean ok() {
                BaseWindow w = WindowManager.getCurrentWindow();
                return w != method && w instanceof LoginScreen && "_registration".equals(w.title); } });
            synchronized (FrameMgr.getLock()) {
                WindowManager.getCurrentWindow().submit(8); // "Registration" of the form
            }
            waitFor("success dialog", new Check() { public boolean ok() {
                BaseWindow w = WindowManager.getCurrentWindow();
                return w instanceof Screen && "_regsuccesscaption".equals(w.title); } });
            final BaseWindow dialog = WindowManager.getCurrentWindow();
            synchronized (FrameMgr.getLock()) {
                dialog.onChildEvent(8, dialog, dialog); // its OK soft key
            }
            waitFor("the established session", new Check() { public boolean ok() throws Exception {
                return state() == -2; } });

            assertEquals("dora", ProfileState.getNick());
            assertEquals("dora@example.org", AppSettings.getLogin());
            assertEquals("secret4", AppSettings.getPassword());
            assertTrue(ConnectionManager.isConnected());
        } finally {
            AppShell.active = false;
            serverClass.getMethod("stop", new Class[0]).invoke(server, new Object[0]);
        }
    }
}
