/*
 * Extends AppConfig with lobby, chat, board and theme values, so code reading Config sees both
 * sets of constants through one class. The settings keys gameParamsKey and gameFilterKey embed
 * AppConfig.protocolVersion, and several colours are aliases of base colours declared here. The
 * seven theme renderers are built once when the class initialises. Two static helpers read user
 * preferences from Settings, casting the stored value to Boolean, and a third builds a text string
 * from the nick UserInfo supplies.
 */
package app.ui;

public final class Config extends AppConfig {
    /**
     * The array holds one element; final fixes the array reference, not its contents.
     */
    public static final StringHolder[] GAME_NAMES=new StringHolder[]{new StringHolder("_gamename")};
    public static final int CHAT_MAX_LINES=10;
    public static final int chatLineStep=5;
    public static final int redColor=14681344;
    public static final int blueColor=22736;
    public static final int greenColor=32768;
    public static final int chatAlpha=255;
    public static final int chatTextColor=15721675;
    public static final int chatFontSize=8;
    /**
     * Both keys name Settings entries, but only NOTIFY_PRIVATE_KEY is read in this class, by
     * isPrivateMsgNotifyEnabled.
     */
    public static final String chatShowStatusesKey="imchatshowstatuses";
    public static final String NOTIFY_PRIVATE_KEY="imnotifyprivatemsgs";
    public static final int lobbyRowColor=15198648;
    public static final int lobbyRowAltColor=12830089;
    public static final int lobbyBorderColor=10659712;
    public static final int lobbyShadowColor=8159586;
    public static final int chatSystemColor=474213;
    public static final int CHAT_ZERO=0;
    public static final int lobbyTextColor=13424852;
    public static final boolean showTimestamps=false;
    public static final int defaultRank=1;
    public static final int defaultLevel=1;
    public static final int defaultStake=1;
    public static final int defaultSpeed=1;
    /**
     * selfColor, friendColor and otherColor alias redColor, blueColor and greenColor, so
     * recolouring those three base values recolours these as well.
     */
    public static final int selfColor=redColor;
    public static final int friendColor=blueColor;
    public static final int otherColor=greenColor;
    public static final boolean compactChat=false;
    public static final int CHAT_SIZE=64;
    public static final int CHAT_COUNT=5;
    public static final int CHAT_TIMEOUT=30;
    public static final int chatBackgroundColor=4678735;
    public static final String serverKey="server";
    public static final String debugKey="debug";
    public static final String buildNumber="280115";
    public static final String httpPrefix="http://";
    /**
     * Concatenation with a compile-time constant is itself constant: with protocolVersion 1 this
     * key is "game_params1" and the filter key below is "game_filter1". Bumping the version
     * switches both to new keys, so values saved under the old keys are no longer read through
     * these fields.
     */
    public static final String gameParamsKey="game_params"+AppConfig.protocolVersion;
    public static final String gameFilterKey="game_filter"+AppConfig.protocolVersion;
    public static final int lobbyRows=10;
    public static final int lobbyColumns=5;
    public static final int pageSize=5;
    public static final int firstPage=0;
    public static final int maxTables=21;
    public static final int turnTimeout=60;
    public static final int maxTurnTimeout=90;
    public static final int lobbyTitleColor=16777215;
    public static final int fieldMargin=5;
    public static final int cellGap=5;
    public static final boolean showGrid=true;
    public static final int gridColor=16777215;
    public static final String[] ordinaryTypes={"ordinary"};
    public static final String[] ordinaryKeys={"_ordinary"};
    public static final int defaultGameType=Colors.defaultLimit;
    /**
     * Integer.MAX_VALUE serves as the no-limit sentinel; adding anything to it overflows to a
     * negative number, so compare against it rather than doing arithmetic with it.
     */
    public static final int noLimit=Integer.MAX_VALUE;
    public static final int tableColor=2839927;
    public static final int tableShadowColor=0;
    public static final int tableBorderColor=10790052;
    public static final int tableTextColor=16777215;
    public static final int tablePadding=10;
    public static final int onlineColor=65280;
    public static final int awayColor=16776960;
    public static final int offlineColor=16711680;
    /**
     * These are 480 by 631, while AppConfig.screenSize reads "480x800" and AppConfig.screenWidth
     * is 320; none of these values is derived from another.
     */
    public static final int baseScreenWidth=480;
    public static final int baseScreenHeight=631;
    public static final boolean scaleEnabled=true;
    public static final int reconnectAttempts=5;
    public static final int CHAT_TIMEOUT_MS=60000;
    /**
     * Both are long, so expressions that mix them with ints are widened to long.
     */
    public static final long tickInterval=300L;
    public static final long secondMillis=1000L;
    public static final int scoreTextColor=16777215;
    public static final int scoreHighlightColor=16776960;
    public static final int scoreDisabledColor=11184810;
    /**
     * Copies AppConfig.MAX_WAIT (76) as a compile-time constant.
     */
    public static final int CHAT_ALIAS_BORDER=AppConfig.MAX_WAIT;
    public static final int goldColor=16765440;
    public static final int grayColor=8750469;
    public static final int shipBorder=2;
    /**
     * selectionColor and cursorColor both take goldColor, and gridLineColor takes grayColor, so
     * each of these stays equal to its base colour.
     */
    public static final int selectionColor=goldColor;
    public static final int boardPaddingTop=2;
    public static final int boardPaddingBottom=2;
    public static final int boardPaddingLeft=2;
    public static final int boardPaddingRight=2;
    public static final int cellBorderTop=1;
    public static final int cellBorderBottom=1;
    public static final int cellBorderLeft=1;
    public static final int cellBorderRight=1;
    public static final int boardGap=5;
    public static final int shipInsetTop=1;
    public static final int shipInsetBottom=1;
    public static final int shipInsetLeft=1;
    public static final int shipInsetRight=1;
    public static final int boardMargin=10;
    public static final int gridLineColor=grayColor;
    public static final int cursorColor=goldColor;
    public static final int hitColor=16761912;
    public static final int missColor=3093310;
    public static final int boardShadowColor=0;
    /**
     * Each renderer is constructed once during Config's static initialisation, and every reader of
     * a field gets the same instance. RoundRenderer takes three int arguments; each ClipRenderer
     * takes one.
     */
    public static final Renderer themeDefault=new RoundRenderer(12830927, 11121082, 9279394);
    public static final Renderer themeBlue=new ClipRenderer(1730184);
    public static final Renderer themeTeal=new ClipRenderer(672852);
    public static final Renderer themeSlate=new ClipRenderer(3428442);
    public static final Renderer themeNavy=new ClipRenderer(2048591);
    public static final Renderer themeGreen=new ClipRenderer(1990189);
    public static final Renderer themeGray=new ClipRenderer(6386555);
    public static final boolean demoMode=false;
    public static final boolean animationsEnabled=true;

    /**
     * Reads the NOTIFY_PRIVATE_KEY entry with Boolean.TRUE passed as Settings.get's second
     * argument, then unboxes the result. A stored value of another type would fail the cast.
     */
    public static boolean isPrivateMsgNotifyEnabled() {
        return ((Boolean) Settings.getInstance().get(NOTIFY_PRIVATE_KEY, Boolean.TRUE)).booleanValue();
    }

    /**
     * Returns a new string on each call: with the nick "Player" the result is "_youare Player",
     * the single space coming from the literal.
     */
    public static final String getYouAreText() {

        return new StringBuffer("_youare ")
            .append(UserInfo.getNick())
            .toString();
    }

    /**
     * The second argument comes from InvitationSettingsScreen.DEFAULT_ALLOW_INVITE, and whatever
     * Settings.get returns is cast to Boolean, so the returned value must be a Boolean for this
     * method to succeed.
     */
    public static boolean isInviteFromFriendsAllowed() {
        return ((Boolean) Settings.getInstance().get("_allowinvitefromfriends",
            InvitationSettingsScreen.DEFAULT_ALLOW_INVITE
        )).booleanValue();
    }
}
