package app.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The stand-in server's svc 1 (ping) and 7 (captcha, nick suggestion, registration, password
 * reminder) through the program's NetworkManager and RequestManager, after its login (services
 * list, update check).
 */
public class StubServerLoginTest {

    @Test
    public void pingCaptchaNicknameAndRegistration() throws Exception {
        StubWire.program("mary@example.org", "secret");
        StubWire.Rec r = new StubWire.Rec();
        NetworkManager.setStatusListener(r.of(ConnectionStateListener.class));
        NetworkManager.sendRequest(42);
        assertEquals(Integer.valueOf(42), r.await("onServiceStatus")[0]);

        RequestManager.requestCaptcha(r.of(cz.class));
        assertEquals(100, ((Image) r.await("onCaptchaImage")[0]).getWidth());
        RequestManager.requestNickname(r.of(dd.class), "mary@example.org", null);
        assertEquals("mary1", r.await("onNicknameResult")[1]); // "mary" is the program's own

        String locale = ProfileState.getLocale();
        RequestManager.requestRegistration(r.of(dc.class), "kate@example.org", locale, "kate", "pw", "0000");
        assertEquals(5, ((ErrorDetail2) r.await("onRegistrationResult")[0]).code); // wrong captcha
        RequestManager.requestRegistration(r.of(dc.class), "kate@example.org", locale, "kate", "pw", null);
        assertEquals(2, ((ErrorDetail2) r.await("onRegistrationResult")[0]).code);
        RequestManager.requestRegistration(r.of(dc.class), "kate@example.org", locale, "kate2", "pw", null);
        assertEquals(5, ((ErrorDetail2) r.await("onRegistrationResult")[0]).code); // login taken

        RequestManager.requestInviteCode(r.of(df.class), "kate@example.org", locale); // password reminder
        assertEquals(1, ((ErrorDetail2) r.await("onRegistrationComplete")[0]).code);
        RequestManager.requestInviteCode(r.of(df.class), "nobody@example.org", locale);
        assertEquals(9, ((ErrorDetail2) r.await("onRegistrationComplete")[0]).code); // unknown user
    }
}
