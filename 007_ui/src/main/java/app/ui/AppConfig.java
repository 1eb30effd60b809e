/*
 * Holds the base constants shared across the client: colors, sizes, limits, network timeouts,
 * provider names and feature switches. GameConfig extends this class to add game-specific values.
 * Most members are compile-time constants. The static methods derive sizes from the display state
 * or from the main sprite, build a market URI from packageName, and read the avatar switches from
 * persistent storage. The sizing methods form a chain: getCacheHeight falls back to
 * getColumnWidth, which in turn falls back to the width of the sprite for AppContext.mainImage.
 */
package app.ui;

public class AppConfig {


	public static final int ALT_FONT = Defaults.DEFAULT_FONT;

	public static final int backgroundColor = 0x00e77817;
	public static final int disabledColor = 0x00dddddd;
	public static final int disabledColor2 = 0x00cccccc;

    public static final int whiteColor = 0x00ffffff;
    /**
     * textColor equals whiteColor. GameConfig's CHAT_COLOR_O, CHAT_COLOR_P and CHAT_COLOR_T take
     * textColor, while CHAT_COLOR_S takes whiteColor.
     */
    public static final int textColor = 0x00ffffff;
	
	public static final int defaultAccentColor = 0x00e35b1b;

	/**
	 * An alias of defaultAccentColor, not of accentColor further down, which holds a different
	 * value.
	 */
	public static final int accentColor2 = defaultAccentColor;

	public static final int linkColor = 0xff3366ff;
    
	public static final int errorColor = 0xffff3300;

	public static final int screenWidth = 200;
	
	/**
	 * Takes Defaults.DEFAULT_FONT, the same source that ALT_FONT uses.
	 */
	public static final int defaultBackground = Defaults.DEFAULT_FONT;
	
	public static final int highlightColor = 0x00ffff00;

	public static final int ITEM_WIDTH = 250;
	
	public static final int avatarSize = 50;
	
	public static final int padding = 50;

    /**
     * A value of -1 marks a size as not set. The getters treat any value of 0 or more as set, so 0
     * counts as a valid explicit size.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    /** Размер аватары; если AppShell.isDisplayReady() ложно, берётся 2/3 от него. */
	public static int getAvatarSize() {
        // The size is multiplied before it is divided, so 50 * 2 / 3 gives 100 / 3 = 33 in integer
        // division; dividing first would give 16 * 2 = 32.
        return AppShell.isDisplayReady()
			? AppConfig.avatarSize
			: AppConfig.avatarSize * 2 / 3;
	}

    /**
     * Returns avatarSize, 50, whatever AppShell.isDisplayReady() reports, so it can differ from
     * getAvatarSize().
     */
    public static int getBaseHeight() {
        return AppConfig.avatarSize;
    }

    /** Ширина ячейки: четверть ширины изображения, если не задана явно. */
    public static int getColumnWidth() {
        // When no width is set, the sprite for AppContext.mainImage is looked up through
        // ResourceLoader on each call, and its width is shifted right by two. That is a division
        // by four rounding down, so a width of 130 gives 32.
        return cachedWidth >= 0 ? cachedWidth
                : ResourceLoader.getSprite(AppContext.mainImage).getWidth() >> 2;
    }

    /** Высота ячейки; если не задана явно, равна ширине ячейки. */
    public static int getCacheHeight() {
        // When neither size is set, the cell comes out square: a 130-wide sprite gives 32 for both
        // width and height.
        return cachedHeight >= 0 ? cachedHeight : getColumnWidth();
    }

	public static final int borderWidth = 2;
	/**
	 * borderWidth doubled: 2 + 2 = 4.
	 */
	public static final int borderWidth2 = borderWidth + borderWidth;

    public static final int lineWidth = 2;

	public static final String gameName = "battleship";

	public static final String defaultPlayerName = "Player";

	public static final boolean LOGGING_ENABLED = true;

