/*
 * Stores the submitted captcha text, closes the captcha window and re-runs LoginScreen action 8;
 * storing comes first because action 8 reads the captcha from AppSettings.
 */
package app.ui;

import app.ui.AppSettings;
import app.ui.CaptchaScreen;
import app.ui.DialogHandler;

final class SwitchToRegistrationAction implements DialogHandler {
    private final LoginScreen screen;

    SwitchToRegistrationAction(LoginScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSubmit(CaptchaScreen captcha) {
        AppSettings.setCaptchaString(captcha.captchaInput.getText());
        captcha.close2(0);
        this.screen.handleCommand2(8);
    }
}
