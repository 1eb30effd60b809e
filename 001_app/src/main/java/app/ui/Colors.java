package app.ui;

/**
 * Font ids: the index of each font in /res/boot.irf, as ResourceLoader.getFont reads them.
 * 0 small, 1 medium, 2 large; 3 and 4 are the two chat fonts that Bootstrap sets to the chat size.
 */
public class Colors {

    /**
     * Several names share each id. Changing one value moves only that name to another font, and
     * every id must be an index present in /res/boot.irf.
     */
    public static final int smallFont = 0;
    public static final int LABEL_FONT = 0;
    public static final int labelFont = 0;
    public static final int tabLabelFont = 0;
    public static final int tabFontId = 0;
    public static final int TERMS_TEXT = 0;

    public static final int defaultFont = 1;
    public static final int DEFAULT_FONT = 1;
    public static final int DEFAULT = 1;
    public static final int defaultValue = 1;
    public static final int standard = 1;
    public static final int TEXT = 1;
    public static final int LIST_FONT = 1;
    public static final int TABLE_FONT = 1;
    public static final int FONT_ITEM = 1;
    public static final int MAIN_FONT = 1;
    public static final int mainFont = 1;
    public static final int screenFont = 1;
    public static final int fontId = 1;
    public static final int fontKind = 1;

    public static final int HEADER = 2;
    public static final int FONT_HEADER = 2;

    /**
     * Ids 3 and 4 are the chat fonts; their size comes from Bootstrap, not from this index.
     */
    public static final int primaryFontId = 3;
    public static final int CHAT_FONT = 3;
    public static final int SMILE_FONT_ID = 3;
    public static final int secondaryFontId = 4;
    public static final int NOTICE_FONT = 4;
}
