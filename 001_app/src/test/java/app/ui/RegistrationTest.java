package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Registration by e-mail from the login screens of the running program (headless MicroEmulator)
 * against the stand-in game server: the agreement first (a fresh settings folder), the choice of
 * login method, the login screen's "Registration" button, the registration form, the success
 * dialog, the login of the new account and its profile setup (nick window over the profile form).
 */
public class RegistrationTest {

    interface Check { boolean ok() throws Exception; }

    /**
     * Polls every 100 ms for at most 20 s and fails with the name of the wait.
     */
    static void waitFor(String what, Check c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Reads the private connection state by reflection. The values used below are -3 (setup
     * pending) and -2 (session established).
     */
    static int state() throws Exception {
        Field f = ConnectionManager.class.getDeclaredField("state");
        f.setAccessible(true);
        return f.getInt(ConnectionManager.getInstance());
    }

    /** What a tap or FIRE on the window's button ends in: the button's event 1 to its notifier. */
    static void press(BaseWindow w, int tag) throws Exception {
        // The window's private item list. Each entry is a FocusHandler whose widget carries the
        // tag. The first match gets event 1, and the test fails if none matches.
        Field f = BaseWindow.class.getDeclaredField("items");
        f.setAccessible(true);
        java.util.Vector items = (java.util.Vector) f.get(w);
        for (int i = 0; i < items.size(); i++) {
            View v = ((FocusHandler) items.elementAt(i)).widget;
            if (v.getTag() == tag) {
                synchronized (FrameMgr.getLock()) {
                    v.notifyChange(1);
                }
                return;
            }
        }
        fail("no button " + tag + " in " + w);
    }

    static BaseWindow top(final Class type) throws Exception {
        waitFor(type.getName(), new Check() { public boolean ok() {
            return type.isInstance(WindowManager.getCurrentWindow()); } });
        return WindowManager.getCurrentWindow();
    }

    /** A command of the window on top once it is of that type (FocusHandler's tap or FIRE). */
    static void submit(Class type, int tag) throws Exception {
        BaseWindow w = top(type);
        synchronized (FrameMgr.getLock()) {
            w.submit(tag);
        }
    }

    /** The program started against the stand-in at server:port, agreement accepted, past the language choice. */
    static void startAgreed(String server) throws Exception {
        UiHarness.start();
        AppSettings.setServer(server);
        AppSettings.setPort(String.valueOf(StubWire.port()));
        AppSettings.markAgreementAccepted();
        chooseLanguage();
    }

    /** The language window's OK (UiHarness stops there): the program goes on to its connection. */
    static void chooseLanguage() throws Exception {
        final BaseWindow language = top(LanguageScreen.class);
        synchronized (FrameMgr.getLock()) {
            language.onChildEvent(7, language, language);
        }
    }

    @Test
    public void newAccountFromTheRegistrationScreenIsLoggedIn() throws Exception {
        // record stores of this run only (MicroEmulator keeps them under user.home)
        File home = Files.createTempDirectory("regtest").toFile();
        // Set before the server and the emulator start, so the record stores begin empty and the
        // agreement window appears.
        System.setProperty("user.home", home.getPath());
        Class serverClass = Class.forName("stubserver.GameServer");
        // Port 0 lets the server take a free port, which getPort reads back.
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

            chooseLanguage();
            press(top(AgreementScreen.class), 2); // "Accept"
            assertTrue(AppSettings.isAgreementAccepted());
            submit(LoginMethodScreen.class, 2); // "Login" (not guest)
            waitFor("login screen", new Check() { public boolean ok() {
                return WindowManager.getCurrentWindow() instanceof LoginScreen; } });
            final BaseWindow method = WindowManager.getCurrentWindow();
            press(method, 15); // "Registration"
            waitFor("registration form", new Check() { public boolean ok() {
                BaseWindow w = WindowManager.getCurrentWindow();
                // The registration form is also a LoginScreen, so it is told apart by being a
                // different window with the "_registration" title.
                return w != method && w instanceof LoginScreen && "_registration".equals(w.title); } });
            MenuKeysTest.downTo(WindowManager.getCurrentWindow(), 8);
            MenuKeysTest.press(8); // FIRE on the form's "Registration"
            waitFor("success dialog", new Check() { public boolean ok() {
                BaseWindow w = WindowManager.getCurrentWindow();
                return w instanceof Screen && "_regsuccesscaption".equals(w.title); } });
            final BaseWindow dialog = WindowManager.getCurrentWindow();
            synchronized (FrameMgr.getLock()) {
                dialog.onChildEvent(8, dialog, dialog); // its OK soft key
            }
            // the new account's setup: the nick window over the profile form, then the main menu
            NicknameScreen nickWindow = (NicknameScreen) top(NicknameScreen.class);
            synchronized (FrameMgr.getLock()) {
                nickWindow.nickInput.setText("Skipper");
            }
            press(nickWindow, 1); // "Save"
            final BaseWindow form = top(ProfileForm.class);
            // The state stays -3 while the profile form is open.
            assertEquals(-3, state()); // the post-login requests wait for the setup
            synchronized (FrameMgr.getLock()) {
                form.onChildEvent(8, form, form); // its back key
            }
            waitFor("the established session", new Check() { public boolean ok() throws Exception {
                return state() == -2; } });

            assertEquals("Skipper", ProfileState.getNick()); // the main menu header's nick
            assertEquals("dora@example.org", AppSettings.getLogin());
            assertEquals("secret4", AppSettings.getPassword());
            assertTrue(ConnectionManager.isConnected());
        } finally {
            AppShell.active = false;
            serverClass.getMethod("stop", new Class[0]).invoke(server, new Object[0]);
        }
    }
}
