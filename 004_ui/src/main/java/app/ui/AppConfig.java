/*
 * Holds the application's fixed settings as static constants (colours, sizes, timeouts, feature
 * switches, storage keys and identifiers), plus a few static helpers that combine them with
 * runtime state. Most helpers read only constants. getAvatarSize consults ScreenInfo, and
 * getColumnWidth and getCacheHeight fall back to the DEFAULT sprite's width from SpriteCache. The
 * two avatar checks combine a build switch with a user setting from Settings. Config extends this
 * class to add game and chat values on top.
 */
package app.ui;

public class AppConfig {
    public static final int baseOffset=0;
    public static final int backgroundColor=15169559;
    public static final boolean soundEnabled=true;
    public static final boolean hintsEnabled=true;
    public static final boolean vibrateEnabled=true;
    public static final boolean musicEnabled=true;
    public static final int ITEM_WIDTH=250;
    public static final int avatarSize=79;
    public static final int whiteColor=16777215;
    public static final int lightColor=16777215;
    /**
     * Taken from Palette rather than a literal, so its value follows whatever Palette defines;
     * panelBackground below reads the same field.
     */
    public static final int defaultBackground=Palette.defaultValue;

    // negative means "not set", the sizes are then derived from the default sprite
    private static int cachedWidth=-1, cachedHeight=-1;

    public static final int frameColor=4491451;
    public static final int panelBackground=Palette.defaultValue;
    public static final int borderColor=5868347;
    public static final int padding=50;
    public static final String platformName="Android";
    public static final String screenSize="480x800";
    public static final String defaultNick="Player";
    public static final boolean SHOW_BORDERS=true;
    public static final int INVALID_ID=-1;
    /**
     * protocolVersion is folded into Config's gameParamsKey and gameFilterKey, so raising it
     * changes those settings keys, for example game_params1 becomes game_params2.
     */
    public static final int protocolVersion=1;
    public static final boolean OFFLINE_MODE=false;
    public final static int maxRetries=5;
    public final static int accentColor2=14899995;
    public static final int spacing=2;
    public final static int hashSeed=-534633950;
    /**
     * Alias of accentColor2, so changing that constant recolours this value as well.
     */
    public final static int sendingColor=accentColor2;
    public static final int textColor=16777215;
    public static final int highlightColor=16776960;
    public static final int lineWidth=2;
    public static final int MIN_LINE=1;
    public static final int BUTTON_PADDING=0;
    public static final int TEXT_BRIGHT=16777215;
    public static final int SHADOW_COLOR=0;
    public static final int FOOTER_COLOR=16777215;
    public static final int warningColor=16744448;
    public static final int borderWidth=2;
    public static final int paddingSmall=10;
    public static final int paddingSmall2=10;
    public static final int largeGap=20;
    public static final int mediumGap=10;
    public static final int AVATAR_SCALE=2;
    public static final int borderWidth2=4;
    public static final int AVATAR_STEP=5;
    public final static String gameName="battleship";
    public static final int buttonColor=2252158;
    public static final int accentColor=4752036;
    public static final int NO_FLAGS=0;
    public static final int disabledColor=14540253;
    public final static int SPIN_COUNT=5;
    public final static int TIMER_STEP=5;
    public final static int MAX_ALPHA=255;
    public final static int ALPHA_VALUE=255;
    public static final int longTimeout=120;
    public static final int shortTimeout=60;
    public static final int maxAttempts=3;
    public static final int padding2=10;
    public static final int DOWNLOAD_LIMIT=100;
    public static final int LIST_LIMIT=100;
    public static final int progressMax=100;
    public final static int progressFillWidth=10;
    public static final int ZERO_INDEX=0;
    public static final int BUFFER_LIMIT=10;
    public final static String sendingSuffix="_sending";
    public final static String searchingSuffix="_pbsearching";
    public static final int fontSize=18;
    public static final String mainThreadName="MThr";
    public static final boolean LOGGING_ENABLED=false;
    public static final String geoHost="geo.example";
    public static final String geoPort="7670";
    public static final boolean proxyEnabled=false;
    /**
     * Kept as a String, unlike the int timeouts around it, so readers must parse it before using
     * it as a number.
     */
    public static final String defaultDelay="5000";
    public static final int connectTimeout=30000;
    public static final int readTimeout=5000;
    public static final int menuTextColor=16777215;
    public static final int menuHighlightColor=16776960;
    public static final int ZERO_BASE=0;
    public static final int menuBackColor=0;
    public static final boolean TEST_MODE=false;
    public static final boolean PRODUCTION_MODE=true;
    public static final boolean SHOW_LABELS=true;
    public static final boolean ALLOW_GUEST=false;
    public static final int TEXT_HIGHLIGHT=16776960;
    public static final int selectedTextColor=16776960;
    public static final String paystreamKey="paystream";
    public static final String smscoinKey="smscoin";
    public static final String qiwiKey="qiwi";
    public static final String qiwi2Key="qiwi2";
    public static final String webmoneyKey="webmoney";
    public static final String cardsKey="cards";
    public static final String terminalsKey="terminals";
    public static final String mobpayKey="mobpay";
    public static final String inetpayKey="inetpay";
    public static final String emptySuffix="";
    public static final String emptyKey="";
    public static final boolean cacheEnabled=false;
    public static final String emptyPrefix="";
    public static final int defaultMode=2;
    /**
     * MODE_NONE and MODE_ZERO both equal 0, so a comparison cannot tell them apart; defaultMode
     * (2) matches neither of them nor MODE_ONE.
     */
    public final static int MODE_NONE=0;
    public final static int MODE_ZERO=0;
    public final static int MODE_ONE=1;
    public static final String EMPTY_HASH="";
    public static final boolean disconnectedMode=false;
    public static final boolean autoLogin=false;
    public static final String emptyName="";
    public static final String emptyId="";
    public static final String emptyTag="";
    public static final String marketName="androidMarket";

