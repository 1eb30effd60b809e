/*
 * Adds battleship-specific settings on top of AppConfig: chat colors, limits and preference keys,
 * lobby paging, level, timer and presence colors, frame and cell border widths, board size, and
 * shared Renderer instances. Several constants alias others, so editing a source value also
 * changes every alias. The three static methods read player preferences from FrameMgr's persistent
 * storage, or the current nick from ProfileState, at call time instead of caching them.
 */
package app.ui;

public final class GameConfig extends AppConfig
{
  /**
   * The array is final but its slot is not, so any code can replace the element, and that change
   * is seen by every reader.
   */
  public static final StringHolder[] GAME_NAMES = new StringHolder[]{new StringHolder("_gamename")};
  public static final int CHAT_MAX_LINES = 10;
  public static final int chatLineStep = 5;
  public static final int headerColor = 14681344;
  public static final int chatPort = 0x58d0;
  public static final int privateColor = 0x8000;
  public static final int chatAlpha = 255;
  public static final int chatTextColor = 15721675;
  /**
   * Follows Defaults.FONT_SIZE, not a local literal.
   */
  public static final int chatFontSize = Defaults.FONT_SIZE;
  public static final String chatShowStatusesKey = "imchatshowstatuses";
  /**
   * The storage key read by isNotifyPrivateMessages, so the code that saves this preference must
   * use the same string.
   */
  public static final String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";
  public static final int shadeLightest = 15198648;
  public static final int shadeLight = 12830089;
  public static final int shadeDark = 10659712;
  public static final int shadeDarkest = 8159586;
  public static final int chatSystemColor = 474213;
  public static final int chatShadowColor = 0;
  public static final int chatPanelColor = 13424852;
  public static final boolean chatShowTime = false;
  public static final int chatMarginLeft = 1;
  public static final int chatMarginTop = 1;
  public static final int chatMarginRight = 1;
  public static final int chatMarginBottom = 1;
  /**
   * These three chat colors are aliases: own messages use headerColor, other messages use
   * chatPort's value, and private messages use privateColor.
   */
  public static final int ownMessageColor = headerColor;
  public static final int otherMessageColor = chatPort;
  public static final int privateMessageColor = privateColor;
  public static final boolean chatSmilesDisabled = false;
  public static final int CHAT_SIZE = 0x40;
  public static final int CHAT_COUNT = 5;
  public static final int chatHistoryLimit = 30;
  public static final int chatLinkColor = 4678735;
  public static final String serverKey = "server";
  public static final String debugKey = "debug";
  public static final String buildNumber = "280115";
  public static final String httpPrefix = "http://";
  /**
   * Both parts are compile-time constants, so the key is folded to "game_params1" at compile time.
   * The filter key below is built the same way.
   */
  public static final String gameParamsKey = "game_params" + AppConfig.protocolVersion;
  public static final String gameFilterKey = "game_filter" + AppConfig.protocolVersion;
  public static final int lobbyRows = 10;
  public static final int lobbyPageStep = 5;
  public static final int tablesPageStep = 5;
  public static final int defaultConfig = 0;
  public static final int SECRET_TIPS = 21;
  public static final int SECRET_TIPS_END = 22;
  public static final int ratingStep = 50;
  public static final int listTextColor = 0xffffff;
  public static final int listPaddingX = 5;
  public static final int listPaddingY = 5;
  public static final boolean showRatings = true;
  public static final int ratingTextColor = 0xffffff;
  /**
   * Both arrays have one element each and pair up by index: "ordinary" with "_ordinary".
   */
  public static final String[] ordinaryTypes = new String[]{"ordinary"};
  public static final String[] ordinaryKeys = new String[]{"_ordinary"};
  /**
   * Taken from Colors.DEFAULT_TYPE, so it changes with that class.
   */
  public static final int defaultGameType = Colors.DEFAULT_TYPE;
  /**
   * Integer.MAX_VALUE, so adding anything to it wraps around to a negative number.
   */
  public static final int noLimit = Integer.MAX_VALUE;
  public static final int levelTitleColor = 2839927;
  public static final int levelShadowColor = 0;
  public static final int levelDisabledColor = 0xa4a4a4;
  public static final int levelTextColor = 0xffffff;
  public static final int levelPadding = 5;
  public static final int onlineColor = 0xff00;
  public static final int awayColor = 0xffff00;
  public static final int offlineColor = 0xff0000;
  public static final int boardWidth = 240;
  public static final int SCREEN_H = 0x113;
  public static final boolean landscapeMode = true;
  public static final int animationSteps = 5;
  public static final int CHAT_TIMEOUT_MS = 60000;
  public static final long CHAT_PERIOD_SEC = 300L;
  public static final long tickInterval = 1000L;
  public static final int timerTextColor = 0xffffff;
  public static final int timerWarningColor = 0xffff00;
  public static final int timerDisabledColor = 0xaaaaaa;
  /**
   * Alias of AppConfig.MAX_WAIT (32), so changing MAX_WAIT also changes this border.
   */
  public static final int CHAT_ALIAS_BORDER = AppConfig.MAX_WAIT;
  public static final int goldColor = 16765440;
  public static final int greyTextColor = 0x858585;
  public static final int aliasPadding = 2;
  /**
   * This, gridColor and gridHighlightColor alias goldColor and greyTextColor, so editing either
   * base color recolors all of them.
   */
  public static final int CHAT_ALIAS_COLOR = goldColor;
  public static final int framePaddingLeft = 2;
  public static final int framePaddingTop = 2;
  public static final int framePaddingRight = 2;
  public static final int framePaddingBottom = 2;
  public static final int frameBorderLeft = 1;
  public static final int frameBorderTop = 1;
  public static final int frameBorderRight = 1;
  public static final int frameBorderBottom = 1;
  public static final int frameCorner = 5;
  public static final int cellBorderLeft = 1;
  public static final int cellBorderTop = 1;
  public static final int cellBorderRight = 1;
  public static final int cellBorderBottom = 1;
  public static final int gridStep = 10;
  public static final int gridColor = greyTextColor;
  public static final int gridHighlightColor = goldColor;
  public static final int warmColor = 16761912;
  public static final int coolColor = 3093310;
  public static final int boardShadowColor = 0;
  /**
   * Each renderer is created once when GameConfig is initialized, so every caller shares the same
   * instance.
   */
  public static final Renderer panelStyle = new ColorTheme2(12830927, 11121082, 9279394);
  public static final Renderer themeBlue = new ClipRenderer(1730184);
  public static final Renderer tealStyle = new ClipRenderer(672852);
  public static final Renderer themeGreen = new ClipRenderer(3428442);
  public static final Renderer darkSlateStyle = new ClipRenderer(2048591);
  public static final Renderer themePurple = new ClipRenderer(1990189);
  public static final Renderer greyStyle = new ClipRenderer(6386555);
  public static final boolean showShotHistory = false;
  public static final boolean autoPlacementEnabled = true;

  public static boolean isNotifyPrivateMessages()
  {
    // A missing key yields Boolean.TRUE, so private-message notifications are on by default. The
    // cast requires the stored value to be a Boolean.
    final Boolean enabled = (Boolean) FrameMgr.getPersistStorage().
      get(GameConfig.NOTIFY_PRIVATE_KEY, Boolean.TRUE);
    return enabled.booleanValue();
  }

  public static final String getYouAreText()
  {
    // Built fresh on each call, so it reflects the current nick. If getNick returned null,
    // StringBuffer would append the text "null".
    return new StringBuffer("_youare ").append(ProfileState.getNick()).toString();
  }

  public static boolean isInviteFromFriendsAllowed()
  {
    // Unlike the other preference getters, the default here comes from
    // InvitationSettingsScreen.DEFAULT_ALLOW_INVITE instead of a fixed TRUE. The stored value must
    // cast to Boolean.
    return ((Boolean) FrameMgr.getPersistStorage().get("_allowinvitefromfriends", InvitationSettingsScreen.DEFAULT_ALLOW_INVITE)).booleanValue();
  }

}
