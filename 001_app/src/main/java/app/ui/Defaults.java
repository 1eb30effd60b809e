package app.ui;

import javax.microedition.lcdui.Font;

/**
 * UI theme and device defaults: colours (packed 0xRRGGBB), sizes and paddings in pixels, times in
 * milliseconds, key codes, dialog button styles and frame numbers inside the skin sprites of
 * /res/boot.irf (10 columns x 4 rows, see AppContext). The skin sprites are filled in by
 * loadSkins once ResourceLoader has read the sprites.
 */
public class Defaults {

    // Switches.
    public static final boolean U = false;
    public static final boolean lockedMode = false;
    public static final boolean featuresEnabled = true;
    public static final boolean editingDisabled = false;
    public static final boolean DEBUG_CRASH_TEST = false;
    public static final boolean debugEnabled = true;
    public static final boolean useSkinBackground = true;
    public static final boolean ignoreCanvasSize = false;

    // Fonts for Font.getFont.
    public static final int fontFace = Font.FACE_PROPORTIONAL;
    public static final int fontStyle = Font.STYLE_PLAIN;
    public static final int smallSize = Font.SIZE_SMALL;
    public static final int mediumSize = Font.SIZE_MEDIUM;
    public static final int largeSize = Font.SIZE_LARGE;
    public static final int fontSize = Font.SIZE_MEDIUM;
    /**
     * This is a Font size constant, not a font id like Colors.CHAT_FONT, which is 3.
     */
    public static final int CHAT_FONT = Font.SIZE_SMALL;

    // Screen and key defaults (soft keys of the MicroEmulator default device).
    public static final int defaultWidth = 600;
    public static final int defaultHeight = 1024;
    // The soft-key bar is a row inside each window (BaseWindow), barHeight high: it takes no
    // screen height outside the windows.
    public static final int softkeyHeight = 0;
    public static final int barHeight = 32;
    /**
     * The soft key codes appear twice, -6 and -7 in each pair. They are separate constants, so
     * changing one pair leaves the other.
     */
    public static final int SOFT_KEY_LEFT = -6;
    public static final int SOFT_KEY_RIGHT = -7;
    public static final int leftSoftkeyCode = -6;
    public static final int rightSoftkeyCode = -7;
    /**
     * In milliseconds. The holdDelay and autoRepeat pairs repeat the same 500 and 100 as separate
     * constants, so changing one pair leaves the others.
     */
    public static final int keyRepeatDelay = 500;
    public static final int keyRepeatInterval = 100;
    public static final int holdDelay = 500;
    public static final int repeatInterval = 100;
    public static final int autoRepeatDelay = 500;
    public static final int autoRepeatStep = 100;
    /**
     * Distance in pixels.
     */
    public static final int dragThreshold = 8;
    // Touch box around a tap (View.containsPoint/hitTest): one pixel, so a tap picks the view under
    // it; a larger box reaches into the row above (menu rows are one text line high).
    public static final int cellWidth = 1;
    public static final int cellHeight = 1;

    // Dialog button styles (Screen.open: MODE_LIST stacks the buttons, anything else puts them in a row).
    public static final int DEFAULT_STYLE = 0;
    public static final int MODE_LIST = 1;
    public static final int MODE_SCROLL = 2;
    public static final int DIALOG_STYLE = 0;
    public static final int DEFAULT_BUTTONS = 0;
    public static final int DIALOG_FLAGS = 0;
    public static final int H = 0;
    public static final int dialogStyle = 0;
    public static final int dialogSkin = 0;
    public static final int dialogIcon = 0;
    public static final int authRequestStyle = 0;
    public static final int rosterPromptStyle = 0;
    public static final int footerColor = 0;
    public static final int LAYOUT_GRID = 1;
    public static final int LAYOUT_ROWS = 0;
    // the invitation dialog's six answers, stacked
    public static final int BUTTON_STYLE = MODE_LIST;
    public static final int TEXT_STYLE = 0;
    public static final int panelFrame = 0;

    // Frame numbers inside the skin sprites.
    public static final int LEFT_ARROW_FRAME = 10;
    public static final int RIGHT_ARROW_FRAME = 11;
    public static final int TAB_FRAME = 0;

    // Sizes and paddings.
    public static final int padding = 2;
    public static final int margin = 4;
    public static final int zeroPadding = 0;
    public static final int paddingLeft = 4;
    public static final int paddingTop = 4;
    public static final int paddingRight = 4;
    public static final int paddingBottom = 4;
    public static final int paddingExtra = 4;
    public static final int buttonPadding = 4;
    public static final int cellPadding = 2;
    public static final int headerPadding = 4;
    // no row of the calendar grid: its seven rows (weekday header and six weeks) all stay
    public static final int headerRow = -1;
    /**
     * Differs from DefaultColors.dialogColor, which is 0; callers get the value of the class they
     * name.
     */
    public static final int dialogColor = 8;
    public static final int dialogMenuPadding = 4;
    public static final int gapSize = 4;
    /**
     * Also returned by getTopPadding and getHeaderHeight, so changing it moves both.
     */
    public static final int titleHeight = 40;
    public static final int statusHeight = 24;
    public static final int scrollLimit = 400;
    public static final int sliderMargin = 2;
    public static final int cursorWidth = 2;
    public static final int fillSize = 0x303030;
    public static final int CHAT_BOTTOM_HEIGHT = 40;
    public static final int TAB_PADDING_LEFT = 8;
    public static final int TAB_PADDING_TOP = 4;
    public static final int TAB_PADDING_RIGHT = 8;
    public static final int TAB_PADDING_BOTTOM = 4;
    public static final int TAB_GAP = 0x202020;
    public static final int TAB_HEIGHT = 32;
    public static final int TAB_STRIP_PADDING = 2;
    public static final int ARROW_ROW_HEIGHT = 32;
    public static final int middleKey = -201;
    public static final int LIST_MARGIN = 4;
    public static final int LIST_PADDING = 4;
    public static final int PANEL_SPACING = 4;
    public static final int BUTTON_SPACING = 4;
    public static final int PROGRESS_ID = 0x202020;

