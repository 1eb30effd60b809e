/*
 * Represents one drawn ship: its deck count, an orientation of 0 (horizontal) or 1 (vertical), a
 * state, and the screen rectangle its sprite covers. computeArea sizes a box from the deck count
 * and Layout.cellSize, then places the sprite frame relative to it. draw selects the frame from
 * the SpriteSheet and paints it when the ship is visible.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class Ship {
    Rect area;
    private int decks;
    int orientation;
    int state;
    private SpriteSheet field;

    public Ship(int decks, int orientation, int state, int x, int y, SpriteSheet field) {
        this.decks = decks;
        this.orientation = orientation;
        this.state = state;
        this.field = field;
        this.computeArea(x, y);
    }

    /**
     * For 3 decks and orientation 0, the box is 3*cellSize wide and cellSize high, and sheet row 1
     * is selected. Any other orientation leaves the box 0 by 0. The area takes the frame's own
     * size, offset on each axis by TextUtils.halfDistance between box and frame.
     */
    final void computeArea(int x, int y) {
        int width = 0;
        int height = 0;
        switch (this.orientation) {
            case 0:
                width = this.decks * Layout.cellSize;
                height = Layout.cellSize;
                this.field.setRow(1);
                break;

            case 1:
                width = Layout.cellSize;
                height = this.decks * Layout.cellSize;
                this.field.setRow(0);
                break;
        }
        SpriteSheet shipHull = this.field;
        int actualWidth = shipHull.images != null ? shipHull.getImage(this.decks - 1).getWidth() : shipHull.frameWidth;
        // Center horizontally
        int halfDiffX = TextUtils.halfDistance(width, actualWidth);
        // The sign flips when the frame is wider than the box, so the offset moves the frame the
        // opposite way from a narrower frame; the height below follows the same rule.
        if (actualWidth > width) {
            halfDiffX = -halfDiffX;
        }
        // Center vertically
        int actualHeight = this.field.getFrameHeight(this.decks - 1);
        int halfDiffY = TextUtils.halfDistance(height, actualHeight);
        if (actualHeight > height) {
            halfDiffY = -halfDiffY;
        }
        this.area = new Rect(x + halfDiffX, y + halfDiffY, actualWidth, actualHeight);
    }

    /**
     * State 0 ships are never drawn. Row and column are set again before each draw because
     * ShipsManager hands one SpriteSheet to every ship. Returns whether the ship was painted.
     */
    public final boolean draw(Graphics g) {
        boolean visible = false;
        if (this.state != 0 && UiUtils.isClipVisible(g, this.area)) {
            visible = true;
            if (this.state == 2) {
            }
            int setColumn = this.decks - 1;
            int setRow = this.orientation == 0 ? 1 : 0;
            this.field.setRow(setRow);
            this.field.setColumn(setColumn);
            this.field.draw(g, this.area.left, this.area.top);
        }
        return visible;
    }

    @Override
    public final String toString() {
        return new StringBuffer().append("state: ").append(this.state).append(" deks: ").append(this.decks).append(" or: ").append(this.orientation).append(" area: ").append(this.area).toString();
    }
}
