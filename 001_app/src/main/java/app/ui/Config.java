/*
 * Holds the application's chat, lobby, color, theme and storage-key constants on top of those
 * inherited from AppConfig, and several of them copy the value of another constant rather than a
 * literal of their own. Keys such as gameParamsKey are built once at class initialization from the
 * inherited protocolVersion. The three static methods read user settings from FrameMgr's
 * persistent storage, or in one case the profile nick, so they reflect the current stored state on
 * every call instead of caching it.
 */
package app.ui;

public final class Config extends AppConfig
{
	/**
	 * Holds a single StringHolder wrapping one string key, so any index other than 0 is out of
	 * bounds.
	 */
	public static final StringHolder[] GAME_NAMES = new StringHolder[]
	{
		new StringHolder("_gamename")
	};

	public static final int CHAT_MAX_LINES = 10;
	public static final int chatLineStep = 5;

	public static final int headerColor = 0xE00500;
	public static final int chatPort = 22736;

	public static final int CHAT_COLOR_C = 0x008000;
	public static final int chatAlpha = 0xFF;
	public static final int chatTextColor = 0xEFE4CB;
	public static final int chatFontSize = 8;

	public static final String chatShowStatusesKey = "imchatshowstatuses";
	public static final String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";

	public static final int CHAT_COLOR_E = 0xE7E9B8;
	public static final int CHAT_COLOR_F = 0xC3C589;
	public static final int CHAT_COLOR_G = 0xA2A780;
	public static final int CHAT_COLOR_H = 0x7C8162;

	public static final int chatSystemColor = 0x073C65;

	public static final int CHAT_ZERO = 0;
	public static final int CHAT_COLOR_J = 0xCCD8D4;

	public static final boolean CHAT_FLAG_A = false;

	public static final int CHAT_LEVEL_A = 1;
	public static final int CHAT_LEVEL_B = 1;
	public static final int CHAT_LEVEL_C = 1;
	public static final int CHAT_LEVEL_D = 1;

	/**
	 * Takes the value of headerColor, 0xE00500, so changing headerColor changes this one too.
	 */
	public static final int CHAT_COLOR_K = headerColor;
	/**
	 * Takes the value of chatPort, 22736, not a color literal.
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
	 * Appends the inherited protocolVersion to the prefix, so with protocolVersion 1 this key is
	 * "game_params1", and gameFilterKey below is "game_filter1".
	 */
	public static final String gameParamsKey = new StringBuffer("game_params").
			append(protocolVersion).toString();
	public static final String gameFilterKey = new StringBuffer("game_filter").
			append(protocolVersion).toString();

	public static final int lobbyRows = 10;

	public static final int CHAT_LIMIT_B = 5;
	public static final int CHAT_LIMIT_C = 5;

	public static final int CHAT_ZERO_B = 0;
	public static final int CHAT_INDEX_A = 21;
	public static final int CHAT_INDEX_B = 96;
	public static final int CHAT_INDEX_C = 110;
	public static final int CHAT_COLOR_O = 0xFFFFFF;
	public static final int CHAT_LIMIT_D = 5;
	public static final int CHAT_LIMIT_E = 5;
	public static final boolean CHAT_FLAG_C = true;
	public static final int CHAT_COLOR_P = 0xFFFFFF;

	public static final String ordinaryTypes[] = new String[]
	{
		"ordinary"
	};

	public static final String ordinaryKeys[] = new String[]
	{
		"_ordinary"
	};

	public static final int defaultGameType = Colors.defaultValue;
	/**
	 * Integer.MAX_VALUE serves as the largest possible bound, so a count compared against it is
	 * never greater.
	 */
	public static final int noLimit = Integer.MAX_VALUE;
	public static final int CHAT_COLOR_Q = 0x2B5577;
	public static final int CHAT_ZERO_C = 0;

	public static final int CHAT_COLOR_R = 0xA4A4A4;
	public static final int CHAT_COLOR_S = 0xFFFFFF;
	public static final int CHAT_TEN = 10;

	public static final int onlineColor = 0xFF00;
	public static final int awayColor = 0xFFFF00;
	public static final int offlineColor = 0xFF0000;

	public static final int screenWidth2 = 800;
	public static final int SCREEN_H = 950;
	public static final boolean landscapeMode = true;
	public static final int CHAT_FIVE = 5;
	/**
	 * 1000 * 60 gives 60000, whereas CHAT_PERIOD_SEC below is 5 * 60 = 300 and is held as a long.
	 */
	public static final int CHAT_TIMEOUT_MS = 1000 * 60;

	public static final long CHAT_PERIOD_SEC = 5 * 60;

	public static final long tickInterval = 1000L;

	public static final int CHAT_COLOR_T = 0xFFFFFF;
	public static final int CHAT_COLOR_U = 0xFFFF00;
	public static final int CHAT_COLOR_V = 0xAAAAAA;
	/**
	 * Copies AppConfig.MAX_WAIT, 110.
	 */
	public static final int CHAT_ALIAS_BORDER = AppConfig.MAX_WAIT;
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
	 * CHAT_COLOR_Y and CHAT_COLOR_Z repeat CHAT_COLOR_X and CHAT_COLOR_W, as CHAT_ALIAS_COLOR does
	 * above.
	 */
	public static final int CHAT_COLOR_Y = CHAT_COLOR_X;
	public static final int CHAT_COLOR_Z = CHAT_COLOR_W;

	public static final int warmColor = 0xFFC438;

	public static final int coolColor = 0x2F333E;
	public static final int CHAT_ZERO_D = 0;
	/**
	 * Each theme renderer is constructed once when the class initializes and the same instance is
	 * shared by every user; one RoundRenderer takes three colors and each ClipRenderer takes one.
	 */
	public static final Renderer themeBlue = new RoundRenderer(0xC3C8CF, 0xA9B1BA, 0x8D97A2);
	public static final Renderer themeGreen = new ClipRenderer(0x1A6688);
	public static final Renderer themePurple = new ClipRenderer(0x0A4454);
	public static final Renderer themeSlate = new ClipRenderer(0x34505A);
	public static final Renderer themeDarkTeal = new ClipRenderer(0x1F424F);
	public static final Renderer themeForest = new ClipRenderer(0x1E5E2D);
	public static final Renderer themeSteel = new ClipRenderer(0x61737B);

	public static final boolean CHAT_FLAG_E = false;
	public static final boolean CHAT_FLAG_F = true;

	/**
	 * The stored value is cast to Boolean, so it must be a Boolean or the cast throws
	 * ClassCastException; Boolean.TRUE is the default passed to get2.
	 */
	public static boolean isPrivateMsgNotifyEnabled()
	{
		return ((Boolean)FrameMgr.getPersistStorage().
				get2(NOTIFY_PRIVATE_KEY, Boolean.TRUE)).booleanValue();
	}

	/**
	 * Joins the key text with the current nick, so a nick "Ann" gives "_youare Ann", and a null
	 * nick is written as "null" by string concatenation.
	 */
	public static final String getYouAreText()
	{
		return "_youare " + ProfileState.getNick();
	}

	/**
	 * Passes the key as a literal and takes its default from
	 * InvitationSettingsScreen.DEFAULT_ALLOW_INVITE; as in isPrivateMsgNotifyEnabled, it reads
	 * through get2 and casts to Boolean, while AppConfig's avatar switches read through get.
	 */
	public static boolean isInviteFromFriendsAllowed()
	{
		return ((Boolean)FrameMgr.getPersistStorage().
				get2("_allowinvitefromfriends",
				InvitationSettingsScreen.DEFAULT_ALLOW_INVITE)).booleanValue();
	}
}