	/**
	 * GameConfig appends this value to its game_params and game_filter storage keys, so changing
	 * it changes those key strings.
	 */
	public static final int protocolVersion = 1;

	public static final boolean OFFLINE_MODE = false;

	public static final int maxRetries = 5;

	public static final int RETRY_SEC = 60;
	public static final int MESSAGE_LIMIT = 10;

	public static final int DOWNLOAD_LIMIT = 100;
	public static final int UPLOAD_LIMIT = 100;
	
	public static final int BUFFER_LIMIT = 10;
	
	public static final int TEXT_BRIGHT = 0x00ffffff;
	public static final int TEXT_HIGHLIGHT = 0x00ffff00;
	
	public static final String searchingSuffix = "_pbsearching";
	
	public static final String sendingSuffix = "_sending";
	
	public static final int hashSeed = 0xe0222222;
	
	public static final String threadTag = "MThr";

	public static final boolean avatarsAllowed = true;
	public static final boolean avatarThumbsAllowed = true;
	
	public static final String platformName = "Android";
	public static final int noValue = -1;


	public static final String qiwiProvider = "qiwi";
	public static final String qiwi2Provider = "qiwi2";
	public static final String webMoneyProvider = "webmoney";
	public static final String cardsProvider = "cards";
	public static final String terminalsProvider = "terminals";
	public static final String mobPayProvider = "mobpay";
	public static final String smsCoinKey = "smscoin";
	public static final String inetPayProvider = "inetpay";
    public static final String paystreamKey = "paystream";

    public static final String emptyPrefix = "";
    public static final String emptySuffix = "";

    /**
     * GameConfig.CHAT_ALIAS_BORDER takes this value.
     */
    public static final int MAX_WAIT = 44;
	
	public static final boolean ALLOW_GUEST = false;
	
	public static final int borderColor = 0x004488bb;
	public static final int borderColor2 = 0x00598b3b;
	public static final int frameColor = 0xffffffff;

	
	public static final int darkBlue = 0xff0e568d;

	public static final int SMALL_PADDING = 10;
	
	public static final boolean TEST_MODE = false;

	public static final String blobData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
	public static final int TIMER_STEP = 5;

	public static final String appId = "YOUR_APP_ID";

	public static final int lightColor = 0x00ffffff;
	public static final int NO_FLAGS = 0;

	public static final int gridSize = 5;
	public static final int columnCount = 2;

	/**
	 * GameConfig's CHAT_ZERO_B, CHAT_ZERO_C and CHAT_ZERO_D refer to ZERO_BASE, so they follow any
	 * change made here.
	 */
	public static final int ZERO_BASE = 0;

	public static final boolean musicEnabled = true;

	public static final boolean soundEnabled = true;
	
	public static final boolean vibrationOn = true;
	
	public static final boolean cacheEnabled = false;

	public static final boolean USE_CAMERA = false;

	public static final boolean vibrateEnabled = true;

	public static final int ZERO_INDEX = 0;
	public static final int alphaFull = 0x000000ff;
	public static final String screenSize = "320x480";
	
	public static final String emptyKey = "";
	public static final String EMPTY_KEY = "";
	public static final int LIST_LIMIT = 10;
	public static final int APP_CODE = 4121;
	public static final boolean hintsEnabled = true;
	public static final String EMPTY_ID = "";
	
	public static final boolean FLAG_A = false;
	public static final int baseOffset = 0;
	public static final int MODE_NONE = 0x00;
	public static final int MODE_A = 2;
	public static final int SPIN_COUNT = 5;
	public static final int LEVEL_A = 1;
	public static final int LEVEL_B = 1;
	public static final int LEVEL_C = 1;
	public static final int LEVEL_D = 1;
	public static final int LEVEL_E = 1;
	public static final int OFFSET_X = 0;
	public static final int OFFSET_Y = 0;
	public static final String EMPTY_SECRET = "";
	public static final String EMPTY_HASH = "";
	public static final int LICENSE_ZERO = 0;

