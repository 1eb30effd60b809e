/*
 * Holds compile-time constants for the client's chat, lobby and display settings, and extends
 * AppConfig so that inherited values such as protocolVersion, textColor and ZERO_BASE can be used
 * here without qualification. Many fields simply alias other constants, so changing the source
 * value changes every alias with it. The renderer fields are objects built once when the class is
 * initialized. The three static methods either read persisted switches through FrameMgr's storage
 * or build a greeting from ProfileState's current nick.
 */
package app.ui;

public final class GameConfig extends AppConfig {

    public static final String buildNumber = "280115";

    public static final int chatFontSize = Defaults.CHAT_FONT;
    public static final int chatTextColor = 0x00a2a780;

    public static final boolean landscapeMode = true;
    public static final int screenWidth2 = 320;
    public final static int SCREEN_H = 390;

    public static final String chatShowStatusesKey = "imchatshowstatuses";

    public static final String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";

    /**
     * 1 * 1000 evaluates to 1000.
     */
    public static final long tickInterval = 1 * 1000;

    public static final int CHAT_MAX_LINES = 10;
    public static final int chatLineStep = 5;

    public static final int headerColor = 0x00e00500;

    public static final int chatPort = 0x000058d0;
    public static final int CHAT_COLOR_C = 0x00008000;
    public static final int chatAlpha = 0x000000ff;

    public static final int CHAT_COLOR_E = 0x00efe4cb;
    public static final int CHAT_COLOR_F = 0x00e7e9b8;
    public static final int CHAT_COLOR_G = 0x00c3c589;
    public static final int CHAT_COLOR_H = 0x007c8162;
    public static final int chatSystemColor = 0x00073c65;
    public static final int CHAT_ZERO = 0;
    public static final int CHAT_COLOR_J = 0x00ccd8d4;

    public static final boolean CHAT_FLAG_A = false;
    public static final int CHAT_LEVEL_A = 1;
    public static final int CHAT_LEVEL_B = 1;
    public static final int CHAT_LEVEL_C = 1;
    public static final int CHAT_LEVEL_D = 1;
    /**
     * CHAT_COLOR_K, CHAT_COLOR_L and CHAT_COLOR_M take the values of headerColor, chatPort and
     * CHAT_COLOR_C, so editing those three changes these as well.
     */
    public static final int CHAT_COLOR_K = headerColor;
    public static final int CHAT_COLOR_L = chatPort;
    public static final int CHAT_COLOR_M = CHAT_COLOR_C;
    public static final boolean CHAT_FLAG_B = false;

    public static final int CHAT_SIZE = 64;
    public static final int CHAT_COUNT = 5;
    public static final int CHAT_TIMEOUT = 30;

    public static final int CHAT_COLOR_N = 0x0047644f;

    public static final String serverKey = "server";
    public static final String debugKey = "debug";

    public static final String httpPrefix = "http://";

    /**
     * protocolVersion is inherited from AppConfig, where it is 1, so these keys become
     * "game_params1" and "game_filter1". Raising the protocol version yields different key
     * strings, so values saved under the old keys are no longer read through these constants.
     */
    public static final String gameParamsKey = "game_params" + protocolVersion;
    public static final String gameFilterKey = "game_filter" + protocolVersion;

    public static final int lobbyRows = 10;

    public static final int CHAT_LIMIT_B = 5;
    public static final int CHAT_LIMIT_C = 5;
    /**
     * CHAT_ZERO_B and the other ZERO_BASE aliases below are 0. CHAT_COLOR_O uses the inherited
     * textColor unqualified, and CHAT_COLOR_P names it through AppConfig; both come out as
     * 0x00ffffff.
     */
    public static final int CHAT_ZERO_B = AppConfig.ZERO_BASE;
    public static final int CHAT_INDEX_A = 21;
    public static final int CHAT_INDEX_B = 40;
    public static final int CHAT_INDEX_C = 50;
    public static final int CHAT_COLOR_O = textColor;
    public static final int CHAT_LIMIT_D = 5;
    public static final int CHAT_LIMIT_E = 5;
    public static final boolean CHAT_FLAG_C = true;
    public static final int CHAT_COLOR_P = AppConfig.textColor;

    public static final StringHolder[] GAME_NAMES = {
            new StringHolder("_gamename")
    };

    /**
     * ordinaryTypes and ordinaryKeys each hold exactly one entry.
     */
    public static final String[] ordinaryTypes = {
            "ordinary"
    };
    public static final String[] ordinaryKeys = {
            "_ordinary"
    };

