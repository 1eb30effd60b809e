/*
 * Boots and tears down the client and holds its shared static state. init runs once per shell
 * lifetime: it sets up settings and a one-time server migration, installs the full-screen
 * GameCanvas, starts the game loop thread, loads skins into the widget classes, configures
 * FrameMgr in three passes and registers the services. GameCanvas reads the logo fields and the
 * initialized flag under FrameMgr's lock to choose between logo, loading screen and normal
 * rendering. shutdown stops services and clears midlet, so the app-property getters need a running
 * shell.
 */
package app.ui;

import com.valvoro.client.j2me.ShellMIDlet;
import com.valvoro.client.j2me.services.invitation.google.GoogleInvitationHelper;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * {@code AppShell} — central controller for the application.
 */
public final class AppShell {

    /**
     * rulesUrl and gameUrl copy this value when the class is initialised, so assigning baseUrl
     * later changes formatUrl results but not those two strings.
     */
    public static String baseUrl = "http://games.example";
    public static String passwordRemindUrl = "%1%/password/remind?login=%2%";
    public static String rulesUrl = new StringBuffer().append(baseUrl).append("/rules").toString();
    public static String gameStatisticsUrl = "%1%/user/%2%/gamestatistics";
    public static String photoUrl = "%1%/user/%2%/photo/all";
    public static String gameUrl = new StringBuffer().append(baseUrl).append("/game").toString();

    static ShellMIDlet midlet;
    static Canvas canvas;
    static StringBuffer logBuffer = new StringBuffer();
    static int initCount;
    static LogSink logger;
    static boolean active = true;
    static boolean testFlag = false;
    private static Thread loaderThread;
    private static String memoryInfo;
    private static long freeMemoryAtStart;
    private static SpriteSheet logoImage;
    /**
     * Negative means the logo timer has not started, which isLogoPending counts as still pending;
     * init sets 0 when no logo is shown.
     */
    private static long logoStartTime = -1;
    private static boolean logoSkipped = false;
    private static boolean initialized = false;
    private static boolean debugDumpPending = false;
    /**
     * 0 hides the main panel and any nonzero value shows it animated; setPaintMode uses 2 and
     * setPaintFlag ORs in bit 4.
     */
    private static int screenMode = 0;
    private static SpriteSheetItem mainPanel;

    /**
     * Acts only when the mode really changes, under FrameMgr's lock so it cannot interleave with a
     * paint. For example, mode 2 followed by setPaintFlag gives 6, which differs, so the panel
     * restarts at frame 0. mainPanel is created late in init, so this needs init to have reached
     * that point.
     */
    private static void setScreenMode(int requested) {
        synchronized (FrameMgr.getLock()) {
            if (screenMode != requested) {
                screenMode = requested;
                if (screenMode != 0) {
                    mainPanel.setFrame(0);
                    mainPanel.setAnimated(true);
                } else {
                    mainPanel.setAnimated(false);
                    mainPanel.setLayoutVisible(false);
                }
            }
        }
    }

    /**
     * The array puts baseUrl first and path second, matching the %1% and %2% slots in the patterns
     * above.
     */
    public static String formatUrl(String path, String pattern) {
        return TextUtils.formatPlaceholders(pattern, new String[]{baseUrl, path}, true);
    }

    public static Canvas getCanvas() {
        return canvas;
    }

