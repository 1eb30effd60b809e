/*
 * Checks for a client update before login. requestUpdateInfo registers a LoginStateListener and,
 * only if that is accepted, sends the game name, version, platform and locale inside an outer
 * message. The reply reaches onEvent, which either shows an update dialog or answers the listener
 * right away through setServiceActive. When a dialog is shown, its UpdateDialogCallback answers
 * the same listener once the dialog reports its event.
 */
package app.ui;

public final class UpdateManager
extends OperationService
implements EventListener {
    /**
     * Created lazily by getInstance; the private constructor keeps it to one instance.
     */
    private static UpdateManager instance;

    private UpdateManager() {
        super(6, false);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private void showUpdateDialog(String message, String changelog, String url, boolean optional, int updateType) {
        // A non-empty changelog is appended after a blank line under a "_changelog:" heading.
        if (changelog != null && changelog.length() > 0) {
            message = new StringBuffer().append(message).append("\n\n_changelog:\n").append(changelog).toString();
        }
        // Update type 2 uses dialog style -12 and any other type uses -10.
        int dialogType = updateType == 2 ? -12 : -10;
        // optional becomes the callback's forceCheck. For type 1 (optional true), any result other
        // than 3 lets login proceed; for type 2 such a result launches the background task
        // instead.
        WindowManager.createOptionDialogFull("_info", message, new String[0], new int[0], new UpdateDialogCallback(this, url, updateType, optional), false, 3, 0, dialogType, Defaults.dialogStyle, 100099);
    }

    public static void requestUpdateInfo(LoginStateListener loginStateListener) {
        OperationService operationService = UpdateManager.getInstance();
        if (operationService.registerOperation(LoginStateListener.class, loginStateListener, false)) {
            String platform = AppConfig.isAndroidMarket() ? "android_jme" : "jme";
            EventDispatcher eventDispatcher = (EventDispatcher)UpdateManager.getInstance().sender;
            String gameName = AppConfig.gameName;
            String version = AppShell.getVersion();
            String locale = ProfileState.getLocale();
            ProtoWriter protoWriter = ProtoWriter.newInstance();
            protoWriter.writeString(1, gameName);
            protoWriter.writeString(2, version);
            protoWriter.writeString(3, platform);
            if (locale != null) {
                protoWriter.writeString(4, locale);
            }
            byte[] request = protoWriter.toByteArray();
            // The request bytes go into field 1 of an outer message, and that outer message is
            // what the dispatcher receives.
            ProtoWriter envelopeWriter = ProtoWriter.newInstance();
            envelopeWriter.writeByteString(1, request);
            eventDispatcher.dispatcher.dispatch(eventDispatcher, envelopeWriter.toByteArray());
        }
    }

    public static void showWantToUpdate() {
        // Uses AccountCallback, which opens the stored update URL rather than a url from a server
        // reply.
        WindowManager.createOptionDialogFull("_info", "_wanttoupdate", new String[0], new int[0], new AccountCallback(), false, 3, 0, -10, Defaults.dialogStyle, 100099);
    }

    @Override
    public final void onEvent(int updateType, String message, String version, String changelog, String url) {
        String updateMessage;
        String updateUrl;
        // With billing enabled, the market url and a fixed message key replace the server's: type
        // 1 gets the regular-update key and any other type the critical one.
        if (AppConfig.isBillingEnabled()) {
            updateUrl = AppConfig.getMarketUrl();
            updateMessage = updateType == 1 ? "_msgregularupdate" : "_msgcriticalupdate";
        } else {
            updateUrl = url;
            updateMessage = message;
        }
        // Type 2 always shows the dialog. Type 1 shows it only when no version is stored or
        // compareVersions on the stored and offered versions is positive; in that case it first
        // stores the offered version and url, and otherwise login proceeds. Any other type clears
        // the stored version and proceeds.
        if (updateType == 2) {
            this.showUpdateDialog(updateMessage, changelog, updateUrl, false, updateType);
        } else if (updateType == 1) {
            String savedVersion = AppSettings.getUpdateVersion();
            if (savedVersion.length() == 0 || TextUtils.compareVersions(savedVersion, version) > 0) {
                AppSettings.setUpdateVersion(version);
                AppSettings.setUpdateURL(updateUrl);
                this.showUpdateDialog(updateMessage, changelog, updateUrl, true, updateType);
            } else {
                this.setServiceActive(true);
            }
        } else {
            AppSettings.setUpdateVersion("");
            this.setServiceActive(true);
        }
    }

    final void setServiceActive(boolean proceed) {
        // Takes the pending listener out of the service and passes proceed on; when none is
        // pending, nothing happens.
        LoginStateListener loginStateListener = (LoginStateListener)this.removeOperation(LoginStateListener.class);
        if (loginStateListener != null) {
            loginStateListener.onLoginStateChanged(proceed);
        }
    }

    @Override
    protected final ByteConsumer createMessageSender() {
        return new EventDispatcher(NetworkManager.getMessageSender(), this);
    }

    @Override
    protected final boolean isServiceReady() {
        return true;
    }
}
