/*
 * Holds the client's settings as public static constants (colours packed into ints, sizes, flags,
 * preference keys and provider names) and adds a few static methods that work out values at run
 * time. Most getters read only these constants. The avatar-size and column-width getters also
 * check display state and loaded resources, and the avatar switches read a saved user preference
 * through FrameMgr. Two private static fields, cachedWidth and cachedHeight, override the layout
 * getters; while they stay negative, the getters compute a fallback instead. Config extends this
 * class, so every constant here can also be reached through Config.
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
   public static final int avatarSize  = 98;
   public static final int whiteColor = 0xFFFFFF;
   public static final int textColor = 0xFFFFFF;
   public static final int defaultBackground = DefaultColors.defaultColor;

   // negative means "not cached"
   private static int cachedWidth = -1;
   private static int cachedHeight = -1;

   public static final int borderColor = 0x4488BB;
   public static final int ALT_FONT = DefaultColors.defaultColor;
   public static final int borderColor2 = 0x598B3B;
   public static final int padding = 50;
   public static final String platformName = "Android";
   public static final String screenSize = "720x1280";
   public static final String defaultPlayerName = "Player";
   public static final boolean PRODUCTION_MODE = true;
   public static final int noValue = -1;
   public static final int protocolVersion = 1;
   public static final boolean OFFLINE_MODE = false;
   public static final int maxRetries = 5;
   public static final int accentColor2 = 0xE35B1B;
   public static final int columnCount = 2;
   public static final int hashSeed = 0xE0222222;
   /**
    * Copies accentColor2, so changing accentColor2 changes this value too.
    */
   public static final int accentColor3 = accentColor2;
   public static final int frameColor = 0xffffff;
   public static final int highlightColor = 0xFFFF00;
   public static final int spacing = 2;
   public static final int MIN_LINE = 1;
   public static final int ZERO_OFFSET = 0;
   public static final int FOOTER_COLOR = 0xFFFFFF;
   public static final int OFFSET_Y = 0;
   public static final int lightColor = 0xFFFFFF;
   public static final int warningColor = 0xFF8000;
   public static final int borderWidth = 2;
   public static final int paddingSmall = 10;
   public static final int mediumGap = 10;
   public static final int largeGap = 20;
   public static final int SMALL_PADDING = 10;
   public static final int lineWidth = 2;
   public static final int padding2 = 4;
   public static final int defaultLevel = 5;
   public static final String gameName = "battleship";
   public static final int panelColor = 0x225D7E;
   public static final int accentColor = 0x4882A4;
   public static final int OFFSET_X = 0;
   public static final int disabledColor = 0xDDDDDD;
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
   public static final int NO_FLAGS = 0x00;
   public static final int BUFFER_LIMIT = 10;
   public static final String sendingSuffix = "_sending";
   public static final String searchingSuffix = "_pbsearching";
   public static final int fontSize = 18;
   public static final String threadTag = "MThr";
   public static final boolean autoLogin = false;
   public static final String geoHost = "lobby.example";
   public static final String geoPort = "7670";
   public static final boolean proxyEnabled = false;
   /**
    * Stored as a String, unlike the int read timeouts below, so any numeric use of it needs
    * parsing first.
    */
   public static final String connectTimeout = "5000";
   public static final int readTimeout = 30000;
   public static final int readTimeout2 = 5000;
   public static final int TEXT_BRIGHT = 0xFFFFFF;
   public static final int TEXT_HIGHLIGHT = 0xFFFF00;
   public static final int ZERO_BASE = 0;
   public static final int ZERO_INDEX = 0;
   public static final boolean SHOW_HINTS = false;
   public static final boolean SHOW_BORDERS = true;
   public static final boolean SHOW_ICONS = true;
   public static final boolean SHOW_LABELS = false;
   public static final int hoverColor = 0xFFFF00;
   public static final int focusColor = 0xFFFF00;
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
   public static final int ZERO_VALUE = 0;
   public static final int ORIGIN_X = 0;
   public static final int MODE_ONE = 1;
   public static final String EMPTY_KEY = "";
   public static final boolean FLAG_A = false;
   public static final boolean GM_NONE = false;
   public static final String emptyKey = "";
   public static final String EMPTY_SECRET = "";
   public static final String EMPTY_HASH = "";

   // Marketplace
   public static final String marketName = "androidMarket";
   /**
    * getMarketUrl builds the store link from this value alone.
    */
   public static final String packageName = "com.example.client.android.app.seabattle";

   static
   {
      new StringBuffer("com.example.client.android.app.").append(gameName);
   }

   public static final boolean marketEnabled = true;
   public static final int APP_CODE = 0x1019;
   public static final int INVALID_ID = -1;
   /**
    * These colours carry an 0xFF top byte, unlike the 24-bit colour values earlier in the class.
    */
   public static final int darkBlue = 0xFF0E568D;
   public static final int errorColor = 0xFFFF3300;
   public static final int linkColor = 0xFF3366FF;
   public static final int lineSpacing = 1;
   public static final int rowSpacing = 1;
   public static final int colSpacing = 1;
   public static final int minRows = 1;
   public static final int minCols = 1;
   public static final int disabledColor2 = 0xcccccc;
   public static final boolean cacheEnabled = false;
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
   public static final boolean TEST_MODE = false;
   public static final boolean vibrationOn = true;
   public static final String blobData = "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
   public static final int LICENSE_ZERO = 0;

   /**
    * Returns the full avatarSize of 98 once AppShell reports the display ready, otherwise two
    * thirds of it. The multiplication runs before the division, so 98 * 2 = 196 and then 196 / 3 =
    * 65 by integer division; dividing first would give 32 * 2 = 64.
    */
   public static int getAvatarSize() {
      return AppShell.isDisplayReady() ? avatarSize : avatarSize * 2 / 3;
   }

   /**
    * Always returns the full avatarSize and ignores display readiness, unlike getAvatarSize.
    */
   public static int getBaseHeight() {
      return avatarSize;
   }

   /**
    * A cachedWidth of zero or more is returned as it is, zero included. Otherwise the resources
    * are loaded from AppContext.context on every call and their width is shifted right by two, so
    * a width of 720 gives 180.
    */
   public static int getColumnWidth() 
   {
      // falls back to a quarter of the resource width
      return cachedWidth >= 0 ? cachedWidth : ResourceLoader.loadResources(AppContext.context).getWidth() >> 2;
   }
   
   /**
    * Uses cachedHeight when it is zero or more and otherwise delegates to getColumnWidth. With
    * neither cache set the cell is square, for example 180 by 180 for a resource 720 wide.
    */
   public static int getCacheHeight()
   {
      return cachedHeight >= 0 ? cachedHeight : getColumnWidth();
   }

   /**
    * Joins the Android market details scheme with packageName, so the result depends only on
    * constants.
    */
   public static String getMarketUrl()
   {
      return "market://details?id=" + packageName;
   }
   
   /**
    * Mirrors marketEnabled, which is true.
    */
   public static boolean isBillingEnabled()
   {
      return marketEnabled;
   }
   
   /**
    * Case-sensitive prefix test on marketName: "androidMarket" passes, but a name such as
    * "AndroidMarket" would fail.
    */
   public static boolean isAndroidMarket()
   {
      return marketName.startsWith("android");
   }

   /**
    * Both the avatarsAllowed switch and the saved "avatarsenabled" preference must be true. The &&
    * stops early, so storage is not read when the switch is off. Boolean.TRUE is passed as the
    * default for the lookup, and the result is cast to Boolean and unboxed.
    */
   public static boolean isAvatarsEnabled()
   {
      return avatarsAllowed 
               && (Boolean)FrameMgr.getPersistStorage().getValue("avatarsenabled", Boolean.TRUE);
   }
   
   /**
    * Follows the same pattern as isAvatarsEnabled but uses the "avatarthmbenabled" key and the
    * avatarThumbsAllowed switch. The two preferences are separate, so thumbnails can be on while
    * full avatars are off.
    */
   public static boolean isAvatarThumbnailsEnabled()
   {
      return avatarThumbsAllowed 
            && (Boolean)FrameMgr.getPersistStorage().getValue("avatarthmbenabled", Boolean.TRUE);
   }
}
