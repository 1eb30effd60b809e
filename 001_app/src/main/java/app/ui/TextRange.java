package app.ui;

/**
 * Represents a word range inside a single line.
 */
public final class TextRange {


    /**
     * The word starting index in the original string.
     */
    public int start;

    /**
     * The word ending index. This index is <i> one beyond the last character </i> of the word.
     */
    public int end;


    /**
     * Construct a working range target.
     *
     * @param start The word's start offset.
     * @param end   The word's end offset.
     */
    public TextRange(int start, int end) {
        // Store offsets
        this.start = start;
        // end is exclusive, so end - start is the character count.
        this.end = end;
    }


}
