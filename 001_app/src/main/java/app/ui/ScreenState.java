/*
 * Layout parameters of one BaseWindow: fixedX and fixedY mark axes whose size is fixed, and
 * offsetX and offsetY keep the size given at creation.
 */
package app.ui;

public final class ScreenState extends LayoutParams {

    final BaseWindow owner;

    boolean fixedX, fixedY;
    public int offsetX, offsetY;

    public ScreenState(BaseWindow owner, int width, int height) {
        super(width, height);
        this.owner = owner;
        fixedX = false;
        fixedY = false;
        offsetX = width;
        offsetY = height;
    }

}
