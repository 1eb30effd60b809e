/*
 * Adds chat, lobby, battlefield-drawing, rating and timer values to the general constants, and
 * because it extends AppConfig, both sets can be read through this one class. Several colours
 * alias others, for example privateMsgColor is chatErrorColor and selectionColor is warmColor, so
 * editing the source constant changes every alias. The Fill objects are created once when the
 * class initialises and are shared by every reader. The three static helpers read user settings or
 * the session nickname each time they are called.
 */
package app.ui;

public final class Config extends AppConfig {
	/**
	 * A single GameParam is built at class load with the key _gamename. The array reference is
	 * final, but its elements can still be replaced.
	 */
	public final static GameParam[] gameParams = {new GameParam("_gamename")};
	public final static int CHAT_MAX_LINES = 10;
	public final static int chatLineStep = 5;
	public final static int chatErrorColor = 0x00e00500;
	public final static int chatLinkColor = 0x000058d0;
	public final static int chatOnlineColor = 0x00008000;
	public final static int chatInfoColor = 0x000000ff;
	public final static int chatBackgroundColor = 0x00efe4cb;
	public final static int chatPadding = 8;

	public final static String chatShowStatusesKey = "imchatshowstatuses";
	public final static String NOTIFY_PRIVATE_KEY = "imnotifyprivatemsgs";

	public final static int listEvenRowColor = 0x00e7e9b8;
	public final static int listOddRowColor = 0x00c3c589;
	public final static int listBorderColor = 0x00a2a780;
	public final static int listShadowColor = 0x007c8162;
	public final static int listSelectedColor = 0x00073c65;
	public final static int listTextColor = 0;
	public final static int listHeaderColor = 0x00ccd8d4;
	public final static boolean showTimestamps = false;
	public final static int defaultGameMode = 1;
	public final static int defaultFieldMode = 1;
	public final static int defaultTurnMode = 1;
	public final static int defaultShotMode = 1;
	/**
	 * These three message colours follow the chat colours above: private uses the error colour,
	 * system uses the link colour and friend uses the online colour.
	 */
	public final static int privateMsgColor = chatErrorColor;
	public final static int systemMsgColor = chatLinkColor;
	public final static int friendMsgColor = chatOnlineColor;
	public final static boolean chatHistoryEnabled = false;
	public final static int CHAT_SIZE = 64;
	public final static int CHAT_COUNT = 5;
	public final static int CHAT_TIMEOUT = 30;
	public final static int chatNickColor = 0x0047644f;

	public static final String serverKey = "server";
	public final static String debugKey = "debug";
	public final static String buildNumber = "280115";
	public final static String httpPrefix = "http://";
	/**
	 * Concatenated with protocolVersion at compile time, giving game_params1, so bumping
	 * protocolVersion renames this key and gameFilterKey.
	 */
	public final static String gameParamsKey = "game_params" + protocolVersion;
	public final static String gameFilterKey = "game_filter" + protocolVersion;

	public final static int lobbyRows = 10;
	public final static int lobbyPageStep = 5;
	public final static int lobbyRefreshStep = 5;
	public final static int lobbyOffset = 0;
	public final static int fieldCellSize = 21;
	public final static int fieldMarginTop = 62;
	public final static int fieldMarginLeft = 90;
	public final static int fieldGridColor = 0x00ffffff;
	public final static int shipGap = 5;
	public final static int shipPadding = 5;
	public final static boolean showShipOutlines = true;
	public final static int fieldTextColor = 0x00ffffff;

	public final static String[] ordinaryTypes = {"ordinary"};
	public final static String[] ordinaryKeys = {"_ordinary"};
	/**
	 * Takes its value from Limits.NO_GAME_TYPE rather than from a literal.
	 */
	public final static int defaultGameType = Limits.NO_GAME_TYPE;