    /**
     * The memory snapshot, a fresh LogBuffer and, in production mode, the legacy store cleanup
     * happen on every call, even a repeated one that then returns at the initialized check. Any
     * Throwable from the main sequence is logged and opens the error screen instead of reaching
     * the MIDlet.
     */
    public static void init(ShellMIDlet midlet2) {
        Runtime.getRuntime().gc();
        freeMemoryAtStart = Runtime.getRuntime().freeMemory();
        memoryInfo = new StringBuffer().append(freeMemoryAtStart).toString();
        logger = new LogBuffer();
        if (AppConfig.PRODUCTION_MODE) {
            LegacyStoreCleaner.clearLegacyStores();
        }
        if (initialized) {
            return;
        }
        midlet = midlet2;
        try {
            // Debug-only self test: throws and catches a RuntimeException
            if (Defaults.DEBUG_CRASH_TEST) {
                TraceLog.disable();
                TraceLog.setListener(new ConstructorAccessTag((byte) 0));
                try {
                    throw new RuntimeException("Mine test RuntimeException");
                } catch (Exception ex) {
                }
            }

            AppSettings.initWriter();
            // The first pass has no canvas or skins; it lets the stored settings be read before
            // the UI exists.
            FrameMgr.init(null, midlet2, null, logger, AppSettings.getSettings(), null);

            Settings3 settings = AppSettings.getSettings();
            Integer currentMod = (Integer) settings.get2("key_rms_settings_modify_version", new Integer(0));
            RmsSettingsLogger.log(new StringBuffer("Current/desired modify version: ").append(currentMod).append(" / ").append(AppConfig.LICENSE_ZERO).toString());

            // One-time migration: with a stored version of 0 and a desired one of 3, server and
            // port are reset to the geo values if either differs, then 3 is stored so later
            // launches skip it.
            if (currentMod.intValue() < AppConfig.LICENSE_ZERO) {
                RmsSettingsLogger.log("modifying rms settings");
                if (!AppConfig.geoHost.equals(AppSettings.getServer())
                        || !AppConfig.geoPort.equals(AppSettings.getPort())) {
                    RmsSettingsLogger.log("server settings has been changed");
                    AppSettings.setServer(AppConfig.geoHost);
                    AppSettings.setPort(AppConfig.geoPort);
                }
                RmsSettingsLogger.log("rms settings modification has been done");
                settings.put("key_rms_settings_modify_version",
                        new Integer(AppConfig.LICENSE_ZERO));
            } else {
                RmsSettingsLogger.log("skipping rms settings modification");
            }
            canvas = new GameCanvas();
            canvas.setFullScreenMode(true);
            Display.getDisplay(midlet).setCurrent(canvas);

            FrameMgr.init(canvas, midlet, null, logger, AppSettings.getSettings(), null);

            loaderThread = new GameLoopThread(AppConfig.threadTag);
            loaderThread.start();

            // logoImage is cleared just before the test, so the else branch runs: start time 0
            // with logoSkipped set makes isLogoPending false, and the canvas goes straight to the
            // loading screen.
            synchronized (FrameMgr.getLock()) {
                logoImage = null;
                if (logoImage != null) {
                    FrameMgr.getLock().wait();
                } else {
                    logger.debug("logoImage=NULL");
                    logoStartTime = 0;
                    logoSkipped = true;
                }
            }
            // While this loads, GameCanvas draws the progress bar, because initialized is still
            // false.
            ResourceLoader.loadResources(midlet2);
            Button.setDefaultSkin(ResourceLoader.getSprite(AppContext.BUTTON_SKIN));
            CheckBox.setDefaultSkin(ResourceLoader.getSprite(AppContext.CHECKBOX_SKIN));
            StepperPanel.setIconSet(ResourceLoader.getSprite(AppContext.STEPPER_ICONS));
            SliderBar.setStyle(ResourceLoader.getSprite(AppContext.STEPPER_ICONS));
            TextFieldItem.setDefaultBackground(ResourceLoader.getSprite(AppContext.TEXT_FIELD_SKIN));
            DateField.setListener(ResourceLoader.getSprite(AppContext.TEXT_FIELD_SKIN));
            DropDown.setSkins(ResourceLoader.getSprite(AppContext.DROP_DOWN_SKIN), ResourceLoader.getSprite(AppContext.DROP_DOWN_LIST_SKIN));
            TabPane.setTheme(ResourceLoader.getSprite(AppContext.TAB_PANE_SKIN), ResourceLoader.getSprite(AppContext.TAB_PANE_TAB_SKIN));
            ProgressBarItem.setDefaultStyle(ResourceLoader.getSprite(AppContext.PROGRESS_BAR_SKIN));
            WindowManager.setWindowFactory(new BetGameProvider());
            // The third pass adds the frame skin and the window handler installed by
            // setWindowFactory just above.
            FrameMgr.init(canvas, midlet, ResourceLoader.getSprite(AppContext.FRAME_SKIN),
                    logger, AppSettings.getSettings(), WindowManager.getWindowHandler());
            Analytics.init();
            ResourceCache.initQueue();
            NetworkManager.initialize();
            UiNavigator.getInstance().register();
            new Bootstrap();
            AuthenticateManager.getInstance().register();
            RequestManager.getInstance().register();
            UpdateManager.getInstance().register();
            CashManager.getInstance().register();
            BillingModule.getInstance().register();
            ProfileManager.getInstance().register();
            RequestService.getInstance().register();
            InvitationService.getInstance().register();
            AvatarManager.getInstance().register();
            ImageCache.startLoader();
            ChipsService.getInstance().register();
            RatingService.getInstance().register();
            BillingService.getInstance().register();
            PaymentService.getInstance().register();
            mainPanel = new SpriteSheetItem(ResourceLoader.getSprite(AppContext.MAIN_PANEL_SKIN));
            mainPanel.setPadding(10, 10, 10, 10);
            mainPanel.setGravity(17);
            mainPanel.setLayoutVisible(false);
            // The panel goes on the menu window; setScreenMode changes its frame and animation
            // state.
            FrameMgr.getMenu().addChild(mainPanel);
            Plus1Session sess = new Plus1Session();
            sess.site = AppConfig.APP_CODE;
            new Plus1BannerSource(sess);
            AdsService.getInstance().register();
            // Set only after every service is registered, so GameCanvas shows the loading screen
            // until here.
            initialized = true;

            System.out.println(new StringBuffer(">>>Shell.init()screenWidth=").append(FrameMgr.getWidth()).toString());
            System.out.println(new StringBuffer(">>>Shell.init()screenHeight=").append(FrameMgr.getHeight()).toString());

            // A chosen locale goes straight on; otherwise the device locale is cut to two
            // characters, so "ru-RU" becomes "ru" and is accepted, while "de-DE" or a missing
            // property opens the language screen, whose StartupListener calls showStartupScreens
            // later.
            synchronized (FrameMgr.getLock()) {
                if (AppSettings.isLocaleSelected()) {
                    showStartupScreens();
                } else {
                    String locale = System.getProperty("microedition.locale");
                    boolean supported = false;
                    if (locale != null) {
                        if (locale.length() > 2) {
                            locale = locale.substring(0, 2);
                        }
                        supported = "ru".equals(locale) || "en".equals(locale);
                    }
                    if (!supported) {
                        System.out.println(new StringBuffer("unknown locale: ").append(locale).toString());
                        LanguageScreen langView = new LanguageScreen(true);
                        WindowManager.registerWindow(langView, new StartupListener());
                        WindowManager.showWindow(langView, true, WindowManager.animationOutFlag, true);
                    } else {
                        AppSettings.setLocaleName(locale);
                        showStartupScreens();
                    }
                }
            }
        } catch (Throwable t) {
            logger.debug(new StringBuffer("Shell initialization failed: ").append(t).toString());
            t.printStackTrace();
            startErrorThread();
        }
    }

