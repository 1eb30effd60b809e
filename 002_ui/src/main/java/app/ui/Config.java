/*
 * Extends AppConfig with chat, lobby, status-colour and renderer settings, again as public static
 * constants, and adds three static accessors. The class is final, so it cannot be extended
 * further, but AppConfig's members are reachable through it, and several constants here use them
 * directly, as CHAT_ALIAS_BORDER does with MAX_WAIT. Two accessors read user preferences from
 * FrameMgr's persistent storage, and the third builds a greeting from ProfileState's nick. Static
 * fields are set in the order they appear when the class is first used, so the renderer objects
 * are created once and every caller shares them.
 */
package app.ui;

public final class Config extends AppConfig
{
   /**
    * A one-element array whose only entry wraps the "_gamename" key.
    */
   public static final StringHolder[] GAME_NAMES = 
      new StringHolder[] {new StringHolder("_gamename")};

   public static final int CHAT_MAX_LINES = 10;
   public static final int chatLineStep = 5;
   public static final int headerColor = 0xE00500;

   public static final int chatPort = 0x58d0;
   public static final int CHAT_COLOR_C = 0x8000;
   public static final int chatAlpha = 0xff;
   
   public static final int chatTextColor = 0xEFE4CB;

   public static final int chatFontSize = 8;
   public static final String chatShowStatusesKey = "imchatshowstatuses";
   public static final String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";

   public static final int CHAT_COLOR_E = 0xE7E9B8;

   public static final int CHAT_COLOR_F = 0xC3C589;
   public static final int CHAT_COLOR_G = 0xA2A780;

   public static final int CHAT_COLOR_H = 0x7C8162;

   public static final int chatSystemColor = 0x73C65;

   public static final int CHAT_ZERO = 0;

   public static final int CHAT_COLOR_J = 0xCCD8D4;
   
   public static final boolean CHAT_FLAG_A = false;

   public static final int CHAT_LEVEL_A = 1;
   public static final int CHAT_LEVEL_B = 1;
   public static final int CHAT_LEVEL_C = 1;
   public static final int CHAT_LEVEL_D = 1;

   /**
    * Copies headerColor (0xE00500), so the two always hold the same value.
    */
   public static final int CHAT_COLOR_K = headerColor;
   /**
    * Takes chatPort's value, 0x58d0, so changing chatPort also changes this constant.
    */
   public static final int CHAT_COLOR_L = chatPort;

   public static final int CHAT_COLOR_M = CHAT_COLOR_C;
   public static final boolean CHAT_FLAG_B = false;
   public static final int CHAT_SIZE = 64;
   public static final int CHAT_COUNT = 5;

   public static final int CHAT_TIMEOUT = 30;

   public static final int CHAT_COLOR_N = 0x47644F;
   
   public static final String serverKey = "server";
   public static final String debugKey = "debug";
   public static final String buildNumber = "280115";
   
   public static final String httpPrefix = "http://";
   
   /**
    * Appends AppConfig.protocolVersion to the key, giving "game_params1" and "game_filter1" for
    * version 1. Raising the version makes lookups use new keys, so values saved under the old keys
    * are not found through these.
    */
   public static final String gameParamsKey = "game_params" + AppConfig.protocolVersion;
   public static final String gameFilterKey = "game_filter" + AppConfig.protocolVersion;
   
   public static final int lobbyRows = 10;
   
   public static final int CHAT_LIMIT_B = 5;
   public static final int CHAT_LIMIT_C = 5;

   public static final int CHAT_ZERO_B = 0;
   
   public static final int CHAT_INDEX_A = 0x15;
   public static final int CHAT_INDEX_B = 0x60;
   public static final int CHAT_INDEX_C = 0x6e;

   public static final int CHAT_COLOR_O = 0xffffff;
   
   public static final int CHAT_LIMIT_D = 5;
   public static final int CHAT_LIMIT_E = 5;

   public static final boolean CHAT_FLAG_C = true;
   public static final int CHAT_COLOR_P = 0xffffff;

   /**
    * Each of these two arrays holds a single entry, so index 0 is the only valid index.
    */
   public static final String[] ordinaryTypes = 
                     new String[] {"ordinary"};

   public static final String[] ordinaryKeys =
                     new String[]{"_ordinary"};

   public static final int defaultGameType = GameTypes.DEFAULT_TYPE;
   /**
    * Set to Integer.MAX_VALUE, so adding any positive amount to it wraps to a negative number;
    * compare against it instead of adding to it.
    */
   public static final int noLimit = Integer.MAX_VALUE;
   public static final int CHAT_COLOR_Q = 0x2B5577;
   public static final int CHAT_ZERO_C = 0;
   
   public static final int CHAT_COLOR_R = 0xA4A4A4;
   public static final int CHAT_COLOR_S = 0xffffff;

