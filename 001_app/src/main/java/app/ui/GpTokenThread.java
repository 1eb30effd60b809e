/*
 * Refreshes the Google access token on its own thread, saves the login "gp:<id>", shows a progress
 * notice and sends registration with no app id. It needs gpBridge to be set, which signIn2 does
 * before attaching the listener that starts this thread.
 */
package app.ui;

final class GpTokenThread extends Thread {
    @Override
    public final void run() {
        AppShell.getLogger().debug("[GpAuth] signed in");
        String accessToken = GpAuthManager.gpBridge.refreshAccessToken();
        String login = new StringBuffer("gp:").append(GpAuthManager.gpBridge.getGpId()).toString();
        AppSettings.setLogin(login);
        WindowManager.createNotice("_loginprogresslabel", null);
        AuthenticateManager.sendRegistration(login, accessToken, null, ProfileState.getLocale());
    }
}
