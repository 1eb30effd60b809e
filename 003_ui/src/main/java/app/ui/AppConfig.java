/*
 * Holds fixed settings for the client's screens, sound, network, billing and camera features as
 * static constants, plus a few static methods that combine those constants with values read at run
 * time. Cell sizes fall back from optional overrides to a share of the screen width. Avatar size
 * shrinks while the display is not ready. The avatar switches pair a fixed flag with a stored user
 * preference that falls back to on. Every field except the two private size overrides is final, so
 * those two are the only state that can change.
 */
package app.ui;

public class AppConfig {
    /**
     * Each static final primitive or String set from a constant expression here is a compile-time
     * constant, so classes that read it get the value copied in and must be rebuilt after a
     * change.
     */
    public static final int NO_FLAGS = 0;
    public static final int titleColor = 15169559;

    /**
     * These switches are fixed for the build; the user-adjustable avatar settings instead go
     * through the persistent store in the methods below.
     */
    public static final boolean soundEnabled = true;
    public static final boolean musicEnabled = true;
    public static final boolean hintsEnabled = true;
    public static final boolean vibrateEnabled = true;

    public static final int itemWidth = 250;
    public static final int avatarSize = 114;
    /**
     * whiteColor, textColor, lightColor, frameColor, textBrightColor and footerColor hold the same
     * value but are separate literals, so each can be changed without touching the others.
     */
    public static final int whiteColor = 16777215;
    public static final int textColor = 16777215;
    /**
     * backgroundColor and altBackgroundColor both come from DefaultColors.BACKGROUND, so unlike
     * the literal colors their value is set in that other class.
     */
    public static final int backgroundColor = DefaultColors.BACKGROUND;

    // Negative values mean "not set": the sizes are then taken from the screen
    private static int cachedWidth = -1;
    /**
     * The check is >= 0, so zero counts as a set size and produces zero-sized cells; only negative
     * values fall back to the screen-based size.
     */
    private static int cachedHeight = -1;

    public static final int borderColor = 4491451;
    public static final int altBackgroundColor = DefaultColors.BACKGROUND;
    public static final int secondaryColor = 5868347;
    public static final int padding = 50;

    public static final String platformName = "Android";
    public static final String screenSize = "1080x1920";
    public static final String defaultPlayerName = "Player";

    public static final boolean SHOW_BORDERS = true;
    /**
     * noValue and INVALID_ID share -1, the same "not set" value the private size fields start
     * with.
     */
    public static final int noValue = -1;
    public static final int protocolVersion = 1;
    public static final boolean TEST_MODE = false;
    public static final int timeoutDelay = 5;
    public static final int accentColor2 = 14899995;
    public static final int columnCount = 2;
    public static final int hashSeed = -534633950;
    /**
     * An alias of accentColor2, so both always hold the same value; changing accentColor2 moves
     * both.
     */
    public static final int defaultAccentColor = accentColor2;
    public static final int lightColor = 16777215;
    public static final int highlightColor = 16776960;
    public static final int borderWidth = 2;
    public static final int MIN_LINE = 1;
    public static final int ZERO_INDEX = 0;
    public static final int frameColor = 16777215;
    public static final int baseOffset = 0;
    public static final int textBrightColor = 16777215;
    public static final int warningColor = 16744448;
    public static final int spacing = 2;
    public static final int LIST_LIMIT = 10;
    public static final int MESSAGE_LIMIT = 10;
    public static final int largeGap = 20;
    public static final int mediumGap = 10;
    public static final int lineWidth = 2;
    public static final int borderWidth2 = 4;
    public static final int AVATAR_STEP = 5;

    public static final String gameName = "battleship";

    public static final int buttonColor = 2252158;
    public static final int accentColor = 4752036;
    public static final int OFFSET_X = 0;
    public static final int disabledColor = 14540253;
    public static final int IMG_COUNT = 5;
    public static final int SPIN_COUNT = 5;
    public static final int alphaFull = 255;
    public static final int alphaFull2 = 255;
    public static final int fadeDuration = 120;
    public static final int retryDelaySec = 60;
    public static final int retryDelay = 3;
    public static final int SMALL_PADDING = 10;
    public static final int vibrationDuration = 100;
    public static final int UPLOAD_LIMIT = 100;
    public static final int DOWNLOAD_LIMIT = 100;
    public static final int BUFFER_LIMIT = 10;
    public static final int OFFSET_Y = 0;
    public static final int paddingSmall = 10;

    public static final String sendingSuffix = "_sending";
    public static final String searchingSuffix = "_pbsearching";

    public static final int fontSize = 18;
    public static final String threadName = "MThr";
    public static final boolean SHOW_HINTS = false;

    public static final String geoHost = "gameserver.example";
    /**
     * The port is held as a String, as is connectTimeout below, while readTimeout and readTimeout2
     * are ints, so numeric use of the String values needs parsing.
     */
    public static final String geoPort = "7670";
    public static final boolean ALLOW_GUEST = false;
    public static final String connectTimeout = "5000";
    public static final int readTimeout = 30000;
    public static final int readTimeout2 = 5000;

    public static final int footerColor = 16777215;
    public static final int hoverColor = 16776960;
    public static final int ZERO_BASE = 0;
    public static final int ZERO_OFFSET = 0;
    public static final boolean autoLogin = false;
    public static final boolean LANDSCAPE_MODE = true;
    public static final boolean emergencyTest = true;
    public static final boolean FLIP_HORIZONTAL = false;
    public static final int focusColor = 16776960;
    public static final int textHighlightColor = 16776960;

