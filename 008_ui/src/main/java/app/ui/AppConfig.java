/*
 * Holds the client's compile-time settings (colors, sizes, feature flags, storage and payment key
 * strings, network and camera values) plus a few static getters that mix those constants with
 * runtime state. The avatar getters combine a constant master switch with a user preference read
 * from FrameMgr's persistent storage, so a feature is on only when both allow it. Margins come
 * from the default font height unless one of two private override fields is set to a non-negative
 * value. The only mutable state is those two overrides, which start at -1 meaning unset.
 * GameConfig extends this class, so its constants are also reachable through that name.
 */
package app.ui;

public class AppConfig
{
  public static final int GUEST_ID = 0;
  public static final int backgroundColor = 15169559;
  public static final boolean SHOW_BORDERS = true;
  public static final boolean hintsEnabled = true;
  public static final boolean musicEnabled = true;
  public static final boolean vibrateEnabled = true;
  public static final int ITEM_WIDTH = 250;
  public static final int avatarSize = 32;
  public static final int whiteColor = 0xFFFFFF;
  public static final int lightColor = 0xFFFFFF;
  /**
   * Read from Defaults rather than written as a literal, so it changes whenever
   * Defaults.BACKGROUND_COLOR does; frameBackground below works the same way.
   */
  public static final int defaultBackground = Defaults.BACKGROUND_COLOR;
  /**
   * Negative means unset, and getMargin then derives the margin from the font. Any value of 0 or
   * more wins, including 0, which gives no margin at all.
   */
  private static int marginOverride = -1;
  /**
   * When unset, getSecondaryMargin falls back to getMargin, so both margins follow a single
   * override.
   */
  private static int secondaryMarginOverride = -1;
  public static final int borderColor = 4491451;
  public static final int frameBackground = Defaults.BACKGROUND_COLOR;
  public static final int accentColor = 5868347;
  public static final int padding = 50;
  public static final String platformName = "Android";
  public static final String screenSize = "240x320";
  public static final String defaultPlayerName = "Player";
  public static final boolean soundEnabled = true;
  public static final int noValue = -1;
  /**
   * GameConfig appends this number to its storage key names, so with 1 the keys read
   * "game_params1" and "game_filter1". Changing it makes those keys point to different, empty
   * entries.
   */
  public static final int protocolVersion = 1;
  public static final boolean DEBUG_MODE = false;
  public static final int maxRetries = 5;
  public static final int accentColor2 = 14899995;
  public static final int spacing = 2;
  public static final int checksum = -534633950;
  /**
   * Alias of accentColor2, so changing accentColor2 changes this value too.
   */
  public static final int defaultAccentColor = AppConfig.accentColor2;
  public static final int frameColor = 0xFFFFFF;
  public static final int highlightColor = 0xFFFF00;
  public static final int lineWidth = 2;
  public static final int MIN_LINE = 1;
  public static final int orderType = 0;
  public static final int FOOTER_COLOR = 0xFFFFFF;
  public static final int SHOW_LABELS = 0;
  public static final int TEXT_BRIGHT = 0xFFFFFF;
  public static final int warningColor = 0xFF8000;
  public static final int borderWidth = 2;
  public static final int LIST_LIMIT = 10;
  public static final int SMALL_PADDING = 10;
  public static final int VIDEO_PAD = 20;
  public static final int avatarSpacing = 10;
  public static final int AVATAR_SCALE = 2;
  public static final int BORDER_SHRINK_FACTOR = 4;
  public static final int AVATAR_STEP = 5;
  public static final String gameName = "battleship";
  public static final int buttonColor = 2252158;
  public static final int linkColor = 4752036;
  public static final int SHOW_SMILES = 0;
  public static final int disabledColor = 0xDDDDDD;
  public static final int TIMER_STEP = 5;
  public static final int AVATAR_SPIN = 5;
  public static final int DEFAULT_ALPHA = 255;
  public static final int ALPHA_ALT = 255;
  public static final int popupWidth = 120;
  public static final int RETRY_SEC = 60;
  public static final int maxLines = 3;
  public static final int paddingSmall = 10;
  public static final int progressMax = 100;
  public static final int UPLOAD_LIMIT = 100;
  public static final int DOWNLOAD_LIMIT = 100;
  public static final int BUFFER_LIMIT = 10;
  public static final int NO_FLAGS = 0;
  public static final int MESSAGE_LIMIT = 10;
  public static final String sendingSuffix = "_sending";
  public static final String searchingSuffix = "_pbsearching";
  public static final int fontSize = 18;
  public static final String threadTag = "MThr";
  public static final boolean autoLogin = false;
  public static final String geoHost = "lobby.example";
  public static final String geoPort = "7670";
  public static final boolean cacheEnabled = false;
  public static final String timeoutString = "5000";
  public static final int connectTimeout = 30000;
  public static final int reconnectDelay = 5000;
  public static final int menuTextColor = 0xFFFFFF;
  public static final int TEXT_HIGHLIGHT = 0xFFFF00;
  public static final int SHOW_HINTS = 0;
  public static final int MODE_NONE = 0;
  public static final boolean ALLOW_GUEST = false;
  public static final boolean PRODUCTION_MODE = true;
  public static final boolean LOGGING_ENABLED = true;
  public static final boolean SHOW_LINE_NUMBERS = false;
  public static final int selectedTextColor = 0xFFFF00;
  public static final int focusTextColor = 0xFFFF00;
  public static final String paystreamKey = "paystream";
  public static final String smsCoinKey = "smscoin";
  public static final String qiwiKey = "qiwi";
  public static final String qiwi2Key = "qiwi2";
  public static final String webMoneyKey = "webmoney";
  public static final String cardsKey = "cards";
  public static final String terminalsKey = "terminals";
  public static final String mobPayKey = "mobpay";
  public static final String inetPayKey = "inetpay";
  public static final String QS_EMPTY_STRING = "";
  public static final String LOAD_MORE_TEXT = "";
  public static final boolean imAutoReplyOn = false;
  public static final String NO_NET_FLAG_STRING = "";
  public static final int avatarHaloMode = 2;
  public static final int MODE_ZERO = 0;
  public static final int FIRST_INDEX = 0;
  public static final int MODE_ONE = 1;
  public static final String TEMP_STR = "";
  public static final boolean ADDITIONAL_TEXT_FOR_LEVEL_SLIDER = false;
  public static final boolean TEST_MODE = false;
  public static final String EMPTY_ID = "";
  public static final String referrerId = "";
  public static final String partnerId = "";
  /**
   * isAndroidMarket tests this string for the lowercase prefix "android". "androidMarket" returns
   * true, while any name without that exact prefix returns false.
   */
  public static final String marketName = "androidMarket";

