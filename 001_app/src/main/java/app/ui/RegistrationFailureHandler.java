/*
 * Dialog listener used after a registration error with code 5: on event 2 it follows the response
 * handler back to its request and LoginScreen and shows the captcha screen so the user can retry.
 */
package app.ui;

import app.ui.ChildListener;
import app.ui.RegistrationRequest;
import app.ui.RegistrationResponseHandler;
import app.ui.View;

final class RegistrationFailureHandler implements ChildListener {
    private final RegistrationResponseHandler parent;

    RegistrationFailureHandler(RegistrationResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onChildEvent(int eventType, View source, View child) {
        if (eventType == 2) {
            RegistrationRequest.getLoginScreen(RegistrationResponseHandler.getRegistration(this.parent))
                    .showConfirmation();
        }
    }
}
