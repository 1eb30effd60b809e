/*
 * Forwards a logo tap reported through ActionCallback to LoginScreen.countTap, adding to the same
 * count as key 35.
 */
package app.ui;

import app.ui.ActionCallback;

final class LoginScreenTapListener implements ActionCallback {
    private final LoginScreen loginScreen;

    LoginScreenTapListener(LoginScreen screen) {
        this.loginScreen = screen;
    }

    @Override
    public void onTriggered() {
        this.loginScreen.countTap();
    }
}