    /**
     * A positive DOWNLOAD_LIMIT caps the shown text: with 100, a 150-character message is
     * truncated; 0 or less shows it whole. The listener still gets the full message.
     */
    public static void showConfirmDialog(String msg) {
        OpenUrlConfirmListener listener = new OpenUrlConfirmListener(msg, false);
        String displayText = (msg.length() > AppConfig.DOWNLOAD_LIMIT && AppConfig.DOWNLOAD_LIMIT > 0)
                ? TextUtil.truncate(msg, AppConfig.DOWNLOAD_LIMIT) : msg;
        String content = new StringBuffer("_plfrmrqstquery\n").append(displayText).toString();
        WindowManager.createOptionDialog(null, content,
                new String[]{"_yes", "_no"}, new int[]{0, 1},
                listener, 0, 1, -11, Defaults.DIALOG_FLAGS);
    }

    /**
     * Runs the platform request on its own thread so the caller does not block; a failure to start
     * it is swallowed.
     */
    public static void openUrl(String url, boolean exit) {
        Analytics.sendEvent("url_event", "url_request", url, null);
        try {
            PlatformRequestThread openThread = new PlatformRequestThread(url, exit);
            openThread.start();
        } catch (Throwable t) {
        }
    }

    /**
     * The Inviter-Name property is checked even when the billing-path helper ran. "12345" parses
     * as a long and is treated as an id whose nick is fetched through the request queue; "bob" or
     * an empty value fails parsing and goes to the callback as the nick.
     */
    public static void handleInviter(InviteCodeListener callback) {
        if (AppConfig.isBillingEnabled()) {
            GoogleInvitationHelper.processInviter(callback);
        }
        String inviter = ((MIDlet) midlet).getAppProperty("Inviter-Name");
        if (inviter != null) {
            try {
                Long.parseLong(inviter);
                logger.debug(new StringBuffer("got ").append(inviter).append(" as inviter id, obtaining nick...").toString());
                new NoOpClassListener(callback);
                RequestManager.sendPending();
            } catch (Exception e) {
                logger.debug(new StringBuffer("got ").append(inviter).append(" as inviter nick").toString());
                callback.onInviteCode(inviter);
            }
        }
    }

