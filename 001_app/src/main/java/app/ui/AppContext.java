package app.ui;

/**
 * Sprite ids: the index of each sprite in /res/boot.irf, as ResourceLoader.getSprite reads them
 * (ids 50-60 are the battle board sprites BetGameProvider asks for by number).
 */
public class AppContext {

    /**
     * Each id has to match the row position in sprites.tsv, because ResGen rejects ids that skip
     * or repeat a number.
     */
    public static final int LOGO = 0;
    public static final int FRAME_SKIN = 1;
    public static final int BUTTON_SKIN = 2;
    public static final int CHECKBOX_SKIN = 3;
    public static final int STEPPER_ICONS = 4;
    public static final int TEXT_FIELD_SKIN = 5;
    public static final int DROP_DOWN_SKIN = 6;
    public static final int DROP_DOWN_LIST_SKIN = 7;
    public static final int TAB_PANE_SKIN = 8;
    public static final int TAB_PANE_TAB_SKIN = 9;
    public static final int PROGRESS_BAR_SKIN = 10;
    public static final int MAIN_PANEL_SKIN = 11;
    public static final int iconId = 12;
    public static final int backgroundSprite = 13;
    public static final int buttonSprite = 14;
    public static final int progressSprite = 15;
    public static final int defaultSpriteId = 16;
    public static final int MENU_ICONS = 17;
    public static final int ICON_SET = 18;
    public static final int logoImage = 19;
    public static final int googleIcon = 20;
    public static final int facebookIcon = 21;
    public static final int CHIPS_ICON = 22;
    public static final int JM_ICON = 23;
    public static final int CASHDESK_ICON = 24;
    public static final int checkSprite = 25;
    public static final int barSprite = 26;
    public static final int radioSprite = 27;
    public static final int KIND_TWO_ICON = 28;
    public static final int KIND_THREE_ICON = 29;
    public static final int KIND_FIVE_ICON = 30;
    public static final int KIND_SIX_ICON = 31;
    public static final int KIND_SEVEN_ICON = 32;
    public static final int TOURNAMENT_STATUS_ICON = 33;
    public static final int ACTIVE_TOURNAMENT_ICON = 34;
    public static final int FEE_TOURNAMENT_ICON = 35;
    public static final int RATED_ICON = 36;
    public static final int chatIcon = 37;
    public static final int J = 38;
    public static final int K = 39;
    public static final int D = 40;
    public static final int CONTACT_TYPE_ICONS = 41;
    public static final int STATUS_SPRITE = 42;
    public static final int titleFriends = 43;
    public static final int titleBookmarks = 44;
    public static final int titleActiveChats = 45;
    public static final int CHAT_BACKGROUND = 46;
    public static final int TIMER_BACKGROUND = 47;
    public static final int TIMER_BOX_BACKGROUND = 48;
    public static final int BUTTON_SPACER = 49;
    /**
     * Ids 50 to 60 are left unnamed here for the battle board sprites requested by number, so the
     * named ids resume at 61.
     */
    public static final int defaultAvatar = 61;
    public static final int STAR_ICON = 62;
    public static final int bannerSprite = 63;
    public static final int spriteSize = 64;
    public static final int VENDOR_ICONS = 65;
    public static final int TABLE_ICONS = 66;

    // Frame number inside ICON_SET.
    public static final int GOOGLE_PLAY = 1;
}
