/*
 * Extends AppConfig with constants for chat, lobby tables, player lists, timers, the ship grid and
 * color themes, so code that names Config reaches both its own fields and the inherited ones. Some
 * values are derived from others when the class is initialized: nick colors reuse message colors,
 * grid marks reuse the gold and gray colors, and two storage keys carry AppConfig.protocolVersion.
 * Three static methods read the persistent user store or the session nickname on each call, so
 * their results can change while the constants cannot.
 */
package app.ui;

public final class Config extends AppConfig {

    /**
     * final fixes only the array reference; its single GameParam element can still be replaced by
     * writing GAME_NAMES[0], and every reader would then see the new element.
     */
    public static final GameParam[] GAME_NAMES = {new GameParam("_gamename")};

    public static final int CHAT_MAX_LINES = 10;

    public static final int chatLineStep = 5;

    public static final int ownMessageColor = 14681344;

    public static final int systemMessageColor = 22736;

    public static final int friendMessageColor = 32768;

    public static final int chatAlpha = 255;

    public static final int chatBackgroundColor = 15721675;

    public static final int chatPadding = 8;

    public static final String chatShowStatusesKey = "imchatshowstatuses";

    /**
     * Storage key read by isPrivateMsgNotifyEnabled below; renaming it makes previously stored
     * choices invisible to that method.
     */
    public static final String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";

    public static final int lightRowColor = 15198648;

    public static final int darkRowColor = 12830089;

    public static final int rowBorderColor = 10659712;

    public static final int rowShadowColor = 8159586;

    public static final int linkTextColor = 474213;

    public static final int blackColor = 0;

    public static final int selectedRowColor = 13424852;

    public static final boolean SHOW_LABELS = false;

    public static final int chatIndent = 1;

    public static final int chatLineSpacing = 1;

    public static final int chatNickSpacing = 1;

    public static final int chatMessageSpacing = 1;

    /**
     * Each nick color is bound to its message color, so changing ownMessageColor,
     * systemMessageColor or friendMessageColor recolors the matching nick too.
     */
    public static final int ownNickColor = ownMessageColor;

    public static final int systemNickColor = systemMessageColor;

    public static final int friendNickColor = friendMessageColor;

    public static final boolean compactChat = false;

    public static final int CHAT_SIZE = 64;

    public static final int CHAT_COUNT = 5;

    public static final int CHAT_TIMEOUT = 30;

    public static final int subtitleColor = 4678735;

    public static final String serverKey = "server";

    public static final String debugKey = "debug";

    public static final String buildNumber = "280115";

    public static final String httpPrefix = "http://";

    /**
     * With protocolVersion at 1 this key is "game_params1"; raising the version to 2 gives
     * "game_params2", so values stored under the old key are no longer found by this name, and
     * gameFilterKey follows the same rule.
     */
    public static final String gameParamsKey = "game_params" + AppConfig.protocolVersion;

    public static final String gameFilterKey = "game_filter" + AppConfig.protocolVersion;

    public static final int lobbyRows = 10;

    public static final int lobbyColumns = 5;

    public static final int lobbyPageStep = 5;

    public static final int lobbyOffset = 0;

    public static final int tableLeft = 21;

    public static final int tableTop = 134;

    public static final int tableWidth = 155;

    public static final int tableTextColor = 16777215;

    public static final int tableRows = 5;

    public static final int tableColumns = 5;

    public static final boolean showTables = true;

    public static final int tableBorderColor = 16777215;

    /**
     * ordinaryTypes and ordinaryKeys each hold one entry; as arrays their elements stay writable
     * despite final.
     */
    public static final String[] ordinaryTypes = {"ordinary"};

    public static final String[] ordinaryKeys = {"_ordinary"};

    /**
     * Copied from Limits.defaultLimit when Config is initialized.
     */
    public static final int defaultGameType = Limits.defaultLimit;

    /**
     * Adding even 1 to Integer.MAX_VALUE wraps to Integer.MIN_VALUE, so this bound should be
     * compared against rather than added to.
     */
    public static final int noLimit = Integer.MAX_VALUE;

    public static final int onlineListColor = 2839927;