  static
  {
    // the built name is not used
    new StringBuffer("com.example.client.android.app.").append(AppConfig.gameName);
  }

  /**
   * getMarketUrl appends this to the market details prefix, so the store link follows this value
   * and not the name built in the static block above.
   */
  public static final String appPackage = "com.example.client.android.app.seabattle";
  public static final boolean marketEnabled = true;
  public static final int APP_CODE = 4121;
  public static final int EMPTY_SLOT = -1;
  public static final int panelColor = -15837555;
  public static final int alertColor = -52480;
  public static final int selectionColor = -13408513;
  public static final int VIDEO_STEP = 1;
  public static final int NO_LINES_NEW = 1;
  public static final int READY_BUTTON = 1;
  public static final int LEAVE_BUTTON = 1;
  public static final int MAIN_BUTTON = 1;
  public static final int greyColor = 0xCCCCCC;
  public static final boolean ircMode = false;
  public static final int MAX_WAIT = 32;
  public static final int screenWidth = 140;
  public static final int inputHeight = 20;
  public static final int inputRows = 1;
  /**
   * Master switch: when false, isAvatarsEnabled returns false before the && reaches persistent
   * storage at all.
   */
  public static final boolean avatarsEnabled = true;
  public static final boolean avatarThumbnailsEnabled = true;
  public static final int avatarDimmerMode = 2;
  public static final int avatarColumns = 5;
  public static final int avatarBorderColor = 13622261;
  public static final boolean USE_COUNTERS = true;
  public static final boolean useFrontCamera = false;
  public static final String videoCaptureLocator = "capture://video?width=640&height=480";
  public static final boolean cameraSupported = true;
  public static final int photoQuality = 25;
  public static final int IGNORE_STRAIGHT_CAMERA = 0;
  public static final String pushSenderId = "YOUR_PUSH_SENDER_ID";
  public static final boolean pushDebug = false;
  public static final boolean pushEnabled = true;
  public static final String blobData =
    "gzGykYO+tbqZNfs1RL6ysrK2s7AxsryzgzGyubExsrKzZYM5uvtA/cRF0AUofSNN2XOOYdtYRhnDpdvAozk0q5/NP/MJcgWlA6U6ghAsMd/zHF+YOTWrpX5DWv/MYsTt0WnoVPvfFt/lxwug3qaYFJsvJEB+E0XfNpw4M5iPRDm8uBAmVhaoTGU7dbqDzImxIYVA6rDXDluAo54fAhUsIVCKfSfkNYc5+McrkehWuv8EOUCJTtJ7d5/IAOu9koJiyw+VlZuz2wxp/dvRJqCVIjEYq+yvqVXA//XylQjEDECz9CTKSvfuf8FgdVNA2KW4PPV2u0OAfwO7SSIjA/9pJQdHqI21Cw06qFjHtg3Sp9qgqnwEkwUnbZcF4pIA+ZD2OLGwsrOy";
  public static final int LICENSE_ZERO = 0;

