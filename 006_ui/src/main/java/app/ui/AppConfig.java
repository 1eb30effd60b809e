/*
 * Holds compile-time constants for layout sizes, colours, timing, payment keys and feature
 * switches, plus static getters that derive sizes and flags from them. getColumnWidth and
 * getCacheHeight read the private cached dimensions and otherwise compute a size from the screen
 * width. The two avatar checks combine a constant switch with a stored user setting. Most colours
 * are written as 0x00RRGGBB with a zero top byte, while darkBlue, alertColor and accentBlue carry
 * an ff top byte.
 */
package app.ui;

public class AppConfig {
	public final static int baseOffset = 0;
	public final static int themeColor = 0x00e77817;
	public final static boolean landscapeMode = true;
	public final static boolean showBorders = true;
	public final static boolean loggingEnabled = true;
	public final static boolean hintsEnabled = true;
	public final static int ITEM_WIDTH = 250;
	public final static int avatarSize = 79;
	public final static int textColor = 0x00ffffff;
	public final static int lightColor = 0x00ffffff;
	public final static int frameColor = Palette.defaultColor;

	/**
	 * Both start at -1. Any negative value makes getColumnWidth and getCacheHeight compute a size
	 * instead of returning the cached one.
	 */
	private static int cachedWidth = -1, cachedHeight = -1;

	public final static int borderColor = 0x004488bb;
	public final static int FOOTER_COLOR = Palette.defaultColor;
	public final static int borderColor2 = 0x00598b3b;
	public final static int padding = 50;

	public final static String platformName = "Android", screenSize = "540x960";
	public final static String defaultPlayerName = "Player";
	public final static boolean showHints = true;
	public final static int noValue = -1;
	public final static int protocolVersion = 1;
	public final static boolean autoLogin = false;
	public final static int TIMER_STEP = 5;
	public final static int highlightColor = 0x00e35b1b;
	public final static int lineWidth = 2;
	public final static int APP_CODE = -534633950;
	/**
	 * Aliases highlightColor, so both hold 0x00e35b1b, and changing highlightColor also changes
	 * the focus colour.
	 */
	public final static int focusColor = highlightColor;
	public final static int whiteColor = 0x00ffffff;
	public final static int hoverColor = 0x00ffff00;
	public final static int SMALL_PADDING = 2;
	public final static int MODE_ONE = 1;
	public final static int MODE_ZERO = 0;
	public final static int linkColor = 0x00ffffff;
	public final static int ZERO_OFFSET = 0;
	public final static int titleColor = 0x00ffffff;
	public final static int warningColor = 0x00ff8000;
	public final static int borderWidth = 2;
	public final static int LIST_LIMIT = 10;
	public final static int MESSAGE_LIMIT = 10;
	public final static int paddingSmall = 20;
	public final static int mediumGap = 10;
	public final static int AVATAR_SCALE = 2;
	public final static int cornerRadius = 4;
	public final static int SPIN_COUNT = 5;
	public final static String gameName = "battleship";
	public final static int panelColor = 0x00225d7e;
	public final static int panelBorderColor = 0x004882a4;
	public final static int blackColor = 0;
	public final static int disabledColor = 0x00dddddd;
	public final static int AVATAR_STEP = 5;
	public final static int scrollStep = 5;
	public final static int maxAlpha = 0x000000ff;
	public final static int fullAlpha = 0x000000ff;
	public final static int fadeDuration = 120;
	public final static int RETRY_SEC = 60;
	public final static int retryDelay = 3;
	public final static int BUFFER_LIMIT = 10;
	public final static int UPLOAD_LIMIT = 100;
	public final static int DOWNLOAD_LIMIT = 100;
	public final static int progressMax = 100;
	public final static int buttonBorderSize = 10;
	public final static int NO_FLAGS = 0;
	public final static int MIN_LINE = 10;
	public final static String sendingSuffix = "_sending";
	public final static String searchingSuffix = "_pbsearching";
	public final static int fontSize = 18;
	public final static String threadTag = "MThr";
	public final static boolean proxyEnabled = false;
	public final static String geoHost = "gameserver.example";
	public final static String geoPort = "7670";
	public final static boolean debugMode = false;
	/**
	 * Unlike readTimeout and pingInterval, this value is a String, so a reader that needs a number
	 * must parse it.
	 */
	public final static String connectTimeout = "5000";
	/**
	 * Evaluates to 30000. pingInterval below evaluates to 5000 the same way.
	 */
	public final static int readTimeout = 30 * 1000;
	public final static int pingInterval = 5 * 1000;
	public final static int messageTextColor = 0x00ffffff;
	public final static int selectedTextColor = 0x00ffff00;
	public final static int shadowColor = 0;
	public final static int outlineColor = 0;
	public final static boolean musicEnabled = false;
	public final static boolean vibrationEnabled = true;
	public final static boolean soundEnabled = true;
	public final static boolean fullScreen = false;
	public final static int winTextColor = 0x00ffff00;
	public final static int bonusTextColor = 0x00ffff00;