	/**
	 * Equals 2147483647, so adding anything to it in int arithmetic wraps to a negative number.
	 */
	public final static int maxRating = Integer.MAX_VALUE;
	public final static int ratingColor = 0x002b5577;
	public final static int ratingShadowColor = 0;
	public final static int inactiveColor = 0x00a4a4a4;
	public final static int activeColor = 0x00ffffff;
	public final static int ratingStep = 10;

	public final static int onlineColor = 0x0000ff00;
	public final static int awayColor = 0x00ffff00;
	public final static int offlineColor = 0x00ff0000;

	public final static int baseWidth = 540;
	public final static int baseHeight = 730;
	public final static boolean animationsEnabled = true;
	public final static int animationStep = 5;
	public final static int idleTimeout = 60000;
	/**
	 * Declared as long, unlike the int timing values above.
	 */
	public final static long shotDelay = 300L;
	public final static long tickInterval = 1000L;

	public final static int timerTextColor = 0x00ffffff;
	public final static int timerWarningColor = 0x00ffff00;
	public final static int timerInactiveColor = 0x00aaaaaa;
	/**
	 * Copies AppConfig.MAX_WAIT, giving 84.
	 */
	public final static int timerWidth = AppConfig.MAX_WAIT;
	public final static int warmColor = 0x00ffd200;
	public final static int neutralColor = 0x00858585;
	public final static int markerWidth = 2;
	/**
	 * Aliases warmColor, as highlightFrameColor does below, so all three share 0x00ffd200.
	 */
	public final static int selectionColor = warmColor;
	public final static int gridLineWidth = 2;
	public final static int shipBorderWidth = 2;
	public final static int hitBorderWidth = 2;
	public final static int missBorderWidth = 2;
	public final static int cursorWidth = 1;
	public final static int cursorOffset = 1;
	public final static int markerOffset = 1;
	public final static int shadowOffset = 1;
	public final static int buttonRadius = 5;
	public final static int labelPadding = 1;
	public final static int iconPadding = 1;
	public final static int iconSpacing = 1;
	public final static int textSpacing = 1;
	public final static int sidePadding = 10;
	public final static int gridColor = neutralColor;
	public final static int highlightFrameColor = warmColor;
	public final static int hitColor = 0x00ffc438;
	public final static int fieldBackgroundColor = 0x002f333e;
	public final static int missColor = 0;

	/**
	 * A gradient built from three colours. The remaining fills each use one solid colour.
	 */
	public final static Fill defaultFill = new GradientFill(0x00c3c8cf, 0x00a9b1ba, 0x008d97a2);
	public final static Fill waterFill = new SolidFill(0x001a6688);
	public final static Fill shipFill = new SolidFill(0x000a4454);
	public final static Fill hitFill = new SolidFill(0x0034505a);
	public final static Fill missFill = new SolidFill(0x001f424f);
	public final static Fill selectionFill = new SolidFill(0x001e5e2d);
	public final static Fill disabledFill = new SolidFill(0x0061737b);

	public final static boolean debugOverlay = false;
	public final static boolean showCoordinates = true;

	public static boolean isPrivateMsgNotifyEnabled()
	{
		// Reads the imnotifyprivatemsgs setting with TRUE as the default, then casts and unboxes
		// it, so a stored value of another type throws ClassCastException.
		return ((Boolean) Settings.getInstance().get(NOTIFY_PRIVATE_KEY, Boolean.TRUE)).booleanValue();
	}

	public static final String getYouAreText()
	{
		// Joins the fixed _youare prefix, including its trailing space, with the current nickname
		// on each call. StringBuffer writes a null nickname as the text null.
		return new StringBuffer("_youare ").append(Session.getNickname()).toString();
	}

	public static boolean isInviteFromFriendsAllowed()
	{
		// Reads _allowinvitefromfriends, using InviteDefaults.DEFAULT_ALLOW_INVITE as the default,
		// and unboxes it the same way as isPrivateMsgNotifyEnabled.
		return ((Boolean) Settings.getInstance().get("_allowinvitefromfriends", InviteDefaults.DEFAULT_ALLOW_INVITE)).booleanValue();
	}
}