  public static int getScaledAvatarSize()
  {
    // Multiplying before dividing keeps precision in integer math. A small screen gets 32 * 2 / 3
    // = 64 / 3 = 21, whereas 32 / 3 * 2 would give 20.
    return Device.isLargeScreen() ? avatarSize : avatarSize * 2 / 3;
  }

  public static int getAvatarSize()
  {
    // Unlike getScaledAvatarSize, this ignores screen size and always returns the full constant.
    return avatarSize;
  }

  // a quarter of the default font height unless overridden
  public static int getMargin()
  {
    // The shift divides a non-negative height by four, rounding down, so an 18-pixel font gives 4.
    // The font is looked up again on every call while no override is set.
    return marginOverride >= 0 ? marginOverride : TextFont.get(FontStyles.DEFAULT).getHeight() >> 2;
  }

  public static int getSecondaryMargin()
  {
    // Falls back to the result of getMargin, including any override getMargin itself honors, so it
    // tracks the primary margin until given its own non-negative value.
    return secondaryMarginOverride >= 0 ? secondaryMarginOverride : getMargin();
  }

  public static String getMarketUrl()
  {
    // A new string is built on each call by joining the details prefix with appPackage.
    return new StringBuffer("market://details?id=").append(appPackage).toString();
  }

  public static boolean isMarketEnabled()
  {
    return marketEnabled;
  }

  public static boolean isAndroidMarket()
  {
    // Case-sensitive test, so a name such as "AndroidMarket" would return false.
    return marketName.startsWith("android");
  }

  public static boolean isAvatarsEnabled()
  {
    // When the "avatarsenabled" key is missing, storage returns Boolean.TRUE, so avatars stay on
    // until the user turns them off. The cast requires the stored value to be a Boolean, or it
    // throws ClassCastException.
    return avatarsEnabled && ((Boolean) FrameMgr.getPersistStorage().get("avatarsenabled", Boolean.TRUE)).booleanValue();
  }

  public static boolean isAvatarThumbnailsEnabled()
  {
    // Independent of isAvatarsEnabled. Thumbnails can report true while avatars themselves are
    // off, because each getter checks only its own flag and its own "avatarthmbenabled"
    // preference.
    return avatarThumbnailsEnabled && ((Boolean) FrameMgr.getPersistStorage().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
  }
}