   public static final int CHAT_TEN = 10;
   
   public static final int onlineColor = 0x00FF00;
   public static final int awayColor = 0xFFFF00;
   public static final int offlineColor = 0xFF0000;   

   public static final int screenWidth2 = 720;
   
   public static final int SCREEN_H = 970;
   
   public static final boolean landscapeMode = true;

   public static final int CHAT_FIVE = 5;

   /**
    * 60 * 1000 = 60000 milliseconds, one minute, stored as an int.
    */
   public static final int CHAT_TIMEOUT_MS = 60*1000;
   /**
    * 5 * 60 = 300 seconds, stored as a long, so this value and the timeout above differ in both
    * unit and type.
    */
   public static final long CHAT_PERIOD_SEC = 5*60;

   /**
    * Stored as a long, like CHAT_PERIOD_SEC, but not in seconds.
    */
   public static final long tickInterval = 1000;

   public static final int CHAT_COLOR_T = 0xffffff;

   public static final int CHAT_COLOR_U = 0xFFFF00;
   public static final int CHAT_COLOR_V = 0xAAAAAA;
   /**
    * Equals 110 through the inherited AppConfig.MAX_WAIT.
    */
   public static final int CHAT_ALIAS_BORDER = MAX_WAIT;

   public static final int CHAT_COLOR_W = 0xFFD200;

   public static final int CHAT_COLOR_X = 0x858585;

   public static final int CHAT_TWO_A = 2;
   public static final int CHAT_ALIAS_COLOR = CHAT_COLOR_W;

   public static final int CHAT_TWO_B = 2;
   public static final int CHAT_TWO_C = 2;
   public static final int CHAT_TWO_D = 2;
   public static final int CHAT_TWO_E = 2;

   public static final int CHAT_ONE_A = 1;
   public static final int CHAT_ONE_B = 1;
   public static final int CHAT_ONE_C = 1;
   public static final int CHAT_ONE_D = 1;

   public static final int CHAT_FIVE_B = 5;

   public static final int CHAT_ONE_E = 1;
   public static final int CHAT_ONE_F = 1;
   public static final int CHAT_ONE_G = 1;
   public static final int CHAT_ONE_H = 1;

   public static final int CHAT_TEN_B = 10;

   /**
    * Y copies X and Z copies W, as CHAT_ALIAS_COLOR also does above, so each pair shares one
    * value.
    */
   public static final int CHAT_COLOR_Y = CHAT_COLOR_X;
   public static final int CHAT_COLOR_Z = CHAT_COLOR_W;

   public static final int warmColor = 0xFFC438; 
   public static final int coolColor = 0x2F333E;

   public static final int CHAT_ZERO_D = 0;

   /**
    * Each renderer is built once when Config initialises, and every user shares the same instance.
    * RoundRenderer takes three packed-int arguments and each ClipRenderer takes one.
    */
   public static final Renderer CHAT_STYLE_A = new RoundRenderer(0xC3C8CF, 0xA9B1BA, 0x8D97A2);
   public static final Renderer themeBlue = new ClipRenderer(0x1A6688);
   public static final Renderer CHAT_STYLE_C = new ClipRenderer(0x0A4454);
   public static final Renderer themeGreen = new ClipRenderer(0x34505A);
   public static final Renderer CHAT_STYLE_E = new ClipRenderer(0x1F424F);
   public static final Renderer themePurple = new ClipRenderer(0x1E5E2D);
   public static final Renderer CHAT_STYLE_G = new ClipRenderer(0x61737B);

   public static final boolean CHAT_FLAG_E = false;
   public static final boolean CHAT_FLAG_F = true;
   
   /**
    * Reads the "imnotifyprivatemsgs" preference with Boolean.TRUE passed as the default, then
    * casts the result to Boolean and unboxes it.
    */
   public static boolean isPrivateMsgNotifyEnabled()
   {
      return (Boolean)FrameMgr.getPersistStorage().getValue(NOTIFY_PRIVATE_KEY, Boolean.TRUE);
   }

   /**
    * Joins the "_youare " key with the current nick from ProfileState, which is read again on
    * every call; the key's trailing space separates the two.
    */
   public static final String getYouAreText()
   {
      StringBuffer text = new StringBuffer();
      text.append("_youare ").append(ProfileState.getNick()); 
      return text.toString();
   }
   
   /**
    * Unlike the private-message setting, the default here comes from
    * FeatureFlags.DEFAULT_ALLOW_INVITE, not a fixed Boolean.TRUE. The stored value is cast to
    * Boolean and unboxed.
    */
   public static boolean isInviteFromFriendsAllowed()
   {
      return (Boolean) FrameMgr.getPersistStorage().getValue(
               "_allowinvitefromfriends", FeatureFlags.DEFAULT_ALLOW_INVITE);
   }
}
