/*
 * Handles the Facebook login result, which is delivered as a command label, but only while the
 * user is not authenticated. An empty label refuses the connection. Otherwise the label is split
 * into app id, access token, user id and name, the login "fb:<id>" is saved, a progress notice is
 * shown and registration is sent with the token and app id.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

final class FacebookCommandListener implements ItemCommandListener {
    FacebookCommandListener() {
    }

    public final void commandAction(Command command, Item item) {
        if (!ProfileState.isAuthenticated()) {
            String label = command.getLabel();
            if ("".equals(label)) {
                ConnectionManager.refuseConnection2();
                return;
            }
            // label format: appId;accessToken;userFbId;userName
            int indexOf = label.indexOf(";");
            // Needs at least three ';' separators; e.g. "a1;tok;42;Ann" gives appId "a1", token
            // "tok", userFbId "42" and name "Ann", so the login becomes "fb:42".
            String appId = label.substring(0, indexOf);
            int indexOf2 = label.indexOf(";", indexOf + 1);
            String accessToken = label.substring(indexOf + 1, indexOf2);
            int indexOf3 = label.indexOf(";", indexOf2 + 1);
            FacebookAuth.userFbId = label.substring(indexOf2 + 1, indexOf3);
            String nickname = label.substring(indexOf3 + 1);
            // The access token is masked in the log.
            AppShell.getLogger().debug(new StringBuffer("appId=").append(appId).append(", accessToken=").append("***").append(", userFbId=").append(FacebookAuth.userFbId).append(", userName=").append(nickname).toString());
            // The login names the network, as Google's "gp:" login does (handleGrant reads it).
            String login = new StringBuffer("fb:").append(FacebookAuth.userFbId).toString();
            AppSettings.setLogin(login);
            WindowManager.createNotice("_loginprogresslabel", null);
            AuthenticateManager.sendRegistration(login, accessToken, appId, ProfileState.getLocale());
            return;
        }
        AppShell.getLogger().debug("user already authenticated, skipping another fb login attempt");
    }
}
