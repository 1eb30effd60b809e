package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Horizontal or vertical line.
 */
public final class Divider extends View {
    /** 0 is horizontal. */
    private int orientation = -1;

    /** Creates a horizontal divider. */
    public Divider() {
        // Only horizontal can be set; any other value uses the vertical branch.
        orientation = 0;
        setMatchParentWidth(true);
        setHeight(3);
    }

    /** Draws a dark line, a filled middle and a light line. */
    @Override
    public final void draw(Graphics g) {
        if (isVisibleOn(g)) {
            int theX = bounds.getLeft();
            int theY = bounds.getTop();
            int lastX = bounds.getRight();
            int lastY = bounds.getBottom();
            int width = bounds.width;
            int height = bounds.height;

            if (orientation == 0) {
                // black line to be 1 pixel in height
                UiUtils.fillTranslucentRect(g, theX, theY, width, 1, 0);

                if (height > 2) {
                    // the middle area to be 2 pixels less in height
                    height -= 2;
                    // Middle fill is drawn in the colour returned by getId().
                    UiUtils.fillTranslucentRect(g, theX, theY + 1, width, height, getBackgroundColor());
                }

                // light line to be 1 pixel in height
                if (theY != lastY) {
                    UiUtils.fillTranslucentRect(g, theX, lastY, width, 1, -5329234);
                }
            } else {
                // black line to be 1 pixel in width
                UiUtils.fillTranslucentRect(g, theX, theY, 1, height, 0);

                if (width > 2) {
                    UiUtils.fillTranslucentRect(g, theX + 1, theY, width, width - 2, getBackgroundColor());
                }

                // light line to be 1 pixel in width
                if (theY != lastY) {
                    UiUtils.fillTranslucentRect(g, lastX, theY, 1, height, -5329234);
                }
            }
        }
    }

    @Override
    protected final void dispatchAnimate(int duration) {
    }
}
