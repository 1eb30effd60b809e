/*
 * Text label that wraps its localized text into line ranges with TextUtil.wrapText and draws only
 * the lines inside the clip. Wrapping happens in onMeasure2, or in onLayout if measuring did not
 * wrap. onLayout then computes each line's x offset for centred or right alignment, and draw uses
 * those offsets. Style segments are measured and drawn without their tag text, each in its own
 * colour. layoutDirty is true once lines match the current text and font. setText and
 * setOutlineProvider clear it so that the next measure or layout wraps again.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class WrappedText extends TextLabel {

    /**
     * Incremented by each constructor that receives text.
     */
    public static int instanceCount = 0;

    public static int lastIndex = 0;
    /**
     * Per-line x offsets, left padding included, kept until offsetsValid is cleared.
     */
    private int[] lineOffsets;
    private boolean offsetsValid = false;
    private ObjectList lines;

    private boolean singleLine;
    /**
     * When positive, used as the line height in place of the font's.
     */
    private int fixedWidth;

    private boolean layoutDirty;

    private int getLineHeight() {
        return fixedWidth > 0 ? fixedWidth : outlineProvider.getLineHeight();
    }

    /**
     * Measures each newline-separated run and keeps the widest. Example: "ab\ncde" compares the
     * widths of "ab" and "cde". Empty text gives 0.
     */
    private int computeMaxLineWidth() {
        String txt = localizedText;
        int lineStart = 0;
        int maxWidth = 0;
        for (int idx = 0; idx < txt.length(); idx++) {
            char ch = txt.charAt(idx);
            boolean eol = idx + 1 == txt.length();
            if (ch == '\n' || eol) {
                int endIdx = eol ? idx + 1 : idx;
                int lnWidth = outlineProvider.getSubstringWidth(txt, lineStart, endIdx);
                if (lnWidth > maxWidth)
                    maxWidth = lnWidth;
                lineStart = endIdx;
            }
        }
        return maxWidth;
    }

    /**
     * Clearing layoutDirty forces a new wrap on the next measure or layout.
     */
    public boolean setText(String str) {
        if (super.setText(str)) {
            layoutDirty = false;
            requestLayout();
            return true;
        } else {
            return false;
        }
    }

    protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        // Segments are parsed once, on the first measure.
        if (segments == null)
            segments = parseSegments(localizedText);

        // low 30 bits hold the size, high 2 bits the mode
        int size = 0x3fffffff & widthMeasureSpec;

        // With no mode bits set, the width is unconstrained. Single-line text is sized from its
        // own lines, and other text gets the larger of minWidth and the font baseline, with height
        // 0.
        if ((0xc0000000 & widthMeasureSpec) == 0) {
            if (singleLine) {
                // --- single line case: compute by number of lines ---
                int lnCount = 1;
                int pos = 0;
                // Reuses the current wrap when there is one. Otherwise it counts one line plus one
                // per newline, so "a\nb" gives 2 and empty text gives 0.
                if(lines != null && layoutDirty) {
                    lnCount = lines.size();
                } else {
                    String s = localizedText;
                    if (s.length() <= 0) {
                        lnCount = 0;
                    } else {
                        while ((pos = s.indexOf('\n', pos)) != -1) {
                            lnCount++;
                            pos++;
                        }
                    }
                }
                
                int h = outlineProvider.getLineHeight() * lnCount + getVerticalPadding();
                setMeasuredDimension2(Math.max(minWidth, computeMaxLineWidth() + getHorizontalPadding()), h);
            } else {
                // --- normal case ---
                setMeasuredDimension2(Math.max(minWidth, outlineProvider.getBaseline()), 0);
            }
            return;
        }

        // width given by the spec
        
        if(singleLine && layoutDirty)
            size = measuredWidth;
        
        // If the width matches and the lines are current, it reports the old size and skips
        // wrapping.
        if(measuredWidth == size && layoutDirty) {
            setMeasuredDimension2(measuredWidth, measuredHeight);
            return;
        }
            
        // --- single line case: compute line width ---
        if (singleLine && !layoutDirty)
            size = computeMaxLineWidth() + getHorizontalPadding();

        // --- wrap words ---
        offsetsValid = false;
        lines = TextUtil.wrapText(localizedText, outlineProvider, size);
        // Height is lines × line height plus padding, resolved against the spec. Example: 3 lines
        // of 12 px with 4 px padding request 40.
        setMeasuredDimension2(size, View.resolveSize(lines.size() * getLineHeight() + getVerticalPadding(), heightMeasureSpec));
        layoutDirty = true;
    }

    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // --- layout lines ---
        if (!layoutDirty) {
            offsetsValid = false;
            lines = TextUtil.wrapText(localizedText, outlineProvider, r);
            layoutDirty = true;
        }
        int linesCount = lines == null ? 0 : lines.size();
        // Reallocates when the line count changes, which also forces the offsets to be recomputed.
        if (lineOffsets == null || linesCount != lineOffsets.length) {
            lineOffsets = new int[lines.size()];
            offsetsValid = false;
        }

        // Offsets are computed once per wrap. Later layouts return early.
        if (lines == null || offsetsValid) {
            offsetsValid = true;
            return;
        }

        // get line align types
        boolean alignHorz = (gravity & Graphics.HCENTER) == Graphics.HCENTER;
        // RIGHT gravity puts all of the spare width before the line. HCENTER puts half of it
        // there.
        boolean alignVert = (gravity & Graphics.RIGHT) == Graphics.RIGHT;
        boolean hasAlignment = alignHorz || alignVert;

        // layout lines
        int width = bounds.width - getHorizontalPadding();
        for (int i = 0; i < linesCount; i++) {
            // compute line align
            int aoff = 0;
            if (hasAlignment) {
                TextRange range = (TextRange) lines.elementAt(i);
                if (range != null) {
                    // compute line width
                    int lineWidth;
                    // Without segments the raw substring is measured. With segments, only the
                    // plain text and the inner text of overlapping segments are summed, so tag
                    // markup adds no width.
                    if (segments.length == 0) {
                        lineWidth = outlineProvider.getSubstringWidth(localizedText, range.start, range.end);
                    } else {
                        lineWidth = 0;

                        String txt = localizedText;
                        int p = range.start;
                        for (int j = 0; j < segments.length; j++) {
                            StyleTags st = segments[j];
                            // st.color and st.size act as the segment's start and end offsets in
                            // localizedText. Segments wholly outside this line are skipped.
                            if(st.color > range.end || st.size < range.start)
                                continue;

                            int start = st.color;
                            int prefixLen = st.openTag().length();
                            // When a segment began on an earlier line, start moves to the line
                            // start and the prefix length becomes 0.
                            if(start < range.start) {
                                start = range.start;
                                prefixLen = range.start - start;
                            }

                            int end = st.size;
                            int postfixLen = st.closeTag().length();
                            // When a segment ends past this line, end is pulled back to the line
                            // end instead of dropping the closing tag.
                            if(end > range.end)
                                postfixLen = end - range.end;
                            end -= postfixLen;

                            String subStr = txt.substring(start + prefixLen, end);
                            String pfx = txt.substring(p, start);

                            lineWidth += outlineProvider.getStringWidth(pfx);
                            int subWidth = outlineProvider.getStringWidth(subStr);
                            lineWidth += subWidth;

                            // The next plain text starts after the segment's closing tag.
                            p = st.size;
                        }
                        
                        if (p < range.end) {
                            String pfx = txt.substring(p, range.end);
                            lineWidth += outlineProvider.getStringWidth(pfx);
                        }
                    }
                    aoff = width - lineWidth;
                    if (alignHorz)
                        aoff /= 2;
                }
            }
            lineOffsets[i] = aoff + paddingLeft;
        }
        offsetsValid = true;
    }

    public final void draw(Graphics g) {
        if (!super.hasFlag(8192))
            return;

        // Flag 512 fills the bounds before the text is drawn.
        if (super.hasFlag(512))
            UiUtils.fillRectGradient(g, bounds, Defaults.groupFocusedSize);

        if (lines == null || !super.hasFlag(8192) || !UiUtils.isClipVisible(g, bounds))
            return;

        // draw visible lines
        int l = bounds.getLeft();
        int t = bounds.getTop();
        // Translating makes the clip and the offsets relative to this view. It is undone at the
        // end.
        g.translate(l, t);

        int lineHeight = getLineHeight();
        int clipTop = g.getClipY();
        int clipBottom = clipTop + g.getClipHeight() - 1;

        int startLine = Math.max(0, (clipTop - paddingTop) / lineHeight);
        // A clip that ends above the padding gives -1, so nothing is drawn.
        int endLine = clipBottom - paddingTop < 0 ? -1 : Math.min(lines.size() - 1, (clipBottom - paddingTop) / lineHeight);
        if (startLine <= endLine) {
            int y = startLine * lineHeight + paddingTop;

            g.setColor(textColor);
            for (int i = startLine; i <= endLine; ++i, y += lineHeight) {
                TextRange range = (TextRange) lines.elementAt(i);
                if (range != null)
                    if (segments == null || segments.length == 0) {
                        outlineProvider.drawSubstring(g, lineOffsets[i], y, localizedText, range.start, range.end);
                    } else {
                        int x = lineOffsets[i];
                        int p = range.start;

                        String txt = localizedText;
                        for (int j = 0; j < segments.length; j++) {
                            StyleTags st = segments[j];
                            if(st.color > range.end || st.size < range.start)
                                continue;
                            
                            // apply clip
                            int start = st.color;
                            int prefixLen = st.openTag().length();
                            if(start < range.start) {
                                start = range.start;
                                prefixLen = range.start - start;
                            }
                            
                            int end = st.size;
                            int postfixLen = st.closeTag().length();
                            if(end > range.end)
                                postfixLen = end - range.end;
                            end -= postfixLen;
                            
                            FontStyle aOutline = outlineProvider;
                            
                            int rsrc = textColor;
                            // A segment colour overrides textColor for that segment only.
                            if (st.colorValue() != null)
                                rsrc = st.colorValue().intValue();
                            
                            String subStr = txt.substring(start + prefixLen, end);
                            String pfx = txt.substring(p, start);

                            // draw prefix unstyled color
                            int lineWidth = outlineProvider.getStringWidth(pfx);

                            g.setColor(textColor);
                            outlineProvider.drawString(g, x, y, 0, pfx);

                            // draw styled string
                            g.setColor(rsrc);
                            aOutline.drawString(g, x + lineWidth, y, 0, subStr);

                            // width of prefix and styled string
                            lineWidth += aOutline.getStringWidth(subStr);

                            // update draw position
                            start = st.size;
                            // x moves past the plain prefix and the styled text, and p skips past
                            // the closing tag.
                            x += lineWidth;
                            p = start;
                        }
                        // Text after the last segment is drawn in the normal colour.
                        if (p < range.end) {
                            g.setColor(textColor);
                            outlineProvider.drawString(g, x, y, 0, txt.substring(p, range.end));
                        }
                    }
            }
        }
        g.translate(-l, -t);
    }

    public final void setOutlineProvider(FontStyle aOutlineProvider) {
        // A font change makes the current wrap stale.
        layoutDirty = false;
        super.setOutlineProvider(aOutlineProvider);
    }

    public WrappedText(String text, FontStyle outline, boolean isSingleLine) {
        // Starts with empty text and calls setText only after the fields and font are set, because
        // the overridden setText resets the wrap state.
        super("");
        instanceCount++;

        lineOffsets = null;
        offsetsValid = false;
        lines = new ObjectList();

        fixedWidth = 0;
        layoutDirty = false;

        // set line wrap mode
        singleLine = isSingleLine;
        setMatchParentWidth(!singleLine);
        outlineProvider = outline;

        // set text
        setText(text);
    }
    
    public WrappedText(String text) {
        // The text is passed up before the fields below are set. The label matches the parent
        // width and defaults to the medium bold font.
        super(text);
        instanceCount++;

        lineOffsets = null;
        offsetsValid = false;
        lines = new ObjectList();

        singleLine = false;
        fixedWidth = 0;
        layoutDirty = false;

        setMatchParentWidth(true);
        setDimensionDependency(false, true);
        outlineProvider = FontStyle.getMediumBold();
    }

    public WrappedText() {
        // Creates the label with null text.
        this(null);
    }
}
