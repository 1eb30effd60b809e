/*
 * Builds and routes the app's menu screens. createScreen turns a screen id into a window, and
 * buildScreenContent fills it with menu rows. Each row carries an action id that handleAction
 * dispatches: it runs a task, opens a dialog, or passes the id through buildScreen to get a screen
 * id that WindowManager opens and shows. Filter and list windows are looked up by fixed id first
 * and are built and registered only when absent. Static helpers read the shared TableManager and
 * ProfileState state to build balance bars and to switch the current table.
 */
package app.ui;

public abstract class GameWindowFactory extends ScreenFactory
{

	static ButtonSpec sharedScreen      = null;
	/**
	 * Closes the current table's game chat and destroys its window while the current table code
	 * still points at it. If any tables remain, it makes the first one current with
	 * setCurrentGame(0), shows that table's window, and sets gameType from its currency name only
	 * when no type was set before.
	 */
	private static void refreshGameState()
	{
		IMService.closeGameChat(IMService.getGameRoom(TableManager.getCurrentTable()));
		WindowManager.destroyWindowById(TableManager.getCurrentTableCode(), true);
		if (TableManager.getTables().size() > 0)
		{
			Table table = (Table) TableManager.getTables().firstElement();
			TableManager.setCurrentGame(0);
			WindowManager.showWindowById(TableManager.getCurrentTableCode(), true, 16, false);
			if (TableManager.gameType == null)
				TableManager.gameType = table.getCurrencyName();
		}
	}
	/**
	 * Kind 1 builds a jm bar, 2 a chips bar and 3 an ordinary bar; any other kind returns null.
	 * The second argument reaches createUserBar2, which only logs it.
	 */
	public static View createUserBarOfKind(int i, int i1)
	{
		View x = null;
		switch (i)
		{
		case 1:
			x = createUserBar2(new String[]
			{
				"jm"
			}, i1);
			
			break;
		case 2:
			x = createUserBar2(new String[]
			{
				"chips"
			}, i1);
			
			break;
		case 3:
			x = createUserBar2(new String[]
			{
				"ordinary"
			}, i1);
			
			break;
		}
		
		return x;
	}
	/**
	 * Stacks up to three rows in a one-column grid: the optional view, the optional view1, then a
	 * scroll pane wrapping viewGroup. byte0 and byte1 track the next free row. With both views
	 * present the rows are 0, 1 and 2. With only view1, it lands in row 0 and the scroll pane in
	 * row 1. With neither, the scroll pane takes row 0. The screen's list field is pointed at
	 * viewGroup so it can reach the item rows.
	 */
	private static View buildScreenLayout(View view, View view1, ViewGroup viewGroup, MultiListenerScreen multiListenerScreen)
	{
		byte byte0 = 1;
		
		ScrollPane scrollpane = new ScrollPane(viewGroup, 0, 0);
		multiListenerScreen.list = viewGroup;
		scrollpane.setFillParent(true);
		int ai[] = new int[]
		{
			-201, -200
		};
		// A second view needs one more row entry ahead of the final one, which is kept for the
		// scroll pane.
		if (view1 != null)
		{
			ai = new int[]
			{
				-201, -201, -200
			};
			
		}
		GridView gridview = new GridView(new int[] { -200 }, ai);
		gridview.setFillParent(true);
		if (view != null)
		{
			gridview.placeCell(view, 0, 0);
		} else
		{
			byte0 = 0;
		}
		byte byte1 = byte0;
		if (view1 != null)
		{
			gridview.setCellValue(0, byte0, AppConfig.ZERO_BASE);
			byte1 = (byte)(byte0 + 1);
			gridview.placeCell(view1, 0, byte0);
		}
		gridview.placeCell(scrollpane, 0, byte1);
		gridview.enabled = false;
		return gridview;
	}
	/**
	 * Builds a frame with the player's nick on top and a grid below it that has one row per
	 * variant. Cell 0 of each row holds the total label and cell 1 holds the in-game label. The
	 * template value is only written to the log.
	 */
	static public View createUserBar2(String[] variant, int template) {
		Table.logInfo("createUserBar(" + BattleshipUtils.arrayToString(variant) + ", " + template + ")");
		FontStyle font = ResourceLoader.getFont(Colors.fontId);
		FocusedFrame frame = new FocusedFrame(2);
		frame.setFillParent(false);
		frame.setGravity(1);
		TextLabel tv_title = new TextLabel(ProfileState.getNick());
		tv_title.setOutlineProvider(font);
		tv_title.textColor = AppConfig.TEXT_HIGHLIGHT;
		tv_title.setGravity(2);
		frame.appendChild(tv_title);
		GridView grid = new GridView(GridView.filledArray(2, -201), GridView.filledArray(variant.length, -201));
		
		grid.setFillParent(false);
		TextLabel tv_capt = null;
		// jm and chips rows use SubscribedWindow labels created with their own key names (totaljm,
		// blockedjm and so on). command gets a team-games caption. Any other string, known or not,
		// gets an "R: " caption.
		for (int i = 0; i < variant.length; i++) {
			String s = variant[i];
			if (s.equals("jm")) {
				tv_capt = new SubscribedWindow(" JM: ", new StringBuffer().append(ProfileState.getTotalJm()).toString(), "totaljm");
			} else if (s.equals("chips")) {
				tv_capt = new SubscribedWindow(" Ch: ", new StringBuffer().append(ProfileState.getTotalChips()).toString(), "totalchips");
			} else if (s.equals("command")) {
				tv_capt = new TextLabel(" _teamgames");
			} else if (s.equals("ordinary")) {
				tv_capt = new TextLabel("R: ");
			} else {
				tv_capt = new TextLabel("R: ");
			}
			tv_capt.setOutlineProvider(font);
			tv_capt.textColor = AppConfig.TEXT_BRIGHT;
			grid.placeCell(tv_capt, 0, i);
			TextLabel tv_ingame = null;
			if (s.equals("jm")) {
				tv_ingame = new SubscribedWindow(" _ingame: ", new StringBuffer().append(ProfileState.getBlockedJm()).toString(), "blockedjm");
			} else if (s.equals("chips")) {
				tv_ingame = new SubscribedWindow(" _ingame: ", new StringBuffer().append(ProfileState.getBlockedChips()).toString(), "blockedchips");
			} else {
				// Rows other than jm and chips still get an empty label, so column 1 is filled in
				// every row.
				tv_ingame = new TextLabel("");
			}
			tv_ingame.setOutlineProvider(font);
			tv_ingame.textColor = AppConfig.TEXT_BRIGHT;
			grid.placeCell(tv_ingame, 1, i);

		}
		frame.appendChild(grid);
		return frame;
	}
	/**
	 * When exactly one table is open and the profile is suspended, a registration dialog is shown
	 * instead of switching tables; RefreshListener receives its outcome.
	 */
	public static void showStartScreen()
	{
		if (TableManager.getTables().size() == 1 && ProfileState.isSuspended())
		{
			ScreenFactory.createNeedRegistrationDialog(new RefreshListener());
			return;
		} else
		{
			refreshGameState();
			return;
		}
	}
	/**
	 * Clears the padding, then sizes the button's bordered content to the button sprite's width
	 * and getHeight2 and uses that sprite as the background.
	 */
	public static void layoutCanvas(Button b)
	{
		SpriteSheet x = ResourceLoader.getSprite(AppContext.buttonSprite);
		b.setPadding(0, 0, 0, 0);
		b.setContentBordered(b.child, x.getWidth(), x.getHeight2(), false);
		b.setBackground(x);
	}
	/**
	 * Runs under the FrameMgr lock. The default player list is marked with the "_invite" user name
	 * and refreshes on change only in landscape mode. It is registered with the caller's listener
	 * before it is shown.
	 */
	public static void showInviteScreen(ChildListener childlistener)
	{
		synchronized (FrameMgr.getLock())
		{
			PlayerList playerlist = PlayerList.createDefault();
			playerlist.model.userName = "_invite";
			playerlist.refreshOnChange = Config.landscapeMode;
			WindowManager.registerWindow(playerlist, childlistener);
			WindowManager.showWindow(playerlist, true, 16, true);
			return;
		}
	}
	/**
	 * Window 102 is reused when it is already registered, and only its descriptors are replaced.
	 * Otherwise it is built at full screen size, registered with its own changeNotifier and shown.
	 */
	public static void showTablesFilter(DescriptorSet gameinfoarray[])
	{
		TableFilterScreen tablefilterscreen = (TableFilterScreen) WindowManager.getWindowById(102);
		if (tablefilterscreen == null)
		{
			tablefilterscreen = new TableFilterScreen(FrameMgr.getScreenWidth(), FrameMgr.getAvailableHeight(), getTitleKey(102), gameinfoarray);
			WindowManager.registerWindow(tablefilterscreen, tablefilterscreen.changeNotifier);
			WindowManager.showWindowById(102, true, 16, true);
			return;
		} else
		{
			tablefilterscreen.initParams(gameinfoarray, false);
			return;
		}
	}
	/**
	 * The mode is always 2 and i is ignored. A new window receives j as an int, but an existing
	 * one receives the boolean j == 2, so j = 2 gives true and j = 3 gives false.
	 */
	public static void showSortFilter(DescriptorSet aident[], int i, int j)
	{
		QuickGameScreen quickgamescreen = (QuickGameScreen) WindowManager.getWindowById(101);
		if (quickgamescreen == null)
		{
			quickgamescreen = new QuickGameScreen(aident, 2, j);
			WindowManager.registerWindow(quickgamescreen, quickgamescreen.changeNotifier);
			WindowManager.showWindowById(101, true, 16, true);
			return;
		} else
		{
			quickgamescreen.setParams(aident, 2, j == 2);
			return;
		}
	}
	/**
	 * Translates an action id into the screen id that handleAction opens. Example: action 512
	 * gives 151, the screen listing my games and running games. Actions 1 and 500 keep the default
	 * 110. 505 and 506 refresh TournamentScreen before returning 119 and 114. Unlisted ids are
	 * passed to ScreenFactory.mapScreenId.
	 */
	protected static int buildScreen(int i)
	{
		int i1 = 110;
		int j = AppConfig.noValue;
		switch (i)
		{
		case 1:
		case 500:
			
			break;
		case 9:
			i1 = 220;
			break;
		case 18:
			i1 = 320;
			break;
		case 23:
			i1 = 116;
			break;
		case 21:
			i1 = 111;
			break;
		case 512:
			i1 = 151;
			break;
		case 506:
			TournamentScreen.refreshScreen();
			i1 = 114;
			break;
		case 527:
			i1=113;
			break;
		case 505:
			TournamentScreen.refreshScreen();
			i1 = 119;
			break;
		case 507:
			i1 = 8;
			break;
		default:
			i1 = ScreenFactory.mapScreenId(i);
		}
		return i1;
	}
	/**
	 * Used for screen 8, which action 507 reaches through buildScreen.
	 */
	public static BaseWindow createEmptyScreen()
	{
		return new TableListScreen2(FrameMgr.getScreenWidth(), FrameMgr.getAvailableHeight());
	}
	/**
	 * Tournament list sized to the screen. The two ints are passed through unchanged: createScreen
	 * uses (2, noValue) and (1, 3), and the back, next and parent screens use (2, 1), (1, 3) and
	 * (1, 2).
	 */
	private static BaseWindow createGameScreen(int i, int j)
	{
		return new TournamentListScreen(FrameMgr.getScreenWidth(), FrameMgr.getAvailableHeight(), i, j);
	}
	/**
	 * Creates and registers window 122 only when it is absent. When it already exists, nothing is
	 * updated and only a message is printed.
	 */
	public static void showTournamentsFilter(DescriptorSet gameinfoarray[]){
		TournamentFilterPanel tournamentfilterpanel = (TournamentFilterPanel) WindowManager.getWindowById(122);
		if (tournamentfilterpanel == null){
			tournamentfilterpanel = new TournamentFilterPanel(FrameMgr.getScreenWidth(), FrameMgr.getAvailableHeight(), getTitleKey(122), gameinfoarray);
			WindowManager.registerWindow(tournamentfilterpanel, tournamentfilterpanel.changeNotifier);
			WindowManager.showWindowById(122, true, 16, true);
			return;
		}else{
			System.out.println("GameWindowFactory.createTournamentsListFilterScreen(window is not null)");
		}
	}
	/**
	 * True whenever friends-only invites are off; otherwise true only when user l is a friend.
	 * isFeatureEnabled returns the same value.
	 */
	public static boolean isFeatureAllowed(long l)
	{
		return !Config.isInviteFromFriendsAllowed() || IMService.isFriend(l);
	}
	public static boolean isFeatureEnabled(long l)
	{
		return !Config.isInviteFromFriendsAllowed() || IMService.isFriend(l);
	}
	/**
	 * Records the game type for list actions: 507 sets jm, 508 chips, 510 ordinary, and 513 to 515
	 * set command and also store the id as teamGameListType. Other ids, such as 524, leave
	 * gameType unchanged. The request with TableFilterCallback is sent in every case.
	 */
	public static void setGameTypeAndNotify(int messageId) {
		
		switch(messageId){
		case  507:
			TableManager.gameType = "jm";
			break;
		case  508:
			TableManager.gameType = "chips";
			break;
		case  510:
			TableManager.gameType = "ordinary";
			break;
		case  513:
		case  514:
		case  515://team games list screen
			TableManager.gameType = "command";
			TableManager.teamGameListType = messageId;
			break;
		default:
			break;
		}
		GameServiceManager.handleGpOperation(new Integer(AppConfig.protocolVersion), new TableFilterCallback());
	}
	public static void notifyMainScreen()
	{
		GameServiceManager.sendPlayerRequest(new Integer(AppConfig.protocolVersion));
	}
	/**
	 * Builds and registers window 106 only when it is missing, but shows it on every call.
	 */
	public static void showMyGames() {
		MyGamesListScreen mygameslistscreen = (MyGamesListScreen) WindowManager.getWindowById(106);
		if (mygameslistscreen == null)
		{
			mygameslistscreen = new MyGamesListScreen(FrameMgr.getScreenWidth(), FrameMgr.getAvailableHeight());
			WindowManager.registerWindow(mygameslistscreen, mygameslistscreen.changeNotifier);
		}
		WindowManager.showWindow(mygameslistscreen, true, WindowManager.animationOutFlag, true);
	}	
	public static ContentPanel createTitleBar()
	{
		ContentPanel levelfield = ScreenFactory.createRowContainer();
		levelfield.setValue(getBarWidth());
		return levelfield;
	}
	/**
	 * Uses the full avatar size only when the frame is exactly 1080 wide. Otherwise it uses two
	 * thirds with integer division, so an avatar size of 100 gives 66.
	 */
	public static int getBarWidth()
	{
		return FrameMgr.getWidth() != 1080 ? AppConfig.getAvatarSize() * 2 / 3 : AppConfig.getAvatarSize();
	}
	/**
	 * Local title keys for the screens this factory builds; every other id gets its key from
	 * ScreenFactory.
	 */
	private static String getTitleKey(int i)
	{
		String s = null;
		switch (i)
		{
		case 102:
			s = "_tablesfilter";
			break;
		case 110:
			s= "_inetgame";
			break;
		case 106:
			s = "_mygames";
			break;
		case 113:
			s = "_choosegt";
			break;
		case 320:
			s = "_enternickw";
			break;
		case 4095:
			s = "_localmenu";

			break;
		default:
			s = ScreenFactory.screenTitleKey(i);
			break;
		}
		return s;
	}
	/**
	 * Friends (i = 1) get a single screen built from game module 0, so at least one module must
	 * exist. Any other i builds one TopPlayersScreen per game module. Example: i = 2 with three
	 * modules gives three screens in one PlayerList titled "_topplayers". With zero modules,
	 * nothing is shown.
	 */
	private static void showTopList(int i)
	{
		int i1 = 1;
		if (i != i1)
			i1 = TableManager.gameModules.length;
		TopPlayersScreen atopplayersscreen[] = new TopPlayersScreen[i1];
		for (int j = 0; j < i1; j++)
		{
			atopplayersscreen[j] = new TopPlayersScreen(TableManager.gameModules[j].version, Config.CHAT_MAX_LINES, i);
			atopplayersscreen[j].searchText = TableManager.gameModules[j].text;
		}
		String s;
		if (i == 1)
		{
			s = "_topfriends";
		} else
		{
			s = "_topplayers";
		}
		PlayerList playerlist = null;
		if (i1 == 1)
		{
			playerlist = new PlayerList(atopplayersscreen[0], s);
		} else
		if (i1 > 1)
		{
			playerlist = new PlayerList(atopplayersscreen, s);
		}
		if (playerlist != null)
		{
			WindowManager.registerWindow(playerlist, null);
			WindowManager.showWindow(playerlist, true, WindowManager.animationOutFlag, true);
		}
	}
	/**
	 * Actions 15 and 16 pass 1 and 2. The form is registered with its own changeNotifier before it
	 * is shown.
	 */
	private static void showRankingList(int i)
	{
		SoundSettingsForm rankingscreen = new SoundSettingsForm(i);
		WindowManager.registerWindow(rankingscreen, rankingscreen.changeNotifier);
		WindowManager.showWindow(rankingscreen, true, WindowManager.animationOutFlag, true);
	}
	static void refreshScreenState()
	{
		refreshGameState();
	}
	/**
	 * Default hooks: a fixed ".\n" description and no Table for events or actions.
	 */
	public String describeEvent(SessionInfo ident)
	{
		return ".\n";
	}
	public Table createStateForEvent(int i, SessionInfo ident, Snapshot imageinfo)
	{
		return null;
	}
	public Table createStateForAction(SessionInfo ident, Snapshot imageinfo)
	{
		return null;
	}
	