    public static String formatServerUrl(String pattern) {
        return formatUrl(ProfileState.getNick(), pattern);
    }

    /**
     * The greeting appears only with the proxy option on and when it was never shown; saved
     * credentials count as shown, so returning users skip it.
     */
    static void showStartupScreens() {
        WindowManager.closeAllWindows();
        if (AppConfig.proxyEnabled) {
            if (AuthenticateManager.hasSavedCredentials()) {
                AppSettings.markFirstLaunchGreetingsShown();
            }
            if (!AppSettings.isFirstLaunchGreetingsShown()) {
                Screen greetings = WindowManager.createDialogNoWait(
                        "_firstlaunchgreetingscaption",
                        "_firstlaunchgreetings",
                        new ReloadListener());
                greetings.setOutlineProvider(FontStyle.getSmallBold());
                WindowManager.showWindow(greetings, false, WindowManager.animationOutFlag, true);
            }
        }
    }

    private static String getAppPropertyOrEmpty(String key) {
        String val = ((MIDlet) midlet).getAppProperty(key);
        return val == null ? "" : val;
    }

    /**
     * With a start of 1000 and a baseOffset of 2000, the logo is pending at 2500 and done at 3200,
     * unless skipped first.
     */
    static boolean isLogoPending() {
        return logoStartTime < 0
                || (!logoSkipped && System.currentTimeMillis() - logoStartTime < AppConfig.baseOffset);
    }

    static void skipLogo() {
        logoSkipped = true;
    }

    static long setLogoStartTime(long time) {
        logoStartTime = time;
        return time;
    }

    /**
     * Disconnects before the settings writer stops; midlet is cleared last, so the property
     * getters cannot be used afterwards.
     */
    public static void shutdown() {
        ConnectionManager.disconnect2(true);
        active = false;
        AppSettings.stopWriter();
        AdsService.cancelFetch();
        DeviceState.stopBacklight();
        ConnectionManager conn = ConnectionManager.getInstance();
        if (conn.timer != null) {
            conn.timer.cancel();
        }
        initialized = false;
        midlet = null;
    }

    static boolean isInitialized() {
        return initialized;
    }

