/*
 * Bridge callbacks: sign-in starts the token refresh thread, and sign-out logs and refuses the
 * connection; the sign-out flag is not read.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.authentication.gp.SignInListener;

final class GpSignInListener implements SignInListener {
    GpSignInListener() {
    }

    public final void onSignedIn() {
        GpAuthManager.startTokenRefresh();
    }

    public final void onSignedOut(boolean flag) {
        AppShell.getLogger().debug("[GpAuth] signed out");
        ConnectionManager.refuseConnection2();
    }
}