	/**
	 * Ids 0, 35, 110, 4095, 151, 115 and 113 become ProtocolListener menu screens. Other ids map
	 * to dedicated windows, and unmatched ids go to the superclass. Id 500 yields null, id 121
	 * throws, and every other non-null window built here is tagged with its id.
	 */
	@Override
	public BaseWindow createScreen(int i)
	{
		BaseWindow basewindow = null;
		switch (i)
		{
		case 0:
		case 35:
		case 110:
		case 4095:
		case 151:
		case 115:
		case 113:{
			ProtocolListener x = new ProtocolListener(this);
			basewindow = x;
			// Menu screens use bar id -25, and the main screen uses -26. The bar is fetched here
			// before initializeWithText receives the same id.
			int i2 = -25;
			if (i ==0)
			{
				i2 = -26;
			}
			ScreenFactory.getCachedBar(i2);
			
			if (i == 0)
			{
				View configure = null;                        
			
				// A MainMenuScreen header is added to the screen's listeners; the banner
				// alternative is not. The default item is fixed at 1.
				if (AppConfig.useMainMenuScreen())
				{
					configure = new MainMenuScreen();
					x.listeners.addElement(configure);
				}
				else{
					configure = BannerManager.createBannerView();
				}
				byte byte0 = 1;
				ViewGroup screenViewGroup = buildScreenContent(i);
				View screenView = buildScreenLayout(configure, null, screenViewGroup, x);
				basewindow.defaultItemId = byte0;
				basewindow.initializeWithText(screenView, getTitleKey(i), i, i2, true);
			}else if (i == 110 || i == 115 || 
					i == 35){
				ContentPanel intfield = new ContentPanel();
				intfield.appendChild(createUserBar2(new String[]
				{
					"jm", "chips"
				}, 0));
				intfield.setOpaqueBackground(false);
				intfield.setBackgroundColor(AppConfig.ZERO_BASE);
				 
				basewindow.autoClose = true;
				
				ViewGroup screenViewGroup = buildScreenContent(i);
				x.list = screenViewGroup;
				
				// The default item is the first row's tag. For screen 110 that is the update row
				// when it is present, otherwise the fast-game row. The content must hold at least
				// one row, or getChild(0) has nothing to return.
				int j = screenViewGroup.getChild(0).getTag();
				
				// Screen 35 has no balance bar; screens 110 and 115 show the jm and chips balances
				// above the list.
				View screenLayout = buildScreenLayout(null, (i== 35) ? null:intfield, screenViewGroup, x);
	           	basewindow.defaultItemId = j;
				basewindow.initializeWithText(screenLayout, getTitleKey(i), i, i2, true);
				basewindow.deactivate();

				}
			else{
				ViewGroup screenViewGroup = buildScreenContent(i);

				// When no index is found (-1), the window keeps its existing defaultItemId.
				int j = ScreenFactory.findFirstIndex(screenViewGroup);
				AppShell.getLogger().debug((new StringBuffer()).append("defaultFocusedItemId = ").append(j).toString());
				if (j != -1)
					basewindow.defaultItemId = j;

				basewindow.initializeWithText(screenViewGroup, getTitleKey(i), i, i2, true);
				basewindow.deactivate();
			}
			basewindow.setBackgroundColor(AppConfig.borderColor);
			basewindow.extraFlags = AppConfig.ALT_FONT;
			basewindow.setOpaqueBackground(false);
			break;}	
		case 8:
		{
			basewindow = createEmptyScreen();
			break;}
		case 21:
		{
			basewindow = new DebugReportForm();
			break;}
		case 111:
		{
			basewindow = createBonusScreen(ProfileState.getNick(), ProfileState.getRewardedVideoAppId(), true);
			break;}
		case 114:
		{
			basewindow = createGameScreen(2, AppConfig.noValue);
			break;}
		case 116:
		{
			UserSearchPage searchPage = new UserSearchPage();
			searchPage.comparator = FriendListScreen.BY_NAME;
			basewindow = new PlayerList(searchPage, "_srchplr");
			break;}
		case 119:
		{
			basewindow = createGameScreen(1, 3);
			break;}
		case 121:
			throw new RuntimeException("This method must be overrided in the game and return valid TournamentScreen implementation");
		case 210:
		{
			basewindow = new Roster();
			break;}
		case 211:
		{
			basewindow = new ChatTabsScreen(null);
			
			break;}
		case 220:
		{
			basewindow = new GameChatScreen();
			break;}
		// Nickname entry prefilled with the stored local player name. The field is capped at 8
		// characters and padded to 8 times the font baseline. The same bar id, -11, is fetched and
		// then passed to initializeWithText.
		case 320:
		{
			String s = AppSettings.getLocplName();
			TextFieldItem field = new TextFieldItem(s);
			field.setFocusable(true);
			int i2 = 8;// maximum number of characters
			field.setMaxSize(i2);
			field.setWidthPadding(((View) field).outlineProvider.getBaseline() * i2);
			field.setGravity(3);
			int j = FrameMgr.getScreenWidth();
			int j2 = FrameMgr.getAvailableHeight();
			String s1 = getTitleKey(320);
			BaseWindow viewgroup10 = new StateHandler(j, j2, s1, field);
			WrappedText text = new WrappedText((new StringBuffer()).append("_enternick").append(":").toString());
			text.setGravity(3);
			field.label = text;
			ContentPanel intfield3 = new ContentPanel();
			intfield3.appendChild(text);
			intfield3.appendChild(field);
			ScreenFactory.getCachedBar(-11);
			viewgroup10.setPadding(0, AppConfig.verticalPadding, 0, AppConfig.verticalPadding);
			viewgroup10.initializeWithText(intfield3, getTitleKey(320), 320, -11, true);
			viewgroup10.deactivate();
			basewindow = viewgroup10;
			break;}
		
		case 360:
		{
			basewindow = new ChatSettingsForm();
			break;}
		case 361:
		{
			basewindow = new InvitationSettingsScreen();
			break;}
		case 500:
		{
			basewindow = null;
			break;}
		case 4094:
		{
			
			int i1 = FrameMgr.getScreenWidth();
			int k1 = FrameMgr.getAvailableHeight();
			basewindow = new GameMenu();
			break;
		}
		default:
		{
			
			return super.createScreen(i);
		}
		}
		if (basewindow != null)
			basewindow.setTag(i);
		return basewindow;
	}
	@Override
	public final BaseWindow createBonusScreen(String s, long l, boolean flag)
	{
		return new UserProfileScreen(s, l, flag);
	}
	@Override
	public final void requestTournament(long l)
	{
		TournamentService.requestTournament(l, 0, Boolean.TRUE, TournamentRequestRelay.getInstance(), true);
	}
	@Override
	public final void onTimeout(long l)
	{
		TableManager.enterTable(new Long(l), false);
	}
	@Override
	public final void onMessage(String s)
	{
		TournamentService.sendTableRequest(new TournamentSearchListener(this), new Integer(AppConfig.protocolVersion), new Integer(TableManager.gameModules[0].version), s);
	}
	/**
	 * A null message becomes "_err" and a null detail falls back to ident.path. Ids 30 and 41 show
	 * a dialog with one "_buyvip" option (id 1) under the FrameMgr lock, answered through
	 * ScreenActionListener. Id 48 shows a dialog with no listener. Any other id only logs the
	 * detail.
	 */
	public final void handlePurchase(Ident ident, String s, String s1)
	{
		if (s == null)
			s = "_err";
		if (s1 == null)
			s1 = ident.path;
		switch (ident.id)
		{
		case 30:
			{
				String as[] = { "_buyvip"};
				int ai[] = { 1};
				ScreenActionListener screenactionlistener = new ScreenActionListener(this);
				synchronized (FrameMgr.getLock())
				{
					WindowManager.createOptionDialog(s, s1, as, ai, screenactionlistener, -1, -1, -14, DefaultColors.dialogColor);
				}
				break;
			}
		case 41:
			{
			String as[] = { "_buyvip"};
			int ai[] = { 1};
			ScreenActionListener screenactionlistener = new ScreenActionListener(this);
			synchronized (FrameMgr.getLock())
			{
				WindowManager.createOptionDialog(s, s1, as, ai, screenactionlistener, -1, -1, -14, DefaultColors.dialogColor);
			}
			break;
		}
		case 48:
		{
			WindowManager.createDialogWithListener("_raisereliability", s1, null);
			break;
		}
		default:
			synchronized (FrameMgr.getLock())
			{
				WindowManager.logMessage(s1);
			}
			break;
		}
	}
	public abstract String describeRequest(SessionInfo e);
	/**
	 * Starts from an empty row container and appends rows whose action ids handleAction
	 * dispatches. Screen 300 and unlisted ids replace the container with the superclass content,
	 * and screen 300 then adds invitation and chat settings rows.
	 */
	@Override
	protected ViewGroup buildScreenContent(int i)
	{
		ViewGroup viewgroup = null;
		viewgroup = createRowContainer();
		switch (i)
		{
		case 35:
			viewgroup.appendChild(createMenuRow("_srchplr", null, 23));
			viewgroup.appendChild(createMenuRow("_topplayers", null, 41, true, false));
			viewgroup.appendChild(createMenuRow("_topfriends", null, 43, true, false));
			viewgroup.appendChild(createMenuRow("_onlineplayersheader", null, 42, true, false));
			break;
		case 151:
		{
			viewgroup.appendChild(createMenuRow("_mygames", null, 513));

			viewgroup.appendChild(createMenuRow("_runningames", null, 515));
			break;}
		case 110:
		{
			String s1 = AppSettings.getUpdateVersion();
			// The update row is added only when TextUtils.compareVersions of the running version
			// against the stored update version is positive.
			if (TextUtils.compareVersions(AppShell.getVersion(), s1) > 0)
				viewgroup.appendChild(createMenuRow("_updatemidlet", null, 529));
			viewgroup.appendChild(createMenuRow("_fstgm", null, 504));
			viewgroup.appendChild(createMenuRow("_gameslist", null, 533));
			TournamentService.isSupported();
			viewgroup.appendChild(createMenuRow("_sitandgo _beta", null, 505, true, true));
			TournamentService.isAvailable();
			viewgroup.appendChild(createMenuRow("_trnmnts _beta", null, 506, true, true));
			viewgroup.appendChild(createMenuRow("_teamgames", null, 512));
			viewgroup.appendChild(createMenuRow("_mygames", null, 511));
			break;
		}

		case 0:
			viewgroup.appendChild(createMenuRow("_cashtables", null, 533));
			viewgroup.appendChild(createMenuRow("_createtable", null, 534));
			GridView gridview = (GridView) createMenuRow("_cshdsk", null, 22);
			gridview.setOpaqueBackground(false);
			gridview.setBackgroundColor(AppConfig.borderColor2);
			viewgroup.appendChild(gridview);
			
			viewgroup.appendChild(createMenuRow("_mygames", null, 511));
			
			// The VIP program row exists only in test mode.
			if (AppConfig.TEST_MODE) {
				viewgroup.appendChild(createMenuRow("_vipprogram", null, 48));
			}
			viewgroup.appendChild(createMenuRow("_communictn", "_communictndescr", 2));
			viewgroup.appendChild(createMenuRow("_players", "", 40));
			viewgroup.appendChild(createMenuRow("_prfl", null, 21));
			viewgroup.appendChild(createMenuRow("_sttngs", "_sttngsdescr", 3));
			viewgroup.appendChild(createMenuRow("_hlp", "_hlpdescr", 4));
			break;
		default:
			viewgroup = super.buildScreenContent(i);
			break;

		case 300:
			viewgroup = super.buildScreenContent(i);
			viewgroup.appendChild(createMenuRow("_invitationssettings", null, 531));
			viewgroup.appendChild(createMenuRow("_chat", null, 530));
			break;
		case 113:
			viewgroup.appendChild(createMenuRow("_gamesordinary", null, 510));
			viewgroup.appendChild(createMenuRow("_jmgms", null, 507, true));
			viewgroup.appendChild(createMenuRow("_teamgames", null, 512, true));
			viewgroup.appendChild(createMenuRow("_mygames", null, 511));
			viewgroup.appendChild(createMenuRow("_cshdsk", null, 22));
			
			break;

		// The in-game menu needs a current table with table info. Tournament tables offer
		// tournament info and leave; other tables offer leave and the games list.
		case 4095:
			{
				Table table = TableManager.getCurrentTable();
				NodeGroup gi = table.tableInfo.info;
				if (GameParams.isTournament(gi))
				{
					viewgroup.appendChild(createMenuRow("_tournamentinfo", null, 532));
					viewgroup.appendChild(createMenuRow("_leavegame", null, 522));
				} else
				{
					viewgroup.appendChild(createMenuRow("_leavegame", null, 522));
					viewgroup.appendChild(createMenuRow("_gameslist", null, 524));
				}
				viewgroup.appendChild(createMenuRow("_mygames", null, 511));
				viewgroup.appendChild(createMenuRow("_cshdsk", null, 22));
				
				viewgroup.appendChild(createMenuRow("_communictn", null, 8));
				viewgroup.appendChild(createMenuRow("_sttngs", null, 3));
				viewgroup.appendChild(createMenuRow("_checkcon", null, 525));
			}
			break;
		}
		return viewgroup;
	}

