/*
 * Rules for a two-player battleship match: builds GameState objects, turns each incoming
 * MoveMessage into a state change plus an optional reply, and checks fleet placements. applyMove
 * casts the opaque state and move, finds the sender by id, and branches on the message type. The
 * types are a grid load (1), a shot at one cell (3), a board shot with the received data (4) and
 * an enemy grid reload (6). When two grids have arrived, it asks the Sizable for the first mover
 * and sets both turn flags and the phase. validatePlacement counts deck cells and, in mode 0,
 * checks that no ship's border touches another ship.
 */
package app.ui;

import java.util.Vector;

public final class GameLogic
{
    /**
     * Only getSizeAt(1) is called on it, and its result is used as the index, 0 or 1, of the
     * player who moves first.
     */
    public Sizable randomizer;
    public LogSink logger;
    
    /**
     * Logs one debug line at creation, so the sink must not be null.
     */
    public GameLogic(final LogSink sink, final Sizable sizable) {
        this.randomizer = sizable;
        this.logger = sink;
        this.logger.debug(">>>>> Create BattleShip GameLogic.....");
    }
    
    /**
     * Sets phase 21 through setPhase, so a listener hears of it, but writes subPhase 10 directly
     * with no notification.
     */
    public static Object initializeState(final Object state) {
        final GameState gameState = (GameState)state;
        gameState.setPhase(21);
        gameState.subPhase = 10;
        return gameState;
    }
    
    /**
     * Passes the initial data on; GameState reads the first player from its first byte when it is
     * a non-empty byte array.
     */
    public final Object createState(final Object initialData) {
        return new GameState(this.logger, this, initialData);
    }
    
