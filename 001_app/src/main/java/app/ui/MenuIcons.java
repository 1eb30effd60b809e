package app.ui;

/**
 * Frame numbers of the menu item icons inside the sprite AppContext.MENU_ICONS (frames 8 and 9
 * are the game overlay's own icons).
 */
public class MenuIcons {

    public static final int emptyItem = 0;
    public static final int sitAndGo = 1;
    public static final int tournaments = 2;
    public static final int teamGames = 3;
    public static final int gamesList = 4;
    public static final int invitationSettings = 5;
    public static final int chat = 6;
    public static final int fastGame = 7;
    /**
     * Frames 8 and 9 are skipped because they belong to the game overlay; new items must not reuse
     * them.
     */
    public static final int jmGames = 10;
    public static final int chipsGames = 11;
    public static final int checkConnection = 12;
    public static final int myGames = 13;
    public static final int leaveGame = 14;
}
