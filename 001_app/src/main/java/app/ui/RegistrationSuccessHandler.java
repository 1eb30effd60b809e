/*
 * Listener for the registration success dialog: on event 2 it closes the originating LoginScreen
 * with mode 1 and then tells ConnectionManager to complete the registration.
 */
package app.ui;

import app.ui.ChildListener;
import app.ui.ConnectionManager;
import app.ui.RegistrationRequest;
import app.ui.RegistrationResponseHandler;
import app.ui.View;

final class RegistrationSuccessHandler implements ChildListener {
    private final RegistrationResponseHandler parent;

    RegistrationSuccessHandler(RegistrationResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onChildEvent(int eventType, View source, View child) {
        if (eventType == 2) {
            RegistrationRequest.getLoginScreen(RegistrationResponseHandler.getRegistration(this.parent))
                    .close2(1);
            ConnectionManager.completeRegistration();
        }
    }
}
