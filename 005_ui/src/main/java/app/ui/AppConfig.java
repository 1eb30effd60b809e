/*
 * Serves as the base of Config and supplies shared constants for colors, sizes, flags, timeouts,
 * provider keys and market data. Its only mutable state is the pair of cached dimensions, which
 * start at -1 and make the size getters fall back to computed values while negative.
 * getColumnWidth and getCacheHeight chain, so the cache height falls back to the column width,
 * which in turn can fall back to a quarter of the resource loader's width. The avatar switches
 * combine a compile-time flag with a setting read from persistent storage, and getAvatarSize
 * depends on whether the display is ready.
 */
package app.ui;

public class AppConfig
{
	public static final int baseOffset = 0;
	public static final int backgroundColor = 0xE77817;

	public static final boolean soundEnabled = true;
	public static final boolean vibrateEnabled = true;
	public static final boolean musicEnabled = true;
	public static final boolean hintsEnabled = true;
	public static final int ITEM_WIDTH = 250;

	public static final int avatarSize = 92;
	public static final int whiteColor = 0xFFFFFF;
	/**
	 * -1 marks the width as unset; while it stays negative, getColumnWidth asks the resource
	 * loader on every call.
	 */
	private static int cachedWidth = -1;
	/**
	 * -1 marks the height as unset; while it stays negative, getCacheHeight returns getColumnWidth
	 * instead.
	 */
	private static int cachedHeight = -1;

	public static final int textColor = whiteColor;
	public static final int defaultBackground = Defaults.baseColor;
	public static final int borderColor = 0x4488BB;
	public static final int ALT_FONT = Defaults.baseColor;
	public static final int borderColor2 = 0x598B3B;
	public static final int padding = 50;
	public static final String platformName = "Android";
	public static final String screenSize = "800x1280";
	public static final String defaultPlayerName = "Player";
	public static final boolean LOGGING_ENABLED = true;
	public static final int noValue = -1;
	/**
	 * Config appends this value to its game_params and game_filter keys, so changing it changes
	 * those key strings.
	 */
	public static final int protocolVersion = 1;
	public static final boolean OFFLINE_MODE = false;
	public static final int maxRetries = 5;
	public static final int accentColor2 = 0xE35B1B;

	public static final int columnCount = 2;

	public static final int hashSeed = 0xE0222222;

	/**
	 * Repeats accentColor2, 0xE35B1B.
	 */
	public static final int defaultAccentColor = accentColor2;

	public static final int lightColor = 0xFFFFFF;

	public static final int highlightColor = 0xFFFF00;
	public static final int lineWidth = 2;
	public static final int MIN_LINE = 1;
	public static final int OFFSET_X = 0;
	public static final int frameColor = 0xFFFFFF;
	public static final int OFFSET_Y = 0;

	public static final int FOOTER_COLOR = 0xFFFFFF;

	public static final int warningColor = 0xFF8000;

	public static final int spacing = 2;

	public static final int paddingSmall = 10;
	public static final int mediumGap = 10;

	public static final int largeGap = 20;

	public static final int SMALL_PADDING = 10;
	public static final int borderWidth = 2;
	public static final int borderWidth2 = 4;
	public static final int lineGap = 5;

	public static final String gameName = "battleship";
	public static final int buttonColor = 0x225D7E;

	public static final int accentColor = 0x4882A4;

	public static final int ZERO_OFFSET = 0;

	public static final int disabledColor = 0xDDDDDD;
	public static final int TIMER_STEP = 5;
	public static final int SPIN_COUNT = 5;
	public static final int maxAlpha = 0xFF;
	public static final int alphaFull = 0xFF;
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
	 * Held as a String, while readTimeout below is an int computed as 1000 * 30 = 30000.
	 */
	public static final String connectTimeout = "5000";
	public static final int readTimeout = 1000 * 30;

	public static final int readTimeout2 = 5000;

	public static final int TEXT_BRIGHT = 0xFFFFFF;
	public static final int TEXT_HIGHLIGHT = 0xFFFF00;

	public static final int ZERO_BASE = 0;
	public static final int ZERO_INDEX = 0;

	public static final boolean SHOW_HINTS = false;
	public static final boolean SHOW_BORDERS = true;

	public static final boolean vibrationOn = true;
	public static final boolean SHOW_LABELS = false;
	public static final int hoverColor = 0xFFFF00;
	public static final int focusColor = 0xFFFF00;