	public final static String paystreamKey = "paystream";
	public final static String smsCoinKey = "smscoin";
	public final static String qiwiKey = "qiwi";
	public final static String qiwi2Key = "qiwi2";
	public final static String webmoneyKey = "webmoney";
	public final static String cardsKey = "cards";
	public final static String terminalsKey = "terminals";
	public final static String mobPayKey = "mobpay";
	public final static String inetPayKey = "inetpay";

	public final static String EMPTY_ID = "";
	public final static String EMPTY_KEY = "";
	public final static boolean paystreamEnabled = false;
	public final static String EMPTY_SECRET = "";
	public final static int WEBMONEY_ROW = 2;
	public final static int defaultPaymentIndex = 0;
	public final static int defaultTariffIndex = 0;
	public final static int minPaymentCount = 1;
	public final static String EMPTY_HASH = "";
	public final static boolean smscoinEnabled = false;
	public final static boolean TEST_MODE = false;
	public final static String appUrl = "";
	public final static String marketUrl = "";
	public final static String emptyPrefix = "";
	public final static String marketName = "androidMarket";

	static {
		new StringBuffer("com.example.client.android.app.").append(gameName);
	}

	/**
	 * getMarketUrl appends this literal package name to its URI prefix.
	 */
	public final static String packageName = "com.example.client.android.app.seabattle";
	public final static boolean marketEnabled = true;
	public final static int distributorCode = 4121;
	public final static int INVALID_ID = -1;
	public final static int darkBlue = 0xff0e568d;
	public final static int alertColor = 0xffff3300;
	public final static int accentBlue = 0xff3366ff;
	public final static int OFFSET_X = 1;
	public final static int defaultZoom = 1;
	public final static int defaultVolume = 1;
	public final static int defaultSpeed = 1;
	public final static int defaultLevel = 1;
	public final static int separatorColor = 0x00cccccc;
	public final static boolean CAPTURE_DISABLED = false;
	public final static int MAX_WAIT = 84;
	public final static int screenWidth = 320;
	public final static int VIDEO_PAD = 20;
	public final static int videoStep = 1;
	public final static boolean avatarsAllowed = true;
	public final static boolean avatarThumbsAllowed = true;
	public final static int thumbScale = 2;
	public final static int avatarBorderWidth = 5;
	public final static int avatarBorderColor = 0x00cfdbf5;
	public final static boolean videoEnabled = true;
	public final static boolean videoRecordingEnabled = false;
	public final static String videoCaptureUrl = "capture://video?width=640&height=480";
	public final static boolean cameraPreviewEnabled = true;
	public final static int videoFps = 25;
	public final static int videoQuality = 0;
	public final static String appId = "YOUR_SENDER_ID";
	public final static boolean licenseCheckEnabled = false;
	public final static boolean licenseCacheEnabled = true;
	public final static String blobData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
	public final static int licenseFlags = 0;

	/**
	 * On tablets this returns the full avatarSize of 79. Otherwise it returns two thirds of it,
	 * using integer division: 2 * 79 / 3 = 158 / 3 = 52.
	 */
	public static int getAvatarSize()
	{
		return Device.isTablet() ? avatarSize : (2 * avatarSize / 3);
	}

	/**
	 * Always returns the unscaled avatarSize of 79, whatever the device, unlike getAvatarSize.
	 */
	public static int getBaseHeight()
	{
		return avatarSize;
	}

	// a quarter of the screen width unless a width has been set
	public static int getColumnWidth()
	{
		// The right shift by two divides the screen width by four, so a 540-pixel width gives 135.
		// The cached value is used as soon as it is zero or more, so 0 counts as a real width
		// rather than as unset.
		return (cachedWidth >= 0) ? cachedWidth : (ScreenMetrics.of(App.instance).getWidth() >> 2);
	}

	public static int getCacheHeight()
	{
		// Falls back to getColumnWidth, so with both cached values unset the cell is square, for
		// example 135 by 135 on a 540-pixel screen.
		return (cachedHeight >= 0) ? cachedHeight : getColumnWidth();
	}

	public static String getMarketUrl()
	{
		// Builds a new string on each call by appending packageName to the fixed market details
		// prefix.
		return new StringBuffer().append("market://details?id=").append(packageName).toString();
	}

	public static boolean isBillingEnabled()
	{
		// Returns the marketEnabled constant unchanged, currently true.
		return marketEnabled;
	}

	public static boolean isAndroidMarket()
	{
		// The test is case-sensitive. It is true for the current marketName, because
		// "androidMarket" starts with "android".
		return marketName.startsWith("android");
	}

	public static boolean isAvatarsEnabled()
	{
		// The constant is checked first, so when avatarsAllowed is false the setting is never
		// read. Otherwise the stored avatarsenabled value decides, with Boolean.TRUE passed as the
		// default. The result is cast to Boolean and unboxed, so a stored value of another type
		// throws ClassCastException.
		return (AppConfig.avatarsAllowed && (Boolean) Settings.getInstance().get("avatarsenabled", Boolean.TRUE));
	}

	public static boolean isAvatarThumbnailsEnabled()
	{
		// Works like isAvatarsEnabled, but uses avatarThumbsAllowed and the avatarthmbenabled key,
		// with the same short-circuit and cast.
		return (AppConfig.avatarThumbsAllowed && (Boolean) Settings.getInstance().get("avatarthmbenabled", Boolean.TRUE));
	}
}