    public static void launchBackgroundTask() {
        AppDestroyThread shutdownThread = new AppDestroyThread();
        shutdownThread.start();
    }

    public static LogSink getLogger() {
        return logger;
    }

    public static boolean isDisplayReady() {
        return FrameMgr.isDirty();
    }

    /**
     * Without a PORTNAME property the result ends in a slash.
     */
    public static String getServerPortUrl() {
        return new StringBuffer().append(AppConfig.gameName).append('/').append(getAppPropertyOrEmpty("PORTNAME")).toString();
    }

    public static String getVersion() {
        return getAppPropertyOrEmpty("MIDlet-Version");
    }

    public static String getPortName() {
        return getAppPropertyOrEmpty("PORTNAME");
    }

    public static String getTimestamp() {
        return getAppPropertyOrEmpty("TIMESTAMP");
    }

    /**
     * First match wins: a non-empty EMPTY_HASH, then the helper when billing is enabled, then the
     * Partner-Name property, which may be null.
     */
    public static String getPartnerName() {
        if (AppConfig.EMPTY_HASH != null && !"".equals(AppConfig.EMPTY_HASH)) {
            logger.debug(new StringBuffer("return partner name: \"").append(AppConfig.EMPTY_HASH).append("\"").toString());
            return AppConfig.EMPTY_HASH;
        } else if (AppConfig.isBillingEnabled()) {
            return GoogleInvitationHelper.getPartner();
        } else {
            return ((MIDlet) midlet).getAppProperty("Partner-Name");
        }
    }

    /**
     * Prefixes marketName and a slash when non-empty. Without a platform property, the model, or
     * "j2me" by default, gets the software version appended, e.g. "j2me(1.2)". A platform starting
     * with "j2me" with a known model keeps the model, plus a vendor prefix when a hostname is set
     * and the version, except for "wtk-emulator" models; any other platform is used as is.
     */
    public static String getPlatformInfo() {
        String prefix = AppConfig.marketName;
        if (!"".equals(prefix)) {
            prefix = new StringBuffer().append(prefix).append("/").toString();
        }
        String info = System.getProperty("microedition.platform");
        String manufacturer = System.getProperty("device.model");
        String swVer = System.getProperty("device.software.version");
        String fwRev = System.getProperty("microedition.hostname");
        if (info == null) {
            if (manufacturer == null) {
                manufacturer = "j2me";
            }
            if (swVer != null) {
                manufacturer = new StringBuffer().append(manufacturer).append("(").append(swVer).append(")").toString();
            }
        } else if (info.startsWith("j2me") && manufacturer != null) {
            if (!manufacturer.startsWith("wtk-emulator")) {
                if (fwRev != null) {
                    manufacturer = new StringBuffer("Motorola-").append(manufacturer).toString();
                }
                if (swVer != null) {
                    manufacturer = new StringBuffer().append(manufacturer).append("(").append(swVer).append(")").toString();
                }
            }
        } else {
            manufacturer = info;
        }
        return new StringBuffer().append(prefix).append(manufacturer).toString();
    }

    public static void setPaintMode() {
        setScreenMode(2);
    }

    public static void resetPaintMode() {
        setScreenMode(0);
    }

    /**
     * From 0 this gives 4 and from 2 it gives 6; if bit 4 is already set nothing changes.
     */
    public static void setPaintFlag() {
        setScreenMode(screenMode | 4);
    }

    // Package-private accessors for GameCanvas

    static SpriteSheet getLogoImage() {
        return logoImage;
    }

    static long getLogoStartTime() {
        return logoStartTime;
    }

    /**
     * Returns the cleared field, so callers get null.
     */
    static SpriteSheet takeLogoImage() {
        logoImage = null;
        return logoImage;
    }

    static boolean shouldDumpDebug() {
        return debugDumpPending;
    }

    static void showErrorScreen() {
        startErrorThread();
    }

    private static void startErrorThread() {
        new ErrorScreenThread().start();
    }
}
