/*
 * Callback receiving a submitted CaptchaScreen, implemented by SwitchToRegistrationAction.
 */
package app.ui;

public interface DialogHandler {
    void onSubmit(CaptchaScreen captcha);
}
