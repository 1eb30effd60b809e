package app.ui;

/**
 * Geometry of the battle table panel, in pixels: the 10x10 board, the two name rows with their
 * timers and turn marks, the field marks beside the board and the description line. Every value
 * is derived once, below, from the panel size (GameConfig.screenWidth2 x GameConfig.SCREEN_H) and
 * the sizes of the placeholder sprites in boot.irf: seat frame 50 is 20 high, field mark 57 and
 * turn mark 60 are MARK x MARK, and the cell sprites 53-56 are one cell square.
 */
public class Layout {
	/** Height of seat frame sprite 50; the top seat label is drawn that far above topPanelY. */
	private static final int SEAT_FRAME_H = 20;
	/** Width and height of sprites 57 (field mark) and 60 (turn mark). */
	private static final int MARK = 24;
	/** One text row: a name, a timer or the description line. */
	private static final int ROW_H = 20;
	/** Space between the board and the rows or marks around it. */
	private static final int GAP = 6;

	public static int cellSize;
	public static int boardSize;
	public static int blockSize;
	public static int boardLeft;
	public static int boardTop;
	public static byte cellPadding;
	public static int highlightGap;

	public static int panelLeft;
	public static int panelWidth;
	public static int topPanelY;
	public static int bottomPanelY;
	public static int OFFSET_BELOW;
	public static int markSize;

	public static int timerLeft;
	public static int timerWidth;
	public static int topTimerY;
	public static int bottomTimerY;

	public static int topDealerX;
	public static int topDealerY;
	public static int bottomDealerX;
	public static int bottomDealerY;

	public static int chatTop;

	public static int standUpX;
	public static int standUpY;
	public static int sitOutX;
	public static int sitOutY;
	public static int standUpAltX;
	public static int standUpAltY;
	public static int sitOutAltX;
	public static int sitOutAltY;

	static {
		int width = GameConfig.screenWidth2;
		int height = GameConfig.SCREEN_H;

		// top: seat label, name row, timer row; then the board; bottom: name row, timer row,
		// description line
		topPanelY = SEAT_FRAME_H + 4;
		topTimerY = topPanelY + ROW_H;
		// Rows stack downward: the name row at 24, the timer row at 44, then the board at 64.
		boardTop = topTimerY + ROW_H;

		// the largest cell that leaves room for a mark on each side and the rows below
		int byWidth = (width - 2 * (MARK + GAP)) / 10;
		// By width (320 - 60) / 10 = 26, by height (390 - 64 - 6 - 60) / 10 = 26; integer division
		// rounds each down.
		int byHeight = (height - boardTop - GAP - 3 * ROW_H) / 10;
		// Both come out 26, so the board is 260 wide and boardLeft is (320 - 260) / 2 = 30.
		cellSize = byWidth < byHeight ? byWidth : byHeight;
		boardSize = cellSize * 10;
		blockSize = boardSize;
		boardLeft = (width - boardSize) / 2;
		// cell sprites are one cell wide, so their centring offsets come out 0
		cellPadding = (byte) cellSize;
		highlightGap = 2;

		panelLeft = boardLeft;
		panelWidth = boardSize;
		bottomPanelY = boardTop + boardSize + GAP;
		OFFSET_BELOW = 2;
		markSize = 8;

		timerWidth = 60;
		// Timers end flush with the board's right edge: 30 + 260 - 60 = 230.
		timerLeft = boardLeft + boardSize - timerWidth;
		bottomTimerY = bottomPanelY + ROW_H;
		// With the default panel the bottom name row is at 330, the timer row at 350 and the
		// description at 370, ending exactly at 390.
		chatTop = bottomTimerY + ROW_H;

		// turn marks left of the name rows
		topDealerX = boardLeft - GAP / 2 - MARK;
		topDealerY = topPanelY;
		// Marks sit at 30 - 3 - 24 = 3, close to the panel's left edge; a wider mark or gap makes
		// this negative.
		bottomDealerX = topDealerX;
		bottomDealerY = bottomPanelY;

		// field marks, each also a touch area that switches fields: the own-field mark on the left
		// of the board, the enemy-field mark on the right, and a second touch area at the lower
		// end of each side
		standUpX = boardLeft - GAP / 2 - MARK;
		standUpY = boardTop;
		// Right-hand mark at 30 + 260 + 3 = 293, ending at 317 inside the 320 width.
		sitOutX = boardLeft + boardSize + GAP / 2;
		sitOutY = boardTop;
		standUpAltX = standUpX;
		// Lower touch areas end flush with the board bottom: 64 + 260 - 24 = 300.
		standUpAltY = boardTop + boardSize - MARK;
		sitOutAltX = sitOutX;
		sitOutAltY = boardTop + boardSize - MARK;
	}
}
