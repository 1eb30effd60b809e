/*
 * Tracks a cursor on the 10x10 board and animates each step from one cell to the next. moveCursor
 * is called with a direction to start a step, then repeatedly with -1 and the elapsed time to
 * advance it. While a step runs, gridX/gridY hold the cell being left and offsetX/offsetY the
 * pixel shift toward the new cursorX/cursorY. paint reads these same fields to draw the sprite, or
 * the ship-placement highlight in sub-phase 11. revealArea asks the BattleScreen to repaint the
 * cells the cursor touches and any dragged ship.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Курсор на игровом поле 10x10 с анимацией перемещения.
 */
public final class BoardCursor extends Layout {
    
    /*
     * (cursorX, cursorY) - текущая позиция курсора,
     * в индексах ячеек на игровом поле; 
     * 0 <= cursorX < 10, 0 <= cursorY < 10;
     * (gridX, gridY) - предыдущая позиция курсора,
     * которая отображается на экране во время анимации 
     * перемещения.
     * (offsetX, offsetY) - смещение курсора, в пикселях
     */     
    public int cursorX, cursorY;
    /**
     * While no step runs, gridX/gridY equal cursorX/cursorY and both offsets are 0; moveCursor
     * restores this state when a step ends.
     */
    public int gridX, gridY;
    int offsetX, offsetY;
    boolean visible = true;
    /**
     * True while the confirm-shot button (1330) is shown and the shot waits for it.
     */
    boolean confirming = false;

    /**
     * Пиксельные координаты левого верхнего угла
     * игрового поля.
     */
    private int originX;
    private int originY;



    public boolean forceRedraw = false;
    /** Флаг "курсор движется" */
    public boolean moving;
    
    /**
     * Требуется перерисовка спрайта курсора.
     */
    boolean dirty;
    /**
     * Half-size of the cell box repainted by revealArea: a range of 1 covers a 3x3 block centred
     * on the given cell.
     */
    private int rangeX = 1, rangeY = 1; 
    /**
     * Per-axis step animators; null when that axis does not move, which moveCursor treats as
     * already finished.
     */
    private Interpolator moveAnimX = null, moveAnimY = null;

    /** Спрайт курсора */
    private SpriteSheet listener = null;


    /** 
     * Ссылка на игровое состояние.
     */
    private BattleshipGameLogic game;


    /**
     * Создаёт курсор для заданного игрового состояния
     * и спрайта.
     */
    public BoardCursor(BattleshipGameLogic state, SpriteSheet sprite) {
        game = state;
        listener = sprite;

        // Grid and cursor start on the same cell (0,0), so no step is in progress right after
        // construction.
        cursorX = 0;
        cursorY = 0;
        gridX = cursorX;
        gridY = cursorY;
        // Pixel origin of column 0 and row 0 is taken from BattleScreen; paint adds cell index
        // times cellSize to it.
        originX = BattleScreen.setState(0);
        originY = BattleScreen.indexOfButton(0);
        offsetX = 0;
        offsetY = 0;
        moving = false;
        dirty = false;
    }