	/**
	 * Provider identifier strings, each a fixed lowercase key.
	 */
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
	public static final String packageName = "com.example.client.android.app.seabattle";
	public static final boolean marketEnabled = true;
	public static final int APP_CODE = 4121;
	public static final int INVALID_ID = -1;

	/**
	 * These three colors carry a full 0xFF alpha byte in the top bits, unlike most colors here,
	 * which are plain 24-bit values.
	 */
	public static final int darkBlue = 0xFF0E568D;
	public static final int errorColor = 0xFFFF3300;
	public static final int linkColor = 0xFF3366FF;

	public static final int LEVEL_A = 1;
	public static final int LEVEL_B = 1;
	public static final int LEVEL_C = 1;
	public static final int LEVEL_D = 1;
	public static final int LEVEL_E = 1;

	public static final int disabledColor2 = 0xCCCCCC;

	public static final boolean USE_CAMERA = false;
	/**
	 * Config reuses this value as CHAT_ALIAS_BORDER.
	 */
	public static final int MAX_WAIT = 110;

	public static final int screenWidth = 480;
	public static final int VIDEO_PAD = 20;
	public static final int VIDEO_STEP = 1;

	public static final boolean avatarsAllowed = true;
	public static final boolean avatarThumbsAllowed = true;
	public static final int AVATAR_SCALE = 2;
	public static final int AVATAR_STEP = 5;
	public static final int avatarBorderColor = 0xCFDBF5;

	public static final boolean videoEnabled = true;
	public static final boolean CAPTURE_DISABLED = false;

	public static final String videoCaptureUrl = "capture://video?width=640&height=480";
	public static final boolean cameraEnabled = true;
	public static final int videoFps = 25;
	public static final int videoQuality = 0;

	public static final String appId = "YOUR_APP_ID";

	/**
	 * When the display is ready it returns avatarSize, 92; otherwise 92 * 2 / 3 uses integer
	 * division, so 184 / 3 gives 61.
	 */
	public static int getAvatarSize()
	{
		return AppShell.isDisplayReady() ? avatarSize : avatarSize * 2 / 3;
	}

	/**
	 * Always returns avatarSize, 92, whether or not the display is ready, unlike getAvatarSize.
	 */
	public static int getBaseHeight()
	{
		return avatarSize;
	}

	/**
	 * The shift by 2 truncates, so a loader width of 800 gives 200 and 803 also gives 200;
	 * AppContext.current is passed to the loader on each uncached call.
	 */
	public static int getColumnWidth()
	{
		// falls back to a quarter of the loader's width
		return cachedWidth >= 0 ? cachedWidth : ResourceLoader.getInstance(AppContext.current).getWidth() >> 2;
	}

	/**
	 * Chains to getColumnWidth when cachedHeight is negative, so with both caches at -1 and a
	 * loader width of 800 this returns 200.
	 */
	public static int getCacheHeight()
	{
		return cachedHeight >= 0 ? cachedHeight : getColumnWidth();
	}

	/**
	 * A new string is built on every call by appending packageName to the market details prefix.
	 */
	public static String getMarketUrl()
	{
		return new StringBuffer("market://details?id=").append(packageName).toString();
	}

	public static boolean isBillingEnabled()
	{
		return marketEnabled;
	}

	public static boolean isAndroidMarket()
	{
		// marketName as it stands begins with "android", so this returns true.
		return marketName.startsWith("android");
	}

	public static boolean isAvatarsEnabled()
	{
		// The && short-circuits, so storage is not read when avatarsAllowed is false; otherwise
		// the stored value, defaulting to Boolean.TRUE, must be a Boolean for the cast to succeed.
		return avatarsAllowed && ((Boolean)FrameMgr.getPersistStorage().get("avatarsenabled", Boolean.TRUE)).booleanValue();
	}

	public static boolean isAvatarThumbnailsEnabled()
	{
		// Follows the same rule as isAvatarsEnabled, with avatarThumbsAllowed and its own storage
		// key, so the two switches are read and stored independently.
		return avatarThumbsAllowed && ((Boolean)FrameMgr.getPersistStorage().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
	}

	public static final boolean TEST_MODE = false;

	public static final boolean PRODUCTION_MODE = true;

	public static final String blobData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
	public static final int LICENSE_ZERO = 0;
}
