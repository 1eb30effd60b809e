package app.ui;

/**
 * A cursor for reading characters one-by-one from a string.
 */
final class CharCursor {


    /**
     * Source string.
     */
    private String source;

    /**
     * The current reading position in the string.
     */
    int pos;

    /**
     * The input length.
     */
    private final int length;


    /**
     * Create the cursor.
     *
     * @param source The source string.
     */
    public CharCursor(String source) {
        this.source = source;
        this.length = source.length();
        this.pos = 0;
    }


    /**
     * Check if there are characters left for reading.
     *
     * @return <code>true</code> if there are characters left for reading.
     */
    public final boolean hasNext() {
        return pos < length;
    }


    /**
     * Read the next character from the source.
     *
     * @return The next character.
     */
    public final char next() {
        // No bounds check is done here; callers test hasNext() first, or charAt throws.
        return source.charAt(pos++);
    }


    /**
     * Back up one character.
     */
    public final void back() {
        // back() at position 0 does nothing, so a repeated back() never goes negative.
        if (pos > 0) {
            pos--;
        }
    }


}