    /**
     * Returns the reply to send, or null when none is built. That covers a grid load before the
     * second one, a shot outside the board, type 6 and any unknown type. The sender's id must
     * match one of the state's players, because the log line reads the found player's name.
     */
    public final Object applyMove(final Object state, final Identifiable identifiable, final Object move) {
        final GameState gameState = (GameState)state;
        final MoveMessage moveMessage = (MoveMessage)move;
        MoveMessage reply = null;
        // indexOfPlayer compares by reference, so a found player gets index 0 or 1.
        final Player2 playerById = gameState.findPlayerById(identifiable.getId());
        final int indexOfPlayer = gameState.indexOfPlayer(playerById);
        this.logger.debug(new StringBuffer("Processing move from player ").append(playerById.name).append(" index ").append(indexOfPlayer).append(" placeNumber ").append(identifiable.getId()).append(" isMyMove = ").append(playerById.myMove).toString());
        switch (moveMessage.type) {
            case 1: {
                playerById.myMove = false;
                // Player index 0 fills ownField and the other player fills enemyField, both with
                // true as loadGrid's second argument.
                if (indexOfPlayer == 0) {
                    gameState.ownField.loadGrid(moveMessage.data, true);
                    this.logger.debug(new StringBuffer("Getting player field: \n").append(gameState.ownField).toString());
                    // Phase 21 moves to 22 only while no enemy grid has arrived yet. If player 1
                    // loaded first, player 0's grid leaves the phase alone.
                    if (gameState.phase == 21 && !gameState.enemyVisited) {
                        gameState.setPhase(22);
                        gameState.subPhase = 0;
                    }
                }
                else {
                    gameState.enemyVisited = true;
                    gameState.enemyField.loadGrid(moveMessage.data, true);
                    this.logger.debug(new StringBuffer("Getting enemy field: \n").append(gameState.enemyField).toString());
                }
                final GameState counted = gameState;
                // Counts type-1 messages, not distinct players, so two from the same sender also
                // reach 2.
                ++counted.placedCount;
                if (gameState.placedCount == 2) {
                    this.logger.debug("All ships are collocated");
                    (reply = new MoveMessage()).type = 2;
                    // The reply carries the first mover's index as a single byte.
                    final int firstMoveIndex = this.randomizer.getSizeAt(1);
                    this.logger.debug(new StringBuffer("setting first move index as ").append(firstMoveIndex).toString());
                    reply.data = new byte[1];
                    reply.data[0] = (byte)firstMoveIndex;
                    final Player2 player = gameState.getPlayer(firstMoveIndex);
                    player.myMove = true;
                    // Treats the index as 0 or 1, so the other player is 1 - index.
                    gameState.getPlayer(1 - firstMoveIndex).myMove = false;
                    this.logger.debug(new StringBuffer("set fist move to ").append(player.name).append(" isMyMove = ").append(player.myMove).toString());
                    // Index 0 leads to phase 23 with subPhase 12, and index 1 to phase 3 with
                    // subPhase 0. Any other value leaves the phase as it was.
                    switch (firstMoveIndex) {
                        case 0: {
                            gameState.setPhase(23);
                            gameState.subPhase = 12;
                            break;
                        }
                        case 1: {
                            gameState.setPhase(3);
                            gameState.subPhase = 0;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // In phase 23 shots land on enemyField; in every other phase they land on ownField.
            case 3: {
                final Board board;
                if (gameState.phase == 23) {
                    board = gameState.enemyField;
                }
                else {
                    board = gameState.ownField;
                }
                final byte[] shot = moveMessage.data;
                // data holds x then y: y indexes the grid rows and x the cells of that row. Data
                // shorter than two bytes or out of range is ignored with no reply.
                if (shot == null || shot.length < 2 || shot[1] < 0 || shot[1] >= board.grid.length || shot[0] < 0 || shot[0] >= board.grid[shot[1]].length) {
                    this.logger.debug("Ignoring shot outside the field");
                    break;
                }
                final int cell = board.grid[shot[1]][shot[0]];
                this.logger.debug("Cell before shoot:");
                // Logs the cell's bit fields with the masks 0x1, 0xE, 0x70, 0x80, 0x100, 0x600 and
                // 0x3800, under the labels in the header string.
                this.logger.debug(new StringBuffer().append("HIDDEN-TYPE-SPRITE-SHOOT-BURN-ANIMATE-STAGE\n").append(new StringBuffer().append(cell & 0x1).append("  -  ").toString()).append(new StringBuffer().append((cell & 0xE) >> 1).append("  -  ").toString()).append(new StringBuffer().append((cell & 0x70) >> 4).append("  -  ").toString()).append(new StringBuffer().append((cell & 0x80) >> 7).append("  -  ").toString()).append(new StringBuffer().append((cell & 0x100) >> 8).append("  -  ").toString()).append(new StringBuffer().append((cell & 0x600) >> 9).append("  -  ").toString()).append(new StringBuffer().append((cell & 0x3800) >> 11).append("  ").toString()).append("\n").toString());
                final MoveMessage incoming = moveMessage;
                // Reply data is x, y, then the pre-shot cell value in little-endian order; a cell
                // of 0x0102 gives the bytes 0x02, 0x01, 0, 0.
                final byte[] bytes = { incoming.data[0], incoming.data[1], (byte)(cell & 0xFF), (byte)((cell & 0xFF00) >>> 8), (byte)((cell & 0xFF0000) >>> 16), (byte)((cell & 0xFF000000) >>> 24) };
                (reply = new MoveMessage()).type = 4;
                reply.data = bytes;
                reply.result = board.shoot(bytes, false);
                break;
            }
            // A positive side always targets enemyField; otherwise player 0 targets enemyField and
            // player 1 ownField. The received data goes to shoot unchanged, with true as the
            // second argument.
            case 4: {
                reply = new MoveMessage();
                Board targetBoard;
                if (moveMessage.side > 0) {
                    targetBoard = gameState.enemyField;
                }
                else if (indexOfPlayer == 0) {
                    targetBoard = gameState.enemyField;
                }
                else {
                    targetBoard = gameState.ownField;
                }
                reply.type = 4;
                reply.result = targetBoard.shoot(moveMessage.data, true);
                break;
            }
            // Reloads the enemy grid with false as loadGrid's second argument; no reply is built.
            case 6: {
                gameState.enemyField.loadGrid(moveMessage.data, false);
                break;
            }
        }
        return reply;
    }
    
    /**
     * Accepts a placement only with exactly 20 deck cells. Mode 0 adds the border check, while any
     * other mode accepts on the count alone.
     */
    public final boolean validatePlacement(final byte[] grid, final int mode) {
        int deckCount = 0;
        // Cells are read four bytes apart. A cell counts as a deck when bits 1-3 (mask 0xE) of its
        // first byte are non-zero, the same bits the shot log labels TYPE.
        for (int i = 0; i < grid.length; i += 4) {
            if ((grid[i] & 0xE) >> 1 != 0) {
                ++deckCount;
            }
        }
        boolean valid;
        if (deckCount != 20) {
            this.logger.debug(new StringBuffer("invalidCollocation: deckCount = ").append(deckCount).toString());
            valid = false;
        }
        else {
            if (mode == 0) {
                // Scratch board with no GameState, used only to query ship lengths and
                // orientation.
                final Board board = new Board(1, this, null);
                board.loadGrid(grid, false);
                final Vector<Integer> cells = new Vector<Integer>();
                // Candidate cells numbered y * 10 + x over a 10 by 10 grid; each pass removes the
                // ship it finds and that ship's border cells.
                for (int j = 0; j < 10; ++j) {
                    for (int k = 0; k < 10; ++k) {
                        cells.addElement(new Integer(j * 10 + k));
                    }
                }
                // Each ship's surrounding border must not touch another ship's cell.
                while (cells.size() > 0) {
                    // Takes the first remaining element, which is the lowest number left, so the
                    // scan runs row by row from the top left.
                    final int intValue = (int)cells.elementAt(0);
                    final int x = intValue % 10;
                    final int y = intValue / 10;
                    final int cellLength;
                    // A zero length means no ship is checked from this cell, so only the cell
                    // itself is dropped.
                    if ((cellLength = board.getCellLength(x, y)) == 0) {
                        cells.removeElement(new Integer(y * 10 + x));
                    }
                    else {
                        int left;
                        int right;
                        int top;
                        int bottom;
                        // Length-one and horizontal ships get a border one row above and below and
                        // one column on either side, clipped to 0-9. A three-long ship at x 2, y 4
                        // gets columns 1 to 5 and rows 3 to 5.
                        if (cellLength == 1 || board.isHorizontalAt(x, y)) {
                            left = ((x - 1 < 0) ? 0 : (x - 1));
                            right = ((cellLength + x >= 10) ? 9 : (cellLength + x));
                            top = ((y - 1 < 0) ? 0 : (y - 1));
                            bottom = ((y + 1 >= 10) ? 9 : (y + 1));
                            for (int column = x; column < x + cellLength; ++column) {
                                cells.removeElement(new Integer(y * 10 + column));
                            }
                        }
                        else {
                            // Vertical ships get a border one column on either side, running from
                            // the row above to the row after the last deck, clipped the same way.
                            left = ((x - 1 < 0) ? 0 : (x - 1));
                            right = ((x + 1 >= 10) ? 9 : (x + 1));
                            top = ((y - 1 < 0) ? 0 : (y - 1));
                            bottom = ((cellLength + y >= 10) ? 9 : (cellLength + y));
                            for (int row = y; row < y + cellLength; ++row) {
                                cells.removeElement(new Integer(row * 10 + x));
                            }
                        }
                        // A side is scanned only if clipping did not pull it onto the ship itself;
                        // top equals y only when the ship starts on row 0.
                        if (top != y) {
                            for (int column = left; column <= right; ++column) {
                                // A border cell fails the check only if it was still a candidate
                                // and holds a ship; cells already removed by an earlier pass are
                                // not checked again.
                                if (cells.removeElement(new Integer(top * 10 + column)) && board.getCellLength(column, top) != 0) {
                                    this.logger.debug(new StringBuffer("invalidCollocation 1: ").append(x).append(" ").append(y).append(" ").append(left).append(" ").append(right).append(" ").append(top).append(" ").append(bottom).append(" ").append(column).append(" ").append(cellLength).toString());
                                    return false;
                                }
                            }
                        }
                        if (bottom != y) {
                            for (int column = left; column <= right; ++column) {
                                if (cells.removeElement(new Integer(bottom * 10 + column)) && board.getCellLength(column, bottom) != 0) {
                                    this.logger.debug(new StringBuffer("invalidCollocation 2: ").append(x).append(" ").append(y).append(" ").append(left).append(" ").append(right).append(" ").append(top).append(" ").append(bottom).append(" ").append(column).append(" ").append(cellLength).toString());
                                    return false;
                                }
                            }
                        }
                        if (left != x) {
                            for (int row = top; row <= bottom; ++row) {
                                if (cells.removeElement(new Integer(row * 10 + left)) && board.getCellLength(left, row) != 0) {
                                    this.logger.debug(new StringBuffer("invalidCollocation 3: ").append(x).append(" ").append(y).append(" ").append(left).append(" ").append(right).append(" ").append(top).append(" ").append(bottom).append(" ").append(row).append(" ").append(cellLength).toString());
                                    return false;
                                }
                            }
                        }
                        if (right == x) {
                            continue;
                        }
                        for (int row = top; row <= bottom; ++row) {
                            if (cells.removeElement(new Integer(row * 10 + right)) && board.getCellLength(right, row) != 0) {
                                this.logger.debug(new StringBuffer("invalidCollocation 4: ").append(x).append(" ").append(y).append(" ").append(left).append(" ").append(right).append(" ").append(top).append(" ").append(bottom).append(" ").append(row).append(" ").append(cellLength).toString());
                                return false;
                            }
                        }
                    }
                }
            }
            valid = true;
        }
        return valid;
    }
}
