/*
 * Handles the server's answer to an e-mail registration. Code 2 saves the new account as the
 * stored login and shows a success dialog, code 5 shows the error with a listener that reopens the
 * captcha, code 8 opens the captcha at once, and any other code shows a plain error.
 */
package app.ui;

import app.ui.AppSettings;
import app.ui.ChildListener;
import app.ui.ErrorDetail2;
import app.ui.FrameMgr;
import app.ui.RegistrationRequest;
import app.ui.RegistrationSuccessHandler;
import app.ui.RegistrationFailureHandler;
import app.ui.WindowManager;
import app.ui.AppShell;

final class RegistrationResponseHandler implements dc {
    private final RegistrationRequest registration;

    RegistrationResponseHandler(RegistrationRequest registration) {
        this.registration = registration;
    }

    @Override
    public void onRegistrationResult(ErrorDetail2 errorDetail) {
        // The saved captcha is cleared for every result, so the next attempt from LoginScreen
        // sends null unless a new captcha is submitted.
        AppSettings.setCaptchaString("");
        switch (errorDetail.code) {
            case 2:
                synchronized(FrameMgr.getLock()) {
                    // The entered password becomes the login password and the registration
                    // password is cleared, all under FrameMgr's lock.
                    AppSettings.setLogin(RegistrationRequest.getEmail(this.registration));
                    AppSettings.setPassword(RegistrationRequest.getPassword(this.registration));
                    AppSettings.setRegistrationPassword("");
                    AppSettings.resetShowProfileAfterLogin();
                    AppSettings.setProfileAfterLogin(true);
                    RegistrationSuccessHandler handler = new RegistrationSuccessHandler(this);
                    WindowManager.createDialogWithListener("_regsuccesscaption",
                            errorDetail.message, handler);
                    // Returning inside the block releases the lock and keeps case 2 from falling
                    // into case 5.
                    return;
                }
            case 5:
                RegistrationFailureHandler failureHandler = new RegistrationFailureHandler(this);
                WindowManager.createErrorDialog(errorDetail.message, failureHandler);
                break;
            case 8:
                RegistrationRequest.getLoginScreen(this.registration).showConfirmation();
                break;
            default:
                WindowManager.createErrorDialog(errorDetail.message, (ChildListener) null);
        }
    }

    @Override
    public void notifyOperationClass(Class notifyClass, boolean notify) {
        AppShell.getLogger().debug("email registration request - reject");
    }

    @Override
    public void removeOperationClass(Class removeClass) {
    }

    static RegistrationRequest getRegistration(RegistrationResponseHandler handler) {
        return handler.registration;
    }
}
