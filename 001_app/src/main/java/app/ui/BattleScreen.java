/*
 * Runs the battle screen of a two-seat board game: it draws both players' rows, timers, a table
 * description line and a 10x10 board, and turns keys, taps and drags into cursor moves, ship
 * placement and shots. Input handlers move the shared BoardCursor `selection` and repaint only the
 * old and new cells, while drawTable rebuilds those regions from the game state, skipping any
 * block whose rectangle is outside the clip. onTick drives time: it counts down seat timers, takes
 * one queued table event per tick, steps cell animations every 167 ms, and advances timed phases
 * by counting animation steps. The static sprites, fonts, offsets and touch areas are shared by
 * every instance and must be assigned before the first draw or tick, because they are read without
 * null checks.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends GameWindow {
	// Images
	public static SpriteSheet shipMarkSprite;
	public static SpriteSheet seatFrameSprite;
	public static SpriteSheet pointerSprite;
	public static SpriteSheet pointerHighlightSprite;
	public static SpriteSheet dealerButtonSprite;
	public static FontStyle font;
	public static FontStyle timerFont;
	public static FontStyle nameFont;

	// touch areas that switch between the fields
	public static Rect standUpArea;
	/**
	 * The standUp pair switches to the enemy field and the sitOut pair switches to the own field.
	 * Both pairs are ignored in phases 21 and 22.
	 */
	public static Rect sitOutArea;
	public static Rect standUpAltArea;
	public static Rect sitOutAltArea;

	// Placement
	public static SpriteSheet backgroundSprite;
	public static SpriteSheet placementSprite;
	public static SpriteSheet targetSprite;
	public static SpriteSheet firstCellSprite;
	public static SpriteSheet secondCellSprite;
	public static SpriteSheet thirdCellSprite;
	/**
	 * Each offset is subtracted from a cell's top-left pixel, so sprites larger than a cell sit
	 * over it. highlightPadding widens every cell and board repaint rectangle by that many pixels
	 * on each side, so those sprites are fully redrawn.
	 */
	public static int targetOffset = 0;
	public static int firstCellOffset = 0;
	public static int secondCellOffset = 0;
	public static int thirdCellOffset = 0;
	public static int highlightPadding = 0;

	/**
	 * Animation thresholds. A mark-1 cell turns into mark 2 when its tag reaches growTicks, mark-2
	 * tags wrap modulo cycleModulus, and a mark-3 cell clears when its tag reaches blinkTicks. The
	 * same two thresholds also time phases 24 to 29 in onTick. A cycleModulus of zero makes the
	 * modulo throw, which is then caught by onTick's catch.
	 */
	public static int growTicks = 0;
	public static int cycleModulus = 0;
	public static int blinkTicks = 0;

	/**
	 * Built by chatWidth from the current own and enemy fields. drawTable uses it whenever
	 * showPlacement is set.
	 */
	public ShipsManager placementView;
	public BoardCursor selection;
	/**
	 * Time of the previous board tap. A second tap on the board within 300 ms counts as a double
	 * tap.
	 */
	private long lastClickTime;
	/**
	 * Counts 0 to 19 in onTick. The hover marker is drawn only while it is above 10, so it blinks.
	 */
	private int hoverTick;

	/**
	 * Cell where the last press landed. handleOverlayTap fires the action only if the release
	 * lands on the same cell, and both are set to -1 when a press is used up by a field switch.
	 */
	private int pressX;
	private int pressY;
	/**
	 * While set, onTick calls selection.moveCursor(-1, delta) on every tick. Key moves and
	 * successful placements set it.
	 */
	public boolean needsRedraw;
	/**
	 * Milliseconds carried between ticks. Each full 167 ms advances one animation step, and the
	 * remainder is kept.
	 */
	public int frameAccumulator;

	/**
	 * Cell of the last confirmed shot, shown with the blinking hover marker. A value of -1 (see
	 * resetSelection) means there is none.
	 */
	int hoverX;
	int hoverY;

	/**
	 * When false, every key press is swallowed and a release never triggers an action.
	 */
	private boolean actionsEnabled = true;

	/**
	 * Cell animations and blinking in onTick run only while this is true and flag 8192 is set.
	 */
	public boolean running = false;

	/**
	 * True from a board press in phase 21 until the release. handleGesture follows the finger only
	 * while it is set, and drawTable draws the pointer only while it is set together with subphase
	 * 11.
	 */
	private boolean dragging = false;
	/**
	 * White normally and red after a rejected placement. The pointer highlight uses frame 0 for
	 * white and frame 1 for anything else, and drawPlacement outlines the held ship in this
	 * colour.
	 */
	protected int highlightColor = 0xFFFFFF;

	/**
	 * Cycles 0 to 19 while the active field has a selection. That cell's target is drawn only
	 * above 10, and a new shot resets it to 0 so it starts hidden.
	 */
	private int shipTick = 0;

	/**
	 * Graphic of the ship being moved. Its area follows the cursor, and it is null when nothing is
	 * held.
	 */
	Ship dragShip = null;
	public BattleshipGameLogic gameState;
	/**
	 * The board and its ships are drawn only when this is true. It is set once from isFinished at
	 * construction.
	 */
	boolean showPlacement;

	/**
	 * Registers itself as the table logic's uiListener so events handled in the logic can call
	 * back into this screen; onTick relies on that link when it casts uiListener back to
	 * BattleScreen.
	 */
	public BattleScreen(BattleshipGameLogic gameState) {
		running = false;
		Table.logInfo(">>>>> GameCanvas constructor...");
		this.gameState = gameState;
		this.gameState.uiListener = this;
		this.showPlacement = gameState.gameState.isFinished();
		resetSelection();
	}

	// convert y coordinate to row
	private static int pixelToRow(int y) {
		int row = -1;
		if (y >= Layout.boardTop && y <= (Layout.boardTop + Layout.boardSize)) {
			row = (y - Layout.boardTop) / Layout.cellSize;
		}
		return row;
	}

	/**
	 * Repaints the pointer rectangle using the same rule as drawTable: it normally sits above and
	 * to the left of the cursor cell, and moves to the cell's right or lower edge when it would
	 * cross the board's left or top edge. Callers invoke it before and after moving the cursor so
	 * both the old and new pointer areas are redrawn.
	 */
	private void refreshCursor() {
		final int w = pointerSprite.getWidth();
		final int h = pointerSprite.getHeight2();
		int x = setState(selection.cursorX) - w;
		int y = indexOfButton(selection.cursorY) - h;
		if (x < Layout.boardLeft) {
			x = setState(selection.cursorX + 1);
		}
		if (y < Layout.boardTop) {
			y = indexOfButton(selection.cursorY + 1);
		}
		repaintRegion(x + selection.offsetX, y + selection.offsetY, w, h);
	}

	final void confirmMove() {
		byte[] points = new byte[2];

		points[0] = (byte) selection.cursorX;
		points[1] = (byte) selection.cursorY;
		// Remembering the shot cell makes drawTable blink the hover marker there, and onTick keeps
		// repainting it while hoverX is at least 0.
		hoverX = selection.cursorX;
		hoverY = selection.cursorY;
		Pair2 ship = gameState.gameState.getActiveField().selection;
		if (ship != null) {
			// Repaints the previous shot cell so its blinking target is redrawn with the new
			// state.
			repaintCell(ship.first, ship.second);
		}
		gameState.sendMove(3);
		// Subphase 0 leaves onKeyPressed reacting only to keys 51 and 55, and makes
		// handleOverlayTap skip cursor moves, until the game sets another subphase.
		gameState.gameState.setSubPhase(0);
		selection.show();
	}

	/**
	 * Acts only on the local player's turn and dispatches on subphase: 10 picks up a ship, 11
	 * drops it, and 12 fires at the enemy field. Any exception is logged rather than passed on,
	 * and updateMenu runs after every path except the one that waits for confirmation.
	 */
	private void handleServerAction() {
		if (this.gameState.isMyTurn()) {
			try {
				GameState game = this.gameState.gameState;
				switch (game.getSubPhase()) {
				case 10: {
					Board field = game.getOwnField();
					// pickShip works on grid indexes, while findShipAt is given the pixel centre
					// of the cursor cell. For example, with boardLeft 10 and cellSize 20, column 3
					// gives 69 + 10 = 79.
					Pair2 shipPos = field.pickShip(this.selection.cursorX, this.selection.cursorY);
					this.dragShip = this.placementView.findShipAt(field,
							setState(selection.cursorX) + Layout.cellSize / 2,
							indexOfButton(selection.cursorY) + Layout.cellSize / 2);
					Table.logInfo("U_SELECT_SHIP: " + selection.cursorX + ", " + selection.cursorY);
					Table.logInfo("U_SELECT_SHIP: old: " + selection.gridX + ", " + selection.gridY);
					if (shipPos != null) {
						// The cursor range is narrowed to the picked ship's span and size before
						// subphase 11, so later key moves are bounded by the ship and not by a
						// single cell.
						this.selection.setRange(field.getSpan(), field.getShipSize());
						game.setSubPhase(11);
						this.highlightColor = 0xFFFFFF;
						this.needsRedraw = true;
					}
					break;
				}

				case 11: {
					Table.logInfo("U_MOVE_SHIP: " + selection.cursorX + ", " + selection.cursorY);
					Board field = game.getOwnField();
					// Subtracting deckShiftX and deckShiftY turns the cursor cell, which is the
					// deck being held, into the ship's origin cell. A rejected drop keeps subphase
					// 11 and turns the highlight red.
					if (field.placeShip(selection.cursorX - field.deckShiftX, selection.cursorY - field.deckShiftY)) {
						game.setSubPhase(10);
						// Snaps the ship graphic to the grid position of its new origin, with no
						// drag offset.
						this.dragShip.computeArea(setState(selection.cursorX - field.deckShiftX),
								indexOfButton(selection.cursorY - field.deckShiftY));
						this.dragShip = null;
						this.needsRedraw = true;
						break;
					}
					this.highlightColor = 0xFF0000;
					break;
				}

				case 12:
					// A shot is allowed only at a free cell of the enemy field. Without the
					// confirmMove setting it is sent at once; otherwise a button with id 1330 is
					// shown.
					if (game.isEnemyFieldActive() && game.getActiveField().isFreeCell(selection.cursorX, selection.cursorY)) {
						if (!this.gameState.confirmMove) {
							confirmMove();
							break;
						}
						// wait for a confirmation
						setButtons(new Object[] { buildMessage("2.", "_confirmmove") }, new int[] { 1330 },
								new int[] { 50 });
						this.selection.hide();
						this.selection.confirming = true;
						return;
					}
					break;
				default:
					break;
				}
				this.gameState.updateMenu();
			} catch (Exception e) {
				Table.logError("Error while handle Action(): " + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws a seat's status message in seatFrameSprite. For the top panel the frame goes above the
	 * name and uses row 1; otherwise it goes one line below and uses row 0. Nothing is drawn when
	 * the message is null or the frame lies outside the clip.
	 */
	private static void drawSeatLabel(Graphics g, Place seat, int x, int y) {
		String statusText = seat.statusMessage;
		if (statusText != null) {
			int textY = font.getLineHeight() + y;
			int index;
			if (y == Layout.topPanelY) {
				// the top label is drawn above the name
				textY = y - seatFrameSprite.getHeight2();
				index = 1;
			} else {
				index = 0;
			}
			if (UiUtils.isClipVisible(g, new Rect(x, textY, seatFrameSprite.getWidth(), seatFrameSprite.getHeight2()))) {
				seatFrameSprite.setRow(index);
				seatFrameSprite.draw(g, x, textY);
				int offset = 0;
				// Only the bottom panel shifts the text by Layout.OFFSET_BELOW inside its frame.
				if (y == Layout.bottomPanelY) {
					offset = Layout.OFFSET_BELOW;
				}
				nameFont.drawString(g, BattleshipUtils.halfAbsDiff(seatFrameSprite.getWidth(), nameFont.getStringWidth(statusText)) + x,
						BattleshipUtils.halfAbsDiff(seatFrameSprite.getHeight2(), nameFont.getLineHeight())
								+ (textY + offset),
						0, statusText);
			}
		}
	}

	/**
	 * In phase 23 it hides the cursor when the subphase is non-zero on the local player's turn. If
	 * the own field is showing, it switches to the enemy field, repaints the board and field
	 * marks, and returns true so the caller treats the input or tick as used. It returns false in
	 * every other case.
	 */
	private boolean resolveDimensionOrHold(int phase, int subPhase) {
		if (phase == 23) {
			if (subPhase != 0 && this.gameState.isMyTurn()) {
				selection.hide();
			}
			if (this.gameState.gameState.isOwnFieldActive()) {
				this.gameState.gameState.activateEnemyField();
				this.openTableMenu();
				this.repaintPlayerMarks();
				return true;
			}
		}
		return false;
	}

	/**
	 * Turns a column index into the pixel one left of that column. For example, boardLeft 10 and
	 * cellSize 20 give column 3 at 10 + 60 - 1 = 69. Index 10 is also accepted and gives the
	 * board's right edge, which refreshCursor and drawTable use.
	 */
	public static int setState(int row) {
		return Layout.boardLeft + Layout.cellSize * row - 1;
	}

	/**
	 * Same mapping as setState for rows, measured from Layout.boardTop.
	 */
	public static int indexOfButton(int col) {
		return Layout.boardTop + Layout.cellSize * col - 1;
	}

	private static int pixelToColumn(int x) {
		int col = -1;
		if (x >= Layout.boardLeft && x <= (Layout.boardLeft + Layout.boardSize)) {
			col = (x - Layout.boardLeft) / Layout.cellSize;
		}
		return col;
	}

	/**
	 * Example with cellSize 20 and highlightPadding 2: the repainted area is 24 by 24, starting 2
	 * px up and to the left of the cell.
	 */
	final void repaintCell(int x, int y) {
		repaintRegion(setState(x) - highlightPadding, indexOfButton(y) - highlightPadding,
				Layout.cellSize + (highlightPadding * 2), Layout.cellSize + (highlightPadding * 2));
	}

	@Override
	public final void onButtonPressed(int eventCode, View source) {
		Table.logInfo(">>> GameCanvas.onAction(): actionId: " + eventCode);
		switch (eventCode) {
		case 1:
			Table.logInfo("Button with id #" + source.getTag() + " has been pressed");
			// Buttons are cleared before any tag runs, so every button path starts with an empty
			// button bar.
			resetButtons();
			switch (source.getTag()) {
			// Sends a status request and clears the local place's waiting flag and fold timer so
			// the countdown stops drawing.
			case 1: {
				Table table = gameState;
				GameServiceManager.sendStatusRequest(table.tableInfo.timestamp);
				table.getPlaceById(table.placeNumber).waiting = false;
				table.getPlaceById(table.placeNumber).markFoldTime(0L);
				table.uiListener.repaintTable();
				break;
			}
			case 2:
				GameServiceManager.sendCheckRequest(gameState.tableInfo.timestamp);
				break;
			case 3: {
				Place place = gameState.getPlaceById(gameState.placeNumber);
				if (place != null) {
					// The ready flag is flipped locally first and the new value is sent with the
					// place number.
					place.isReady = !place.isReady;
					GameServiceManager.sendSeatRequest(gameState.tableInfo.timestamp, new Integer(place.place),
							new Boolean(place.isReady));
				}
				break;
			}
			// sit down
			case 1000:
				// Acts only when one or two places are free. If findFreePlaceIdx finds none, the
				// request is skipped and only an error is logged.
				switch (gameState.countFreePlaces()) {
				case 1:
				case 2:
					gameState.selectedPlaceIdx = gameState.findFreePlaceIdx();
					if (gameState.selectedPlaceIdx != -1) {
						Table table = gameState;
						Place place = (Place) table.places.elementAt(table.selectedPlaceIdx);
						WindowManager.getWindowFactory();
						Integer minBuyIn = GameParams.getMinBuyin(table.tableInfo.info);
						Long buyIn = null;
						// The buy-in stays null when the table has no minimum, and the request is
						// sent anyway.
						if (minBuyIn != null) {
							buyIn = new Long(minBuyIn.intValue());
						}
						GameServiceManager.sendBetRequest(table.tableInfo.timestamp, new Integer(place.place), buyIn);
						break;
					}
					Table.logError(">>> BTN_SITDOWN handle: selectedPlaceIdx == -1!");
					break;
				default:
					break;
				}
				break;
			case 1300:
				// Only in phase 21 the own field is cleared and refilled by placeShips(0). The
				// phase is set to 20 just for that call and restored to 21 afterward. The held
				// ship is dropped, and chatWidth rebuilds placementView because the fields have
				// changed.
				if (gameState.gameState.getPhase() == 21) {
					gameState.gameState.setSubPhase(10);
					gameState.gameState.getOwnField().clear();
					gameState.gameState.setPhase(20);
					gameState.gameState.getOwnField().placeShips(0);
					gameState.gameState.setPhase(21);
					this.dragShip = null;
					this.chatWidth();
					this.openTableMenu();
				}
				gameState.updateMenu();
				break;
			case 1310: {
				int phase = gameState.gameState.getSubPhase();
				// In subphase 10 the request is sent at once. In subphase 11 the held ship must
				// first be dropped at a legal spot; if it cannot be, a dialog is shown under
				// FrameMgr's lock and nothing is sent.
				if (phase == 10) {
					gameState.requestSurrender();
					break;
				}
				if (phase == 11) {
					Board field = gameState.gameState.getOwnField();
					if (field.canPlaceShip(selection.cursorX - field.deckShiftX,
							selection.cursorY - field.deckShiftY)) {
						field.placeShip(selection.cursorX - field.deckShiftX,
								selection.cursorY - field.deckShiftY);
						this.dragShip.computeArea(setState(selection.cursorX - field.deckShiftX),
								indexOfButton(selection.cursorY - field.deckShiftY));
						gameState.gameState.setSubPhase(10);
						this.needsRedraw = true;
						gameState.requestSurrender();
						this.dragShip = null;
					} else {
						synchronized (FrameMgr.getLock()) {
							showOkDialog("_bs", "_putship", -1, 2000);
						}
						gameState.updateMenu();
					}
				}
				break;
			}
			case 1320:
				gameState.handleFieldAction();
				gameState.updateMenu();
				break;
			// move confirmed
			case 1330:
				selection.show();
				selection.confirming = false;
				confirmMove();
				break;
			default:
				break;
			}
			break;
		case 2:
			// A result of 1100 sends move 5 and 10002 closes the screen. The tag is then checked
			// separately: tag 3 opens window 800 and reloads its list, and tag 1000 lets onTick
			// resume taking table events.
			switch (((BaseWindow) source).resultCode) {
			case 1100:
				gameState.sendMove(5);
				break;
			case 10002:
				close2(0);
				break;
			default:
				break;
			}
			switch (source.getTag()) {
			case 3: {
				GameWindow.showWindow(800, false, 16, true);
				GamePropsScreen t = (GamePropsScreen) WindowManager.getWindowById(800);
				if (t != null) {
					t.build();
					t.reloadList();
				}
				break;
			}
			case 1000:
				gameState.setQueueReady(true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean handleGesture(MouseAction action) {
		boolean handled;

		if (this.dragging) {
			int x, y;
			x = action.translatedX;
			y = action.translatedY;

			// remove the cursor
			this.refreshCursor();

			// Positions outside the board give -1 or 10 and are ignored, so the cursor stays on
			// the last board cell.
			int nx = pixelToColumn(x);
			int ny = pixelToRow(y);

			if (nx >= 0 && nx < 10 && ny >= 0 && ny < 10) {
				// The old cell is revealed and repainted before the cursor fields change, because
				// repaintCell needs the old coordinates.
				this.selection.revealArea(this.selection.cursorX, this.selection.cursorY);
				this.repaintCell(this.selection.cursorX, this.selection.cursorY);

				this.selection.cursorX = nx;
				selection.cursorY = ny;
				selection.gridX = nx;
				selection.gridY = ny;
				// compute drag offset
				selection.offsetX = x - setState(nx) - Layout.cellSize / 2;
				selection.offsetY = y - indexOfButton(ny) - Layout.cellSize / 2;

				this.repaintCell(nx, ny);

				// set drag ship position
				if (this.dragShip != null) {
					Board field = this.gameState.gameState.getOwnField();
					// The ship origin is the cursor minus the deck shift, plus the finger offset,
					// so the held deck stays under the finger.
					this.dragShip.computeArea(setState(selection.cursorX - field.deckShiftX) + selection.offsetX,
							indexOfButton(selection.cursorY - field.deckShiftY) + selection.offsetY);
				}
				this.refreshCursor();
			}
		}
		if (this.gameState.gameState.getPhase() == 21) {
			// dragging during ship placement
			handled = true;
		} else {
			handled = super.handleGesture(action);
		}
		return handled;
	}

	@Override
	public final void drawTable(Graphics g) {
		int x, y, width, height, markX, markY, nameWidth;
		if (gameState.gameState == null) {
			Table.logError("GameStatie is NULL in drawGameState()!");
		} else {
			backgroundSprite.draw(g, 0, 0);
			// draw player statuses
			int customTag;
			String nickname;
			Place place;

			// top player
			place = gameState.getPlaceById((gameState.placeNumber <= 0) ? 1
					: gameState.placeNumber);

			nickname = "";
			// The width of " : 88" is kept free so the truncated name plus the hit counter fits
			// the panel.
			nameWidth = Layout.panelWidth - font.getStringWidth(" : 88");
			if (place.nickname != null && place.nickname.length() > 0) {
				nickname = place.truncateName(font, nameWidth) + " : " + gameState.getEnemyHits();
			}

			int nickWidth = font.getStringWidth(nickname);
			height = font.getLineHeight();

			x = Layout.panelLeft + BattleshipUtils.halfAbsDiff(Layout.panelWidth, nickWidth);
			y = Layout.topPanelY;

			if (UiUtils.isClipVisible(g, new Rect(Layout.panelLeft, y, Layout.panelWidth, height))) {
				// The name turns yellow when that seat's player has the move, and is white
				// otherwise.
				g.setColor(place.seat != null && ((Player2) place.seat).isMyMove() ? 0xFFFF00 : 0xFFFFFF);
				font.drawString(g, x, y, 0, nickname);
			}
			drawSeatLabel(g, place, x, y);

			// bottom player
			place = gameState.getPlaceById(3 - (gameState.placeNumber <= 0 ? 1
					: gameState.placeNumber));

			nickname = "";
			if (place.nickname != null && place.nickname.length() > 0) {
				nickname = place.truncateName(font, nameWidth) + " : " + gameState.getPlayerHits();
			}

			nickWidth = font.getStringWidth(nickname);
			x = Layout.panelLeft + BattleshipUtils.halfAbsDiff(Layout.panelWidth, nickWidth);
			y = Layout.bottomPanelY;
			if (UiUtils.isClipVisible(g, new Rect(Layout.panelLeft, y, Layout.panelWidth, height))) {
				g.setColor(place.seat != null && ((Player2) place.seat).isMyMove() ? 0xFFFF00 : 0xFFFFFF);
				font.drawString(g, x, y, 0, nickname);

				markX = x - (Layout.markSize * 2);
				markY = y + BattleshipUtils.halfAbsDiff(Layout.markSize, font.getLineHeight());

				customTag = place.connectionStatus;
				// Status 1 and values of 0 or below draw no square. Status 2 uses the away colour,
				// 3 uses the offline colour, and any higher value fills the square in the name
				// colour already set.
				if (customTag != 1 && customTag > 0) {
					switch (customTag) {
					case 2: // afk
						g.setColor(GameConfig.awayColor);
						break;
					case 3: // lost connection
						g.setColor(GameConfig.offlineColor);
						break;
					default:
						break;
					}
					g.fillRect(markX, markY, Layout.markSize, Layout.markSize);
				}
			}
			drawSeatLabel(g, place, x, y);

			// draw timers
			height = font.getLineHeight();
			if (UiUtils.isClipVisible(g, new Rect(Layout.timerLeft, Layout.topTimerY, Layout.timerWidth, height))) {
				long time;
				// top
				place = gameState.getPlaceById((gameState.placeNumber <= 0) ? 1
						: gameState.placeNumber);

				// After the game ends the call timer is shown; during it the fold timer is shown.
				// A time of 0 or less draws nothing.
				if (this.gameState.gameState.isFinished()) {
					time = place.callTime;
				} else {
					time = place.foldTime;
				}

				if (time > 0) {
					nickname = TextUtils.formatTimer(time, new StringBuffer());
					x = Layout.timerLeft
							+ BattleshipUtils.halfAbsDiff(Layout.timerWidth, font.getStringWidth(nickname));
					y = Layout.topTimerY;
					timerFont.drawString(g, x, y, 0, nickname);
				}
			}

			if (UiUtils.isClipVisible(g, new Rect(Layout.timerLeft, Layout.bottomTimerY, Layout.timerWidth, height))) {
				// bottom
				long time;
				place = gameState.getPlaceById(3 - (gameState.placeNumber <= 0 ? 1
						: gameState.placeNumber));

				if (this.gameState.gameState.isFinished()) {
					time = place.callTime;
				} else {
					time = place.foldTime;
				}

				if (time > 0) {
					nickname = TextUtils.formatTimer(time, new StringBuffer());
					x = Layout.timerLeft
							+ BattleshipUtils.halfAbsDiff(Layout.timerWidth, font.getStringWidth(nickname));
					y = Layout.bottomTimerY;
					timerFont.drawString(g, x, y, 0, nickname);
				}
			}

			// draw dealer button
			width = dealerButtonSprite.getWidth();
			height = dealerButtonSprite.getHeight2();
			if (UiUtils.isClipVisible(g, new Rect(Layout.topDealerX, Layout.topDealerY, width, height))) {
				// top
				place = gameState.getPlaceById((gameState.placeNumber <= 0) ? 1
						: gameState.placeNumber);

				// The dealer button marks whichever seat currently has the move, not a fixed seat.
				if (place.seat != null && ((Player2) place.seat).isMyMove()) {
					dealerButtonSprite.draw(g, Layout.topDealerX, Layout.topDealerY);
				}
			}

			if (UiUtils.isClipVisible(g, new Rect(Layout.bottomDealerX, Layout.bottomDealerY, width, height))) {
				// bottom
				place = gameState.getPlaceById(3 - (gameState.placeNumber <= 0 ? 1
						: gameState.placeNumber));

				if (place.seat != null && ((Player2) place.seat).isMyMove()) {
					dealerButtonSprite.draw(g, Layout.bottomDealerX, Layout.bottomDealerY);
				}
			}

			// draw table description line
			if (UiUtils.isClipVisible(g,
					new Rect(0, Layout.chatTop, GameConfig.screenWidth2, font.getLineHeight()))) {
				nickname = "";
				// A suspended profile shows only a localised notice. Otherwise the line is built
				// from the table name (when there are no matches), the stake with its currency
				// label, and either the match score with its target or the buy-in limit.
				if (ProfileState.isSuspended()) {
					nickname = Strings.localize(GameConfig.getYouAreText());
				} else {
					NodeGroup gameType = gameState.tableInfo.info;
					Integer matches = GameParams.getMatches(gameType);

					if ((matches == null || matches.intValue() <= 0)) {
						nickname += "" + Strings.localize("_table ")
								+ gameState.tableInfo.name + "  ";
					}

					Integer stake = GameParams.getStake(gameType);

					if (gameState.currencyLabel.length() > 0 && stake != null) {
						nickname += gameState.currencyLabel
								+ ": "
								+ GameParams.getStake(gameType)
								+ " ";
					}

					if (matches != null && matches.intValue() > 0) {
						int m = matches.intValue();

						if (gameState.matchInfo != null) {
							Place place1, place2;

							place1 = gameState
									.getPlaceById(gameState.matchInfo.second.intValue());
							place2 = gameState
									.getPlaceById(gameState.matchInfo.third.intValue());

							// The score is added only when both match players have names; each
							// side is the last value from lastValueText.
							if ((place1.nickname.length() > 0)
									&& (place2.nickname.length() > 0)) {
								String m1, m2;
								m1 = BattleshipGameLogic.lastValueText(gameState.matchInfo.values);
								m2 = BattleshipGameLogic.lastValueText(gameState.matchInfo.extras);
								nickname += (place1.nickname + "-"
										+ place2.nickname + ": "
										+ m1 + "-" + m2);
							}
						}
						nickname += " (" + Strings.translate("_to") + " " + m + ")";
					} else {
						if (GameParams.getMinBuyin(gameType) != null) {
							nickname += ("(" + Strings.translate("_limit") + ": " + GameParams.getMinBuyin(gameType)) + ")";
						}
					}
				}
				g.setColor(0);
				x = BattleshipUtils.halfAbsDiff(GameConfig.screenWidth2, font.getStringWidth(nickname));
				y = Layout.chatTop;
				font.drawString(g, x, y, 0, nickname);
			}

			// mark the active field
			width = shipMarkSprite.getWidth();
			height = shipMarkSprite.getHeight2();

			// The own field's mark is drawn at the standUp position and the enemy field's mark at
			// the sitOut position.
			if (gameState.gameState.getActiveField().equals(gameState.gameState.getOwnField())
					&& UiUtils.isClipVisible(g,
							new Rect(Layout.standUpX, Layout.standUpY, width, height))) {
				shipMarkSprite.draw(g, Layout.standUpX, Layout.standUpY);
			}
			if (gameState.gameState.getActiveField().equals(gameState.gameState.getEnemyField())
					&& UiUtils.isClipVisible(g,
							new Rect(Layout.sitOutX, Layout.sitOutY, width, height))) {
				shipMarkSprite.draw(g, Layout.sitOutX, Layout.sitOutY);
			}

			// draw placement field
			if (showPlacement) {
				placementView.drawShips(g, gameState.gameState.getActiveField());

				// draw game field
				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < 10; j++) {
						if (g != null) {
							x = setState(j);
							y = indexOfButton(i);

							if (UiUtils.isClipVisible(g,
									new Rect(x - highlightPadding,
											y - highlightPadding,
											Layout.cellSize + (highlightPadding << 1),
											Layout.cellSize + (highlightPadding << 1)))) {
								// Repainting the cursor cell wipes the cursor, so it is marked
								// dirty for selection.paint to redraw it.
								if ((j == selection.cursorX)
										&& (i == selection.cursorY)) {
									selection.dirty = true;
								}
								Board field = gameState.gameState.getActiveField();
								switch (field.getMark(j, i)) {
								case 1:
									customTag = field.getTag(j, i);
									firstCellSprite.setColumn(customTag);
									firstCellSprite.draw(g, x - firstCellOffset,
											y - firstCellOffset);
									break;
								case 2:
									customTag = field.getTag(j, i);
									secondCellSprite.setColumn(customTag);
									secondCellSprite.draw(g,
											x - secondCellOffset,
											y - secondCellOffset);
									break;
								case 3:
									customTag = field.getTag(j, i);
									thirdCellSprite.setColumn(customTag);
									thirdCellSprite.draw(g, x - thirdCellOffset,
											y - thirdCellOffset);
									break;
								default:
									// free cell
									boolean selected = (field.selection != null)
											&& (field.selection.first == j)
											&& (field.selection.second == i);
									// Frame 1 marks a hit cell with zero length or a revealed
									// cell. The current selection is left to the blinking branch
									// below, so it does not stay drawn while it blinks.
									if (((field.isHit(j, i) == 1 && field.getCellLength(j, i) == 0) || field
											.isRevealed(j, i) == 1)
											&& !selected) {
										targetSprite.setColumn(1);
										targetSprite.draw(g, x - targetOffset,
												y - targetOffset);
									}
									// the last shot blinks
									if (selected && this.shipTick > 10) {
										targetSprite.setColumn(1);
										targetSprite.draw(g, x - targetOffset,
												y - targetOffset);
									}
									if (this.hoverX >= 0 && this.hoverX == j
											&& this.hoverY == i && this.hoverTick > 10) {
										targetSprite.setColumn(2);
										targetSprite.draw(g, x - targetOffset,
												y - targetOffset);
									}
									break;
								}
							}
						}
					}
				}
			}

			// The pointer is drawn only while a ship is being dragged in subphase 11. Direction 1
			// places it above-left of the cursor cell, 0 moves it right, 2 moves it right and
			// below, and 3 moves it below, so it stays on the board. lx and ly move the highlight
			// to the corner nearest the cell.
			if (gameState.gameState.getSubPhase() == 11
					&& this.dragging) {
				int xpos, ypos;
				int lx, ly;
				int w, h; // sprite width & height

				// draw pointer
				w = pointerSprite.getWidth();
				h = pointerSprite.getHeight2();

				int lightW = pointerHighlightSprite.getWidth();
				int lightH = pointerHighlightSprite.getHeight2();

				xpos = setState(selection.cursorX) - w;
				ypos = indexOfButton(selection.cursorY) - h;

				// choose the pointer frame that stays inside the board
				int direction = 1;
				lx = Layout.highlightGap;
				ly = Layout.highlightGap;
				if (xpos < Layout.boardLeft && ypos >= Layout.boardTop) {
					direction = 0;
					xpos = setState(selection.cursorX + 1);
					ypos = indexOfButton(selection.cursorY) - h;
					lx = w - Layout.highlightGap - lightW;
					ly = Layout.highlightGap;
				} else if (xpos < Layout.boardLeft && ypos < Layout.boardTop) {
					direction = 2;
					xpos = setState(selection.cursorX + 1);
					ypos = indexOfButton(selection.cursorY + 1);
					lx = w - Layout.highlightGap - lightW;
					ly = h - Layout.highlightGap - lightH;
				} else if (xpos >= Layout.boardLeft && ypos < Layout.boardTop) {
					direction = 3;
					xpos = setState(selection.cursorX) - w;
					ypos = indexOfButton(selection.cursorY + 1);
					lx = Layout.highlightGap;
					ly = h - Layout.highlightGap - lightH;
				}

				int highlight = (this.highlightColor == 0xFFFFFF ? 0 : 1);

				// The drag offset is added last so the pointer follows the finger as well as the
				// cell.
				xpos += selection.offsetX;
				ypos += selection.offsetY;

				pointerSprite.setColumn(direction);
				pointerSprite.draw(g, xpos, ypos);

				pointerHighlightSprite.setColumn(highlight);
				pointerHighlightSprite.draw(g, xpos + lx, ypos + ly);
			}

			this.selection.paint(g);
		}
	}

	/**
	 * Draws the held ship clipped to the board square so any part dragged outside is hidden. The
	 * outline is drawn only when the ship's draw returns true, and popClip runs in finally so the
	 * caller's clip is restored even if drawing throws.
	 */
	public final void drawPlacement(Graphics g) {
		if (this.dragShip != null) {
			Rect area = this.dragShip.area;
			if (UiUtils.isClipVisible(g, area)) {
				// set up clip for ship drawing
				UiUtils.pushClip(g);
				try {
					g.clipRect(Layout.boardLeft, Layout.boardTop, Layout.boardSize,
							Layout.boardSize);

					boolean result = this.dragShip.draw(g);
					if (result) {
						// draw a highlight area
						g.setColor(this.highlightColor);
						g.drawRect(area.left, area.top, area.width, area.height);
					}
				} finally {
					// return clip to form
					UiUtils.popClip(g);
				}
			}
		}
	}

	@Override
	public final boolean handleBoardTap(MouseAction action) {
		// Phase and subphase fall back to -1 when no game state exists. Any tap in phase 31 lets
		// onTick resume taking table events.
		int gs, us;
		if (this.gameState.gameState != null) {
			gs = this.gameState.gameState.getPhase();
		} else {
			gs = -1;
		}
		if (this.gameState.gameState != null) {
			us = this.gameState.gameState.getSubPhase();
		} else {
			us = -1;
		}

		if (gs == 31) {
			this.gameState.setQueueReady(true);
		}

		// Detect double click
		int nx, ny;

		nx = pixelToColumn(action.translatedX);
		ny = pixelToRow(action.translatedY);

		long now = System.currentTimeMillis();

		// A second board tap within 300 ms rotates the held ship in phase 21 subphase 11;
		// otherwise it makes a move if the tapped cell is free. lastClickTime is then set to now
		// whatever happened.
		if (now - lastClickTime < 300 && nx >= 0 && nx < 10 && ny >= 0
				&& ny < 10) {
			if (gs == 21 && us == 11) {
				showTopUpDialog();
				lastClickTime = 0;
			} else if (this.gameState.gameState.getActiveField().isFreeCell(nx, ny)) {
				// make move
				this.gameState.handleMove();
			}
		}
		lastClickTime = now;

		// set up fields switch flag
		boolean allowSwitch = (gs != 22) && (gs != 21);

		boolean switchField = allowSwitch ? GameWindow.isTouchInside(standUpArea,
				action) || GameWindow.isTouchInside(standUpAltArea, action) : false;

		if (switchField) {
			if (this.gameState.gameState.isOwnFieldActive()) {
				this.gameState.gameState.activateEnemyField();
				this.openTableMenu();
				this.repaintPlayerMarks();
				return true;
			}
		} else {
			switchField = allowSwitch ? GameWindow.isTouchInside(sitOutArea,
					action) || GameWindow.isTouchInside(sitOutAltArea, action) : false;
			if (switchField) {
				// activate own field
				if (this.gameState.gameState.isEnemyFieldActive()) {
					selection.show();
					this.gameState.gameState.activateOwnField();
					this.openTableMenu();
					this.repaintPlayerMarks();
					return true;
				}
			}
		}

		// Only a seated player can move the cursor or act; other taps go straight to the
		// superclass.
		if (this.gameState.hasPlayerAtSeat()) {
			if (this.resolveDimensionOrHold(gs, us)) {
				this.pressX = -1;
				this.pressY = -1;
				return true;
			}

			if (gs == 21) {
				// Erases the pointer at its old spot before the cursor moves.
				this.refreshCursor();
			}

			if (nx >= 0 && nx < 10 && ny >= 0 && ny < 10) {
				this.selection.revealArea(this.selection.cursorX, this.selection.cursorY);
				this.repaintCell(this.selection.cursorX, this.selection.cursorY);

				Board field = this.gameState.gameState.getOwnField();
				// Tapping another cell while holding a ship drops it at the old cursor spot if
				// that is legal. If it is not legal, subphase 11 stays and the ship remains held.
				if (us == 11
						&& field.canPlaceShip(this.selection.cursorX - field.deckShiftX,
								this.selection.cursorY - field.deckShiftY)) {
					field.placeShip(this.selection.cursorX - field.deckShiftX,
							this.selection.cursorY - field.deckShiftY);
					this.gameState.gameState.setSubPhase(10);
					this.needsRedraw = true;
				}

				selection.cursorX = nx;
				selection.cursorY = ny;
				selection.gridX = nx;
				selection.gridY = ny;

				this.repaintCell(nx, ny);

				Table.logInfo("onMousePressed at " + selection.cursorX + ", " + selection.cursorY);
				this.pressX = selection.cursorX;
				this.pressY = selection.cursorY;

				// In phase 21 a press starts a drag and immediately runs the subphase action,
				// which picks up a ship in 10 or tries a drop in 11. It returns true so the
				// superclass never sees the tap.
				if (gs == 21) {
					// set up dragging flag
					this.dragging = true;
					this.refreshCursor();
					this.handleServerAction();
					return true;
				}
			}
		}
		return super.handleBoardTap(action);
	}

	@Override
	public final boolean handleOverlayTap(MouseAction event) {
		int x, y;
		x = event.translatedX;
		y = event.translatedY;

		this.dragging = false;
		if (this.gameState.gameState.getPhase() == 21) {
			this.refreshCursor();
		}
		selection.offsetX = 0;
		selection.offsetY = 0;

		if (this.actionsEnabled && this.gameState.gameState.getSubPhase() != 0) {
			// check if we are still in the board area
			int nx, ny;

			nx = pixelToColumn(x);
			ny = pixelToRow(y);

			if (nx >= 0 && nx < 10 && ny >= 0 && ny < 10) {
				// remove the old cursor
				this.selection.revealArea(this.selection.cursorX, this.selection.cursorY);
				this.repaintCell(this.selection.cursorX, this.selection.cursorY);

				selection.cursorX = nx;
				selection.cursorY = ny;
				selection.gridX = nx;
				selection.gridY = ny;

				this.repaintCell(nx, ny);

				Table.logInfo("onMouseReleased at " + selection.cursorX + ", " + selection.cursorY);

				// redraw in new position
				if (this.dragShip != null) {
					Board field = this.gameState.gameState.getOwnField();
					this.dragShip.computeArea(setState(selection.cursorX - field.deckShiftX),
							indexOfButton(selection.cursorY - field.deckShiftY));
				}

				if (this.gameState.gameState.getPhase() != 21
						&& selection.cursorX == this.pressX
						&& selection.cursorY == this.pressY) {
					// do action
					Table.logInfo("handle action at shooting");
					this.handleServerAction();
				}
			}
		}
		return super.handleOverlayTap(event);
	}

	@Override
	public final void onTick(int delta) {
		try {
			BattleshipGameLogic game = this.gameState;

			// update timers once per second
			game.seatState += delta;
			if (game.seatState >= 1000) {
				boolean needUpdate;

				for (int i = 0; i < game.places.size(); ++i) {
					needUpdate = false;
					Place pl = (Place) game.places.elementAt(i);

					if (pl == null) {
						continue;
					}
					if (pl.waiting) {
						if (!pl.waiting) {
							needUpdate = false;
						} else {
							// decrement current timer
							long now = System.currentTimeMillis();
							long elapsed = now - pl.updateTime;
							needUpdate = true;

							switch (pl.phase) {
							case 1:
								pl.updateTime = now;
								pl.dealTime -= elapsed;
								// An overrun of the deal timer is taken from the call timer.
								// Example: dealTime 300 and elapsed 1000 give -700, so callTime
								// 5000 becomes 4300, the phase becomes 2 and dealTime is set to 0.
								if (pl.dealTime < 0) {
									// carry the rest over to the call timer
									pl.callTime += pl.dealTime;
									pl.phase = 2;
									pl.dealTime = 0;
								}
								break;

							case 2:
								pl.updateTime = now;
								pl.callTime -= elapsed;
								if (pl.callTime < 0) {
									pl.callTime = 0;
								}
								break;

							case 4:
								pl.updateTime = now;
								pl.foldTime -= elapsed;
								if (pl.foldTime < 0) {
									pl.foldTime = 0;
								}
								break;

							case 5:
								pl.updateTime = now;
								pl.raiseTime -= elapsed;
								if (pl.raiseTime < 0) {
									pl.raiseTime = 0;
								}
								break;
							// Other phases have no running timer, so no repaint is requested.
							default:
								needUpdate = false;
								break;
							}
						}
					}

					if (needUpdate) {
						BattleScreen canvas = (BattleScreen) game.uiListener;
						int h = font.getLineHeight();
						int y = Layout.topTimerY;
						// A seated player's own place is drawn in the top timer row and the other
						// place in the bottom row. Unseated, the row comes from the player's index
						// in the game (0 is top); a place with no player also repaints the bottom
						// row.
						if (canvas.gameState.hasPlayerAtSeat()) {
							if (pl.place == canvas.gameState.placeNumber) {
								y = Layout.topTimerY;
							} else {
								y = Layout.bottomTimerY;
							}
						} else {
							int index = 0;
							if (pl.seat != null) {
								Player2 player = (Player2) pl.seat;
								index = canvas.gameState.gameState
										.indexOfPlayer(player);
							} else {
								canvas.repaintRegion(Layout.timerLeft,
										Layout.bottomTimerY, Layout.timerWidth,
										h);
							}
							if (index == 0) {
								y = Layout.topTimerY;
							} else {
								y = Layout.bottomTimerY;
							}
						}
						canvas.repaintRegion(Layout.timerLeft, y, Layout.timerWidth, h);
					}
				}

				game.seatState = 0;
			}

			// process one table event per tick
			if (game.queueReady) {
				GameEvent event = game.pollMessage();
				if (event != null) {
					Table.logInfo("processTableEventQueue() event = " + event.toString());
					int placeNumber;
					Place place;
					String nick;

					if (event.placeNumber != null) {
						placeNumber = event.placeNumber.intValue();
						place = game.getPlaceById(placeNumber);
					} else {
						place = null;
						placeNumber = -1;
					}

					nick = event.userName;
					if (event.tableSettings != null) {
						nick = event.tableSettings.key;
					}

					switch (event.eventType) {
					case -11:
						Table.logInfo("TABLE PASSWORD RESPONSE: " + event.settings.id);
						break;
					// Sit-out change for the local player. The place takes the local nick and
					// becomes placeNumber, and disconnected mirrors the spectator flag. If the
					// quorum was ready and the game is not active, each entry with reverse true is
					// replayed as a ready place, using its limit as the place number.
					case -10: {
						if (place == null) {
							Table.logError("CHANGE_SITOUT_RESPONSE: Can't find place #" + event.placeNumber);
							break;
						}
						Table.logInfo("CHANGE_SITOUT_RESPONSE: " + event.spectator);
						place.nickname = ProfileState.getNick();
						place.setLastUpdate(ProfileState.getRewardedVideoAppId());
						game.placeNumber = place.place;
						game.getPlaceInfo(game.placeNumber);

						boolean wasDisconnected = place.disconnected;
						place.setSpectatorStatus(1);
						place.disconnected = event.spectator;
						place.isReady = event.ready;

						if (event.spectator || (!event.ready && wasDisconnected)) {
							game.uiListener.resetButtons();
						}
						if (event.spectator) {
							place.setStatus(Strings.localize("_sitout"), -1);
						} else {
							place.clearStatus();
						}

						game.updatePlaceInfo(place, event, true);
						game.uiListener.repaintTable();
						Table.logInfo("tableInfo.quorumIsReady = " + game.quorumReady);
						if (!event.spectator
								&& game.quorumReady != null
								&& game.quorumReady.booleanValue()
								&& !game.isActive()) {
							// sat down after QUORUM_READY: show who is ready
							Table.logInfo("handle quorum ready after sit down");
							game.onTableData(event);
							for (int i = 0; i < game.tableInfo.entries.length; ++i) {
								if (game.tableInfo.entries[i].reverse != null
										&& game.tableInfo.entries[i].reverse.booleanValue()) {
									Place readyPlace = game.getPlaceById(game.tableInfo.entries[i].limit.intValue());
									if (readyPlace != null) {
										readyPlace.sendReady();
										Table.resetPlace(readyPlace);
										game.uiListener.setStatusText(readyPlace.nickname
												+ Strings.localize(" _spectplready"));
									}
								}
							}
						}
						break;
					}
					case -9: {
						Place myPlace = game.getPlaceById(game.placeNumber);
						// A null or false accepted value keeps the buy-in in joinTime and clears
						// pendingBuyIn. A true value keeps sessionId as pendingBuyIn.
						if (event.accepted == null
								|| (event.accepted != null && !event.accepted.booleanValue())) {
							if (myPlace != null) {
								myPlace.joinTime = (int) event.sessionId.longValue();
							}
							game.pendingBuyIn = 0;
						} else if (event.accepted != null && event.accepted.booleanValue()) {
							ResourceCache.loadEncoded(event.sessionId
									+ game.currencyLabel + " _addbuyinaftermsg");
							game.pendingBuyIn = event.sessionId.longValue();
						}
						break;
					}
					case -6:
						// For settings id 1 no purchase or timer clearing is done. Either way the
						// local place is sent ready and the table is repainted.
						if (event.settings.id != 1) {
							((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(event.settings, null, null);
							game.uiListener.clearTimer();
						}
						game.getPlaceById(game.placeNumber).sendReady();
						game.uiListener.repaintTable();
						break;
					case -2: {
						Place myPlace = game.getPlaceById(game.placeNumber);
						// The local player leaves the seat: placeNumber becomes -1, the place is
						// emptied, window 109 and any queued dialog are removed, and place
						// selection starts again.
						game.placeNumber = -1;
						game.pendingBuyIn = 0;
						game.userStatus = 2;
						if (myPlace != null) {
							// reset the place
							myPlace.nickname = "";
							myPlace.setLastUpdate(0);
							myPlace.callTime = 0;
							myPlace.setSpectatorStatus(0);
							myPlace.disconnected = false;
							myPlace.isReady = false;
							myPlace.clearStatus();
							myPlace.joinTime = 0;

							game.updatePlaceInfo(myPlace, event, false);
						}

						game.uiListener.resetButtons();
						WindowManager.destroyWindowById(109, true);
						game.uiListener.removeQueuedDialog();
						game.startSelectPlace2();
						game.uiListener.repaintTable();
						break;
					}
					case -1: {
						Table.logInfo("SITDOWN_SPECTATOR_RESPONSE");
						if (place == null) {
							Table.logError("SITDOWN_SPECTATOR_RESPONSE: Can't find place #" + event.placeNumber);
							break;
						}
						place.nickname = ProfileState.getNick();
						place.setLastUpdate(ProfileState.getRewardedVideoAppId());
						game.placeNumber = place.place;
						game.pendingBuyIn = 0;

						Table.logInfo("player " + ProfileState.getNick()
								+ " sit down at place " + place.place);
						place.setSpectatorStatus(1);
						// Both isReady and disconnected take the event's spectator value.
						place.isReady = place.disconnected = event.spectator;
						game.getPlaceInfo(game.placeNumber);
						game.uiListener.resetButtons();

						if (place.seat == null) {
							boolean spectator = event.spectator;
						}

						game.updatePlaceInfo(place, event, true);
						game.onPlaceChanged(place);
						game.getPlaceInfo(game.placeNumber);
						game.uiListener.repaintTable();
						break;
					}
					case 3: {
						SessionInfo info = event.playerInfo;
						game.setTableInfo(info);
						// The profile-updated message is preloaded only for non-tournament tables
						// while this screen is on top.
						if (!GameParams.isTournament(info.info) && WindowManager.isTopWindow(game.uiListener)) {
							ResourceCache.preload("_prflupdatedmsg");
						}
						break;
					}
					case 4:
						game.tableInfo.label = event.userName;
						game.tableInfo.offset = event.balance;
						Table.logInfo("===> Table Owner changed to " + game.tableInfo.label);
						// When the new owner id equals ProfileState.getRewardedVideoAppId(), a
						// status line is shown.
						if (game.tableInfo.offset.longValue() == ProfileState.getRewardedVideoAppId()) {
							game.uiListener.setStatusText(Strings.localize("_youbecameowner "));
						}
						game.uiListener.repaintTable();
						break;
					case 5:
						game.uiListener.setStatusText(Strings.localize("_spectcomeup: ") + nick);
						game.addPlayer(event.tableSettings);
						// The join notice is loaded only when the player is found by name,
						// spectators are allowed, this screen is not on top and the local player
						// is seated.
						if (game.hasPlayerNamed(nick)) {
							FxSound.applyFxSettings();
							if (game.spectatorsAllowed && !WindowManager.isTopWindow(game.uiListener)
									&& game.hasPlayerAtSeat()) {
								ResourceCache.loadPlain(nick
										+ Strings.localize(" _cametable ")
										+ game.tableInfo.name);
							}
						}
						break;
					case 6:
						game.uiListener.setStatusText(Strings.localize("_spectleft: ") + nick);
						game.removePlayer(event.tableSettings);
						break;
					case 7:
					case 8:
						Table.logInfo("SPECTATOR_SAT || SPECTATOR_SAT_OUT");
						if (place != null) {
							if (nick != null) {
								place.nickname = nick;
							}
							if (event.tableSettings != null
									&& event.tableSettings.position != null) {
								place.setLastUpdate(event.tableSettings.position.longValue());
							}
							// Event 8 marks the place as sat out with a status text; event 7
							// clears both.
							place.disconnected = event.eventType == 8;

							if (event.eventType == 8) {
								place.setStatus(Strings.localize("_sitout"), -1);
							} else {
								place.clearStatus();
							}

							game.updatePlaceInfo(place, event, true);
							game.handleSpectatorSeat(place);
							game.uiListener.repaintTable();
						}
						break;
					case 9:
						Table.logInfo("SPECTATOR_STOOD_UP");
						if (place != null) {
							place.clearStatus();
						}
						break;
					case 10:
						Table.logInfo("SPECTATOR_IS_READY : place = "
								+ place
								+ (place != null ? (" #" + place.place) : "null"));

						if (place != null) {
							// The ready flag is stored in the place info before the place is sent
							// ready and reset.
							game.getPlaceInfo(place.place).reverse = new Boolean(true);
							place.sendReady();
							Table.resetPlace(place);
							game.uiListener.setStatusText(place.nickname
									+ Strings.localize(" _spectplready"));
							game.uiListener.repaintTable();
						}
						break;
					case 12:
						Table.logInfo("received GAME_STARTED");
						if (event.gameState != null) {
							// partySize is the number of chunks in the event's game state.
							game.partySize = event.gameState.chunks.length;
							Table.logInfo(" at " + game.partySize + " players");
						}

						game.handleMessage(event);
						game.uiListener.repaintTable();
						break;
					case 13:
						game.uiListener.setStatusText(" ");
						game.uiListener.setStatusText("----------");
						game.uiListener.setStatusText(Strings.localize("_party") + " " + event.timestamp);
						Table.logInfo("received PARTY_STARTED");
						// A new party clears the quorum flag, every place status and every entry's
						// ready flag, then stores the party number as the table hash.
						game.quorumReady = null;
						for (int i = 0; i < game.places.size(); ++i) {
							Place seat = (Place) game.places.elementAt(i);
							seat.clearStatus();
							Table.resetPlace(seat);
						}

						for (int i = 0; i < game.tableInfo.entries.length; ++i) {
							game.tableInfo.entries[i].reverse = new Boolean(false);
						}

						game.uiListener.resetButtons();
						if (game.selectedPlaceIdx == -1 && game.placeNumber == -1) {
							// not seated: clear the temporary place
							game.uiListener.clearTimer();
						}
						if (event.gameState != null) {
							game.partySize = event.gameState.chunks.length;
						}

						game.setTableHash(event.timestamp.longValue());
						game.update();

						game.uiListener.repaintTable();
						break;
					case 14:
						Table.logInfo("received PARTY_FINISHED");
						for (int i = 0; i < game.places.size(); ++i) {
							Place seat = (Place) game.places.elementAt(i);
							// Ending a party stops the deal and call countdowns. A tournament in
							// mode 3 with a callback also shows a start notice with a 3600000 ms
							// delay.
							if (seat.phase == 1 || seat.phase == 2) {
								seat.waiting = false;
							}
						}
						game.setTableHash((long) AppConfig.noValue);

						if (game.getTournamentDataObject() != null && game.getTournamentDataObject().info.mode == 3
								&& game.callback != null) {
							game.uiListener.showTournamentStart(3600000L, "", game.callback, null);
						}
						break;
					case 15:
						Table.logInfo("received GAME_OVER");
						game.onTableUpdate(event.cards);
						break;
					case 16:
						for (int i = 0; i < game.places.size(); ++i) {
							Place seat = (Place) game.places.elementAt(i);
							// Stops any raise countdown (place phase 5) before the update is
							// handled.
							if (seat.phase == 5) {
								seat.waiting = false;
							}
						}
						game.onUpdate(event.cards);
						break;
					case 17:
						Table.logInfo("QUORUM_READY");
						game.quorumReady = new Boolean(true);
						game.tableInfo.version = event.gameId;
						game.onTableData(event);
						break;
					case 18: {
						// The quorum is cancelled: the start time is cleared, a local spectator's
						// buttons are reset, and every place and ready flag is cleared.
						game.quorumReady = null;
						Place myPlace = game.getPlaceById(game.placeNumber);
						game.quorumStart = 0L;
						if (myPlace != null && myPlace.spectatorStatus == 1) {
							game.getPlaceInfo(myPlace.place);
							game.uiListener.resetButtons();
						}
						for (int i = 0; i < game.places.size(); ++i) {
							Place seat = (Place) game.places.elementAt(i);
							seat.clearStatus();
							Table.resetPlace(seat);
						}
						for (int i = 0; i < game.tableInfo.entries.length; ++i) {
							game.tableInfo.entries[i].reverse = new Boolean(false);
						}
						game.uiListener.repaintTable();
						break;
					}
					case 20:
						if (place != null) {
							place.setSpectatorStatus(1);
							if (place.equals(game.getPlaceById(game.placeNumber))) {
								game.getPlaceInfo(place.place);
							}
						}
						break;
					case 22: {
						String text = event.userName + Strings.localize(" _invaccepted");
						game.uiListener.setStatusText(text);
						ResourceCache.loadPlain(text);
						break;
					}
					case 23: {
						String text = event.userName + Strings.localize(" _invdecl");
						game.uiListener.setStatusText(text);
						ResourceCache.loadPlain(event.message != null && event.message.length() > 3
								? text + " (" + Strings.localize(event.message) + ")" : text);
						break;
					}
					case 24:
						Table.logInfo("USER_KICKED");
						if (event.balance != null && event.balance.longValue() == ProfileState.getRewardedVideoAppId()) {
							ResourceCache.preloadFlagged("_youhavebeenkicked", true);
						}
						break;
					case 25:
					case 26: {
						long time = event.gameId.longValue();
						String type = event.eventType == 25 ? "TIMER_STARTED" : "TIMER_STOPED";
						Table.logInfo(type + " received time = "
								+ time + " timerType = "
								+ event.errorCode
								+ " placeNumber = "
								+ event.placeNumber);

						if (place != null) {
							// errorCode chooses the timer: 1 is the deal timer, 2 sets the call
							// timer and clears the deal timer, and 5 sets the raise timer directly
							// with updateTime set to now. Event 25 sets waiting and 26 clears it,
							// and waiting is what onTick counts down.
							switch (event.errorCode) {
							case 1:
								if (event.eventType == 25) {
									place.waiting = true;
									place.markDealTime(time);
									break;
								}
								place.waiting = false;
								place.markDealTime(0);
								break;
							case 2:
								place.markCallTime(time);
								place.markDealTime(0);
								if (event.eventType == 26) {
									place.waiting = false;
									break;
								}
								place.waiting = true;
								break;
							case 5:
								place.phase = 5;
								place.raiseTime = time;
								place.updateTime = System.currentTimeMillis();
								if (event.eventType == 26) {
									place.waiting = false;
									break;
								}
								place.waiting = true;
								break;
							default:
								break;
							}
							game.uiListener.repaintTable();
							break;
						}
						Table.logError("received time but place == null!");
						break;
					}
					case 27:
						// A move that fails to parse is logged and skipped so the queue keeps
						// going.
						try {
							game.parseMessage(event.payload, placeNumber);
							game.uiListener.repaintTable();
							break;
						} catch (Exception e) {
							Table.logError("Error processing move from place " + placeNumber);
							e.printStackTrace();
							break;
						}
					case 28:
						// A place was vacated: it is emptied and its timers are reset. If the
						// local player has neither a place nor a selection, place selection
						// restarts.
						if (place != null) {
							place.seat = null;
							place.nickname = "";
							place.setLastUpdate(0);
							place.joinTime = 0;
							place.disconnected = false;
							place.resetTimes();
							if (game.placeNumber == -1 && game.selectedPlaceIdx == -1) {
								game.startSelectPlace2();
							}
							place.connectionStatus = 1;
							place.isReady = false;
							place.setSpectatorStatus(0);
							game.uiListener.repaintTable();
							game.onReset();
						}
						break;
					case 29:
						// The nick and position are applied only when both place and nick exist,
						// but updatePlaceInfo and handleSpectatorSeat run even when place is null.
						if (place != null && nick != null) {
							place.nickname = nick;
							if (event.tableSettings != null && event.tableSettings.position != null) {
								place.setLastUpdate(event.tableSettings.position.longValue());
							}
						}
						game.updatePlaceInfo(place, event, true);
						game.handleSpectatorSeat(place);
						break;
					case 30:
						game.setPlaceSessionParameter(event.placeNumber, event.statistics);
						game.updatePlayerSessionParameter(event.placeNumber, event.statistics);
						break;
					case 31:
						Table.logInfo("BUYIN_CHANGED: place = " + place);
						if (place != null) {
							place.joinTime = (int) event.sessionId.longValue();
							game.uiListener.repaintTable();
							break;
						}
						Table.logError(">>> Error BUYIN_CHANGED handle: place #"
								+ placeNumber + " is null");
						break;
					case 34: {
						Table.logInfo("REQUEST_BUYIN");
						// The buy-in limits are stored on the table found by this table's
						// timestamp, if one exists, before the buy-in screen opens.
						Table table = TableManager.getTableByTableId(game.tableInfo.timestamp.longValue());
						if (table != null) {
							table.minBuyIn = event.buyIn;
							table.maxBuyIn = event.rank;
						}
						game.showBuyInScreen();
						game.uiListener.resetButtons();
						break;
					}
					case 35:
						if (place != null) {
							// The new connection status comes from tableSettings.kind and feeds
							// the coloured square in drawTable.
							int status = place.connectionStatus = event.tableSettings.kind;
							Table.logInfo("SPECTATOR_STATUS_CHANGED: name = "
									+ place.nickname + " status = "
									+ status);
							game.uiListener.repaintTable();
						}
						break;
					case 38:
						game.spectatorsAllowed = true;
						break;
					case 39:
						game.spectatorsAllowed = false;
						break;
					case 40:
						game.uiListener.showNotice();
						break;
					default:
						break;
					}
				}
			}

			// The screen is taken from uiListener, which the constructor set to this instance.
			BattleScreen canvas = (BattleScreen) game.uiListener;
			boolean needRedraw = false;

			if (canvas.needsRedraw) {
				canvas.selection.moveCursor(-1, delta);
			}

			// Blinking and cell animation run only while flag 8192 is set and running is true. The
			// two blink counters step once per tick with a period of 20 ticks.
			if (canvas.superHasFlag(8192) && canvas.running) {
				int tag;
				Board ownField = canvas.gameState.gameState.getActiveField();
				if (ownField.selection != null) {
					canvas.shipTick = (canvas.shipTick + 1) % 20;
					canvas.repaintCell(ownField.selection.first, ownField.selection.second);
				}
				if (canvas.hoverX >= 0) {
					canvas.hoverTick = (canvas.hoverTick + 1) % 20;
					canvas.repaintCell(canvas.hoverX, canvas.hoverY);
				}
				// animate cells
				canvas.frameAccumulator += delta;
				if (canvas.frameAccumulator >= 167) {
					canvas.frameAccumulator -= 167;
					for (int i1 = 0; i1 < 10; ++i1) {
						for (int j1 = 0; j1 < 10; ++j1) {
							switch (ownField.getMark(j1, i1)) {
							// With growTicks 6, a cell's tag goes 1 to 5 on successive steps. On
							// the sixth step it is set hit, changed to mark 2 and reset to tag 0.
							case 1:
								tag = ownField.getTag(j1, i1) + 1;
								if (tag == growTicks) {
									ownField.setHit(j1, i1);
									ownField.setMark(j1, i1, 2);
									ownField.setTag(j1, i1, 0);
									canvas.repaintCell(j1, i1);
								} else {
									ownField.setTag(j1, i1, tag);
									canvas.repaintCell(j1, i1);
								}
								break;
							case 2:
								tag = (ownField.getTag(j1, i1) + 1) % cycleModulus;
								ownField.setTag(j1, i1, tag);
								canvas.repaintCell(j1, i1);
								break;
							case 3:
								tag = ownField.getTag(j1, i1) + 1;
								// When the tag reaches blinkTicks, the cell is set hit, its mark
								// is cleared and it becomes the field's selection (the last shot).
								// The old selection is repainted, and shipTick restarts at 0 so
								// the new target starts hidden.
								if (tag == blinkTicks) {
									ownField.setHit(j1, i1);
									ownField.setMark(j1, i1, 0);
									if (ownField.selection == null) {
										ownField.selection = Pair2.of(j1, i1);
									} else {
										int oldX = ownField.selection.first;
										int oldY = ownField.selection.second;
										ownField.selection.first = j1;
										ownField.selection.second = i1;
										canvas.repaintCell(oldX, oldY);
									}
									canvas.shipTick = 0;
									canvas.repaintCell(j1, i1);
								} else {
									ownField.setTag(j1, i1, tag);
									canvas.repaintCell(j1, i1);
								}
								break;
							default:
								break;
							}
						}
					}
					// Signals that one animation step ran; the timed phases below count these
					// steps.
					needRedraw = true;
				}
			}

			// Runs once, 1 s after startTime is set (in phase 27), because startTime is then set
			// to -1.
			if (game.startTime > 0
					&& (System.currentTimeMillis() - game.startTime) >= 1000) {
				game.startTime = -1;
				canvas.resolveDimensionOrHold(game.gameState.getPhase(), game.gameState.getSubPhase());
			}

			// Timed phases advance after a number of animation steps. 24 goes to phase 3 after
			// blinkTicks steps and shows the own field to a seated player. 25 and 26 go to 23/12
			// after growTicks steps, or to phase 0 if the subphase is 14. 27 goes to 23/12 and
			// starts the 1 s switch delay. 28 and 29 go to phase 3. 31 resumes the event queue
			// after 25000 ms.
			switch (game.gameState.getPhase()) {
			case 24:
				if (needRedraw) {
					game.pendingCount++;
				}
				if (game.pendingCount >= blinkTicks) {
					game.gameState.setPhase(3);
					game.pendingCount = 0;
					if (game.hasPlayerAtSeat()) {
						game.gameState.activateOwnField();
						canvas.openTableMenu();
						canvas.repaintPlayerMarks();
					}
				}
				break;
			case 25:
			case 26:
				if (needRedraw) {
					game.pendingCount++;
				}
				if (game.pendingCount >= growTicks) {
					if (game.gameState.getPhase() == 26) {
						// Phases 26 and 29 also repaint both name rows so the hit counters
						// refresh.
						canvas.updateTimerText();
					}
					if (game.gameState.getSubPhase() == 14) {
						game.gameState.setPhase(0);
						break;
					}
					game.gameState.setPhase(23);
					game.gameState.setSubPhase(12);
					game.pendingCount = 0;
				}
				break;
			case 27:
				if (needRedraw) {
					game.pendingCount++;
				}
				if (game.pendingCount >= blinkTicks) {
					game.gameState.setPhase(23);
					game.gameState.setSubPhase(12);
					game.startTime = System.currentTimeMillis();
					game.pendingCount = 0;
				}
				break;
			case 28:
			case 29:
				if (needRedraw) {
					game.pendingCount++;
				}
				if (game.pendingCount >= growTicks) {
					if (game.gameState.getPhase() == 29) {
						canvas.updateTimerText();
					}
					game.gameState.setPhase(3);
					game.pendingCount = 0;
				}
				break;
			case 31:
				game.enemyShowTime += (long) delta;
				if (game.enemyShowTime > 25000L) {
					game.setQueueReady(true);
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			String message = "gameUpdate Error!" + e.toString();
			Table.logError(message);
			setStatusText(message);
			e.printStackTrace();
		}
	}

	@Override
	public final boolean onKeyPressed(int keyCode) {
		int us = -1;
		int gs;
		if (this.gameState.gameState != null) {
			gs = this.gameState.gameState.getPhase();
		} else {
			gs = -1;
		}
		if (this.gameState.gameState != null) {
			us = this.gameState.gameState.getSubPhase();
		}

		Table.logInfo("keyPressed: gs = " + gs + " us = " + us);

		if (gs == 5) {
			this.gameState.setQueueReady(true);
		}

		boolean result;
		if (!this.actionsEnabled) {
			result = true;
		} else if (this.resolveDimensionOrHold(gs, us)) {
			result = true;
		} else {
			// Subphase 0 reacts only to keys 51 (field action, not in phase 22) and 55 (move), and
			// 13 reacts only in phase 31; both return true. Subphase 11 turns the highlight white
			// again before moving.
			switch (us) {
			case 0:
				if (keyCode == 51 && gs != 22) {
					this.gameState.handleFieldAction();
				} else if (keyCode == 55) {
					this.gameState.handleMove();
				}
				return true;
			case 11:
				this.highlightColor = 0xFFFFFF;
				break;
			case 13:
				if (gs == 31) {
					this.gameState.setQueueReady(true);
				}
				return true;
			default:
				break;
			}

			// game actions and number keys
			switch (keyCode) {
			// Game actions and digit keys are paired: 1/50 moves with code 0, 2/52 with code 3,
			// 5/54 with code 1, and 6/56 with code 2. onKeyHeld stops these at row 0, column 0,
			// column 9 and row 9 in that order.
			case 1:
			case 50:
				needsRedraw = true;
				this.selection.moveCursor(0, 0);
				break;
			case 2:
			case 52:
				needsRedraw = true;
				this.selection.moveCursor(3, 0);
				break;
			case 5:
			case 54:
				needsRedraw = true;
				this.selection.moveCursor(1, 0);
				break;
			case 6:
			case 56:
				needsRedraw = true;
				this.selection.moveCursor(2, 0);
				break;
			case 8:
			case 53:
				this.handleServerAction();
				break;
			case 49:
				// Toggles the revealed mark on the active field's cursor cell, but not in phase
				// 21.
				if (gs != 21) {
					this.gameState.gameState.getActiveField().toggleRevealed(selection.cursorX, selection.cursorY);
				}
				break;
			case 51:
				this.gameState.handleFieldAction();
				break;
			case 55:
				this.gameState.handleMove();
				break;
			default:
				break;
			}
			// Any key reaching this point returns false, even if it moved the cursor.
			result = false;
		}
		return result;
	}

	@Override
	public final boolean onKeyHeld(int keyCode) {
		boolean handled = true;
		switch (keyCode) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 50:
		case 52:
		case 54:
		case 56:
			// do not repeat past the board edge
			if (((keyCode == 2 || keyCode == 52) && (this.selection.cursorX == 0))
					|| ((keyCode == 5 || keyCode == 54) && (this.selection.cursorX == 9))
					|| ((keyCode == 1 || keyCode == 50) && (this.selection.cursorY == 0))
					|| ((keyCode == 6 || keyCode == 56) && (this.selection.cursorY == 9))) {
				break;
			}
			onKeyPressed(keyCode);
			break;
		default:
			handled = super.onKeyHeld(keyCode);
			break;
		}
		return handled;
	}

	/**
	 * Rebuilds placementView from the current fields; it is needed before drawTable shows the
	 * board and after the fields are refilled.
	 */
	public final void chatWidth() {
		placementView = new ShipsManager(this.gameState.gameState
				.getOwnField(), this.gameState.gameState
				.getEnemyField(), placementSprite, this);
	}

	/**
	 * Repaints the whole board square plus highlightPadding on each side.
	 */
	final void openTableMenu() {
		repaintRegion(Layout.boardLeft - highlightPadding, Layout.boardTop
				- highlightPadding, Layout.boardSize + (highlightPadding * 2),
				Layout.boardSize + (highlightPadding * 2));
	}

	/**
	 * Rotates the held ship. markNeighbours returns the ship's new origin, or null, in which case
	 * nothing changes. On success the orientation flips between 0 and 1, the graphic snaps to the
	 * origin, the cursor jumps there with no drag offset, and the range is reset to the ship's
	 * span and size.
	 */
	public final void showTopUpDialog() {
		Board field = this.gameState.gameState.getOwnField();
		Pair2 ship = field.markNeighbours(this.selection.cursorX - field.deckShiftX,
				this.selection.cursorY - field.deckShiftY);
		if (ship != null) {
			// flip ship orientation
			Ship drag = this.dragShip;
			drag.orientation = drag.orientation == 0 ? 1 : 0;
			this.dragShip.computeArea(setState(ship.first), indexOfButton(ship.second));

			// move the cursor to the ship's new origin
			BoardCursor cursor = this.selection;
			int x = ship.first;
			int y = ship.second;
			cursor.moving = false;
			// The old cursor cell is revealed before the cursor fields are overwritten.
			cursor.revealArea(cursor.cursorX, cursor.cursorY);
			cursor.cursorX = x;
			cursor.cursorY = y;
			cursor.gridX = cursor.cursorX;
			cursor.gridY = cursor.cursorY;
			cursor.offsetX = 0;
			cursor.offsetY = 0;

			selection.setRange(field.getSpan(), field.getShipSize());
			this.needsRedraw = true;
		}
	}

	final void updateTimerText() {
		// Repaints both name rows, which carry the hit counters.
		int h = font.getLineHeight();
		// bottom player
		repaintRegion(Layout.panelLeft, Layout.bottomPanelY, Layout.panelWidth, h);
		// top player
		repaintRegion(Layout.panelLeft, Layout.topPanelY, Layout.panelWidth, h);
	}

	/**
	 * Repaints both field marks after the active field changes.
	 */
	final void repaintPlayerMarks() {
		int w = shipMarkSprite.getWidth();
		int h = shipMarkSprite.getHeight2();
		repaintRegion(Layout.sitOutX, Layout.sitOutY, w, h);
		repaintRegion(Layout.standUpX, Layout.standUpY, w, h);
	}

	final void repaintDealerRegions() {
		int w = dealerButtonSprite.getWidth();
		int h = dealerButtonSprite.getHeight2();
		repaintRegion(Layout.bottomDealerX, Layout.bottomDealerY, w, h);
		repaintRegion(Layout.topDealerX, Layout.topDealerY, w, h);
	}

	/**
	 * Clears the last-shot marker so neither drawTable nor onTick blinks it.
	 */
	public final void resetSelection() {
		this.hoverX = -1;
		this.hoverY = -1;
		this.hoverTick = 0;
	}

	// lets another canvas instance reach the inherited flag check
	private boolean superHasFlag(int flag) {
		return super.hasFlag(flag);
	}
}