    /**
     * Рисует спрайт курсора или, в режиме расстановки,
     * подсветку размещаемого корабля.
     */
    public final void paint(Graphics g) {

        BattleScreen screen = (BattleScreen)game.uiListener;

        switch (game.gameState.getSubPhase()) {

            case 11:
                Board board = game.gameState.getOwnField();
                
                // The placement test uses the shown cell shifted back by the board's
                // deckShiftX/deckShiftY; white marks a cell where canPlaceShip succeeds, red one
                // where it fails.
                if (board.canPlaceShip(gridX - board.deckShiftX, gridY - board.deckShiftY)) {
                    screen.highlightColor = 0x00FFFFFF;
                } else {
                    screen.highlightColor = 0x00FF0000;
                }

                screen.drawPlacement(g);
                dirty = false;
                break;
                
            default:
                if (! visible) {

                    if (dirty && (! AppShell.isDisplayReady() || forceRedraw)) 
                    {
                        // The sprite box is one cell grown by targetOffset on every side and
                        // follows the animated position, so during a step it lies between the two
                        // cells; nothing is drawn if it misses the clip.
                        Rect r = new Rect(
                            gridX * cellSize + offsetX + originX - BattleScreen.targetOffset,
                            gridY * cellSize + offsetY + originY - BattleScreen.targetOffset,
                            cellSize + BattleScreen.targetOffset * 2,
                            cellSize + BattleScreen.targetOffset * 2
                        );

                        if (UiUtils.isClipVisible(g, r)) 
                        { 
                            
                            listener.setColumn(0);
                            
                            if (game.gameState.getPhase() == 21)
                            {
                                // In phase 21 the draw is clipped to the board block widened by
                                // targetOffset, so a sprite near the edge is cut there; the
                                // previous clip is restored in finally even if drawing throws.
                                UiUtils.pushClip(g);
                                try {
                                    g.clipRect(
                                        boardLeft - BattleScreen.targetOffset, boardTop - BattleScreen.targetOffset,
                                        blockSize + BattleScreen.targetOffset * 2, blockSize + BattleScreen.targetOffset * 2
                                    );
                                    
                                    listener.draw(g, 
                                        gridX * cellSize + offsetX + originX - BattleScreen.targetOffset, 
                                        gridY * cellSize + offsetY + originY - BattleScreen.targetOffset 
                                    );
                                }
                                finally {
                                    UiUtils.popClip(g);
                                }
                            } else {
                                listener.draw(g, 
                                    gridX * cellSize + offsetX + originX - BattleScreen.targetOffset, 
                                    gridY * cellSize + offsetY + originY - BattleScreen.targetOffset 
                                );
                            }
                            // dirty is cleared only after an actual draw, so a sprite outside the
                            // clip stays pending for a later paint.
                            dirty = false;
                        }
                    }
                }
                
                break;
        }
    }



    /**
     * Устанавливает флаг visible и запрашивает
     * перерисовку области вокруг курсора.
     */
    public final void show() {
        visible = true;
        revealArea(cursorX, cursorY);
    }



    /** Сбрасывает флаг visible и запрашивает
     * перерисовку области вокруг курсора.
     */
    public final void hide() {
        visible = false;
        revealArea(cursorX, cursorY);
    }


    public final void setRange(int rangeI, int rangeJ) {
        // The area is repainted with the old range before the new one is stored, so cells covered
        // only by a larger previous range are refreshed too.
        revealArea(cursorX, cursorY);
        rangeX = rangeI;
        rangeY = rangeJ;
    }



