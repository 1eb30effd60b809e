/*
 * Holds the application's build settings as static constants: feature switches, colour and size
 * values, and network, payment and store identifiers. A few static methods derive values from
 * those constants or from other classes at run time. The avatar size drops to two thirds until
 * AppShell reports the display ready. Column width and cache height use a sprite measurement while
 * their cached fields are negative. Both avatar checks need a build-time switch and a Boolean
 * stored under a key in persistent storage.
 */
package app.ui;

/**
 * Build configuration constants for the application: game and platform
 * identification, feature flags, UI colours and dimensions, and network settings.
 */
public class AppConfig {

    public static final int baseOffset = 0;
    public static final int backgroundColor = 15169559;
    public static final boolean soundEnabled = true;
    public static final boolean vibrateEnabled = true;
    public static final boolean musicEnabled = true;
    public static final boolean hintsEnabled = true;
    public static final int ITEM_WIDTH = 250;
    public static final int avatarSize = 79;
    public static final int whiteColor = 16777215;
    public static final int textColor = 16777215;
    /**
     * Takes its value from DefaultColors.PRIMARY, as ALT_FONT does, so changing that constant
     * changes both fields.
     */
    public static final int defaultBackground = DefaultColors.PRIMARY;

    /**
     * Cached column width, where -1 means not set. Any negative value makes getColumnWidth fall
     * back to measuring the default sprite.
     */
    private static int cachedWidth = -1;
    /**
     * Cached cache height, where -1 means not set. A negative value makes getCacheHeight return
     * getColumnWidth, so with both fields unset the height equals the column width.
     */
    private static int cachedHeight = -1;
    public static final int borderColor = 4491451;
    public static final int ALT_FONT = DefaultColors.PRIMARY;
    public static final int borderColor2 = 5868347;
    public static final int padding = 50;
    public static final String platformName = "Android";
    public static final String screenSize = "600x1024";
    public static final String defaultPlayerName = "Player";
    public static final boolean LOGGING_ENABLED = true;
    /**
     * Shared marker for a missing value. LEVEL_F uses it below.
     */
    public static final int noValue = -1;
    public static final int protocolVersion = 1;
    public static final boolean OFFLINE_MODE = false;
    public static final int maxRetries = 5;
    public static final int accentColor2 = 14899995;
    public static final int columnCount = 2;
    public static final int hashSeed = -534633950;
    /**
     * Takes its value from accentColor2, so the two fields always hold the same number.
     */
    public static final int defaultAccentColor = accentColor2;
    public static final int lightColor = 16777215;
    public static final int highlightColor = 16776960;
    public static final int lineWidth = 2;
    public static final int MIN_LINE = 1;
    public static final int OFFSET_X = 0;
    public static final int frameColor = 16777215;
    public static final int OFFSET_Y = 0;
    public static final int FOOTER_COLOR = 16777215;
    public static final int warningColor = 16744448;
    public static final int spacing = 2;
    public static final int paddingSmall = 10;
    public static final int mediumGap = 10;
    public static final int largeGap = 20;
    public static final int SMALL_PADDING = 10;
    public static final int borderWidth = 2;
    public static final int borderWidth2 = 4;
    public static final int rowGap = 5;
    public static final String gameName = "battleship";
    public static final int buttonColor = 2252158;
    public static final int accentColor = 4752036;
    public static final int ZERO_OFFSET = 0;
    public static final int disabledColor = 14540253;
    public static final int TIMER_STEP = 5;
    public static final int SPIN_COUNT = 5;
    public static final int maxAlpha = 255;
    public static final int alphaFull = 255;
    public static final int fadeDuration = 120;
    public static final int RETRY_SEC = 60;
    public static final int retryDelay = 3;
    public static final int LIST_LIMIT = 10;
    public static final int progressMax = 100;
    public static final int UPLOAD_LIMIT = 100;
    public static final int DOWNLOAD_LIMIT = 100;
    public static final int MESSAGE_LIMIT = 10;
    public static final int NO_FLAGS = 0;
    public static final int BUFFER_LIMIT = 10;
    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";
    public static final int fontSize = 18;
    public static final String threadTag = "MThr";
    public static final boolean autoLogin = false;
    public static final String geoHost = "gameserver.example";
    public static final String geoPort = "7670";
    public static final boolean proxyEnabled = false;
    /**
     * Stored as a string, unlike the integer readTimeout fields, so it has to be parsed before it
     * can be used as a number.
     */
    public static final String connectTimeout = "5000";
    public static final int readTimeout = 30000;
    public static final int readTimeout2 = 5000;
    public static final int TEXT_BRIGHT = 16777215;
    public static final int TEXT_HIGHLIGHT = 16776960;
    public static final int ZERO_BASE = 0;
    public static final int ZERO_INDEX = 0;
    public static final boolean SHOW_HINTS = false;
    public static final boolean SHOW_BORDERS = true;
    public static final boolean vibrationOn = true;
    public static final boolean SHOW_LABELS = false;
    public static final int hoverColor = 16776960;
    public static final int focusColor = 16776960;
    public static final String paystreamKey = "paystream";
    public static final String smsCoinKey = "smscoin";
    public static final String qiwiProvider = "qiwi";
    public static final String qiwi2Provider = "qiwi2";
    public static final String webMoneyProvider = "webmoney";
    public static final String cardsProvider = "cards";
    public static final String terminalsProvider = "terminals";
    public static final String mobPayProvider = "mobpay";
    public static final String inetPayProvider = "inetpay";
    public static final String emptyPrefix = "";
    public static final String emptySuffix = "";
    public static final boolean ALLOW_GUEST = false;
    public static final String EMPTY_ID = "";
    public static final int MODE_A = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final String EMPTY_KEY = "";
    public static final boolean FLAG_A = false;
    public static final boolean cacheEnabled = false;
    public static final String emptyKey = "";
    public static final String EMPTY_SECRET = "";
    public static final String EMPTY_HASH = "";
    public static final String marketName = "androidMarket";
    public static final String packageName = "com.valvoro.client.android.app.seabattle";
    public static final boolean marketEnabled = true;
    public static final int APP_CODE = 4121;
    public static final int INVALID_ID = -1;
    public static final int darkBlue = -15837555;
    public static final int errorColor = -52480;
    public static final int linkColor = -13408513;
    public static final int LEVEL_A = 1;
    public static final int LEVEL_B = 1;
    public static final int LEVEL_C = 1;
    public static final int LEVEL_D = 1;
    public static final int LEVEL_E = 1;
    // No banner index yet.
    public static final int LEVEL_F = noValue;
    /**
     * A single ClipRenderer built when the class is initialised and shared by every reader of this
     * static field.
     */
    public static final Renderer LEVEL_H = new ClipRenderer(0x34505A);
    /**
     * A single renderer instance shared by every reader of this field; it is constructed with the
     * same number that defaultAlignment holds.
     */
    public static final Renderer rowBackground = new ClipRenderer(0x1F424F);
    public static final int defaultAlignment = 0x1F424F;
    public static final int focusFrameStyle = 2;
    public static final int verticalPadding = 4;
    public static final int WEIGHT_100 = 100;
    public static final int MIN_NICK_LENGTH = 3;
    public static final boolean MOBILE_JC_CLIENT = false;
    public static final boolean CLIENT_MIDLET_JM7 = false;

