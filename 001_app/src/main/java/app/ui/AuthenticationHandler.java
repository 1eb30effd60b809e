package app.ui;

/**
 * Result of the automatic login with the saved session or credentials (state 2). A failure the
 * user can correct opens the login screen; any other failure refuses the connection.
 */
class AuthenticationHandler implements LoginCallback {
    private final ConnectionManager owner;

    AuthenticationHandler(ConnectionManager owner) {
        this.owner = owner;
    }

    /**
     * Login accepted: the connection manager carries on with the granted session.
     */
    public final void onAccepted() {
        owner.handleGrant();
    }

    public final void onAcceptedChanged(boolean retry) {
        ConnectionManager.log("login failed, retry=" + retry);
        if (retry) {
            // The progress display is dismissed before the login screen opens, so it does not stay
            // on top of it.
            owner.dismissProgress();
            ConnectionManager.showAuthScreen();
        } else {
            ConnectionManager.refuseConnection2();
        }
    }

    public final void notifyOperationClass(Class opClass, boolean canceled) {
        ConnectionManager.logError("authentication request - reject (canceled=" + canceled + ")");
        // A cancel comes from a closed connection, which onConnectionClosed handles; while the
        // service is up the refusal only means another login is pending.
        if (!canceled && !AuthenticateManager.getInstance().active) {
            ConnectionManager.refuseConnection2();
        }
    }

    public final void removeOperationClass(Class opClass) {
    }
}
