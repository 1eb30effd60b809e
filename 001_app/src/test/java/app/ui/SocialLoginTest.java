package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Facebook and Google sign-in from the login screen of the running program (headless
 * MicroEmulator) with the sign-in stand-ins (this machine's user) against the stand-in server:
 * each network makes its own account, and a new Facebook account's profile is filled from
 * Facebook (its nick), not asked for.
 */
public class SocialLoginTest {

    /** From the choice of login method to the login screen's button for a network. */
    static long signIn(int button) throws Exception {
        RegistrationTest.submit(LoginMethodScreen.class, 2); // "Login"
        RegistrationTest.press(RegistrationTest.top(LoginScreen.class), button);
        // Window 13, the profile form, appears only for a new account. Its back key (event 8) goes
        // on to the session.
        RegistrationTest.waitFor("profile form", () -> WindowManager.getWindowById(13) != null); // a new account's
        final BaseWindow setup = WindowManager.getWindowById(13); // (the stand-in takes no avatar URL: an error over it)
        synchronized (FrameMgr.getLock()) {
            setup.onChildEvent(8, setup, setup);
        }
        RegistrationTest.waitFor("session", () -> RegistrationTest.state() == -2);
        // A per-account value, used to tell the two accounts apart.
        return ProfileState.getRewardedVideoAppId();
    }

    @Test
    public void facebookAndGoogleMakeTwoAccounts() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("socialtest").toFile().getPath());
        String user = System.getProperty("user.name");
        try {
            RegistrationTest.startAgreed("127.0.0.1");
            long facebook = signIn(10);
            assertEquals("fb:" + user, AppSettings.getLogin());
            // Waits until the Facebook nick has replaced the nick made from the user name.
            RegistrationTest.waitFor("nick from Facebook", () -> !ProfileState.getNick().equals("fb" + user.replace(":", "")));

            // Clearing login, method and session before the logout makes the next sign-in start
            // from the choice of login method.
            synchronized (FrameMgr.getLock()) { // sign out: no saved login, method or session
                AppSettings.setLogin("");
                AppSettings.setAuthMethod("");
                AuthenticateManager.sessionData = null;
                ConnectionManager.disconnect2(true);
                WindowManager.getWindowFactory().onLogout(); // back to the login choice
            }
            long google = signIn(11);
            assertEquals("gp:" + user, AppSettings.getLogin());
            assertTrue(facebook != google);
        } finally {
            AppShell.active = false;
        }
    }
}