    static {
        new StringBuffer("com.valvoro.client.android.app.").append(gameName);
    }

    /**
     * getMarketUrl appends this value verbatim, so any change here alters the address it returns.
     */
    public static final String packageName="com.valvoro.client.android.app.seabattle";
    public final static boolean marketEnabled=true;
    public static final int APP_CODE=4121;
    /**
     * noValue and INVALID_ID both use -1 as the absent marker, the same convention the cached
     * sizes follow.
     */
    public static final int noValue=-1;
    public static final int darkBlue=-15837555;
    public static final int errorColor=-52480;
    public static final int linkColor=-13408513;
    public static final int defaultSoundLevel=1;
    public static final int defaultMusicLevel=1;
    public static final int defaultVibrationLevel=1;
    public static final int defaultHintsLevel=1;
    public static final int defaultTextScale=1;
    public static final int disabledColor2=13421772;
    public static final boolean debugMode=false;
    /**
     * Config.CHAT_ALIAS_BORDER copies this value, so changing it moves that constant too.
     */
    public static final int MAX_WAIT=76;
    public static final int screenWidth=320;
    public static final int listItemHeight=20;
    public static final int appVersion=1;
    public static final boolean avatarsAllowed=true;
    public static final boolean avatarThumbsAllowed=true;
    public static final int avatarBorder=2;
    public final static int sampleCount=5;
    public static final int noAvatarColor=13622261;
    public static final boolean vibrationOn=true;
    public static final boolean USE_CAMERA=false;
    public static final String cameraLocator="capture://video?width=640&height=480";
    public static final boolean isFeatureImagesEnabled=true;
    public static final int imageQuality=25;
    public static final int OFFSET_X=0;
    public static final String appId="YOUR_SENDER_ID";
    public static final boolean trialMode=false;
    public static final boolean strictMode=true;
    public static final String blobData="gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
    public static final int OFFSET_Y=0;

    /**
     * Returns the full avatarSize once ScreenInfo reports the display ready, otherwise two thirds
     * of it using integer arithmetic: 79 * 2 = 158, then 158 / 3 = 52. Multiplying first means the
     * fraction is truncated only once.
     */
    public static int getAvatarSize() {
        return (ScreenInfo.isDisplayReady()) ? avatarSize : (avatarSize * 2 / 3);
    }

    /**
     * Unlike getAvatarSize, this ignores display readiness and always returns the unscaled 79.
     */
    public static int getBaseHeight() {
        return avatarSize;
    }

    /**
     * Uses cachedWidth when it holds any non-negative value, including 0. Otherwise it fetches the
     * DEFAULT sprite from SpriteCache and takes a quarter of its width by shifting right two bits,
     * so a 200-pixel sprite gives 200 >> 2 = 50. While no width is cached, the sprite is looked up
     * on every call.
     */
    public static int getColumnWidth() {
        return cachedWidth >= 0 ? cachedWidth : SpriteCache.get(Sprites.DEFAULT).getWidth() >> 2;
    }

    /**
     * Falls back to getColumnWidth rather than to the sprite directly, so with neither value
     * cached the height equals the column width.
     */
    public static int getCacheHeight() {
        return cachedHeight >= 0 ? cachedHeight : getColumnWidth();
    }

    /**
     * Builds a new string on each call by appending packageName to the store's details prefix.
     */
    public static String getMarketUrl() {
        return new StringBuffer("market://details?id=").append(packageName).toString();
    }

    /**
     * Only reports marketEnabled, a compile-time constant, so every caller sees the same fixed
     * value.
     */
    public static boolean isBillingEnabled() {
        return marketEnabled;
    }

    /**
     * Case-sensitive prefix test on marketName: "androidMarket" yields true, while a name starting
     * with "Android" would not.
     */
    public static boolean isAndroidMarket() {
        return AppConfig.marketName.startsWith("android");
    }

    /**
     * The build switch is tested first and && short-circuits, so Settings is read only when
     * avatarsAllowed is true. The value Settings.get returns, with Boolean.TRUE passed as its
     * second argument, is cast to Boolean, so a stored value of another type would throw
     * ClassCastException.
     */
    public static boolean isAvatarsEnabled() {
        return AppConfig.avatarsAllowed &&
                ((Boolean) Settings.getInstance().get("avatarsenabled", Boolean.TRUE)).booleanValue();
    }

    /**
     * Same pattern as isAvatarsEnabled: avatarThumbsAllowed gates a read of "avatarthmbenabled".
     * The two settings are separate keys, so thumbnails can be on while full avatars are off.
     */
    public static boolean isAvatarThumbnailsEnabled() {
        return AppConfig.avatarThumbsAllowed &&
                ((Boolean) Settings.getInstance().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }
}