    /**
     * Returns a fixed true, so any caller that branches on it always takes the main-menu path.
     */
    public static boolean useMainMenuScreen() {
        return true;
    }

    /**
     * Returns a fixed false whatever the device or the stored settings.
     */
    public static boolean isLightThemeDefault() {
        return false;
    }
    public static final int disabledColor2 = 13421772;
    public static final boolean USE_CAMERA = false;
    public static final int MAX_WAIT = 90;
    public static final int screenWidth = 320;
    public static final int VIDEO_PAD = 20;
    public static final int VIDEO_STEP = 1;
    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbsAllowed = true;
    public static final int AVATAR_SCALE = 2;
    public static final int AVATAR_STEP = 5;
    public static final int avatarBorderColor = 13622261;
    public static final boolean videoEnabled = true;
    public static final boolean CAPTURE_DISABLED = false;
    /**
     * Media capture locator for the camera that requests 640 by 480 frames.
     */
    public static final String videoCaptureUrl = "capture://video?width=640&height=480";
    public static final boolean cameraEnabled = true;
    public static final int videoFps = 25;
    public static final int videoQuality = 0;
    public static final String appId = "YOUR_APP_ID";
    public static final boolean TEST_MODE = false;
    public static final boolean PRODUCTION_MODE = true;
    public static final String blobData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
    /**
     * Threshold used by getColumnWidth and getCacheHeight: a cached value of zero or more counts
     * as set.
     */
    public static final int LICENSE_ZERO = 0;

    /**
     * Gives the full avatarSize once AppShell.isDisplayReady is true, and two thirds of it
     * otherwise, computed with integer division. For example, (79 * 2) / 3 = 158 / 3 = 52.
     */
    public static int getAvatarSize() {
        return AppShell.isDisplayReady() ? avatarSize : (avatarSize * 2) / 3;
    }

    /**
     * Always returns the full avatarSize, 79, even when getAvatarSize would give the reduced value
     * because the display is not ready.
     */
    public static int getBaseHeight() {
        return avatarSize;
    }

    /**
     * Returns cachedWidth when it is at least LICENSE_ZERO. Otherwise it asks ResourceLoader for
     * the default sprite on every call and shifts that sprite's width right by two, which is a
     * quarter rounded down: a 250-pixel sprite gives 62.
     */
    public static int getColumnWidth() {
        return cachedWidth >= LICENSE_ZERO ? cachedWidth : ResourceLoader.getSprite(AppContext.defaultSpriteId).getWidth() >> 2;
    }

    /**
     * Returns cachedHeight when it is zero or more, and otherwise the result of getColumnWidth,
     * which can itself load the default sprite.
     */
    public static int getCacheHeight() {
        return cachedHeight >= LICENSE_ZERO ? cachedHeight : getColumnWidth();
    }

    /**
     * Builds the store details address by appending packageName to the market scheme prefix.
     */
    public static String getMarketUrl() {
        return new StringBuffer("market://details?id=").append(packageName).toString();
    }

    /**
     * Returns marketEnabled directly, which is true in this build.
     */
    public static boolean isBillingEnabled() {
        return marketEnabled;
    }

    /**
     * Checks the prefix of marketName; with the current value androidMarket it returns true.
     */
    public static boolean isAndroidMarket() {
        return marketName.startsWith("android");
    }

    /**
     * Short-circuits, so persistent storage is read only when avatarsAllowed is true. It passes
     * the key avatarsenabled together with Boolean.TRUE, and casts the result to Boolean, so a
     * stored value of any other type throws ClassCastException.
     */
    public static boolean isAvatarsEnabled() {
        return avatarsAllowed
                && ((Boolean) FrameMgr.getPersistStorage().get2("avatarsenabled", Boolean.TRUE)).booleanValue();
    }

    /**
     * Works like isAvatarsEnabled but reads the key avatarthmbenabled, so thumbnails can be
     * switched on or off separately from avatars.
     */
    public static boolean isAvatarThumbnailsEnabled() {
        return avatarThumbsAllowed
                && ((Boolean) FrameMgr.getPersistStorage().get2("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }

}
