/*
 * Supplies the battleship game's screens, menu and texts to the generic game framework. The
 * constructor initialises TableManager. createStateForAction adds a table for an incoming session,
 * finds or creates its BattleScreen, loads the shared sprites and fonts into BattleScreen's static
 * fields, and starts the screen. createScreen maps window ids to the battle screen, the game
 * properties screen, the fleet menu or the tournament screen, and passes any other id to the
 * superclass. getTheme, describeRequest and describeEvent all use the "bstype" parameter, whose
 * values 0 and 1 go with the classic and free text keys.
 */
package app.ui;

import java.util.Vector;

public final class BetGameProvider
extends GameWindowFactory
implements ChildListener {
    public BetGameProvider() {
        // Runs before any table lookup in createScreen or createStateForAction.
        TableManager.init();
    }

    @Override
    public final Table createStateForEvent(int eventCode, SessionInfo sessionInfo, Snapshot snapshot) {
        // Always builds a BattleshipGameLogic with the constant 2, whatever the event code.
        return new BattleshipGameLogic(2, sessionInfo, snapshot);
    }

    @Override
    public final ButtonSpec getTheme() {
        ButtonSpec buttonSpec = new ButtonSpec();
        buttonSpec.labels = new String[2];
        buttonSpec.types = new int[2];
        for (int i = 0; i < 2; ++i) {
            buttonSpec.labels[i] = "bstype";
            buttonSpec.types[i] = 2;
        }
        // items is not created here, so ButtonSpec must already provide it, while extras gets a
        // fresh Vector on each call.
        buttonSpec.extras = new Vector();
        int next = 0;
        while (next < buttonSpec.labels.length) {
            Vector values = buttonSpec.items;
            // next is read and then incremented, so index takes 0 and then 1 and the loop ends
            // after two entries.
            int index = next++;
            Integer value = new Integer(index);
            values.addElement(value);
            switch (index) {
                case 0: {
                    buttonSpec.extras.addElement(Strings.translate("_typeclassic"));
                    break;
                }
                case 1: {
                    buttonSpec.extras.addElement(Strings.translate("_typefree"));
                }
            }
        }
        return buttonSpec;
    }

    @Override
    public final void onChildEvent(int event, View source, View window) {
    }

    @Override
    protected final ViewGroup buildScreenContent(int screenId) {
        ViewGroup viewGroup = ScreenFactory.createRowContainer();
        switch (screenId) {
            case 0: {
                viewGroup.removeAllChildren();
                View fastGameItem = this.createMenuRow("_fstgm", null, 504);
                viewGroup.appendChild(fastGameItem);
                View cashTablesItem = this.createMenuRow("_cashtables", null, 533);
                viewGroup.appendChild(cashTablesItem);
                View createTableItem = this.createMenuRow("_createtable", null, 534);
                viewGroup.appendChild(createTableItem);
                View myGamesItem = this.createMenuRow("_mygames", null, 511);
                viewGroup.appendChild(myGamesItem);
                // The VIP row appears only in test mode and the profile row only outside the
                // Android market build, so row positions differ between builds.
                if (AppConfig.TEST_MODE) {
                    View vipItem = this.createMenuRow("_vipprogram", null, 48);
                    viewGroup.appendChild(vipItem);
                }
                View communicationItem = this.createMenuRow("_communictn", "_communictndescr", 2);
                viewGroup.appendChild(communicationItem);
                View playersItem = this.createMenuRow("_players", "", 40);
                viewGroup.appendChild(playersItem);
                if (!AppConfig.isAndroidMarket()) {
                    View profileItem = this.createMenuRow("_prfl", null, 21);
                    viewGroup.appendChild(profileItem);
                }
                View settingsItem = this.createMenuRow("_sttngs", "_sttngsdescr", 3);
                viewGroup.appendChild(settingsItem);
                View helpItem = this.createMenuRow("_hlp", "_hlpdescr", 4);
                viewGroup.appendChild(helpItem);
                break;
            }
            default: {
                viewGroup = super.buildScreenContent(screenId);
            }
        }
        return viewGroup;
    }

    @Override
    public final BaseWindow createScreen(int windowId) {
        BaseWindow window;
        // The cast happens before the id is checked, so the current table must be a
        // BattleshipGameLogic or null, whichever window is asked for.
        BattleshipGameLogic battleshipGameLogic = (BattleshipGameLogic)TableManager.getCurrentTable();
        if (windowId == TableManager.getCurrentTableCode()) {
            Table.logInfo("creating gameCanvas window...");
            window = new BattleScreen(battleshipGameLogic);
        } else {
            switch (windowId) {
                case 800: {
                    int width = FrameMgr.getCanvasWidth();
                    int height = FrameMgr.getAvailableHeight();
                    window = new GamePropsScreen(width, height, battleshipGameLogic);
                    break;
                }
                case 4094: {
                    FrameMgr.getCanvasWidth();
                    FrameMgr.getAvailableHeight();
                    window = new FleetCommandMenu();
                    break;
                }
                case 121: {
                    window = new BattleshipTournamentScreen();
                    break;
                }
                default: {
                    window = super.createScreen(windowId);
                }
            }
        }
        if (window != null) {
            window.changeNotifier = this;
        }
        return window;
    }

    @Override
    public final String describeRequest(SessionInfo sessionInfo) {
        int gameType = (Integer)GameParams.findParamValue(sessionInfo.info, "bstype");
        String title = "_bs";
        switch (gameType) {
            case 0: {
                title = new StringBuffer().append("_bs").append(" (_typeclassic)").toString();
                break;
            }
            case 1: {
                title = new StringBuffer().append("_bs").append(" (_typefree)").toString();
            }
        }
        return title;
    }

    @Override
    public final String describeEvent(SessionInfo sessionInfo) {
        // Assembles the text in this order: variant, optional match count, game time, optional
        // stake, then a blank line. A match count that is absent or 0 adds nothing. A stake of 50
        // adds ".\n _bet: 50 " followed by the game title.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" _in _bs (");
        switch ((Integer)GameParams.findParamValue(sessionInfo.info, "bstype")) {
            case 0: {
                stringBuffer.append("_typeclassic)");
                break;
            }
            case 1: {
                stringBuffer.append("_typefree)");
            }
        }
        Integer matches = GameParams.getMatches(sessionInfo.info);
        if (matches != null && matches > 0) {
            stringBuffer.append(TextUtils.formatPlaceholders(", _matchto", new String[]{String.valueOf(matches)}, true));
        }
        stringBuffer.append(new StringBuffer(". _partytime: ").append(GameParams.getTimeText(sessionInfo.info)).toString());
        Integer stake = GameParams.getStake(sessionInfo.info);
        if (stake != null) {
            stringBuffer.append(new StringBuffer(".\n _bet: ").append(stake.intValue()).append(" ").append(Table.getGameTitle(sessionInfo.info)).toString());
        }
        stringBuffer.append(".\n\n");
        return stringBuffer.toString();
    }

    @Override
    public final boolean isRootScreen() {
        return false;
    }

    @Override
    public final Table createStateForAction(SessionInfo sessionInfo, Snapshot snapshot) {
        // Registers the session's table, reuses the BattleScreen already open for its window id or
        // creates one, then prepares the shared graphics and starts the screen. A reused screen is
        // set as the table's uiListener; this method does not set one for a newly created screen.
        BattleshipGameLogic battleshipGameLogic = (BattleshipGameLogic)TableManager.addTable(sessionInfo, snapshot);
        // game windows are keyed by the table id shifted by 4096
        int windowId = battleshipGameLogic.tableId + 4096;
        BattleScreen battleScreen = (BattleScreen)WindowManager.getWindowById(windowId);
        if (battleScreen == null) {
            battleScreen = (BattleScreen)WindowManager.getOrCreateWindow(windowId, windowId);
        } else {
            battleshipGameLogic.uiListener = battleScreen;
        }
        Table.logInfo(new StringBuffer("gameCanvas = ").append(battleScreen).toString());
        // The screen is shown only when no reconnect requests are pending, but the table is still
        // set up and returned either way.
        if (!GameServiceManager.hasReconnectRequests()) {
            WindowManager.showWindow(battleScreen, true, 16, false);
        }
        battleScreen.gameState = battleshipGameLogic;
        // Sprites and fonts are static on BattleScreen and loaded only while still null, so later
        // tables reuse what the first one loaded.
        if (BattleScreen.backgroundSprite == null) {
            BattleScreen.backgroundSprite = ResourceLoader.getSprite(51);
        }
        if (BattleScreen.placementSprite == null) {
            BattleScreen.placementSprite = ResourceLoader.getSprite(52);
        }
        if (BattleScreen.targetSprite == null) {
            BattleScreen.targetSprite = ResourceLoader.getSprite(53);
            byte padding = Layout.cellPadding;
            // Since >> binds more loosely than -, this is half of the sprite width minus the cell
            // padding; for example, width 20 and padding 4 give (20 - 4) >> 1 = 8.
            BattleScreen.targetOffset = BattleScreen.targetSprite.getWidth() - padding >> 1;
        }
        if (BattleScreen.firstCellSprite == null) {
            BattleScreen.firstCellSprite = ResourceLoader.getSprite(54);
            byte padding = Layout.cellPadding;
            BattleScreen.firstCellOffset = BattleScreen.firstCellSprite.getHeight2() - padding >> 1;
            // growTicks, and below it cycleModulus and blinkTicks, take the column counts of the
            // three cell sprites.
            BattleScreen.growTicks = BattleScreen.firstCellSprite.columns;
        }
        if (BattleScreen.secondCellSprite == null) {
            BattleScreen.secondCellSprite = ResourceLoader.getSprite(55);
            byte padding = Layout.cellPadding;
            BattleScreen.secondCellOffset = BattleScreen.secondCellSprite.getHeight2() - padding >> 1;
            BattleScreen.cycleModulus = BattleScreen.secondCellSprite.columns;
        }
        if (BattleScreen.thirdCellSprite == null) {
            BattleScreen.thirdCellSprite = ResourceLoader.getSprite(56);
            byte padding = Layout.cellPadding;
            BattleScreen.thirdCellOffset = BattleScreen.thirdCellSprite.getHeight2() - padding >> 1;
            BattleScreen.blinkTicks = BattleScreen.thirdCellSprite.columns;
        }
        if (BattleScreen.shipMarkSprite == null) {
            BattleScreen.shipMarkSprite = ResourceLoader.getSprite(57);
        }
        // These areas are rebuilt on every call from the layout positions and the ship-mark sprite
        // size, unlike the sprites, which load only once.
        BattleScreen.standUpAltArea = new Rect(Layout.standUpAltX, Layout.standUpAltY, BattleScreen.shipMarkSprite.getWidth(), BattleScreen.shipMarkSprite.getHeight2());
        BattleScreen.sitOutAltArea = new Rect(Layout.sitOutAltX, Layout.sitOutAltY, BattleScreen.shipMarkSprite.getWidth(), BattleScreen.shipMarkSprite.getHeight2());
        if (BattleScreen.seatFrameSprite == null) {
            BattleScreen.seatFrameSprite = ResourceLoader.getSprite(50);
        }
        if (BattleScreen.pointerSprite == null) {
            BattleScreen.pointerSprite = ResourceLoader.getSprite(58);
        }
        if (BattleScreen.pointerHighlightSprite == null) {
            BattleScreen.pointerHighlightSprite = ResourceLoader.getSprite(59);
        }
        if (BattleScreen.dealerButtonSprite == null) {
            BattleScreen.dealerButtonSprite = ResourceLoader.getSprite(60);
        }
        // Same as the alternative areas, but sized from the dealer-button sprite.
        BattleScreen.standUpArea = new Rect(Layout.standUpX, Layout.standUpY, BattleScreen.dealerButtonSprite.getWidth(), BattleScreen.dealerButtonSprite.getHeight2());
        BattleScreen.sitOutArea = new Rect(Layout.sitOutX, Layout.sitOutY, BattleScreen.dealerButtonSprite.getWidth(), BattleScreen.dealerButtonSprite.getHeight2());
        // outlineProvider belongs to each screen instance, unlike the static fonts below.
        if (battleScreen.outlineProvider == null) {
            battleScreen.outlineProvider = ResourceLoader.getFont(1);
        }
        if (BattleScreen.font == null) {
            BattleScreen.font = ResourceLoader.getFont(2);
        }
        if (BattleScreen.timerFont == null) {
            BattleScreen.timerFont = ResourceLoader.getFont(0);
        }
        if (BattleScreen.nameFont == null) {
            BattleScreen.nameFont = ResourceLoader.getFont(0);
        }
        // Reset to 0 and then raised to the largest of the four offsets, so it is never negative;
        // for example, offsets 8, 5, 11 and 3 give 11.
        BattleScreen.highlightPadding = 0;
        if (BattleScreen.targetOffset > BattleScreen.highlightPadding) {
            BattleScreen.highlightPadding = BattleScreen.targetOffset;
        }
        if (BattleScreen.firstCellOffset > BattleScreen.highlightPadding) {
            BattleScreen.highlightPadding = BattleScreen.firstCellOffset;
        }
        if (BattleScreen.secondCellOffset > BattleScreen.highlightPadding) {
            BattleScreen.highlightPadding = BattleScreen.secondCellOffset;
        }
        if (BattleScreen.thirdCellOffset > BattleScreen.highlightPadding) {
            BattleScreen.highlightPadding = BattleScreen.thirdCellOffset;
        }
        // Created only after gameState and targetSprite are set, because it takes both.
        battleScreen.selection = new BoardCursor(battleScreen.gameState, BattleScreen.targetSprite);
        battleScreen.needsRedraw = false;
        battleScreen.requestLayout();
        battleScreen.chatWidth();
        battleshipGameLogic.updateMenu();
        // The screen is marked running, with its frame accumulator at 0, only after layout, chat
        // width and the table menu have been updated.
        battleScreen.running = true;
        battleScreen.frameAccumulator = 0;
        // When surrenderShips is set, the fields are shown at once.
        if (battleshipGameLogic.surrenderShips) {
            battleshipGameLogic.showFields();
        }
        return battleshipGameLogic;
    }
}