    public static final int defaultGameType = Colors.DEFAULT;
    /**
     * Integer.MAX_VALUE is 2147483647, the largest int, so adding anything positive to it wraps
     * around to a negative value.
     */
    public static final int noLimit = Integer.MAX_VALUE;
    public static final int CHAT_COLOR_Q = 0x002b5577;
    public static final int CHAT_ZERO_C = AppConfig.ZERO_BASE;
    public static final int CHAT_COLOR_R = 0x00a4a4a4;
    public static final int CHAT_COLOR_S = AppConfig.whiteColor;
    public static final int CHAT_TEN = 7;

    public static final int onlineColor = 0x0000ff00;
    public static final int awayColor = 0x00ffff00;
    public static final int offlineColor = 0x00ff0000;

    /**
     * An alias of CHAT_LIMIT_E, so it stays 5 only while that constant is 5.
     */
    public static final int CHAT_FIVE = CHAT_LIMIT_E;
    /**
     * 60 * 1000 gives 60000 as an int, and 5 * 60 on the next line gives 300 as a long.
     */
    public static final int CHAT_TIMEOUT_MS = 60 * 1000;
    public static final long CHAT_PERIOD_SEC = 5 * 60;

    public static final int CHAT_COLOR_T = AppConfig.textColor;
    public static final int CHAT_COLOR_U = 0x00ffff00;
    public static final int CHAT_COLOR_V = 0x00aaaaaa;

    /**
     * Takes AppConfig.MAX_WAIT, which is 44.
     */
    public static final int CHAT_ALIAS_BORDER = AppConfig.MAX_WAIT;
    public static final int CHAT_COLOR_W = 0x00ffd200;

    public static final int CHAT_COLOR_X = 0x00858585;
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
    /**
     * Twice CHAT_COUNT: 5 + 5 = 10.
     */
    public static final int CHAT_TEN_B = CHAT_COUNT + CHAT_COUNT;
    public static final int CHAT_COLOR_Y = CHAT_COLOR_X;

    /**
     * Looks up NOTIFY_PRIVATE_KEY in the storage returned by FrameMgr.getPersistStorage(), passing
     * Boolean.TRUE along with the key. The result is cast to Boolean before it is unboxed, so
     * whatever is stored under that key must be a Boolean, or the cast throws ClassCastException.
     */
    public static boolean isPrivateMsgNotifyEnabled() {
         return (Boolean)FrameMgr.getPersistStorage().get2(GameConfig.NOTIFY_PRIVATE_KEY, Boolean.TRUE);
    }

    public static final int CHAT_COLOR_Z = CHAT_COLOR_W;

    
    /**
     * Puts the current nick from ProfileState after the "_youare " prefix, so a nick "X" gives
     * "_youare X". The nick is read on every call, so the text reflects later nick changes.
     */
    public static final String getYouAreText() {
		return new StringBuffer("_youare ").append(ProfileState.getNick()).toString();
	}
    
    public static final int coolColor = 0x002f333e;
	public static final int warmColor = 0x00ffc438;
	public static final int CHAT_ZERO_D = AppConfig.ZERO_BASE;

    /**
     * Unlike the int and String constants, these renderer fields are objects constructed when
     * GameConfig is initialized. Each field holds a single instance that is shared by every reader
     * of that field.
     */
    public static final Renderer CHAT_STYLE_A = new RoundRenderer(
            0x00c3c8cf,
            0x00a9b1ba,
            0x008d97a2);

    public static final Renderer themeBlue = new ClipRenderer(0x001a6688);
    public static final Renderer CHAT_STYLE_C = new ClipRenderer(0x000a4454);
    public static final Renderer themeGreen = new ClipRenderer(0x0034505a);
    public static final Renderer CHAT_STYLE_E = new ClipRenderer(0x001f424f);
    public static final Renderer themePurple = new ClipRenderer(0x001e5e2d);
    public static final Renderer CHAT_STYLE_G = new ClipRenderer(0x0061737b);

	public static final boolean CHAT_FLAG_E = false;

    public static final boolean CHAT_FLAG_F = true;

    public static final boolean CHAT_ENABLED = true;
    public static final boolean hideEmptyTablesDefault = false;
    public static final boolean hideFullTablesDefault = false;
    public static final int groupTitleColor = CHAT_COLOR_W;

    /**
     * Uses the same read-and-cast pattern as isPrivateMsgNotifyEnabled, under the
     * "_allowinvitefromfriends" key. The value passed along with the key comes from
     * InvitationSettingsScreen.DEFAULT_ALLOW_INVITE, so it is defined with the settings screen
     * rather than in this class.
     */
    public static boolean isInviteFromFriendsAllowed() {
        return (Boolean)
                FrameMgr.getPersistStorage().get2(
                        "_allowinvitefromfriends",
                        InvitationSettingsScreen.DEFAULT_ALLOW_INVITE);
    }

}
