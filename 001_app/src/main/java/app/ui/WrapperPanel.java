package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Displays a panel with a single image inside that alternates between unpressed and pressed frames.
 */
public final class WrapperPanel extends Button {
    /**
     * Image frame 0 shows the pressed state, 1 the idle state.
     */
    private ImageItem innerItem;

    public WrapperPanel(SpriteSheet imageSource, int imageId) {
        super("");

        innerItem = new ImageItem(imageSource);
        innerItem.setFrame(imageId);

        setPadding(0, 0, 0, 0);
        setContentBordered(innerItem, -2, -2, false);
    }

    @Override
    public final void draw(Graphics g) {
        if (super.hasFlag(8192)) {
            int x = bounds.getLeft();
            int y = bounds.getTop();
            g.translate(x, y);
            paintChild(g);
            g.translate(-x, -y);

            // A pushed button returns to the idle state once drawn.
            if (state == 2) {
                pendingState = 0;
            }
        }
    }

    /**
     * Make sure the button state is applied to the inner image too.
     */
    @Override
    protected final void setState(int newState) {
        super.setState(newState);
        // Null while super's constructor calls setState, before innerItem is assigned.
        if (innerItem != null) {
            innerItem.setFrameIndex(isPressed() ? 0 : 1);
        }
    }
}