	@Override
	public final BaseWindow getBackScreen()
	{
		return createGameScreen(2, 1);
	}
	@Override
	public final BaseWindow getNextScreen()
	{
		return createGameScreen(1, 3);
	}
	@Override
	public final BaseWindow getParentScreen()
	{
		return createGameScreen(1, 2);
	}
	/**
	 * Cases that return true are fully handled in place. Actions 5 and 527, and the default case,
	 * break out to the buildScreen mapping below. Example: action 512 has no case, so buildScreen
	 * gives 151, which is opened and shown. An action that maps to noValue returns the superclass
	 * result.
	 */
	@Override
	protected final boolean handleAction(int i)
	{
		boolean flag = true;
		switch (i)
		{
		default:
			break;
		case 1:
			WindowManager.showNetworkWindow(0, null, true);
			return true;
		case 2:
		case 8:
			ScreenFactory.showNotification();
			return true;
		case 5:

			// Android market builds open a store search; other builds open AppShell.gameUrl.
			String s = AppConfig.isAndroidMarket() ? "market://search?q=pub:SampleStudio" : AppShell.gameUrl;

			AppShell.openUrl(s, false);
			// There is no return here, so after the link opens, action 5 also goes through
			// buildScreen.
			break;
		case 15:
			showRankingList(1);
			return true;
		case 16:
			showRankingList(2);
			return true;
		case 21:
			WindowManager.showNetworkWindow(111, null, true);
			return true;
		case 26://transfer dialog
			ScreenFactory.requestTransferLimits(false, null, null);
			return true;
		case 32:
		case 33:
		case 34:
		case 35:
			ScreenFactory.handleCommonAction(i);
			return true;
		case 37:
			WindowManager.showWindow(WindowManager.openWindowById(21), true, WindowManager.animationOutFlag, true);
			return true;
		case 40:
			WindowManager.showNetworkWindow(35, null, false);
			return true;

		case 41:
			showTopList(2);
			return true;

		case 42:
			{
				RandomOpponentList randomopponentlist = new RandomOpponentList();
				((ListPage) (randomopponentlist)).comparator = PlayerList2.order;
				String s6 = "_onlineplayersheader";
				PlayerList playerlist1 = new PlayerList(randomopponentlist, s6);
				WindowManager.registerWindow(playerlist1, null);
				WindowManager.showWindow(playerlist1, true, WindowManager.animationOutFlag, true);
			}
			return true;
		case 43:
			if (ConnectionManager.canConnect())
			{
				showTopList(1);
			} else
			{
				ScreenFactory.createRegistrationPrompt();
			}
			return true;
		case 49:
			{
			String s5 = AdsService.getPurchasedContentName();
			BillingModule.sendPaymentReport(new PaymentPricesListener(this, s5), null, s5, "googleplay", null, null, null);
			return true;}
		case 504:
			WindowManager.showNetworkWindow(AppConfig.noValue, new ShutdownTask2(this), true);
            return true;
		case 506:
			WindowManager.showNetworkWindow(AppConfig.noValue, new SetupTask(this), true);
			
			return true;
		// List actions do anything only while the profile is active; otherwise they are swallowed
		// and still return true.
		case 507:
		case 508:
		case 510:
		case 513:
		case 514:
		case 515:
		case 524:
			if (ProfileState.isActive())
			{
				setGameTypeAndNotify(i);
			}
			
			return true;
		case 511:
			WindowManager.showNetworkWindow(AppConfig.noValue, new ExitTask(this), true);
			return true;
		case 523:
			return true;
		case 525://connection check
			ConnectionCheckScreen checkScreen = new ConnectionCheckScreen();
			WindowManager.registerWindow(checkScreen, checkScreen.changeNotifier);
			WindowManager.showWindow(checkScreen, true, WindowManager.animationOutFlag, true);
			return true;
		case 527:
			// With an inactive profile the action is swallowed. With an active one it breaks to
			// buildScreen, which gives 113, the game-type chooser.
			if (!ProfileState.isActive())
			{
				return true;
			}
			break;
		case 529:
			UpdateManager.showWantToUpdate();
			return true;
		case 530:
			WindowManager.showWindow(WindowManager.openWindowById(360), true, WindowManager.animationOutFlag, true);

			return true;
		case 531:
			WindowManager.showWindow(WindowManager.openWindowById(361), true, WindowManager.animationOutFlag, true);
			return true;
		case 532:
			// Shows tournament window 121 when it is already open. Otherwise it requests the
			// current table's tournament, and does nothing when there is no table or no tournament
			// id.
			BaseWindow currentscreen1 = WindowManager.getWindowById(121);
			if(currentscreen1 == null)
			{
				Table table = TableManager.getCurrentTable();
				if(table!=null && table.getTournamentId()!=null){
					requestTournament(table.getTournamentId().longValue());
				} 
			}else
			{
				WindowManager.showWindow(currentscreen1, true, WindowManager.animationOutFlag, true);
			}
			return true;		
		case 533:
			WindowManager.showNetworkWindow(AppConfig.noValue, new ShutdownTask(this), true);
			return true;
		case 534:
			WindowManager.showNetworkWindow(AppConfig.noValue, new CreateTableTask(this), true);
			return true;
		}

		// actions not handled above open the screen mapped to them, or fall back to the base factory
		int j = buildScreen(i);
		
		if (j == AppConfig.noValue)
		{
			 flag = super.handleAction(i);
		}else{
			WindowManager.openWindowById(j);
			WindowManager.showWindowById(j, true, WindowManager.animationOutFlag, true);
			
		}
		return flag;
	}
	/**
	 * Maps action ids to menu icons. Ids 517, 518, 519, 500, 516, 529 and 1000 return
	 * AppConfig.noValue. Ids not listed are passed to the superclass.
	 */
	@Override
	public final int mapItemIcon(int i)
	{
		int j = AppConfig.noValue;
		switch (i)
		{
		default:
			j = super.mapItemIcon(i);
			break;

		case 517:
		case 518:
		case 519:
		case 500:
		case 516:
		case 529:
		case 1000:
			break;
		case 523:
			j = MenuIcons.emptyItem;
			break;

		case 505:
			j = MenuIcons.sitAndGo;
			break;

		case 506:
		
			j = MenuIcons.tournaments;
			break;

		case 512:
			j = MenuIcons.teamGames;
			break;
		case 510:
		case 524:
		case 533:
		case 527:
			j = MenuIcons.gamesList;
			break;
			
		case 531:
			j = MenuIcons.invitationSettings;
			break;
		case 532:
			j = MenuIcons.tournaments;
			break;
		case 530:
			j = MenuIcons.chat;
			break;
		case 504:
			j = MenuIcons.fastGame;
			break;
		case 507:
			j = MenuIcons.jmGames;
			break;
		case 508:
			j = MenuIcons.chipsGames;
			break;
		case 525:// check connection
			j = MenuIcons.checkConnection;
			break;
		case 511:
		case 534:
			j = MenuIcons.myGames;
			break;

		case 522:
			j = MenuIcons.leaveGame;
			break;
		}
		return j;
	}
	public ButtonSpec getTheme()
	{
		return null;
	}
	@Override
	protected final SoftkeyPane createBar()
	{
		return (SoftkeyPane)new MenuBarPanel();
	}
	@Override
	public final void onShow()
	{
		WindowManager.showNetworkWindow(110, null, true);
	}
	@Override
	public final SpriteSheet getBackground()
	{
		return ResourceLoader.getSprite(AppContext.backgroundSprite);
	}
	@Override
	public final void onHide()
	{
		(new AvatarSetupThread(this)).start();
	}
	@Override
	public final void onResume()
	{
		AppShell.getLogger().debug("showReturnFriendsScreen");
		// Requests the chips list, and FriendsListCallback receives the reply.
		ChipsService.requestChipsList(new FriendsListCallback(this));
	}
	@Override
	public final CommandMenu getCommandMenu()
	{
		return new DefaultCommandMenu();
	}
}
