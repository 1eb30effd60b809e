package app.ui;

/**
 * The vertical row container of the forms and lists: a column LinearLayout whose rows are at
 * least the given height.
 */
public class ContentPanel extends LinearLayout {

  public ContentPanel() {
    // 1 selects the column orientation.
    super(1);
  }

  /** Sets the least height of each row; 0 lets every row take its own height. */
  public final void setValue(int rowHeight) {
    // Layout is requested only when the height changes, so setting the same value again costs
    // nothing.
    if (minHeight2 != rowHeight) {
      minHeight2 = rowHeight;
      requestLayout();
    }
  }
}
