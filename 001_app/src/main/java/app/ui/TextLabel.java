package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Single-line text view. text is the raw text (keys such as "_ok" included), localizedText the
 * text that is shown: Strings.localize(text) when localizing is on, else text as it is.
 */
public class TextLabel extends View {

  public String text = "";
  public String localizedText = "";
  public int textColor;
  public boolean showBorder;
  StyleTags[] segments;
  private boolean localize;

  public TextLabel() {
    this("");
  }

  public TextLabel(String text) {
    this(text, true);
  }

  public TextLabel(String text, boolean localize) {
    this(text, localize, true);
  }

  public TextLabel(String text, boolean localize, boolean showBorder) {
    this.localize = localize;
    this.showBorder = showBorder;
    textColor = Defaults.textColor;
    outlineProvider = FontStyle.getMediumBold();
    setText(text);
  }

  /**
   * Returns true when the text changed; the shown text is then localized again, the label relaid
   * and its area marked for repainting.
   */
  public boolean setText(String text) {
    if (text == null) {
      text = "";
    }
    // A null text counts as "". The same text returns false and causes no relayout or repaint.
    if (text.equals(this.text)) {
      return false;
    }
    this.text = text;
    // Cleared whenever the text changes, so stale bold runs are never kept.
    segments = null;
    setLocalizedText(localize ? Strings.localize(text) : text);
    requestLayout();
    // A layout that keeps the bounds repaints nothing, so the label's area is marked for repainting.
    invalidateBounds();
    return true;
  }

  protected void setLocalizedText(String text) {
    localizedText = text;
  }

  /** Turns localizing of the text on or off and applies it to the current text. */
  public void setWrapText(boolean localize) {
    // Nothing is relaid when the setting does not change.
    if (this.localize != localize) {
      this.localize = localize;
      setLocalizedText(localize ? Strings.localize(text) : text);
      segments = null;
      requestLayout();
    }
  }

  /** Scrolls the enclosing scroll pane so that this label is visible. */
  public void scrollIntoView() {
    ScrollPane root = getRoot();
    if (root != null) {
      root.syncToFocus(this, true);
    }
  }

  /**
   * Finds the bold runs "<b>...</b>" of the text; each gives a StyleTags(start, end) with start at
   * the opening tag and end just after the closing tag. An unclosed tag runs to the end.
   */
  static StyleTags[] parseSegments(String text) {
    ObjectList found = new ObjectList();
    int pos = 0;
    // A null text gives an empty array.
    while (text != null) {
      int start = text.indexOf("<b>", pos);
      // Example: "a<b>bc</b>d" gives (1, 10), and "x<b>y" gives (1, 5).
      if (start < 0) {
        break;
      }
      // The closing tag is searched for only after the opening tag.
      int end = text.indexOf("</b>", start + 3);
      end = end < 0 ? text.length() : end + 4;
      found.addElement(new StyleTags(start, end));
      // The next search starts after this run, so runs never overlap.
      pos = end;
    }
    StyleTags[] result = new StyleTags[found.size()];
    found.copyInto(result);
    return result;
  }

  /** Localizes the text again, e.g. after the language was changed. */
  protected void onAttachedListeners() {
    if (localize) {
      String shown = Strings.localize(text);
      // Relayout happens only when the localized result actually differs.
      if (!shown.equals(localizedText)) {
        setLocalizedText(shown);
        segments = null;
        requestLayout();
      }
    }
  }

  protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
    int w = getHorizontalPadding();
    int h = getVerticalPadding();
    if (outlineProvider != null) {
      // Measured on the shown text, not the raw key. Without a font, only the padding counts.
      w += outlineProvider.getStringWidth(localizedText);
      h += outlineProvider.getLineHeight();
    }
    // Never smaller than minWidth and minHeight, before the spec is applied.
    setMeasuredDimension2(resolveSize(Math.max(minWidth, w), widthMeasureSpec), resolveSize(Math.max(minHeight, h), heightMeasureSpec));
  }

  public void draw(Graphics g) {
    if (hasFlag(8192) && UiUtils.isClipVisible(g, bounds)) {
      if (hasFlag(512) && showBorder && Defaults.focusBackground != null) {
        UiUtils.drawSkinBoxFilled(g, bounds, Defaults.focusBackground);
      }
      if (outlineProvider != null) {
        int w = outlineProvider.getStringWidth(localizedText);
        // The text is placed inside the bounds by gravity, using its own width and the line
        // height.
        int x = bounds.getLeft() + computeLeft(gravity, bounds.width, w);
        int y = bounds.getTop() + computeTop(gravity, bounds.height, outlineProvider.getLineHeight());
        g.setColor(textColor);
        outlineProvider.drawString(g, x, y, 0, localizedText);
      }
    }
  }

  protected void dispatchAnimate(int ticks) {
  }

  public String toString() {
    return "TextLabel: " + UiUtils.quote((Object) text);
  }
}
