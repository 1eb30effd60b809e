package app.ui;

/**
 * Result of a login from the login screen (state 12); the screen closes itself on success
 * (LoginScreen.onComplete).
 */
final class LoginHandler extends AuthenticationHandler {

    LoginHandler(ConnectionManager owner) {
        super(owner);
    }
}
