/*
 * Keeps a ten-slot ship list for each of two boards, keyed by the Board object in a Hashtable.
 * createShipsList2 builds a list by scanning the board's cells, and findShipAt hit-tests a point
 * against one board's ships. drawShips paints a board's ships except the one the BattleScreen is
 * dragging, and resetShips rebuilds one board's list.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShipsManager {

    private Hashtable shipsByField;
    private BattleScreen gameState;

    public ShipsManager(Board ownBoard, Board enemyBoard, SpriteSheet sprite, BattleScreen state) {
        this.gameState = state;
        this.shipsByField = new Hashtable(2);
        Board[] boards = {ownBoard, enemyBoard};
        for (Board board : boards) {
            Vector shipsList = createShipsList2(board, sprite);
            this.shipsByField.put(board, shipsList);
        }
    }

    /**
     * Cell indexes are queued in row-major order, so the first cell of a ship to be read is its
     * top or left end, and the forward removal loop covers the whole ship. Each step reads the
     * head cell: a nonzero length builds a Ship and removes all its cells including the head,
     * while zero removes only the head. For a vertical two-deck ship at (3,5), index 53 is read
     * and indexes 53 and 63 are removed.
     */
    private static Vector createShipsList2(Board board, SpriteSheet sprite) {
        final int BOARD_SIZE = 10;
        final int TOTAL_SHIPS = 10; // 1 four-deck + 2 three-deck + 3 two-deck + 4 one-deck
        Vector tempShips = new Vector(TOTAL_SHIPS);
        // setSize fills the ten slots with null so setElementAt can place ships by group. Slots no
        // ship reaches stay null, which findShipAt logs and drawShips skips.
        tempShips.setSize(TOTAL_SHIPS);
        Vector cellsToProcess = new Vector();
        // Queue every cell index of the board
        for (int y = 0; y < BOARD_SIZE; y++) {
            for (int x = 0; x < BOARD_SIZE; x++) {
                cellsToProcess.addElement(new Integer(y * BOARD_SIZE + x));
            }
        }
        int tripleCount = 0;
        int doubleCount = 0;
        int singleCount = 0;
        while (cellsToProcess.size() > 0) {
            int cellIndex = ((Integer) cellsToProcess.elementAt(0)).intValue();
            int cellX = cellIndex % BOARD_SIZE;
            int cellY = cellIndex / BOARD_SIZE;
            int cellLength = board.getCellLength(cellX, cellY);
            if (cellLength != 0) {
                int orient = board.isHorizontalAt(cellX, cellY) ? 0 : 1;
                // State is 0 (never drawn) when isOccupied is positive; otherwise it is 2 when
                // canSink holds and 1 when it doesn't.
                int state = board.isOccupied(cellX, cellY) > 0 ? 0 : board.canSink(cellX, cellY) ? 2 : 1;
                int pixelX = BattleScreen.setState(cellX);
                int pixelY = BattleScreen.indexOfButton(cellY);
                // Length-1 ships take the horizontal branch; either branch would remove the same
                // single cell.
                if (cellLength != 1 && !board.isHorizontalAt(cellX, cellY)) {
                    for (int i = cellY; i < cellY + cellLength; i++) {
                        cellsToProcess.removeElement(new Integer(i * BOARD_SIZE + cellX));
                    }
                } else {
                    for (int i = cellX; i < cellX + cellLength; i++) {
                        cellsToProcess.removeElement(new Integer(cellY * BOARD_SIZE + i));
                    }
                }
                Ship base = new Ship(cellLength, orient, state, pixelX, pixelY, sprite);
                // Slots 0-3 hold one-deck ships, 4-6 two-deck, 7-8 three-deck, 9 the four-deck ship
                int addIndex;
                switch (cellLength) {
                    case 1:
                        addIndex = singleCount + 0;
                        singleCount++;
                        break;
                    case 2:
                        addIndex = doubleCount + 4;
                        doubleCount++;
                        break;
                    case 3:
                        addIndex = tripleCount + 7;
                        tripleCount++;
                        break;
                    case 4:
                        addIndex = 9;
                        break;
                    // An unexpected length is logged and written to slot 0, replacing whatever was
                    // there.
                    default:
                        Table.logError("createShipsList(): Wrong decks count: " + cellLength);
                        addIndex = 0;
                        break;
                }
                Table.logInfo("add ship: decks = " + cellLength + " or: " + orient +
                        " state: " + state + "  in (" + cellX + "," + cellY + ")  inserted in " + addIndex);
                tempShips.setElementAt(base, addIndex);
            } else {
                cellsToProcess.removeElement(new Integer(cellY * BOARD_SIZE + cellX));
            }
        }
        return tempShips;
    }

    /**
     * Walks the slots from 9 down to 0 and returns the first ship whose area matchesBounds a 1x1
     * rectangle at (x, y). It returns null when nothing matches or the board has no list.
     */
    public final Ship findShipAt(Board board, int x, int y) {
        Vector shipsList = (Vector) this.shipsByField.get(board);
        if (shipsList != null) {
            for (int i = shipsList.size() - 1; i >= 0; i--) {
                Ship ship = (Ship) shipsList.elementAt(i);
                if (ship != null) {
                    if (ship.area.matchesBounds(new Rect(x, y, 1, 1))) {
                        return ship;
                    }
                } else {
                    Table.logError(new StringBuffer().append("Null ship on index ").append(i).toString());
                }
            }
        } else {
            Table.logError(new StringBuffer().append("Null ships list on field ").append(board).toString());
        }
        return null;
    }

    public final void drawShips(Graphics g, Board board) {
        Vector shipsList = (Vector) this.shipsByField.get(board);
        if (shipsList != null) {
            for (int i = 0; i < shipsList.size(); i++) {
                Ship ship = (Ship) shipsList.elementAt(i);
                // Ship does not override equals, so this skips only the exact instance held in
                // dragShip.
                if (ship != null && !ship.equals(this.gameState.dragShip)) {
                    ship.draw(g);
                }
            }
        } else {
            Table.logError(new StringBuffer().append("Null ships list on field ").append(board).toString());
        }
    }

    public final void resetShips(Board board, SpriteSheet sprite) {
        Vector shipsList = createShipsList2(board, sprite);
        this.shipsByField.put(board, shipsList);
    }
}