    /**
     * Начинает перемещение курсора в направлении {@code dir}
     * (0 - вверх, 1 - вправо, 2 - вниз, 3 - влево, с переходом
     * через край поля) или, при {@code dir == -1},
     * продвигает текущую анимацию на {@code elapsed}.
     */
    final void moveCursor(int dir, int elapsed) {
        // Axes without an animator count as converged, so a step that has no animation ends in the
        // same call.
        boolean convergeX = true, convergeY = true;

        // A new direction is ignored while a step is running; -1 only advances the current step.
        if (dir == -1 || ! moving) {
            switch (dir) {
                case 0:
                    if (cursorY > 0) {

                        // Post-decrement: gridY keeps the old row while cursorY moves one up; e.g.
                        // cursorY 5 gives gridY 5 and cursorY 4.
                        gridY = cursorY--;
                    } else {

                        // At the top edge the cursor wraps to row 9 while gridY stays 0; the other
                        // three directions wrap the same way.
                        gridY = cursorY;
                        cursorY = 9;
                    }
                    break;  
                case 1:
                    if (cursorX < 9) {
                        gridX = cursorX++;
                    } else {
                        gridX = cursorX;
                        cursorX = 0;
                    }
                    break;  
                case 2:
                    if (cursorY < 9) {
                        gridY = cursorY++;
                    } else {
                        gridY = cursorY;
                        cursorY = 0;
                    }
                    break;  
                case 3:
                    if (cursorX > 0) {
                        gridX = cursorX--;
                    } else {
                        gridX = cursorX;
                        cursorX = 9;
                    }
                    break;  
            }
            if (dir != -1) {
                moving = true;
                moveAnimX = null; moveAnimY = null;
            
                int deltaX = 0, deltaY = 0;
                switch (dir) {
                    case 0:
                        // The delta is taken from gridY, the cell being left; after a wrap it sits
                        // on the edge, so the delta is 0 and no animator is made. E.g. moving up
                        // from cursorY 0 gives gridY 0 and cursorY 9, both axes converge at once,
                        // and the step ends in this call as a jump.
                        if (this.gridY > 0) { deltaY = - cellSize; } else { deltaY = 0; }
                        break;  
                    case 1:
                        if (this.gridX < 9) { deltaX = cellSize; } else { deltaX = 0; }
                        break;  
                    case 2:
                        if (this.gridY < 9) { deltaY = cellSize; } else { deltaY = 0; }
                        break;  
                    case 3:
                        if (this.gridX > 0) { deltaX = - cellSize; } else { deltaX = 0; }
                        break;  
                }

                if (deltaX != 0) {
                    moveAnimX = new Interpolator();
                    moveAnimX.configure(2, 0, deltaX, 0xc8);
                }
                if (deltaY != 0) {
                    moveAnimY = new Interpolator();
                    moveAnimY.configure(2, 0, deltaY, 0xc8);
                }
            }

            if (moving) {
                if (moveAnimX != null) {
                    moveAnimX.advance(elapsed);
                    offsetX = moveAnimX.getValue();
                    convergeX = moveAnimX.isFinished();
                } 

                if (moveAnimY != null) {
                    moveAnimY.advance(elapsed);
                    offsetY = moveAnimY.getValue();
                    convergeY = moveAnimY.isFinished();
                }

                // Once both animators finish, the cells around the cell left are repainted, then
                // grid takes the cursor position and the offsets reset.
                if (convergeX && convergeY) {
                    revealArea(gridX, gridY);

                    gridX = cursorX; gridY = cursorY;
                    offsetX = 0; offsetY = 0;
                    moving = false;
                    
                    moveAnimX = null; moveAnimY = null;
                }

                // When an offset reaches cellSize - 1 pixels the step ends as if converged; e.g.
                // with cellSize 20, an offset of 19 or -19 snaps to the new cell. This branch also
                // clears the screen's needsRedraw flag.
                if (Math.abs(offsetX) >= cellSize - 1 || Math.abs(offsetY) >= cellSize - 1) {
                    offsetX = 0; offsetY = 0;
                    gridY = cursorY; gridX = cursorX;
                    moving = false; ((BattleScreen)game.uiListener).needsRedraw = false;
                }                

            }

            // A dragged ship follows the cursor: its area is recomputed from the shown cell,
            // shifted back by the deck shift, plus the current pixel offset.
            Ship ship = ((BattleScreen)game.uiListener).dragShip;
            if (ship != null) {
                Board board = game.gameState.getOwnField();                    
                ship.computeArea(
                    BattleScreen.setState(gridX - board.deckShiftX) + offsetX,  
                    BattleScreen.indexOfButton(gridY - board.deckShiftY) + offsetY 
                );
            }

            
            // Repaints around the shown cell on every call, including the call that ends a step,
            // when that cell equals the new cursor cell.
            revealArea(gridX, gridY);
        }
    }




    /**
     * Запрашивает перерисовку некоторой области
     * вокруг заданных индексов {@code (x, y)}.
     */
    final void revealArea(int x, int y) 
    {
        BattleScreen screen = (BattleScreen)game.uiListener;

        // The dragged ship's area is repainted in addition to the cell box below.
        if (screen.dragShip != null) { screen.repaintRect(screen.dragShip.area); }
            
        for (int j = y + rangeY; j >= y - rangeY; j--) {
            for (int i = x + rangeX; i >= x - rangeX; i--) {
                // Cells outside 0..9 are skipped; e.g. range 1 at (0,0) repaints only the four
                // cells with indices 0..1 on both axes.
                if (i >= 0 && i < 10 && j >= 0 && j < 10) {
                    screen.repaintCell(i, j);
                }
            }
        }
    }
    

}