    public static final String paystreamKey = "paystream";
    public static final String smsCoinKey = "smscoin";
    public static final String qiwiProvider = "qiwi";
    public static final String qiwi2Provider = "qiwi2";
    public static final String webmoneyProvider = "webmoney";
    public static final String cardsProvider = "cards";
    public static final String terminalsProvider = "terminals";
    public static final String mobPayProvider = "mobpay";
    public static final String inetpayProvider = "inetpay";

    public static final String emptyKey = "";
    public static final String emptySuffix = "";
    public static final boolean proxyEnabled = false;
    public static final String emptyPrefix = "";
    public static final int AVATAR_SCALE = 2;
    public static final int USE_CAMERA = 0;
    public static final int LICENSE_ZERO = 0;
    public static final int VIDEO_STEP = 1;
    public static final String emptyId = "";
    public static final boolean FLIP_VERTICAL = false;
    public static final boolean ROTATE_VIDEO = false;
    public static final String cameraStringPrefix = "";
    public static final String EMPTY_HASH = "";
    public static final String cameraStringSuffix = "";

    public static final String marketName = "androidMarket";

    static {
        new StringBuffer("com.example.client.android.app.").append(gameName);
    }

    public static final String packageName = "com.example.client.android.app.seabattle";

    /**
     * isBillingEnabled returns this flag directly, so switching it here is the only way to change
     * that method's result.
     */
    public static final boolean marketEnabled = true;

    public static final int APP_CODE = 4121;
    public static final int INVALID_ID = -1;

    public static final int darkBlue = -15837555;
    public static final int errorColor = -52480;
    public static final int linkColor = -13408513;

    /**
     * All five levels are set to 1.
     */
    public static final int LEVEL_A = 1;
    public static final int LEVEL_B = 1;
    public static final int LEVEL_C = 1;
    public static final int LEVEL_D = 1;
    public static final int LEVEL_E = 1;

    public static final int disabledColor2 = 13421772;
    public static final boolean VIDEO_MIRRORED = false;
    public static final int MAX_WAIT = 150;
    public static final int MAX_DIMENSION = 640;
    public static final int VIDEO_PAD = 20;
    public static final int FRAME_STEP = 1;

    /**
     * These two flags gate the stored preferences in isAvatarsEnabled and
     * isAvatarThumbnailsEnabled; setting either to false overrides whatever the user has stored.
     */
    public static final boolean avatarsAllowed = true;
    public static final boolean avatarThumbnailsEnabled = true;
    public static final int avatarColumns = 2;
    public static final int avatarPadding = 5;
    public static final int avatarBorderColor = 13622261;

    public static final boolean cameraEnabled = true;
    public static final boolean useFrontCamera = false;
    public static final String captureLocator = "capture://video?width=640&height=480";
    public static final boolean captureEnabled = true;
    public static final int captureFrameRate = 25;
    public static final int MODE_NONE = 0;

    public static final String senderId = "YOUR_SENDER_ID";
    public static final boolean billingTestMode = false;
    public static final boolean purchasesEnabled = true;
    public static final String encodedData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
    public static final int DEFAULT_MODE = 0;

    public static int getAvatarSize() {
        // While Platform.isDisplayReady() is false the size is scaled by two thirds with integer
        // math: 114 * 2 = 228, then 228 / 3 = 76; multiplying before dividing keeps the remainder
        // from being dropped early.
        return Platform.isDisplayReady() ? avatarSize : avatarSize * 2 / 3;
    }

    /**
     * Returns avatarSize whatever the display state, unlike getAvatarSize, so the two can differ
     * until the display is ready.
     */
    public static int getBaseHeight() {
        return avatarSize;
    }

    // A quarter of the screen width unless a width has been set
    public static int getColumnWidth() {
        // With no width set, a width of 1080 gives 1080 >> 2 = 270; the shift drops any remainder,
        // so 1083 also gives 270.
        return cachedWidth >= 0 ? cachedWidth : Colors.forContext(AppContext.instance).getWidth() >> 2;
    }

    public static int getCacheHeight() {
        // Without its own override the height equals getColumnWidth(), giving square cells such as
        // 270 by 270, and cachedWidth still applies through that call.
        return cachedHeight >= 0 ? cachedHeight : getColumnWidth();
    }

    /**
     * Builds the result on every call by appending the literal packageName to the fixed market
     * details prefix.
     */
    public static String getMarketUrl() {
        return new StringBuffer().append("market://details?id=").append(packageName).toString();
    }

    public static boolean isBillingEnabled() {
        return marketEnabled;
    }

    public static boolean isAndroidMarket() {
        // startsWith is case-sensitive, so with marketName "androidMarket" this returns true,
        // while a name such as "AndroidMarket" would return false.
        return marketName.startsWith("android");
    }

    public static boolean isAvatarsEnabled() {
        // The && short-circuits, so when avatarsAllowed is false the store is never read;
        // Boolean.TRUE is passed as the fallback for "avatarsenabled", so avatars stay on until a
        // stored preference turns them off, and the stored value must be a Boolean for the cast to
        // pass.
        return avatarsAllowed && ((Boolean) CellUtils.getPersistStorage().get("avatarsenabled", Boolean.TRUE)).booleanValue();
    }

    public static boolean isAvatarThumbnailsEnabled() {
        // Same pattern as isAvatarsEnabled but with the "avatarthmbenabled" key, so thumbnails can
        // be off even while avatars are on.
        return avatarThumbnailsEnabled
                && ((Boolean) CellUtils.getPersistStorage().get("avatarthmbenabled", Boolean.TRUE))
                .booleanValue();
    }
}