    // Colours.
    public static final int textColor = 0xFFFFFF;
    public static final int defaultTextColor = 0xFFFFFF;
    public static final int highlightTextColor = 0xFFFF00;
    public static final int labelColor = 0xFFFFFF;
    public static final int headerColor = 0x404040;
    public static final int NAME_COLOR = 0xFFFFFF;
    public static final int SHOW_LABELS = 0xC0C0C0;
    public static final int TAB_TEXT_COLOR = 0xFFFFFF;
    public static final int tabTitleColor = 0xFFFF00;
    public static final int accentColor = 0xFFFF00;
    public static final int weekendColor = 0xFF4040;
    public static final int weekdayColor = 0xFFFFFF;
    public static final int cursorColor = 0xFFFFFF;
    public static final int selectionColor = 0x3060A0;
    public static final int selectedColor = 0x3060A0;
    public static final int keypadFill = 0x202020;
    public static final int keypadBorder = 0x808080;
    public static final int keypadLabelColor = 0xFFFFFF;
    public static final int backgroundColor = 0x102030;
    public static final int backgroundFill = 0x102030;
    public static final int headerBackground = 0x203040;
    public static final int gridBackground = 0x203040;
    public static final int gridColor = 0x808080;
    public static final int emptyColor = 0x203040;
    public static final int spinnerColor = 0x304050;
    public static final int stripeColor = 0x18283C;
    public static final int frameColor = 0x808080;
    public static final int frameHighlight = 0xC0C0C0;
    public static final int frameEdge = 0x606060;
    public static final int frameShadow = 0x202020;
    public static final int focusColor = 0x3060A0;
    public static final int FOCUS_COLOR = 2;
    public static final int FOCUS_FRAME = 2;
    public static final int focusColorTop = 0x4070B0;
    public static final int focusColorBottom = 0x205090;
    public static final int focusShadow = 0x103060;
    public static final int focusHighlight = 0x80A0E0;
    public static final int focusAlpha = 50;
    /**
     * Unlike the other colours this has a top byte, 0x80. Read as alpha, that is 128 of 255, about
     * half opaque, over selectionColor's 0x3060A0.
     */
    public static final int fillSkin = 0x803060A0;
    public static final int TAB_COLOR = 0x304050;
    public static final int SELECTED_TAB_COLOR = 0x3060A0;
    public static final int TRACK_COLOR1 = 0x404040;
    public static final int TRACK_COLOR2 = 0x202020;
    public static final int FILL_COLOR1 = 0x101010;
    public static final int FILL_COLOR2 = 50;
    public static final int BG_COLOR1 = 0x3060A0;
    public static final int BG_COLOR2 = 0x3060A0;
    public static final int BG_COLOR3 = 0x204070;
    public static final int BG_COLOR4 = 0x204070;
    public static final int BG_COLOR5 = 50;
    public static final int bgTopLeft = 0x203040;
    public static final int bgTopRight = 0x102030;
    public static final int bgBottomLeft = 0x102030;
    public static final int bgBottomRight = 0x081018;
    // The focused row (ContainerGroup): a brighter blue than the lists' stripes (AppConfig.buttonColor, accentColor).
    public static final int groupColor1 = 0x5AA0E0;
    public static final int groupColor2 = 0x4890D8;
    public static final int groupColor3 = 0x2C78C8;
    public static final int groupColor4 = 0x3A86D0;
    public static final int groupColor5 = 50;
    public static final int groupFocusedSize = 0x3060A0;
    public static final int groupUnfocusedSize = 0x203040;

    // Skins, set by loadSkins after the sprites are read.
    public static SpriteSheet barSkin;
    public static SpriteSheet trackSkin;
    public static SpriteSheet focusBackground;
    public static SpriteSheet highlightSkin;

    /**
     * Until this runs all four skins are null. barSkin and trackSkin get the same sprite, as do
     * focusBackground and highlightSkin.
     */
    static void loadSkins() {
        barSkin = ResourceLoader.getSprite(AppContext.PROGRESS_BAR_SKIN);
        trackSkin = ResourceLoader.getSprite(AppContext.PROGRESS_BAR_SKIN);
        focusBackground = ResourceLoader.getSprite(AppContext.FRAME_SKIN);
        highlightSkin = ResourceLoader.getSprite(AppContext.FRAME_SKIN);
    }

    /**
     * Always false: ads are never allowed.
     */
    public static boolean isAdsAllowed() {
        return false;
    }

    public static boolean isPimAvailable() {
        // The JSR 75 property microedition.pim.version is set only where the PIM API exists; null
        // means no phone book access.
        return System.getProperty("microedition.pim.version") != null;
    }

    public static boolean isFlingEnabled() {
        return true;
    }

    public static boolean isVibrationEnabled() {
        // Read on every call, so it follows later changes to AppConfig.vibrateEnabled.
        return AppConfig.vibrateEnabled;
    }

    public static int getTopPadding() {
        return titleHeight;
    }

    public static int getHeaderHeight() {
        return titleHeight;
    }

    public static int getIndent() {
        return margin;
    }
}
