package app.ui;

/**
 * Description: rectangle provides methods to describe its position and offset the rectangle
 */

public class Rect {

    public int left; // topleft
    public int top;
    public int width;
    public int height;

    int offsetX;
    int offsetY;

    public Rect() {
        setBounds(0, 0, 0, 0);
    }

    public Rect(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    /*
     * This gets the resulting rectangle of the intersection of two rectangles
     * - r1, This is the first rectangle
     * - r2, This is the second rectangle
     * - result, This receives the intersection of the two others. It is left
     *      unchanged when there is no intersection
     * Returns true when the rectangles intersect
     */
    public static boolean intersect(Rect r1, Rect r2, Rect result) {

        // Edges are inclusive (right = left + width - 1), so rectangles sharing only a column
        // still intersect with width 1.
        int l = Math.max(r1.getLeft(), r2.getLeft());
        int r = Math.min(r1.getRight(), r2.getRight());

        if (r < l) {
            return false;
        }

        int t = Math.max(r1.getTop(), r2.getTop());
        int b = Math.min(r1.getBottom(), r2.getBottom());

        // check to see if there was an intersection on the vertical axis
        if (b < t) {
            return false;
        }

        // The intersection does exist so create a rectangle with the
        // intersecting area
        result.setBounds(l, t, r - l + 1, b - t + 1);

        return true;
    }

    /**
     * Returns true when this rect contains dimen; the union of both equals this rect.
     */
    public final boolean matchesBounds(Rect dimen) {
        int l = Math.min(getLeft(), dimen.getLeft() + 0);
        int r = Math.max(getRight(), dimen.getRight() + 0);
        int t = Math.min(getTop(), dimen.getTop() + 0);
        int b = Math.max(getBottom(), dimen.getBottom() + 0);

        // true when this rect contains the target rect
        return l == getLeft() && r == getRight() && t == getTop() && b == getBottom();
    }

    /**
     * combine this rectangle with the input rectangle so this rectangle
     * becomes a rectangle that covers both old rectangles
     */
    public final void union(Rect in) {
        // If this rect is empty, the input rect is the result
        if (isNonEmpty()) {
            if (in.isNonEmpty()) {

                int left = Math.min(getLeft(), in.getLeft() + 0);
                int right = Math.max(getRight(), in.getRight() + 0);
                int top = Math.min(getTop(), in.getTop() + 0);
                int bottom = Math.max(getBottom(), in.getBottom() + 0);

                // The offset is taken off before storing, because setBounds stores raw coordinates
                // and getLeft/getTop add offsetX/offsetY back.
                setBounds(left - offsetX, top - offsetY, right - left + 1, bottom - top + 1);
            }

        } else {
            if (in.isNonEmpty()) {
                // The input's offset is folded into the stored position here, less this rect's
                // own offset, which is kept.
                setBounds(in.getLeft() - offsetX, in.getTop() - offsetY, in.width, in.height);
            }
        }
    }

    public final boolean intersects(Rect other) {
        // Inclusive comparison: touching edges count as intersecting.
        return (this.getLeft() <= other.getRight() && this.getTop() <= other.getBottom() && this.getRight() >= other.getLeft() && this.getBottom() >= other.getTop());
    }

    private boolean isNonEmpty() {
        return width != 0 && height != 0;
    }

    public final int getLeft() {
        // Every public coordinate includes the offset; left and top alone are raw.
        return left + offsetX;
    }

    public final int getRight() {
        return getLeft() + width - 1;
    }

    /**
     * Return the top y coordinate
     */
    public final int getTop() {
        return top + offsetY;
    }

    public final int getBottom() {
        return getTop() + height - 1;
    }

    public final int getArea() {
        return width * height;
    }

    /**
     * Sets the rectangle to this dimension with new position
     */
    public final void setBounds(int x, int y, int width, int height) {
        left = x;
        top = y;

        this.width = width;
        this.height = height;
    }

    /**
     * Moves the raw position only; the offset is left as it is.
     */
    public final void translate(int dx, int dy) {
        left += dx;
        top += dy;
    }

    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public Object clone() {
        Rect d = new Rect();
        if (this == null) {
            throw new RuntimeException("Wrong CRectangle initialization (null)");
        }
        d.left = left;
        d.top = top;
        d.width = width;
        d.height = height;

        d.offsetX = offsetX;
        d.offsetY = offsetY;

        return d;
    }

    public final String describe() {
        return new StringBuffer("Rect(").append(left).append(", ").append(top).append(", ").append(width).append(", ").append(height).append(") at pos(").append(offsetX).append(", ").append(offsetY).append(")").toString();
    }

    /**
     * ToString object
     */
    public String toString() {
        return describe();
    }

}
