package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;

import org.junit.Test;

/**
 * The password reminder of the running program (headless MicroEmulator): from the login frame's
 * "Remind password" to the reminder window (18), whose button asks the stand-in server, which
 * answers "sent" for a known login and "user not found" for an unknown one.
 */
public class PasswordReminderTest {

    /** The reminder window for the saved login, its button, and the dialog that answers. */
    static String remind(BaseWindow loginFrame, String login) throws Exception {
        AppSettings.setLogin(login); // the reminder's field starts with it
        RegistrationTest.press(loginFrame, 2); // "Remind password"
        BaseWindow reminder = RegistrationTest.top(RemindPasswordScreen.class);
        RegistrationTest.press(reminder, 2); // "Remind"
        BaseWindow answer = RegistrationTest.top(Screen.class);
        synchronized (FrameMgr.getLock()) {
            // The answer is closed first, so the login frame is on top again for the next call.
            answer.close2(0);
            reminder.onChildEvent(8, reminder, reminder); // back to the login frame
        }
        // The title tells the two answers apart.
        return answer.title;
    }

    @Test
    public void knownAndUnknownLogins() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("remindtest").toFile().getPath());
        // The known login is created on a connection of its own, closed before the program starts.
        StubWire known = new StubWire();
        known.login("rita@example.org", "pw12");
        known.close();
        try {
            RegistrationTest.startAgreed("127.0.0.1");
            RegistrationTest.submit(LoginMethodScreen.class, 2); // "Login"
            final BaseWindow methods = RegistrationTest.top(LoginScreen.class);
            RegistrationTest.press(methods, 12); // own account: the login frame
            RegistrationTest.waitFor("login frame", () -> WindowManager.getCurrentWindow() instanceof LoginScreen
                    && WindowManager.getCurrentWindow() != methods);
            BaseWindow loginFrame = WindowManager.getCurrentWindow();

            assertEquals("_usernotfound", remind(loginFrame, "nobody@example.org"));
            assertEquals("_recoverscrlabel", remind(loginFrame, "rita@example.org")); // "sent"
        } finally {
            // Runs even when an assertion fails, so later tests find the shell inactive.
            AppShell.active = false;
        }
    }
}