    public static final int listOffset = 0;

    public static final int offlineListColor = 10790052;

    public static final int listTextColor = 16777215;

    public static final int listPadding = 10;

    public static final int onlineColor = 65280;

    public static final int awayColor = 16776960;

    public static final int offlineColor = 16711680;

    public static final int screenWidth = 1080;

    public static final int screenHeight = 1524;

    public static final boolean landscapeMode = true;

    public static final int reconnectAttempts = 5;

    public static final int reconnectTimeout = 60000;

    /**
     * pollPeriod and TICK_INTERVAL are longs, unlike the int timeouts around them.
     */
    public static final long pollPeriod = 300L;

    public static final long TICK_INTERVAL = 1000L;

    public static final int timerColor = 16777215;

    public static final int timerWarningColor = 16776960;

    public static final int timerDisabledColor = 11184810;

    /**
     * Copies AppConfig.MAX_WAIT, which is 150, so a change there moves this value as well.
     */
    public static final int aliasBorder = AppConfig.MAX_WAIT;

    public static final int goldColor = 16765440;

    public static final int grayColor = 8750469;

    public static final int cellBorder = 2;

    /**
     * aliasColor and hitColor both reuse goldColor, and missColor reuses grayColor, so editing
     * goldColor or grayColor recolors these grid marks at the same time.
     */
    public static final int aliasColor = goldColor;

    public static final int gridLineWidth = 2;

    public static final int gridPadding = 2;

    public static final int gridSpacing = 2;

    public static final int gridMargin = 2;

    public static final int shipBorder = 1;

    public static final int shipPadding = 1;

    public static final int shotSize = 1;

    public static final int hitSize = 1;

    public static final int cellInset = 5;

    public static final int markerSize = 1;

    public static final int markerBorder = 1;

    public static final int markerPadding = 1;

    public static final int markerSpacing = 1;

    public static final int fieldMargin = 10;

    public static final int missColor = grayColor;

    public static final int hitColor = goldColor;

    public static final int sunkColor = 16761912;

    public static final int waterColor = 3093310;

    public static final int gridOffset = 0;

    /**
     * Each theme object is built once when Config is initialized, and the same instance is shared
     * by every reader; defaultTheme takes three colors, the others one each.
     */
    public static final ColorTheme defaultTheme = new ThreeColorTheme(12830927, 11121082, 9279394);

    public static final ColorTheme themeBlue = new SingleColorTheme(1730184);

    public static final ColorTheme themeTeal = new SingleColorTheme(672852);

    public static final ColorTheme themeSlate = new SingleColorTheme(3428442);

    public static final ColorTheme themeNavy = new SingleColorTheme(2048591);

    public static final ColorTheme themeGreen = new SingleColorTheme(1990189);

    public static final ColorTheme themeGray = new SingleColorTheme(6386555);

    public static final boolean SHOW_LOBBY_TEXTS = false;

    public static final boolean themeHandlingEnabled = true;

    public static boolean isPrivateMsgNotifyEnabled() {
        // Reads NOTIFY_PRIVATE_KEY on every call with Boolean.TRUE as the fallback, so
        // notifications stay on until a stored preference turns them off; the stored value must be
        // a Boolean for the cast.
        return ((Boolean) CellUtils.getPersistStorage().get(NOTIFY_PRIVATE_KEY, Boolean.TRUE)).booleanValue();
    }

    public static final String getYouAreText() {
        // Built fresh on every call, so a nickname change shows at once; with the nickname
        // "Player" the result is "_youare Player", and StringBuffer appends a null nickname as the
        // text "null".
        return new StringBuffer().append("_youare ").append(UserSession.getNickname()).toString();
    }

    public static boolean isInviteFromFriendsAllowed() {
        // Unlike the other readers, the key is an inline literal and the fallback is
        // FeatureDefaults.ALLOW_FRIEND_INVITES rather than Boolean.TRUE, so that fallback must be
        // a Boolean object for the cast to pass.
        return ((Boolean) CellUtils.getPersistStorage().get("_allowinvitefromfriends", FeatureDefaults.ALLOW_FRIEND_INVITES)).booleanValue();
    }
}
