/*
 * Runs the login flow as a single OperationService that holds one pending LoginCallback and a list
 * of ProgressCallback listeners. authenticate registers the callback and then tries, in order, a
 * saved session token, then the saved login and password (or a suspended profile), and otherwise
 * tells the callback that no credentials exist. Server replies come in through report,
 * reportWithDetail and reportWithPayload. Success records profile data, notifies every listener,
 * then takes the pending callback and calls onAccepted; failure notifies listeners or shows a
 * dialog. The session bytes in sessionData are shared across these calls, and a failed report
 * clears them so its retry falls back to credentials.
 */
package app.ui;

import com.valvoro.client.j2me.utils.AndroidDeviceIdHelper;

import java.util.Vector;

public final class AuthenticateManager
extends OperationService
implements Reporter,
ChildListener {
    /**
     * Created lazily by getInstance; the constructor is private, so this one instance owns the
     * sender that every request goes through.
     */
    private static AuthenticateManager instance;
    /**
     * Listeners told of completion or of an error code; it is created in the static initializer,
     * so the static methods can use it before getInstance has run.
     */
    private static Vector listeners;
    /**
     * Session bytes kept from the last successful payload reply; while non-null,
     * authenticateBySession sends them instead of the login and password, and report clears them
     * on any failure.
     */
    static byte[] sessionData;

    private AuthenticateManager() {
        super(3, false);
    }

    public static AuthenticateManager getInstance() {
        if (instance == null) {
            instance = new AuthenticateManager();
        }
        return instance;
    }

    /**
     * Sends message type 15 with login in field 1, password in 2, email in 3, locale in 4 and the
     * client info envelope in 5; a null email or locale leaves its field out. Unlike authenticate,
     * no pending callback is registered here.
     */
    public static void sendRegistration(String login, String password, String email, String locale) {
        ResponseDispatcher responseDispatcher = (ResponseDispatcher)AuthenticateManager.getInstance().sender;
        Envelope envelope = AuthenticateManager.buildClientInfo();
        ProtoWriter protoWriter = ProtoWriter.newInstance();
        protoWriter.writeString(1, login);
        protoWriter.writeString(2, password);
        if (email != null) {
            protoWriter.writeString(3, email);
        }
        if (locale != null) {
            protoWriter.writeString(4, locale);
        }
        protoWriter.writeByteString(5, envelope.toBytes());
        responseDispatcher.send(15, protoWriter.toByteArray());
    }

    private static void logAuth(String message) {
        AppShell.getLogger().debug(new StringBuffer("[AuthenticateManager] ").append(message).toString());
    }

    /**
     * A callback already in the list is not added again, so it gets one notification per event.
     */
    public static void addListener(ProgressCallback progressCallback) {
        AuthenticateManager.logAuth(new StringBuffer("add auth listener: ").append(progressCallback).toString());
        if (!listeners.contains(progressCallback)) {
            listeners.addElement(progressCallback);
        }
    }

    /**
     * registerOperation decides whether this callback becomes the pending one, and only then does
     * a login request go out. If it is refused while the service is active, an error dialog is
     * shown; if refused while inactive, nothing happens.
     */
    public static void authenticate(LoginCallback loginCallback) {
        OperationService operationService = AuthenticateManager.getInstance();
        if (operationService.registerOperation(LoginCallback.class, loginCallback, false)) {
            AuthenticateManager.authenticateBySession();
        } else if (AuthenticateManager.getInstance().active) {
            AuthenticateManager.logError("auth service is not available");
            WindowManager.createDialogWithListener("_err", "_authservicenotavail", null);
        }
    }

    /**
     * Passes the code to each listener's onProgressChanged in list order; the pending
     * LoginCallback is not touched here.
     */
    private static void notifyListenersError(int errorCode) {
        for (int i = 0; i < listeners.size(); ++i) {
            ProgressCallback progressCallback = (ProgressCallback)listeners.elementAt(i);
            progressCallback.onProgressChanged(errorCode);
        }
    }

    private static void logError(String message) {
        AppShell.getLogger().error(new StringBuffer("[AuthenticateManager] ").append(message).toString());
    }

    /**
     * Removing a callback that is not in the list leaves the list unchanged.
     */
    public static void removeListener(ProgressCallback progressCallback) {
        AuthenticateManager.logAuth(new StringBuffer("remove auth listener: ").append(progressCallback).toString());
        listeners.removeElement(progressCallback);
    }

    /**
     * Profile state is marked authenticated before the listeners run, so they already see the
     * logged-in state, and the pending callback is taken and accepted last. A null userId leaves
     * the stored rewarded-video id as it was.
     */
    private static void onLoginSuccess(Long userId) {
        if (userId != null) {
            ProfileState.setRewardedVideoAppId(userId.longValue());
        }
        ProfileState.setAuthenticated(true);
        for (int i = 0; i < listeners.size(); ++i) {
            ProgressCallback progressCallback = (ProgressCallback)listeners.elementAt(i);
            progressCallback.onComplete();
        }
        LoginCallback loginCallback = AuthenticateManager.getAuthWindow();
        if (loginCallback != null) {
            loginCallback.onAccepted();
        }
    }

    /**
     * Takes the pending LoginCallback out of the service through removeOperation; the result may
     * be null, which every caller here checks before using it.
     */
    static LoginCallback getAuthWindow() {
        OperationService operationService = AuthenticateManager.getInstance();
        return (LoginCallback)operationService.removeOperation(LoginCallback.class);
    }

    /**
     * Both the stored login and password must be non-empty; if either is empty the result is
     * false.
     */
    public static boolean hasSavedCredentials() {
        return AppSettings.getLogin().length() > 0 && AppSettings.getPassword().length() > 0;
    }

    /**
     * Tries three paths in order: the session token as message type 11 (session in field 1, locale
     * in field 2), then credentials as message type 3, else onAcceptedChanged(false) on the
     * pending callback.
     */
    private static void authenticateBySession() {
        if (sessionData != null) {
            AuthenticateManager.logAuth("have sessionData - requesting authentication by session");
            ResponseDispatcher sessionDispatcher = (ResponseDispatcher)AuthenticateManager.getInstance().sender;
            byte[] session = sessionData;
            String sessionLocale = ProfileState.getLocale();
            ProtoWriter protoWriter = ProtoWriter.newInstance();
            if (session != null) {
                protoWriter.writeBytes(1, session);
            }
            if (sessionLocale != null) {
                protoWriter.writeString(2, sessionLocale);
            }
            sessionDispatcher.send(11, protoWriter.toByteArray());
            return;
        }
        // A guest (suspended profile) logs in to the guest server with what is saved, if anything.
        if (AuthenticateManager.hasSavedCredentials() || ProfileState.isSuspended()) {
            String login = AppSettings.getLogin();
            String password = AppSettings.getPassword();
            AuthenticateManager.logAuth("password and login exist - login in...");
            // Only the login is written to the log; the password is masked.
            AuthenticateManager.logAuth("plainAuthenticateUserRequest {");
            AuthenticateManager.logAuth(new StringBuffer("login=").append(login).toString());
            AuthenticateManager.logAuth("passw=***\n}");
            // With a suspended profile and no saved credentials, at least one of login and
            // password is empty and is sent as it is.
            ResponseDispatcher loginDispatcher = (ResponseDispatcher)AuthenticateManager.getInstance().sender;
            String locale = ProfileState.getLocale();
            Envelope envelope = AuthenticateManager.buildClientInfo();
            ProtoWriter loginWriter = ProtoWriter.newInstance();
            loginWriter.writeString(1, login);
            loginWriter.writeString(2, password);
            if (locale != null) {
                loginWriter.writeString(3, locale);
            }
            loginWriter.writeByteString(4, envelope.toBytes());
            loginDispatcher.send(3, loginWriter.toByteArray());
        } else {
            AuthenticateManager.logAuth("password or login not exist");
            LoginCallback loginCallback = AuthenticateManager.getAuthWindow();
            if (loginCallback != null) {
                loginCallback.onAcceptedChanged(false);
            }
        }
    }

    /**
     * Builds the client description: the screen as width x height (for example "240x320"), with
     * "/touchscreen" appended when AppShell.isDisplayReady() is true, and the platform
     * "android_jme" for the market build or "jme" otherwise. The game name, version, platform
     * info, device id and partner name are added as well.
     */
    private static Envelope buildClientInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(FrameMgr.getScreenWidth());
        stringBuffer.append('x');
        stringBuffer.append(FrameMgr.getScreenHeight());
        if (AppShell.isDisplayReady()) {
            stringBuffer.append("/touchscreen");
        }
        String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
        return new Envelope(AppConfig.gameName, AppShell.getVersion(), platform, AppShell.getPlatformInfo(), stringBuffer.toString(), AndroidDeviceIdHelper.getDeviceId(), AppShell.getPartnerName());
    }

    @Override
    public final void onConnectionClosed() {
        // After the base class handles the closed connection, the authenticated flag is dropped
        // and every listener gets code 13.
        super.onConnectionClosed();
        AuthenticateManager.logAuth("connectionClosed()!!!!!!!!!!!!!!!");
        ProfileState.setAuthenticated(false);
        AuthenticateManager.notifyListenersError(13);
    }

    @Override
    public final void report(int resultCode, String message) {
        // Result 1 counts as success with no user id. Any other code clears sessionData; if
        // credentials are saved or a session had been tried, authenticateBySession runs again and
        // now takes the credentials path. With neither, a dialog showing the code appears instead.
        // Example: a rejected session with saved credentials leads to one login and password
        // request.
        if (resultCode == 1) {
            AuthenticateManager.onLoginSuccess(null);
        } else {
            boolean hadSession = sessionData != null;
            sessionData = null;
            if (!AuthenticateManager.hasSavedCredentials() && !hadSession) {
                AuthenticateManager.logError(new StringBuffer("Unknown state during login (errorCode=").append(resultCode).append("   ").append(message).toString());
                WindowManager.createDialogWithListener(new StringBuffer("Unknown state during login (errorCode=").append(resultCode).toString(), message, null);
            } else {
                AuthenticateManager.authenticateBySession();
            }
        }
    }

    @Override
    public final void reportWithDetail(int resultCode, String nick, String errorMessage, Long userId) {
        // On success the nick is stored, the login counter goes up by one and the login completes
        // with the given user id. On failure an error dialog opens whose EventForwarder carries
        // this manager and the result code.
        if (resultCode == 1) {
            ProfileState.setNick(nick);
            AppSettings.setLoginsAmount(AppSettings.getLoginsAmount() + 1);
            AuthenticateManager.onLoginSuccess(userId);
        } else {
            AuthenticateManager.logError(errorMessage);
            WindowManager.createErrorDialog(errorMessage, new EventForwarder(this, resultCode));
        }
    }

    @Override
    public final void reportWithPayload(int resultCode, String message, byte[] session, Long userId, String nick, String newPassword) {
        // The main screen is refreshed first for every code. Code 15 is treated as already
        // authenticated, and codes 1 and 12 both count as success. Every other code notifies the
        // listeners and opens an error dialog tagged 2 with the code stored on it, which
        // onChildEvent later reads back.
        WindowManager.refreshMainScreen();
        if (resultCode == 15) {
            AuthenticateManager.logAuth("USER_ALREADY_AUTHENTICATED");
            AppSettings.setLoginsAmount(AppSettings.getLoginsAmount() + 1);
            AuthenticateManager.onLoginSuccess(userId);
            ConnectionManager.getInstance().handleGrant();
            WindowManager.destroyWindowById(11, true);
        } else if (resultCode != 1 && resultCode != 12) {
            AuthenticateManager.notifyListenersError(resultCode);
            Screen screen = WindowManager.createDialogWithListener("_errlogincaption", message, this);
            screen.setTag(2);
            screen.errorCode = new Integer(resultCode);
        } else {
            // On success the session bytes are kept for later authenticateBySession calls, and a
            // password sent by the server replaces the stored one.
            sessionData = session;
            ProfileState.setNick(nick);
            ProfileState.setRewardedVideoAppId(userId.longValue());
            if (newPassword != null) {
                AppSettings.setPassword(newPassword);
            }
            String loginMethod = ConnectionManager.getLoginMethod();
            AppSettings.setAuthMethod(loginMethod);
            AppSettings.setLoginsAmount(AppSettings.getLoginsAmount() + 1);
            AuthenticateManager.onLoginSuccess(userId);
            AppShell.getLogger().debug(new StringBuffer("resultCode = ").append(resultCode).toString());
            AppShell.getLogger().debug(new StringBuffer("nick = ").append(nick).toString());
            // Result 12 marks a newly created account and always sets profile-after-login. For
            // code 1 that flag is set only when the nick equals the social prefix plus the id; for
            // example, Facebook login with id 123 and nick "fb123".
            boolean accountCreated = resultCode == 12;
            boolean socialNick = accountCreated;
            if (!accountCreated) {
                if (ConnectionManager.socialFacebook.equals(loginMethod)) {
                    socialNick = new StringBuffer("fb").append(FacebookAuth.userFbId).toString().equals(nick);
                } else if (ConnectionManager.socialGooglePlay.equals(loginMethod)) {
                    socialNick = new StringBuffer("gp").append(GpAuthManager.getGpId()).toString().equals(nick);
                }
            }
            if (socialNick) {
                AppSettings.setProfileAfterLogin(true);
            }
            if (accountCreated) {
                // The registration event goes to Analytics only for new accounts made through
                // Facebook or Google Play login; any other method leaves network null and sends
                // nothing.
                String network = null;
                if (ConnectionManager.socialFacebook.equals(loginMethod)) {
                    network = "Facebook";
                } else if (ConnectionManager.socialGooglePlay.equals(loginMethod)) {
                    network = "GooglePlus";
                }
                if (network != null) {
                    Analytics.sendEvent("registration", network, "ACCOUNT_CREATED", new Long(1L));
                }
            }
            // Runs after all profile and settings updates, the same finishing step as the code 15
            // branch.
            ConnectionManager.getInstance().handleGrant();
            WindowManager.destroyWindowById(11, true);
        }
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
        if (event != 2) {
            return;
        }
        if (window.getTag() != 2) {
            return;
        }
        int errorCode = (Integer)((Screen)window).errorCode;
        boolean proceed = true;
        if (errorCode == 13 && !ProfileState.isSuspended() || errorCode == 8) {
            proceed = false;
        }
        LoginCallback loginCallback = AuthenticateManager.getAuthWindow();
        if (loginCallback != null) {
            loginCallback.onAcceptedChanged(proceed);
        }
    }

    @Override
    protected final boolean isServiceReady() {
        return true;
    }

    @Override
    protected final ByteConsumer createMessageSender() {
        return new ResponseDispatcher(NetworkManager.getMessageSender(), this);
    }

    static {
        // Runs when the class loads, so the list exists before any static method reads it.
        listeners = new Vector();
        sessionData = null;
    }
}
