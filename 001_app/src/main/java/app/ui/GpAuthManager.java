/*
 * Wraps an optional Google sign-in bridge loaded by reflection. signIn2 creates the bridge once,
 * attaches a GpSignInListener, and starts sign-in unless the user is already authenticated. The
 * listener's success callback calls startTokenRefresh, which registers with the server on a
 * GpTokenThread. The profile getters return null or 0 while no bridge exists.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.authentication.gp.GpBridge;

public final class GpAuthManager {
    static GpBridge gpBridge = null;

    public static void signIn2() {
        // A failed load leaves gpBridge null, so the next call tries again.
        if (gpBridge == null) {
            try {
                Class cls = Class.forName("com.valvoro.client.j2me.authentication.google.GpBridgeImpl");
                if (cls != null) {
                    gpBridge = (GpBridge) cls.newInstance();
                    gpBridge.setSignInListener(new GpSignInListener());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        AppShell.getLogger().debug(new StringBuffer("auth manager bridge = ").append(gpBridge).toString());
        if (gpBridge == null) {
            return;
        }
        if (ProfileState.isAuthenticated()) {
            AppShell.getLogger().debug("user already authenticated, skipping another fb login attempt");
            return;
        }
        AppShell.getLogger().debug("[GpAuth] signIn()");
        gpBridge.signIn();
    }

    protected static void startTokenRefresh() {
        new GpTokenThread().start();
    }

    public static String getNickname() {
        return gpBridge != null ? gpBridge.getNickname() : null;
    }

    public static Long getBirthday() {
        return gpBridge != null ? gpBridge.getBirthday() : null;
    }

    /**
     * "male" maps to 1, "female" to 2, and anything else to 0.
     */
    public static int getGender() {
        if (gpBridge != null) {
            String gender = gpBridge.getGender();
            if ("male".equals(gender)) {
                return 1;
            }
            if ("female".equals(gender)) {
                return 2;
            }
        }
        return 0;
    }

    public static String getGpId() {
        return gpBridge != null ? gpBridge.getGpId() : null;
    }

    public static String getAvatarUrl() {
        return gpBridge != null ? gpBridge.resolveAvatarUrl() : null;
    }
}
