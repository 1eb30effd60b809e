package app.ui;

import java.nio.file.Files;

import org.junit.Test;

/**
 * The captcha of the running program (headless MicroEmulator): a registration the stand-in server
 * refuses ends in an error dialog, whose OK opens the captcha window (31) with the server's image.
 */
public class CaptchaTest {

    @Test
    public void aRefusedRegistrationShowsTheServersCaptcha() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("captchatest").toFile().getPath());
        StubWire taken = new StubWire();
        taken.login("cora@example.org", "pw12");
        taken.close();
        try {
            RegistrationTest.startAgreed("127.0.0.1");
            AppSettings.setLogin("cora@example.org"); // the form starts with it: already registered
            AppSettings.setRegistrationPassword("pw12");
            RegistrationTest.submit(LoginMethodScreen.class, 2); // "Login"
            final BaseWindow methods = RegistrationTest.top(LoginScreen.class);
            RegistrationTest.press(methods, 15); // "Registration"
            RegistrationTest.waitFor("registration form", () -> WindowManager.getCurrentWindow() != methods
                    && "_registration".equals(WindowManager.getCurrentWindow().title));
            RegistrationTest.press(WindowManager.getCurrentWindow(), 8); // "Registration" of the form
            RegistrationTest.waitFor("error dialog", () -> "_err".equals(WindowManager.getCurrentWindow().title));
            final BaseWindow error = WindowManager.getCurrentWindow();
            synchronized (FrameMgr.getLock()) {
                error.onChildEvent(8, error, error); // its OK soft key
            }
            final CaptchaScreen captcha = (CaptchaScreen) RegistrationTest.top(CaptchaScreen.class);
            RegistrationTest.waitFor("captcha image", () -> ((ImageItem) TournamentDetailsTest.find(captcha, ImageItem.class)).image != null);
        } finally {
            AppShell.active = false;
        }
    }
}