	public static final int mediumGap = 10;

	public static final int largeGap = 20;

	public static final int spacing = 2;

	public static final int paddingSmall = 10;
	public static final int MIN_LINE = 1;
	public static final int accentColor = 0x004882a4;
	
	public static final int buttonColor = 0x00225d7e;
	
	public static final int maxAlpha = 0x000000ff;
	public static final int fadeDuration = 120;
	public static final int warningColor = 0x00ff8000;
	
	public static final int retryDelay = 3;
	
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int TEXT_BORDER_WIDTH = 0;
	public static final int maxProgress = 100;
	public static final int FOOTER_COLOR = 0x00ffffff;
	public static final int fontSize = 18;

    public static final boolean autoLogin = false;

    public static final boolean proxyEnabled = false;
	
	/**
	 * Held as a String, unlike readTimeout and readTimeout2 below, which are ints, so a caller
	 * that needs a number has to parse it.
	 */
	public static final String connectTimeout = "5000";
	
	public static final String geoHost = "locator.example";
	public static final String marketName = "androidMarket";
	public static final String geoPort = "7670";
	public static final String packageName = "com.example.client.android.app.seabattle";
	public static final boolean marketEnabled = true;
	
	public final static int readTimeout = 30000;
	public final static int readTimeout2 = 5000;
	
	public static final boolean SHOW_HINTS = false;
	public static final boolean SHOW_BORDERS = true;
	public static final boolean SHOW_LABELS = false;
	public static final int TEXT_LIGHT = 0x00ffffff;

	public static final int activeTextColor = 0x00ffff00;
	public static final int activeFrameColor = 0x00ffff00;
	
	public static final int AVATAR_STEP = 5;
	
	public static final int AVATAR_SCALE = 2;
	public static final boolean thumbnailsEnabled = true;
	public static final int avatarBorderColor = 0x00cfdbf5;
	
	public static final int VIDEO_PAD = 20;
	public static final String videoCaptureUrl = "capture://video?width=640&height=480";
	public static final boolean CAPTURE_DISABLED = false;

	public static final int VIDEO_STEP = 1;
	public static final boolean videoEnabled = true;
	public static final boolean cameraEnabled = true;
	public static final int videoFps = 25;
	public static final int videoQuality = 0;

    /**
     * Concatenates a fixed market details prefix with packageName, so the result changes only when
     * packageName does.
     */
    public static String getMarketUrl() {
        return "market://details?id=" + packageName;
    }

    /**
     * Returns the marketEnabled constant, which is true as declared, without any storage lookup.
     */
    public static boolean isBillingEnabled() {
        return marketEnabled;
    }

	/**
	 * With marketName declared as "androidMarket", startsWith("android") is true. The test is
	 * case-sensitive, so a name such as "AndroidMarket" would give false.
	 */
	public static boolean isAndroidMarket() {
		return marketName.startsWith("android");
	}

    /**
     * The && short-circuits, so the stored "avatarsenabled" value is read only when avatarsAllowed
     * is true. Since it is true as declared, storage is read on every call. The result is cast to
     * Boolean before unboxing, so a non-Boolean stored value throws ClassCastException.
     */
    public static boolean isAvatarsEnabled() {
        return avatarsAllowed && (Boolean)
                FrameMgr.getPersistStorage().get2("avatarsenabled", Boolean.TRUE);
    }

    /**
     * Uses the same scheme as isAvatarsEnabled, gated by avatarThumbsAllowed and read under the
     * "avatarthmbenabled" key. It does not consult isAvatarsEnabled, so thumbnails can report
     * enabled while avatars report disabled.
     */
    public static boolean isAvatarThumbnailsEnabled() {
        return avatarThumbsAllowed && (Boolean)
                FrameMgr.getPersistStorage().get2("avatarthmbenabled", Boolean.TRUE);
    }


   
}
