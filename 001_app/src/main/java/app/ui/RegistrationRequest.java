/*
 * Holds the values of one e-mail registration and, when the nickname request succeeds, sends the
 * registration itself. A RegistrationResponseHandler built from this request handles the answer
 * and reaches the screen, e-mail and password through the static accessors.
 */
package app.ui;

import app.ui.AppShell;
import app.ui.ErrorDetail2;
import app.ui.RegistrationResponseHandler;
import app.ui.RequestManager;
import app.ui.ProfileState;

final class RegistrationRequest implements dd {
    private final LoginScreen loginScreen;
    private final String email;
    private final String password;
    private final String confirmPassword;
    private final String nickname;

    RegistrationRequest(LoginScreen screen, String email, String password,
                        String confirmPassword, String nickname) {
        this.loginScreen = screen;
        this.email = email;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.nickname = nickname;
    }

    @Override
    public void onNicknameResult(ErrorDetail2 errorDetail, String nickname) {
        // Only code 1 continues; the returned nickname fills the nickname slot, and the
        // constructor's last argument, which LoginScreen fills with the captcha text or null, goes
        // last.
        if (errorDetail.code == 1) {
            RegistrationResponseHandler handler = new RegistrationResponseHandler(this);
            RequestManager.requestRegistration(handler, this.email,
                    ProfileState.getLocale(), nickname,
                    this.confirmPassword, this.nickname);
        }
    }

    @Override
    public void notifyOperationClass(Class notifyClass, boolean notify) {
        AppShell.getLogger().debug("generate nick - reject");
    }

    @Override
    public void removeOperationClass(Class removeClass) {
    }

    static LoginScreen getLoginScreen(RegistrationRequest request) {
        return request.loginScreen;
    }

    static String getPassword(RegistrationRequest request) {
        return request.password;
    }

    static String getEmail(RegistrationRequest request) {
        return request.email;
    }
}
