package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import stubserver.GameServer;

/**
 * Guest play in the running program (headless MicroEmulator): "Guest login" of the login-method
 * window, chosen by keys, connects to the stand-in's guest port (guest.<server>:7790), the guest
 * takes a quick game, is asked to register on leaving it, and "register" brings back the choice of
 * login method.
 */
public class GuestLoginTest {

    @Test
    public void guestPlaysAQuickGameAndIsAskedToRegister() throws Exception {
        // the guest host is "guest." + the server setting: both names point at this machine
        File hosts = Files.createTempFile("hosts", "").toFile();
        Files.write(hosts.toPath(), "127.0.0.1 stand-in.test guest.stand-in.test\n".getBytes("UTF-8"));
        // The JDK resolves names from this file from then on, so it must be set before the
        // program's first lookup.
        System.setProperty("jdk.net.hosts.file", hosts.getPath());
        // A new empty home directory for every run.
        System.setProperty("user.home", Files.createTempDirectory("guesttest").toFile().getPath());
        // The fixed port 7790 is the one the guest login connects to, so this port cannot be 0.
        GameServer guestPort = new GameServer("127.0.0.1", 7790).start();
        try {
            RegistrationTest.startAgreed("stand-in.test");
            final BaseWindow methods = RegistrationTest.top(LoginMethodScreen.class);
            BattleTableTest.key(6); // Down from "Login"
            // FIRE is held back until focus has moved, or it would run "Login".
            StubWire.until("Guest login focused", () -> methods.getFocusedItemId() == 1);
            BattleTableTest.key(8); // FIRE
            // State -2 is the end of the post-login chain, as in LoginTest.
            RegistrationTest.waitFor("guest session", () -> RegistrationTest.state() == -2);
            assertTrue(ProfileState.isSuspended());
            assertTrue(ProfileState.getNick().startsWith("Guest"));

            synchronized (FrameMgr.getLock()) {
                WindowManager.getWindowFactory().handleAction(504); // "Fast game"
            }
            StubWire.until("seated at a table", () -> TableManager.getTables().size() == 1);
            synchronized (FrameMgr.getLock()) {
                GameWindowFactory.showStartScreen(); // leaving the table's window
            }
            final BaseWindow prompt = RegistrationTest.top(Screen.class);
            assertEquals("_info", prompt.title);
            synchronized (FrameMgr.getLock()) {
                prompt.close2(1); // "Do register"
            }
            RegistrationTest.waitFor("login choice again", () -> WindowManager.getCurrentWindow() instanceof LoginMethodScreen);
            // Registering lifts the suspended guest state.
            assertFalse(ProfileState.isSuspended());
        } finally {
            // Runs even when an assertion fails, so the shell is marked inactive and the port is
            // freed for later tests.
            AppShell.active = false;
            guestPort.stop();
        }
    }
}
