/*
 * Base window for one game table: it lays out a table panel beside a column holding an optional
 * button strip and the table's game chat, with a GameOverlay as soft-key bar. Keys, touches and
 * swipes go first to on-screen buttons and built-in actions (table switching, top-up, table menu),
 * then to subclass hooks, whose coordinates are shifted to the table panel, where drawTable also
 * paints. Dialogs wait in pendingWindows and dispatchAnimate shows them one at a time by entering
 * state 3; stateListener restores the earlier state once the shown window sends action 2. While
 * spectating is set, a tournament countdown covers the table and subclass input hooks are skipped.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.ogury.OguryBridge;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameWindow extends BaseWindow implements ActionListener,
		Painter {

	/**
	 * One shared 1x1 rectangle that isTouchInside moves to the touch point, so a point test
	 * becomes a rectangle intersection; each call overwrites its offset.
	 */
	private static final Rect touchRect = new Rect(0, 0, 1, 1);

	/**
	 * Format string for the tournament timer text; updateTimerText fills its one placeholder with
	 * the formatted countdown.
	 */
	private String title2;

	/**
	 * Stays -1 until the constructor calls setState(0); 3 means a queued window is on screen, and
	 * states 0 and 3 are the ones in which onTick runs.
	 */
	int state = -1;

	/**
	 * Flipped each time the state changes to 0 and cleared on a change to 2; the constructor's
	 * first setState(0) turns it from false to true.
	 */
	boolean paused = false;

	private GridView layout;

	private ChatScreen chatPanel;

	private ViewGroup menuPanel;

	/**
	 * Parallel to buttonIds: buttons[i] is pressed and clicked by the key code in buttonIds[i];
	 * null entries are spacer slots.
	 */
	private Button[] buttons;

	/**
	 * Set while the tournament start timer is shown; it blocks onKeyHeld, onKeyPressed,
	 * onButtonPressed and the touch hooks, but not buttons or built-in keys.
	 */
	public boolean spectating = false;

	/**
	 * FIFO of QueuedWindow entries; only the first is taken when a window is shown, and entries
	 * with a positive timeLeft are dropped when it runs out.
	 */
	private Vector pendingWindows = new Vector();

	/**
	 * First id from -1000 upward that FrameMgr has no window content for, used as the overlay tag
	 * and when initializing this window.
	 */
	private int windowId;

	private WrappedText timerLabel;

	private ViewGroup timerPanel;

	private long countdownMillis = 0;

	/**
	 * Frame ticks gathered since the last timer update; countdownMillis is only reduced once this
	 * reaches 1000.
	 */
	private int elapsedMillis = 0;

	/**
	 * State in effect before the last change to 3, written only by setState and restored by
	 * GameStateListener2.
	 */
	int previousState = -1;

	private QueuedWindow currentWindow = null;

	GameStateListener2 stateListener = new GameStateListener2(this);

	private int[] buttonIds = null;

	private KeyListener pendingPanel = null;

	GameOverlay overlay;

	private ViewGroup tablePanel;

	/**
	 * Set when a pointer event starts inside the chat panel's bottom strip; a release inside the
	 * same strip then opens the top-up dialog.
	 */
	private boolean touchInChat = false;

	public GameWindow() {
		super(FrameMgr.getWidth(), FrameMgr.getHeight(), "_gamename");
		setPadding(0, 0, 0, 0);
		setBackground((SpriteSheet) null);

		// Scans upward for a free id; if -1000 and -999 are already used, windowId becomes -998.
		windowId = -1000;
		while (FrameMgr.getWindowContent(windowId) != null)
			windowId++;

		overlay = new GameOverlay(this);
		overlay.setTag(windowId);
		// The overlay is this window's soft-key bar: one bar high in the bar row, as getCachedBar
		// sizes the other bars (a layer of its own would be painted under this window).
		overlay.setLayoutSize(-1, Defaults.barHeight);

		autoClose = true;

		// The main container has one row and two columns: column 0 receives tablePanel and column
		// 1 the chat layout.
		int[] verticalMapping = new int[] { -200 };
		final int[] horizontalMapping = new int[] { -201, -200 };
		GridView mainContainer = new GridView(verticalMapping, horizontalMapping);
		mainContainer.setFillParent(true);
		mainContainer.setBackgroundColor(GameConfig.CHAT_COLOR_N);
		mainContainer.setOpaqueBackground(false);

		// Inner layout, also one row and two columns: column 1 holds the chat panel and column 0
		// the button strip placed by setChatTarget.
		int[] vertical = new int[] { -200 };
		int[] horizontal = new int[] { 0, -200 };
		layout = new GridView(vertical, horizontal);
		layout.setGravity(33);
		layout.setWidth(FrameMgr.getWidth());
		layout.setHeight(-1);
		layout.setFillParent(true);

		chatPanel = new ChatScreen(null, false);
		chatPanel.scroller.progressBar.setWidth(4);
		chatPanel.addTouchListener(this);

		chatPanel.setCompact(false);
		chatPanel
				.setCustomStyle(ResourceLoader.getFont(GameConfig.defaultGameType));
		chatPanel.showTimestamps = false;
		chatPanel.showRoomEvents = false;
		if (GameConfig.CHAT_ENABLED) {
			chatPanel.setBackground(ResourceLoader
					.getSprite(AppContext.CHAT_BACKGROUND));
		}
		chatPanel.highlightColor = GameConfig.CHAT_COLOR_K;
		chatPanel.eventColor = GameConfig.CHAT_COLOR_L;
		chatPanel.textColor = GameConfig.CHAT_COLOR_M;
		setChatStyle(ResourceLoader.getFont(Colors.CHAT_FONT));

		// A game chat room is required: without one for the current table, construction stops here
		// with IllegalStateException.
		final ChatRoom gameChat = IMService.getGameRoom(TableManager.getCurrentTable());
		if (gameChat == null) 
			throw new IllegalStateException("game chat is null");

		chatPanel.setChat(gameChat);
		chatPanel.setPadding(GameConfig.CHAT_LEVEL_A,
				GameConfig.CHAT_LEVEL_B, GameConfig.CHAT_LEVEL_C,
				GameConfig.CHAT_LEVEL_D);
		chatPanel.setGravity(33);
		chatPanel.painter = this;
		chatPanel.setWidth(chatWidth());
		chatPanel.setMatchParentWidth(false);
		chatPanel.setMatchParentHeight(true);

		menuPanel = new ViewGroup();
		menuPanel.setWidth(chatWidth());
		menuPanel.setMatchParentHeight(true);
		menuPanel.setGravity(1);

		if (pendingPanel != null) {
			removeKeyListener(pendingPanel);
		}
		pendingPanel = null;
		addKeyListener(pendingPanel);
		menuPanel.removeAllChildren();
		layout.placeCell(chatPanel, 0, 1);
		refresh();

		setChatStyle(ResourceLoader.getFont(Colors.CHAT_FONT));

		tablePanel = new ViewGroup();
		tablePanel.setLayoutSize(GameConfig.screenWidth2, GameConfig.SCREEN_H);
		tablePanel.painter = this;
		tablePanel.setGravity(1);

		mainContainer.placeCell(tablePanel, 0, 0);
		mainContainer.placeCell(layout, 0, 1);
		// onClose subtracts 4096 from this window's tag to look up the table by game id.
		initializeWithText(mainContainer, title, 4096,
				windowId, true);
		// Replaces the bar with the overlay, so its two icon soft keys belong to this window.
		bar = overlay;

		// Moves from -1 to 0, which also flips paused to true.
		setState(0);

		// A window created for a table that is already known applies that table's tournament
		// settings (break lock, start countdown) right away.
		Table tableInfo = TableManager.getTableByView(this);
		if (tableInfo != null) {
			enterTable(tableInfo);
		}
	}

	/**
	 * The prefix is only added when the display is not ready: buildMessage("3.", "_start") gives
	 * "3._start" then, and "_start" otherwise.
	 */
	public static String buildMessage(String actionAmount, String action) {
		String ret = "";
		if (!AppShell.isDisplayReady()) {
			ret += actionAmount;
		}
		ret += action;
		return ret;
	}

	/**
	 * Always returns null; it lets GameStateListener2 clear the private currentWindow field.
	 */
	static QueuedWindow clearCurrentWindow(GameWindow window) {
		window.currentWindow = null;
		return null;
	}

	public static void showWindow(int windowType, boolean modal, int direction,
			boolean autoClose) {
		WindowManager.showWindow(
				WindowManager.openWindowById(windowType), modal, direction,
				autoClose);
	}

	/**
	 * Puts v, or nothing, into column 0 of the chat layout and sizes the first track to
	 * CHAT_INDEX_B only when v is present; removeButtons also drops the arrays so key codes stop
	 * matching old buttons.
	 */
	private void setChatTarget(View v, boolean removeButtons) {
		if (removeButtons) {
			layout.placeCell(null, 0, 0);
			buttons = null;
			buttonIds = null;
		}

		layout.placeCell(v, 0, 0);
		layout.setRowSize((v != null) ? GameConfig.CHAT_INDEX_B : 0, 0);
		super.rebuildItems();
	}

	public static final boolean isTouchInside(Rect rect, MouseAction gesture) {
		int screenX = gesture.translatedX;
		int screenY = gesture.translatedY;
		touchRect.setOffset(screenX, screenY);
		return touchRect.intersects(rect);
	}

	private void setChatStyle(FontStyle style) {
		chatPanel.setOutlineProvider(style);
	}

	/**
	 * Cycles through the table list with wrap-around: with 3 tables, next from index 2 gives
	 * (2+1)%3 = 0 and previous from 0 gives (0-1+3)%3 = 2. With one table both directions give the
	 * same index, so only a log line results; transition 16 is used for next and 32 for previous.
	 */
	private static void switchTable(boolean nextTable) {
		Vector tables = TableManager.getTables();
		if (!tables.isEmpty()) {
			Table currentTable = TableManager.getCurrentTable();
			int currentTableIndex = tables.indexOf(currentTable);
			int nextTableIndex;
			if (nextTable) {
				nextTableIndex = (currentTableIndex + 1) % tables.size();
			} else {
				nextTableIndex = (currentTableIndex - 1 + tables.size())
						% tables.size();
			}
			if (currentTableIndex != nextTableIndex) {
				Table.logInfo("switch to table #" + nextTableIndex);
				TableManager.setCurrentGame(nextTableIndex);
				int transition = nextTable ? 16 : 32;
				WindowManager.showWindowById(TableManager.getCurrentTableCode(), true,
						transition, false);

			} else {
				Table.logInfo("Only one table - no switch: " + tables.size());
			}
		}
	}

	// true when the point lies in the bottom strip of the chat panel
	private boolean resolveDimension(int i, int j) {
		return chatPanel.containsPoint(i, j)
				&& j >= chatPanel.bounds.getBottom()-Defaults.CHAT_BOTTOM_HEIGHT;
	}

	public static void initStatics() {
	}

	/**
	 * Acts only on a real change, so calling it again with the current state leaves paused and
	 * previousState alone; entering 3 records the state to return to.
	 */
	private void setState(int toState) {
		if (state != toState) {
			int fromState = state;
			state = toState;
			switch (state) {
			case 0:
				paused = !paused;
				break;
			case 2:
				paused = false;
				break;
			case 3:
				previousState = fromState;
				break;
			}
		}
	}

	/**
	 * Linear search that returns the first matching slot, or -1 when no ids are set or none match.
	 */
	private int indexOfButton(int buttonId) {
		if (buttonIds != null) {
			for (int i = 0; i < buttonIds.length; i++) {
				if (buttonId == buttonIds[i]) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Screen width less CHAT_INDEX_C on each side; a 240-pixel screen with CHAT_INDEX_C 10 gives
	 * 220.
	 */
	private static int chatWidth() {
		return FrameMgr.getWidth() - GameConfig.CHAT_INDEX_C * 2;
	}

	/**
	 * Refreshes room entries when presence is enabled; otherwise it only shows a notification.
	 */
	private static void openTableMenu() {
		if (IMService.isPresenceEnabled()) {
			Roster.refreshRoomEntries();
		} else {
			ScreenFactory.showNotification();
		}
	}

	/**
	 * Opens window 220 modally with transition 16; reached from key 48 (the MIDP 0 key) and from a
	 * tap in the chat panel's bottom strip.
	 */
	private static void showTopUpDialog() {
		showWindow(220, true,
				16, false);
	}

	/**
	 * No-op once clearTimer has dropped the label; the text is the title2 format with the
	 * countdown filled in.
	 */
	private void updateTimerText() {
		if (timerLabel != null) {
			String timerString = BattleshipUtils.formatDuration(countdownMillis);
			String result = TextUtils.formatPlaceholders(title2, new String[]{timerString}, true);
			timerLabel.setText(result);
		}
	}

	/**
	 * Tears down in order: the overlay, the game chat (draft saved), then the table's server
	 * request and removal; an exception from the request is only logged, so the table is still
	 * removed.
	 */
	@Override
	protected final void onClose() {
		FrameMgr.removeWindow((View) overlay);
		IMService.closeGameChat(chatPanel.chat);
		chatPanel.saveDraft();
		Table table = TableManager.getTableByGameId(getTag() - 4096);
		if (table != null) {
			// also send close request
			try {
				GameServiceManager.sendStartRequest(table.tableInfo.timestamp);
			} catch (Exception ex) {
				Table.logError("Error sending leaveSpectatorRequest(): "
						+ ex.toString());
			}
			TableManager.removeTable(table);
		}
		// When this was the last table and ads are not removed, an interstitial is shown if the
		// bridge exists.
		if (TableManager.getTables().isEmpty()) {
			OguryBridge ogury = OguryBridgeHolder.getBridge();
			if (ogury != null && !AdsService.isAdsRemoved())
				ogury.showInterstitial();
		}
	}

	@Override
	protected final void onEnter() {
		autoFocus = true;
	}

	@Override
	protected final void onOpen() {
		autoFocus = false;
	}

	/**
	 * With keep the window is queued and shown later by dispatchAnimate; without it the window is
	 * registered with stateListener and shown at once, without entering state 3.
	 */
	public final void addWindow(final BaseWindow screen,
			final boolean modal, final int animationFlag,
			final boolean dismissOnTouch, final boolean keep) {
		if (keep) {
			QueuedWindow window = new QueuedWindow(
					screen, modal, animationFlag, dismissOnTouch);
			pendingWindows.addElement(window);
		} else {
			WindowManager.registerWindow(
					screen, stateListener);
			WindowManager.showWindow(screen, modal,
					animationFlag, dismissOnTouch);
		}
	}

	/**
	 * Queues with default options and returns the entry so the caller can set its timeLeft, as
	 * showOkDialog does.
	 */
	public QueuedWindow addWindow(Screen window) {
		QueuedWindow windowEntry = new QueuedWindow(window);
		pendingWindows.addElement(windowEntry);
		return windowEntry;
	}

	public final void setChatModel(ChatRoom chat) {
		chatPanel.setChat(chat);
	}

	/**
	 * On shows after the first it rebinds the chat to the table's current game room, if one
	 * exists.
	 */
	@Override
	protected final void onActiveChanged(boolean firstShow) {
		if (!firstShow) {
			Table table = TableManager.getTableByView(this);
			if (table != null) {
				ChatRoom chat = IMService.getGameRoom(table);
				if (chat != null) {
					setChatModel(chat);
				}
			}
		}
		TableListScreen2 delayedWindow = (TableListScreen2) WindowManager.getWindowById(8);
		// Restarts the close countdown of window 8 only after it has run out (zero or below); a
		// running countdown is left as is.
		if (delayedWindow != null && delayedWindow.closeCountdown <= 0) {
			delayedWindow.closeCountdown = GameConfig.CHAT_TIMEOUT_MS;
		}
		// Notifies the tournament list window 114, or window 119 only when 114 is not open.
		TournamentListScreen listWindow = (TournamentListScreen) WindowManager.getWindowById(114);
		if (listWindow != null) {
			listWindow.onGameWindowShow();
		} else {
			TournamentListScreen otherListWindow = (TournamentListScreen) WindowManager.getWindowById(119);
			if (otherListWindow != null) {
				otherListWindow.onGameWindowShow();
			}
		}
		WindowManager.getWindowById(121);
		WindowManager.destroyWindowById(4095, false);
	}

	/**
	 * Only notes where a chat touch began; the action itself runs on release in onPointerReleased.
	 */
	@Override
	public final void onPointerEvent(View view, MouseAction gesture, boolean type) {
		if (view == chatPanel && resolveDimension(gesture.translatedX, gesture.translatedY)) {
			touchInChat = true;
		}
	}

	@Override
	public final void setOpaqueBackground(boolean enabled) {
	}

	public void onButtonPressed(int buttonId, View button) {
	}

	/**
	 * The subclass hook runs first unless spectating, but its result is ignored: the return value
	 * comes from the type-2 handlers.
	 */
	@Override
	public final boolean dispatchKeyDown(int key) {
		if (!spectating) {
			onKeyHeld(key);
		}
		return FrameMgr.dispatchToHandlersType2(this,
				this, key);
	}

	/**
	 * A key mapped to a button presses it and returns true, even for a null slot; other keys go to
	 * the type-1 handlers.
	 */
	@Override
	public final boolean dispatchKeyPress(int key) {
		boolean result = true;
		int buttonIndex = indexOfButton(key);
		if (buttonIndex != -1) {
			if (buttons[buttonIndex] != null)
				buttons[buttonIndex].press();
		} else {
			result = FrameMgr.dispatchToHandlersType1(this,
					this, key);
		}
		return result;
	}

	public boolean onKeyPressed(int key) {
		return false;
	}

	public boolean onKeyHeld(int key) {
		return false;
	}

	/**
	 * Release of a mapped key clicks the button. Keys 48, 35 and 42 are the MIDP 0, # and * keys:
	 * 0 opens top-up and # the table menu, both without the hook; * switches to the next table and
	 * still reaches the hook and handlers.
	 */
	@Override
	public final boolean dispatchKeyUp(int key) {
		boolean result = true;
		int buttonIndex = indexOfButton(key);
		if (buttonIndex != -1) {
			if (buttons[buttonIndex] != null)
				buttons[buttonIndex].click();
		} else {
			if (key == 48) {
				showTopUpDialog();
			} else if (key == 35) {
				openTableMenu();
			} else {
				if (key == 42) {
					switchTable(true);
				}
				if (!spectating) {
					onKeyPressed(key);
				}
				result = FrameMgr.dispatchToHandlers(this,
						this, key);
			}
		}
		return result;
	}

	/**
	 * Builds the strip, then enables only buttons whose id is non-zero; buttonIds needs at least
	 * as many entries as labels, since it is indexed by button slot.
	 */
	public final void setButtons(Object labels[], int actions[], int buttonIds[]) {
		buildButtons(labels, actions, buttonIds);
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				if ((buttons[i] != null) && (this.buttonIds[i] != 0)) {
					buttons[i].setEnabledState(true);
				}
			}
		}
	}

	/**
	 * Turns table-relative coordinates into screen ones by adding the panel's offset to the root
	 * and its own origin: with offset 0, bounds left 20 and x 5, the dirty rectangle starts at x
	 * 25.
	 */
	public final void repaintRegion(int x, int y, int width, int height) {
		// Only marks dirty areas while flag 8192 is set; otherwise the call does nothing.
		if (super.hasFlag(8192)) {
			FrameMgr.addDirtyRect((tablePanel.getLeftOffsetTo(null)
					+ tablePanel.bounds.getLeft() + x), (tablePanel
					.getTopOffsetTo((View) null)
					+ tablePanel.bounds.getTop() + y), width, height);
		}
	}

	/**
	 * Passes rect to FrameMgr.offsetRect with the same table-panel offset that repaintRegion adds.
	 */
	public final void repaintRect(Rect rect) {
		if (super.hasFlag(8192)) {
			FrameMgr.offsetRect(rect, (tablePanel.getLeftOffsetTo(null)
					+ tablePanel.bounds.getLeft()), (tablePanel.getTopOffsetTo((View) null)
					+ tablePanel.bounds.getTop()));
		}
	}

	/**
	 * Uses the ancestor offset only, since the panel's bounds already hold its own origin.
	 */
	public final void repaintTable() {
		if (super.hasFlag(8192)) {
			FrameMgr.offsetRect(tablePanel.bounds, tablePanel.getLeftOffsetTo(null),
					tablePanel.getTopOffsetTo((View) null));
		}
	}

	/**
	 * Posts text as a chat message; with no chat bound nothing happens.
	 */
	public final void setStatusText(String text) {
		PrivateChat gameChat = chatPanel.chat;
		if (gameChat != null) {
			gameChat.postMessage(text);
		}
	}

	/**
	 * Lays the strip out as 2n+1 rows with buttons in the odd rows: 2 labels give 5 rows, buttons
	 * at rows 1 and 3. A String label becomes a new styled Button, a Button is used as is, a null
	 * leaves a spacer-sized gap, and any other type throws IllegalArgumentException. Null or empty
	 * labels remove the strip.
	 */
	private void buildButtons(Object labels[], int actions[], int buttonIds[]) {
		if ((labels != null) && (labels.length != 0)) {

			int[] vertMapping = GridView.repeatArray((labels.length * 2) + 1,
					new int[] { -200, -201 });
			int[] horMapping = new int[] { -200 };
			GridView g = new GridView(vertMapping, horMapping);
			g.setFillParent(true);

			buttons = new Button[labels.length];

			int i = 0;
			FontStyle c = ResourceLoader.getFont(Colors.LABEL_FONT);
			do {
				if (i >= labels.length) {
					break;
				}
				Button button;

				if (labels[i] instanceof String) {
					button = new Button((String) labels[i]);
					((TextLabel) button.child).textColor = GameConfig.CHAT_COLOR_O;
					GameWindowFactory.layoutCanvas(button);
					button.child.setOutlineProvider(c);
				} else if (labels[i] instanceof Button) {
					button = (Button) labels[i];
				} else if (labels[i] == null) {
					button = null;
					g.setColumnSize(ResourceLoader.getSprite(
									AppContext.BUTTON_SPACER).getWidth(),
							i * 2 + 1);
				} else {
					throw new IllegalArgumentException("Invalid type of button #" + i);
				}
				if (button != null) {
					if (actions != null) {
						// The action becomes the button's tag, which onChildEvent switches on: 10
						// opens the start screen, 11 the addon dialog, 12 the rebuy dialog.
						button.setTag(actions[i]);
					}
					button.setGravity(3);
					button.changeNotifier = this;
					button.freeze();
					button.setFocusable(false);
					// Buttons start disabled and unfocusable; setButtons enables those with a
					// non-zero key id.
					button.setEnabledState(false);
				}
				g.placeCell(button, i * 2 + 1, 0);
				buttons[i] = button;
				i++;
			} while (true);
			// Stored only after every label was accepted, so an invalid label leaves the previous
			// ids in place.
			this.buttonIds = buttonIds;
			setChatTarget(g, false);
		} else {
			setChatTarget(null, true);
		}
	}

	/**
	 * Removes the first queued entry of kind 109 and returns true; a dialog already on screen is
	 * not affected.
	 */
	public final boolean removeQueuedDialog() {
		for (int i = 0; i < pendingWindows.size(); i++) {
			QueuedWindow item = (QueuedWindow) pendingWindows.elementAt(i);
			if (item.windowKind == 109) {
				return pendingWindows.removeElement(item);
			}
		}
		return false;
	}

	/**
	 * Shows a countdown box over the table and sets spectating, which blocks game input until
	 * clearTimer. The panel is inserted as the first child of the table panel, and the label gets
	 * its text at once instead of waiting a second for dispatchAnimate.
	 */
	public final void showTournamentStart(long countdown, String name,
			String timerTextFormat, View actionView) {
		title2 = timerTextFormat;
		spectating = true;
		countdownMillis = countdown;
		elapsedMillis = 0;
		FontStyle style = ResourceLoader
				.getFont(Colors.LABEL_FONT);
		timerPanel = new ViewGroup();
		timerPanel.setFlagEnabled(true);
		timerPanel.setFillParent(true);
		View panel = timerPanel;
		// Clears flag 8388608 and invalidates the bounds only when it was set.
		if (panel.hasFlag(8388608)) {
			panel.setFlag(8388608, false);
			panel.invalidateBounds();
		}
		timerPanel.setBackground(ResourceLoader.getSprite(AppContext.TIMER_BACKGROUND));
		ContentPanel box = new ContentPanel();
		box.setBackground(ResourceLoader
				.getSprite(AppContext.TIMER_BOX_BACKGROUND));
		box.setGravity(3);
		box.setPaddingAll(GameConfig.CHAT_FIVE);
		if (!TextUtil.isEmpty(name)) {
			WrappedText nameLabel = new WrappedText(name,
					FontStyle.getMediumPlain(), false);
			nameLabel.setGravity(3);
			nameLabel.textColor = Defaults.NAME_COLOR;
			nameLabel.minHeight = style.getLineHeight() * 2;
			box.appendChild(nameLabel);
		}
		timerLabel = new WrappedText("",
				FontStyle.getMediumBold(), false);
		timerLabel.setGravity(3);
		timerLabel.setOutlineProvider(style);
		updateTimerText();
		box.appendChild(timerLabel);
		timerPanel.appendChild(box);
		tablePanel.insertChild(timerPanel, 0);
		// The panel is rebuilt only when an action view is added.
		if (actionView != null) {
			box.appendChild(actionView);
			super.rebuildItems();
		}
	}

	/**
	 * Ends spectating even when no timer panel exists.
	 */
	public final void clearTimer() {
		spectating = false;
		if (timerPanel != null) {
			tablePanel.removeChild(timerPanel);
			timerPanel = null;
			timerLabel = null;
		}
	}

	protected final void onFrameStart(int frameTicks) {
	}

	@Override
	protected void handleCommand(int point) {
	}

	/**
	 * Each frame: expire queued entries, tick the game and timer, then show the next queued window
	 * if possible.
	 */
	@Override
	protected final void dispatchAnimate(int frameTicks) {
		for (int i = 0; i < pendingWindows.size(); i++) {
			QueuedWindow windowEntry = (QueuedWindow) pendingWindows
					.elementAt(i);
			// Only entries with a positive timeLeft expire: 3000 ms at 50 ms per frame is dropped
			// after 60 frames; entries with 0 wait until shown. The i-- keeps the loop from
			// skipping the entry that moved into the freed slot.
			if (windowEntry.timeLeft > 0) {
				windowEntry.timeLeft -= frameTicks;
				if (windowEntry.timeLeft <= 0) {
					pendingWindows.removeElement(windowEntry);
					i--;
				}
			}
		}
		// The game ticks in state 0 and also while a queued window is shown.
		if ((state == 0) || (state == 3)) {
			onTick(frameTicks);
			if (spectating) {
				elapsedMillis += frameTicks;
				// Takes the whole gathered time off the countdown once a second has passed: 1020
				// ms of frames reduce it by 1020. The timer is removed once the countdown goes
				// below zero.
				if (elapsedMillis >= 1000) {
					countdownMillis -= elapsedMillis;
					elapsedMillis = 0;
					if (countdownMillis < 0) {
						clearTimer();
					} else {
						updateTimerText();
					}
				}
			}
		}
		// A window is shown only when none is up (state not 3), flag 8192 is set and FrameMgr has
		// no pending events.
		if ((!pendingWindows.isEmpty()) && (state != 3)
				&& super.hasFlag(8192) && (!FrameMgr
				.hasPendingEvents())
				&& (state != 3) && (!pendingWindows.isEmpty())) {
			// State 3 is entered first so previousState holds the state to restore and later
			// entries wait until GameStateListener2 receives action 2.
			setState(3);
			QueuedWindow nextQueuedWindow = (QueuedWindow) pendingWindows
					.firstElement();
			BaseWindow wnd;
			if (nextQueuedWindow.window != null) {
				wnd = nextQueuedWindow.window;
			} else {
				// Entries without a window instance are opened by their windowKind id.
				wnd = WindowManager.openWindowById(nextQueuedWindow.windowKind);
			}
			currentWindow = nextQueuedWindow;
			pendingWindows.removeElement(nextQueuedWindow);
			WindowManager.registerWindow(wnd,
					stateListener);
			WindowManager.showWindow(wnd,
					nextQueuedWindow.modal, nextQueuedWindow.layer,
					nextQueuedWindow.dismissOnTouch);
		}
		super.dispatchAnimate(frameTicks);
	}

	/**
	 * Logs the event, lets the subclass see it unless spectating, then handles built-in actions:
	 * action 1 by sender tag, 7 and 8 by opening windows 4094 and 4095.
	 */
	@Override
	public final void onChildEvent(int action, View view, View sender) {
		Table.logInfo(">>>>>>>>>>>>>>>>> GameWindow.onAction(actionId): "
				+ action + " sender.id = " + sender.getTag());
		if (!spectating) {
			onButtonPressed(action, sender);
		}
		switch (action) {
			case 1:
				// Every branch of this inner switch returns, so action 1 never falls into case 7.
				switch (sender.getTag()) {
					case 10:
						GameWindowFactory.showStartScreen();
						return;
					// Addon dialog built from the tournament settings "addonstack" and
					// "addoncash", with the tournament's remaining time as timeout.
					case 11: {
						Table table = TableManager.getTableByView(this);
						ActionDialog dialog = new ActionDialog();
						dialog.rebuyType = 3;
						dialog.game = table;
						dialog.title = "_addon";
						TournamentData td = dialog.game.getTournamentDataObject();
						dialog.currency = TournamentHelper.getFeeCashName(td.info);
						Attribute stackAttr = TournamentHelper.findSetting(td,
								"addonstack");
						Attribute cashAttr = TournamentHelper.findSetting(td,
								"addoncash");
						String amount = stackAttr.suffix;
						String cost = cashAttr.suffix
								+ TournamentHelper.getFeeText(td.info);
						long timeout = dialog.game.getTournamentDataObject()
								.getRemainingTime();
						int buttonEventId = 2;
						String confirmationText = "_addondealtext";
						dialog.stackCode = TextUtils.formatPlaceholders("_addondealtext", new String[]{amount, cost}, true);
						String buttonLabel = "_makeaddonbtnlabel";
						int missingFunds = 0;
						// Missing funds are price minus total minus blocked for jm or chips: price
						// 500, total 300, blocked 0 gives 200, so the dialog shows the refill
						// text, sends event 3 and disables confirm. Any other currency leaves it
						// at 0.
						int price = cashAttr.value.intValue.intValue();
						if ("jm".equals(dialog.currency)) {
							missingFunds = price - ProfileState.getTotalJm() - ProfileState.getBlockedJm();
						} else if ("chips".equals(dialog.currency)) {
							missingFunds = price - ProfileState.getTotalChips() - ProfileState.getBlockedChips();
						}
						if (missingFunds > 0) {
							String currencyName = TournamentHelper.getFeeSuffix(td.info, true);
							buttonEventId = 3;
							confirmationText = TextUtils.formatPlaceholders("_rebuynotenoughmoney",
									new String[]{currencyName, String.valueOf(missingFunds), currencyName}, true);
							buttonLabel = "_refill";
							dialog.confirmEnabled = false;
						}
						dialog.buildDialog(confirmationText, amount, cost,
								new String[] { buttonLabel },
								new int[] { buttonEventId }, new Long(timeout));
						// Queued rather than shown directly, so it appears through dispatchAnimate
						// once no other queued window is up.
						addWindow(dialog, false, AppConfig.noValue,
								true, true);
						return;
					}
					// Rebuy dialog: built like the addon one from "rebuystack" and "rebuycash",
					// with event 0 when funds suffice and no timeout.
					case 12: {
						Table table = TableManager.getTableByView(this);
						ActionDialog dialog = new ActionDialog();
						AppShell.getLogger().debug(
								"timeout = "
										+ (String) null);
						dialog.rebuyType = 2;
						dialog.game = table;
						dialog.title = "_rebuy";

						TournamentData td = dialog.game.getTournamentDataObject();
						dialog.currency = TournamentHelper.getFeeCashName(td.info);

						Attribute stackAttr = TournamentHelper.findSetting(td,
								"rebuystack");
						Attribute cashAttr = TournamentHelper.findSetting(td,
								"rebuycash");
						String amount = stackAttr.suffix;
						String cost = cashAttr.suffix
								+ TournamentHelper.getFeeText(td.info);
						int buttonEventId = 0;
						String confirmationText = "_rebuydealtext";
						dialog.stackCode = TextUtils.formatPlaceholders("_rebuydealtext", new String[]{amount, cost}, true);
						String buttonLabel = "_makerebuybtnlabel";
						int missingFunds = 0;
						int price = cashAttr.value.intValue.intValue();
						if ("jm".equals(dialog.currency)) {
							missingFunds = price - ProfileState.getTotalJm() - ProfileState.getBlockedJm();
						} else if ("chips".equals(dialog.currency)) {
							missingFunds = price - ProfileState.getTotalChips() - ProfileState.getBlockedChips();
						}
						if (missingFunds > 0) {
							String currencyName = TournamentHelper.getFeeSuffix(td.info, true);
							buttonEventId = 3;
							confirmationText = TextUtils.formatPlaceholders("_rebuynotenoughmoney",
									new String[]{currencyName, String.valueOf(missingFunds), currencyName}, true);
							buttonLabel = "_refill";
							dialog.confirmEnabled = false;
						}
						dialog.buildDialog(confirmationText, amount, cost,
								new String[] { buttonLabel },
								new int[] { buttonEventId }, null);
						addWindow(dialog, false, AppConfig.noValue,
								true, true);
						return;
					}
					default:
						return;
				}
			case 7:
				showWindow(4094, false, 32, true);
				break;
			case 8:
				showWindow(4095, true, 16, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds an option dialog with stateListener as listener, so its action 2 restores this
	 * window's state once shown from the queue. An id of -1 becomes -10; gravity gets flags 1 and
	 * 2, the size is reset to 0,0 and timeout goes into pendingTicks.
	 */
	public Screen createDialog(String title, String message,
			String[] optionNames, int[] optionIds, int width, int height,
			int dialogId, int width3, int flag3, int flag4, boolean modal,
			boolean isActiveWindow, int timeout) {
		if (dialogId == -1) {
			dialogId = -10;
		}
		Screen dialog = WindowManager.createOptionDialogNoWait(title,
				 message, optionNames, optionIds, stateListener, width, height, dialogId,
				width3);
		dialog.setGravity(dialog.gravity | 1 | 2);
		dialog.setSize(0, 0);
		dialog.pendingTicks = timeout;
		return dialog;
	}

	/**
	 * Queues an OK dialog whose tag is data unless data is -1; the same timeout becomes the queue
	 * timeLeft, so a positive timeout drops the dialog if it is not shown in time, while 0 keeps
	 * it queued.
	 */
	public final void showOkDialog(String title, String message, int data,
			int timeout) {
		Screen dialog = createDialog(title, message, new String[] { "OK" },
				new int[] { -1 }, -1, -1,
				-12, Defaults.DIALOG_STYLE, 0, 0, true, true,
				timeout);
		if (data != -1) {
			dialog.setTag(data);
		}
		QueuedWindow window = addWindow(dialog);
		window.timeLeft = timeout;
	}

	@Override
	public final boolean handleFocusEvent(MouseAction gesture) {
		if (!spectating) {
			// Subclasses receive x and y relative to the table panel, as drawTable draws. The
			// deltas are passed through unchanged.
			int offsetX = tablePanel.bounds.getLeft();
			MouseAction gesture2 = new MouseAction();
			gesture2.reset(gesture.translatedX - offsetX, gesture.translatedY - tablePanel.getTopOffsetTo(this) - tablePanel.bounds.getTop(), gesture.deltaX, gesture.deltaY,
					3, System.currentTimeMillis());
			handleOverlayTap(gesture2);
		}
		// The super call runs whatever the subclass hook returned.
		return super.handleFocusEvent(gesture);
	}

	public final void resetButtons() {
		buildButtons(null, null, null);
	}

	public final void showStartPrompt() {
		buildButtons(null, null, null);
		setButtons(new Object[] { buildMessage("3.", "_start") },
				new int[] { 1 }, new int[] { 51 });
	}

	/**
	 * Table event 40 (notice): draws the user's attention to the table with the event sound and
	 * vibration.
	 */
	public final void showNotice() {
		FxSound.applyFxSettings();
	}

	public final void showLeavePrompt() {
		buildButtons(null, null, null);
		setButtons(new Object[] { buildMessage("2.", "_leavetable") },
				new int[] { 10 },
				new int[] { 50 });
	}

	@Override
	public final void onPointerPressed(View view, MouseAction gesture) {
	}

	@Override
	public final void onPointerReleased(View view, MouseAction gesture) {
		if (view == chatPanel) {
			if (touchInChat && resolveDimension(gesture.translatedX, gesture.translatedY)) {
				showTopUpDialog();
			}
			touchInChat = false;
		}
	}

	/**
	 * Gives the subclass a table-relative copy of the gesture, with type 4, in handleBoardTap; its
	 * result is ignored and the super class decides.
	 */
	@Override
	public final boolean hitTest(MouseAction gesture) {
		if (!spectating) {
			int offsetX = tablePanel.bounds.getLeft();
			MouseAction gesture2 = new MouseAction();
			gesture2.reset(gesture.translatedX - offsetX, gesture.translatedY - tablePanel.getTopOffsetTo(this) - tablePanel.bounds.getTop(), gesture.deltaX, gesture.deltaY,
					4, System.currentTimeMillis());
			handleBoardTap(gesture2);
		}
		return super.hitTest(gesture);
	}

	/**
	 * The subclass gesture hook may consume the event first. Otherwise a vertical swipe longer
	 * than a quarter of the available height switches table (a 320-pixel height gives 80), and a
	 * horizontal swipe longer than a third of the width opens the table menu to the left or the
	 * player list to the right. Shorter moves go to the super class.
	 */
	@Override
	public final boolean handleKeyEvent(MouseAction gesture) {
		if (!spectating) {
			int offsetX = tablePanel.bounds.getLeft();
			MouseAction gesture2 = new MouseAction();
			gesture2.reset(gesture.translatedX - offsetX, gesture.translatedY - tablePanel.getTopOffsetTo(this) - tablePanel.bounds.getTop(), gesture.deltaX, gesture.deltaY,
					6, System.currentTimeMillis());
			if (handleGesture(gesture2)) {
				return true;
			}
		}
		int dy = gesture.translatedY + gesture.deltaY
				- (MouseAction.pivotY - (gesture.rawY - gesture.translatedY));
		if (Math.abs(dy) > FrameMgr.getAvailableHeight() / 4) {
			// table switch
			gesture.updateBase();
			switchTable(dy > 0);
		} else {
			int dx = gesture.translatedX + gesture.deltaX
					- gesture.getLiveX();
			if (Math.abs(dx) > (FrameMgr.getWidth() / 3)) {
				// players
				gesture.updateBase();
				if (dx < 0) {
					openTableMenu();
				} else {
					// The player list opens only for an active profile; true is still returned, so
					// the swipe is consumed.
					if (ProfileState.isActive()) {
						addWindow(PlayerList
								.create(TableManager.getTableByView(this)), true,
								16, false, false);
					}
				}
			} else {
				return super.handleKeyEvent(gesture);
			}
		}
		return true;
	}

	@Override
	public final void onFocusLost(View blurredWindow) {
		if (blurredWindow == chatPanel) {
			touchInChat = false;
		}
	}

	/**
	 * Called each frame only in states 0 and 3, before the tournament timer is updated.
	 */
	public abstract void onTick(int frameTicks);

	/**
	 * Tournament tables with weight 1 are locked for a break. When an end offset and a known start
	 * time exist, the countdown is start + endMs - now: start 10000, endMs 60000 and now 40000
	 * give 30000 ms; no timer is shown unless it is positive.
	 */
	public final void enterTable(Table tableInfo) {
		TournamentData tournament = tableInfo.getTournamentDataObject();
		if (tournament != null) {
			Document data = tournament.info;
			if (data.weight == 1) {
				TournamentHelper.lockTableForBreak(tableInfo);
			}
			if (data.endMs != null) {
				Long startTime = (Long) TournamentService.tournaments
						.get(new Long(data.revision));
				if (startTime != null) {
					long countdown = startTime.longValue() + data.endMs
							- System.currentTimeMillis();
					if (countdown > 0) {
						showTournamentStart(countdown, data.title,
								"_tournamentwillstart", null);
					}
				}
			}
		}
	}

	public boolean handleBoardTap(MouseAction gesture) {
		return false;
	}

	public boolean handleGesture(MouseAction gesture) {
		return false;
	}

	public boolean handleOverlayTap(MouseAction gesture) {
		return false;
	}

	/**
	 * Called from paint with the origin moved to the table panel's top-left, so subclasses draw in
	 * panel coordinates.
	 */
	public abstract void drawTable(Graphics g);

	@Override
	public final void paint(View v, Graphics g) {
		if (v.isVisibleOn(g)) {
			if (v == chatPanel) {
				// Without a background sprite the chat area is filled with a pattern before its
				// content is drawn.
				if (chatPanel.background == null) {
					UiUtils.drawPattern(g, v.bounds,
							GameConfig.CHAT_COLOR_J, GameConfig.CHAT_ZERO);
				}
				v.draw(g);
			} else if (v == tablePanel) {
				// The table is drawn under the panel's own children (such as the timer box):
				// drawTable runs first in a saved clip, then the panel draws.
				UiUtils.pushClip(g);
				int previousTx = g.getTranslateX();
				int previousTy = g.getTranslateY();
				Rect rect = tablePanel.bounds;
				int translateX = rect.getLeft();
				int translateY = rect.getTop();
				try {
					g.translate(translateX, translateY);
					drawTable(g);
				} finally {
					// Restoring by the difference to the saved values undoes any translation
					// drawTable left behind, even when it threw.
					g.translate(previousTx - g.getTranslateX(),
							previousTy - g.getTranslateY());
					UiUtils.popClip(g);
					try {
						v.draw(g);
					} finally {
						UiUtils.pushClip(g);
						try {
							g.translate(translateX, translateY);
						} finally {
							g.translate(previousTx - g.getTranslateX(),
									previousTy - g.getTranslateY());
							UiUtils.popClip(g);
						}
					}
				}
			}
		}
	}
}
