/*
 * Client logic for a two-player battleship table. It builds the game state fresh (restoreState,
 * startGame) or from a saved snapshot (loadGameState). parseMessage decodes each move message from
 * the server and feeds it to GameLogic.applyMove, then sets the GameState phase and sub-phase and
 * repaints the BattleScreen that uiListener is cast to throughout. Local actions go out through
 * sendMove, encoded with the same two fields that parseMessage reads. At the end of a party,
 * onTableUpdate or onUpdate shows the result and, unless match info keeps a match going, resets to
 * a fresh state with the table phase back at 1. gameState, rules and currentPlayer are shared by
 * all these paths, and restoreState and loadGameState rebuild them together.
 */
package app.ui;

import java.io.IOException;
import java.util.Vector;

public final class BattleshipGameLogic extends Table implements GameStateListener {
    int pendingCount = 0;
    int seatState = 0;
    public GameState gameState = null;
    /**
     * One-byte array with the low byte of the session's bstype parameter, or null when the session
     * has none; restoreState hands it to createState.
     */
    private Object bsType = null;
    long startTime;
    /**
     * Rebuilt by restoreState and loadGameState, each time over the same eventQueue.
     */
    public GameLogic rules;
    /**
     * Made once in the constructor and shared by every GameLogic this table builds.
     */
    RandomSource eventQueue; 
    /**
     * Read from settings in the constructor; false whenever the display was not ready then.
     */
    public boolean confirmMove;
    /**
     * Read from settings with default true; when set, the water around sunk ships is revealed
     * after each sinking.
     */
    public boolean surrenderShips;
    /**
     * Parsed from a snapshot footer; null when there was none. onTableUpdate takes the last
     * entries of values and extras as the running score, and whether this is null decides if it
     * continues the match or resets the table.
     */
    public IntListMessage matchInfo;
    /**
     * This user's player in gameState; null for a spectator, which makes isMyTurn false.
     */
    Player2 currentPlayer;
    /**
     * Winner first, loser second, set by onTableUpdate.
     */
    Pair matchResult;
    /**
     * Reset to 0 when the enemy field is shown (move code 6).
     */
    long enemyShowTime;
    /**
     * Table phase, not the game phase: 1 while seats are being taken (constructor and reset after
     * a party), -1 once a party is started or loaded; updateMenu switches on it.
     */
    int phase;
    /** Spectators may come to the table (events 38/39). */
    boolean spectatorsAllowed;
    /** Number of players in the party (snapshot chunks of events 12/13). */
    int partySize;
    /** Buy-in accepted by the server and not yet applied to the seat. */
    long pendingBuyIn;
    /** Start of the quorum countdown; 0 when the quorum is cancelled. */
    long quorumStart;
    /** Quorum reached (event 17) and not yet cancelled or started; null otherwise. */
    Boolean quorumReady;
    /** Text of the tournament break countdown shown after a party, when the tournament has one. */
    String callback;

    /**
     * True when the table was built from a snapshot; onPlaceChanged then refreshes the menu at
     * once.
     */
    private boolean restored;
    /**
     * Last element as text, "0" for an empty array; for {2, 5} it gives "5".
     */
    static String lastValueText(int[] values) {
        return values.length > 0 ? new StringBuffer().append(values[values.length - 1]).toString() : "0";
    }
    // Marks the water cells around every sunk ship on the board as revealed.
    private void revealWaterAround(Board board) {
        // Nothing is done while all ten ships are afloat or when the first-player value is 1;
        // showFields repeats the value-1 check.
        if (board.shipsLeft != 10 && this.gameState.getFirstPlayer() !=1) {
            // Every cell address 0..99 is queued once in ascending order, and removals keep that
            // order, so the head is always the smallest address left. Decoded as x = addr % 10 and
            // y = addr / 10, the scan walks row by row from left to right. The first cell met of a
            // ship is therefore its left end (horizontal) or top end (vertical), which is why the
            // box below grows only right or down from it.
            Vector queue = new Vector();
            int x,y,len;
            for ( x = 0; x < 10; x++) {
                for ( y = 0; y < 10; y++) {
                    queue.addElement(new Integer(x * 10 + y));
                }
            }
            while (queue.size() > 0) {
                int addr = ((Integer)queue.elementAt(0)).intValue();
                x = addr % 10;
                y = addr / 10;
                if (board.canSink(x,y)) {
                    len = board.getCellLength(x, y);
                    int startx, endx, starty, endy;
                    // A box one cell wider than the ship on every side, clamped to 0..9; a
                    // one-cell ship uses the horizontal form. Example: a horizontal ship of length
                    // 3 at x=2, y=0 gives x 1..5 and y 0..1.
                    if (len == 1 || board.isHorizontalAt(x, y)) {
                        startx = x - 1 >= 0 ? x - 1 : 0;
                        endx = x + len >= 10 ? 9 : x + len;
                        starty = y - 1 >= 0 ? y - 1 : 0;
                        endy = y + 1 >= 10 ? 9 : y + 1;
                    } else {
                        startx = x - 1 >= 0 ? x - 1 : 0;
                        endx = x + 1 >= 10 ? 9 : x + 1;
                        starty = y - 1 >= 0 ? y - 1 : 0;
                        endy = y + len >= 10 ? 9 : y + len;
                    }
                    // Empty cells (length 0) in the box are revealed and repainted. Every box
                    // cell, the ship's own included, leaves the queue, so each ship is handled
                    // once and the head (x, y) is always removed, which ends the loop.
                    for (int i = startx; i <= endx; i++) {
                        for (int j = starty; j <= endy; j++) {
                            if (board.getCellLength(i, j) == 0) {
                                board.setRevealed(i, j, 1);
                                ((BattleScreen)uiListener).repaintCell(i, j);
                            }
                            queue.removeElement(new Integer(i + j * 10));
                        }
                    }
                } else {
                    // A cell that cannot sink is just dropped from the queue.
                    queue.removeElement(new Integer(x + y * 10));
                }
            }
        }
    }
    /**
     * Rebuilds rules and gameState from a saved snapshot. The payload holds the game fields as
     * protobuf-style tagged fields, the footer the match info, and chunks 0 and 1 the two players.
     * Fields 1, 2 and 3 are unboxed without a check, and exactly two chunks and two tableInfo
     * entries are read, so a snapshot must carry them. It ends with the finished flag set and
     * phase -1, as a party start does.
     */
    private void loadGameState(Snapshot snapshot) throws ProtoException {
        logInfo(">>>>>> Load GameState.....");
        StatusReport report = new StatusReport();
        ProtoReader reader = ProtoReader.wrap(snapshot.payload);
        
        // readTag returns 0 at the end of the payload. The field number is the tag shifted right
        // by three, since the low three bits are the wire type, and unknown fields are skipped so
        // they don't stop the parse.
        for (int i = reader.readTag(); i != 0; i = reader.readTag()) {
            switch(i >>> 3) {
                default:
                    reader.skipField(i);
                    break;
                case 1:
                    report.kind = new Integer(reader.readUInt32());
                    break;
                case 2:
                    report.width = new Integer(reader.readUInt32());
                    break;
                case 3:
                    report.height = new Integer(reader.readUInt32());
                    break;
                case 4:
                    report.thumbnail = reader.readBytes();
                    break;
                case 5:
                    report.x = new Integer(reader.readUInt32());
                    break;
                case 6:
                    report.y = new Integer(reader.readUInt32());
                    break;
                case 7:
                    report.zoom = new Integer(reader.readUInt32());
                    break;
                case 8:
                    report.hash = reader.readBytes();
                    break;
                case 9:
                    report.revision = new Integer(reader.readUInt32());
                    break;
                case 10:
                    report.ttl = new Integer(reader.readUInt32());
                    break;
                case 11:
                    report.flags = new Integer(reader.readUInt32());
                    break;
                case 12:
                    report.dirty = new Boolean(reader.readBool());
                    break;
                case 13:
                    report.mode = new Integer(reader.readUInt32());
                    break;
                case 14:
                    report.pairs = new PairContainer();
                    report.pairs.parseFrom(reader.readByteString());
                    break;
                case 15:
                    report.label = reader.readString();
                    break;
                }
        }
        if (snapshot.footer != null) {
            matchInfo = new IntListMessage();
            matchInfo.parseFrom(snapshot.footer);
        }
        
        this.rules = new GameLogic(AppShell.getLogger(), eventQueue);
        this.gameState = new GameState(AppShell.getLogger());
        // Report fields 1 to 3 go to phase, sub-phase and first player. Fields 4 to 7 describe the
        // own board (grid, cursor x and y, ships left) and fields 8 to 11 the enemy board.
        gameState.setPhase(report.kind.intValue());
        
        logInfo("Load gameState: "+gameState.getPhase());
        gameState.setSubPhase(report.width.intValue());
        logInfo("Load userState: "+gameState.getSubPhase());
        gameState.setFirstPlayer(report.height.intValue());
        logInfo("Load BattleShip type: "+ gameState.getFirstPlayer());

        Board board = new Board(1, this.rules, this.gameState);
        board.loadGrid(report.thumbnail, false);
        gameState.setOwnField(board);
        // The cursor is restored only when both coordinates were present.
        if (report.x != null && report.y != null) {
            board.selection = Pair2.of(report.x, report.y);
        }
        board.shipsLeft = report.zoom;

        board = new Board(1, this.rules, this.gameState);
        board.loadGrid(report.hash, false);
        gameState.setEnemyField(board);
        if (report.revision != null && report.ttl != null) {
            board.selection = Pair2.of(report.revision, report.ttl);
        }
        board.shipsLeft = report.flags;

        if (report.dirty != null) {
            gameState.setEnemyVisited(report.dirty.booleanValue());
        }

        // Phase 23 is the one MOVE_RIGHT sets for this user's shot, so the enemy field is shown;
        // any other phase shows the own field.
        if (gameState.getPhase() == 23) {
            gameState.activateEnemyField();
        } else {
            gameState.activateOwnField();
        }
        // The listener is attached only after both fields are loaded.
        gameState.setListener(this);

        Player2 player;
        Place place;
        for (int i = 0; i < 2; i++) {
            Chunk chunk = snapshot.chunks[i];
            FlagPair flagPair = new FlagPair();
            flagPair.parseFrom(chunk.data);
            int playerId = chunk.sequence;
            // The name comes first from the table entry at the same index, then from the entry
            // whose limit equals the player id, if that entry has a cursor.
            player = new Player2(playerId, tableInfo.entries[i].cursor != null ? tableInfo.entries[i].cursor.key : "");
            player.setMyMove(flagPair.enabled.booleanValue());
            for (int j = 0; j < tableInfo.entries.length; j++) {
                if (tableInfo.entries[j].limit.intValue() == playerId) {
                    if (tableInfo.entries[j].cursor != null) {
                        player.setName(tableInfo.entries[j].cursor.key);
                    }
                    break;
                }
            }
            // flagPair.enabled tells whether this player holds the move; flagPair.value is passed
            // to setPlayer with the player.
            gameState.setPlayer(player, flagPair.value.intValue());
            // A place must exist for each chunk's player here, because place is dereferenced
            // without a check; startGame tolerates a missing one.
            place = getPlaceById(player.getId());
            place.seat = player;
            if (place.nickname.equals("")) {
                place.nickname = player.getName();
            }
            if (chunk.end != null) {
                place.markCallTime(chunk.end.longValue());
            }
        }
        // The user is a player only if his place number matches a player id; otherwise
        // currentPlayer stays null and he watches.
        this.currentPlayer = gameState.findPlayerById(this.placeNumber);
        if (this.currentPlayer != null) {
            getPlaceById(this.placeNumber).setSpectatorStatus(2);
        }

        // In this class the finished flag is set true when a party starts or is loaded and false
        // when it ends, so true marks a party in progress; isActive returns it.
        gameState.setFinished(true);
        phase = -1;
        if (tableInfo != null) {
            lastUpdate = GameParams.getPartyTime(tableInfo.info);
        }
}
    /**
     * Returns null when the session has no bstype parameter; otherwise only the low byte of its
     * value is kept.
     */
    private static Object parseBsType(SessionInfo sessionInfo) {
        Integer bsType = (Integer)GameParams.findParamValue(sessionInfo.info, "bstype");
        if (bsType != null) {
            return new byte[]{(byte)(bsType.intValue())};
        }
        return null;
    }
    /**
     * Nothing is shown unless isBusy(). The popup gets the comment of the first seat result, or
     * "ordinary" when there are no seats, and then window 258 is brought up.
     */
    private void showResults(TableDescriptor[] results) {
        if (isBusy()) {
            setQueueReady(false);
            String res = seats != null ? seats[0].comment : "ordinary";
            GameOverPopup gameOverPopup = new GameOverPopup(FrameMgr.getCanvasWidth(), FrameMgr.getAvailableHeight(), this, res, results);
            WindowManager.registerWindow(gameOverPopup, uiListener);
            WindowManager.showWindowById(258, false, 8, true);
        }
    }
    /**
     * Starts over with a new GameLogic and a state built from bsType, and looks currentPlayer up
     * again in that new state.
     */
    private void restoreState() {
        rules = new GameLogic(AppShell.getLogger(), eventQueue);
        gameState = (GameState)rules.createState(bsType);
        gameState.setListener(this);
        this.currentPlayer = gameState.findPlayerById(this.placeNumber);
        if (this.currentPlayer == null) {
            // A spectator has no fleet: his own field shows only the shots at place 1's.
            gameState.setOwnField(new Board(1, rules, gameState));
            gameState.activateOwnField();
        }
    }
    /**
     * GAME_STARTED: a fresh state, and the players of the snapshot bound to their seats the way
     * loadGameState binds them for a restored game.
     */
    private void startGame(Snapshot snapshot) throws ProtoException {
        restoreState();
        // Cleared first, so a snapshot without a footer drops any match info left from before.
        matchInfo = null;
        if (snapshot.footer != null) {
            matchInfo = new IntListMessage();
            matchInfo.parseFrom(snapshot.footer);
        }
        // Unlike loadGameState, every chunk is read, the name comes from the seated place, and a
        // missing place just leaves the player unseated.
        for (int i = 0; i < snapshot.chunks.length; i++) {
            Chunk chunk = snapshot.chunks[i];
            FlagPair flagPair = new FlagPair();
            flagPair.parseFrom(chunk.data);
            int playerId = chunk.sequence.intValue();
            Place place = getPlaceById(playerId);
            Player2 player = new Player2(playerId, place != null ? place.nickname : "");
            player.setMyMove(flagPair.enabled.booleanValue());
            gameState.setPlayer(player, flagPair.value.intValue());
            if (place != null) {
                place.seat = player;
                if (chunk.end != null) {
                    place.markCallTime(chunk.end.longValue());
                }
            }
        }
        // One chunk per player, so partySize is the number of chunks.
        partySize = snapshot.chunks.length;
        this.currentPlayer = gameState.findPlayerById(this.placeNumber);
        if (this.currentPlayer != null) {
            getPlaceById(this.placeNumber).setSpectatorStatus(2);
        }
    }
    @Override
    public final void update() {
        // Starts a party: each place gets lastUpdate as its call time and a cleared status before
        // the state is reinitialised. If initializeState throws, the error is logged and the old
        // gameState stays, because the assignment never happens. The screen is then paused with no
        // hover cell and the menu is rebuilt.
        logInfo(new StringBuffer("startParty - set partyTime to ").append(lastUpdate).toString());
        for (int i = 0; i < this.places.size(); i++) {
            Place place = (Place)this.places.elementAt(i);
            place.markCallTime(lastUpdate);
            place.clearStatus();
        }

        try {
            gameState = (GameState)GameLogic.initializeState(gameState);
        } catch (Exception e) {
            e.printStackTrace();
            logError(new StringBuffer("startParty(): Error while party starting: ").append(e.toString()).toString());
        }
        BattleScreen adapter = (BattleScreen)uiListener;
        if (adapter.selection.visible) {
            adapter.selection.hide();
        }
        adapter.paused = true;
        adapter.hoverY = -1;
        adapter.hoverX = -1;
        updateMenu();
    }
    /**
     * Opens a SaveSlotsScreen for info as window 259.
     */
    public final void sendPartyNotice(int info) {
        SaveSlotsScreen completed = new SaveSlotsScreen(info, this);
        WindowManager.registerWindow(completed, uiListener);
        WindowManager.showWindowById(259, false, 8, true);
    }
    @Override
    public final void onPhaseChanged(int subPhase, int phase) {
        logInfo(new StringBuffer("======> GameLogic.onStateChanged(").append(subPhase).append(", ").append(phase).append(")").toString());
        BattleScreen adapter = (BattleScreen)uiListener;
        // A second argument of 3 shows the selection; 21 or 23 hide it, but only on this user's
        // turn with the enemy field active.
        switch (phase) {
            case 3:	 
                if (!adapter.selection.visible) {
                    adapter.selection.show();
                }
                break;
            case 21:
            case 23:
                if (adapter.selection.visible && this.gameState.isEnemyFieldActive() && isMyTurn()) {
                    adapter.selection.hide();
                }
                break;
        }
        Player2 value;
        // For 24 or 27 both myMove flags are flipped, which swaps who holds the move. A missing
        // player is logged and skipped, and then the timer text and dealer regions are redrawn.
        switch (subPhase) {
            case 24: 
            case 27: 
                for (int i = 0; i < 2; i++) {
                    value = gameState.getPlayer(i);
                    if (value != null) {
                        value.setMyMove(!value.isMyMove());
                    } else {
                        logError(new StringBuffer("Player with index ").append(i).
                                append(" is null when try change myMove property!").toString());
                    }
                }
                adapter.updateTimerText();
                adapter.repaintDealerRegions();
                break;
        }
    }
    @Override
    public final void setTableInfo(SessionInfo sessionInfo) {
        // bsType must be parsed before restoreState, which builds the state from it; the props
        // window 800 is rebuilt only when it is open.
        super.setTableInfo(sessionInfo);
        this.bsType = parseBsType(sessionInfo);
        restoreState();
        GamePropsScreen panel = (GamePropsScreen)WindowManager.getWindowById(800);
        if (panel != null) {
            panel.build();
            panel.reloadList();
        }
        uiListener.repaintTable();
    }
    @Override
    public final void handleMessage(GameEvent event) {
        // Party start from the server: phase -1 takes updateMenu out of seat choice, and placement
        // is shown. Any failure is logged and shown in the status line instead of propagating.
        phase = -1;
        try {
            startGame(event.gameState);
            ((BattleScreen)uiListener).chatWidth();
            ((BattleScreen)uiListener).showPlacement = true;
            gameState.setFinished(true);
        } catch (Exception e) {
            String msg = new StringBuffer("Error handling party start: ").append(e.toString()).toString();
            logError(msg);
            uiListener.setStatusText(msg);
            e.printStackTrace();
        }
    }
    @Override
    public final void handleSpectatorSeat(Place place) {
        // The place gets status 1. If this user had a place picked, another free one is chosen,
        // and with none left userStatus becomes 2.
        place.setSpectatorStatus(1);
        if (userStatus == 1 && selectedPlaceIdx != -1) {
            selectedPlaceIdx = findFreePlaceIdx();
            if (selectedPlaceIdx == -1) {
                userStatus = 2;
            }
            updateMenu();
        }
    }
    @Override
    public final void parseMessage(byte[] rawData, int playerId) throws ProtoException {
        // Decodes a move message: field 1 is the required varint code and field 2 holds optional
        // bytes; a message without a code throws. Codes 3, 4, 2 and 6 are handled, and any other
        // code is only logged.
        BattleScreen gameScreen = (BattleScreen)uiListener;
        RawBlob moveBlob = new RawBlob();
        ProtoReader reader = ProtoReader.wrap(rawData);
        boolean hasCode = false;
        for (int i = reader.readTag(); i != 0; i = reader.readTag()) {
            switch(i >>> 3) {
                default:
                    reader.skipField(i);
                    break;
                case 1:
                    moveBlob.code = reader.readRawVarint32();
                    hasCode = true;
                    break;
                case 2:
                    moveBlob.payload = reader.readBytes();
                    break;
            }
        }
        if (!hasCode) {
            throw ProtoException.missingRequiredField();
        }
        logInfo(new StringBuffer("handle move for player #").append(playerId).append(" type = ").append(moveBlob.code).toString());
        switch (moveBlob.code) {
            // Code 3 is applied on the own field. Result 0 leads to phase 27 and 1 to 28. Result 2
            // marks the ship at the shot cell and leads to phase 30 with sub-phase 13 when the own
            // fleet is all sunk, else to 29.
            case 3:
                {
                    gameState.activateOwnField();
                    MoveMessage inMsg = new MoveMessage();
                    inMsg.type = moveBlob.code;
                    inMsg.data = moveBlob.payload;
                    MoveMessage out = (MoveMessage)rules.applyMove( this.gameState,
                    this.gameState.findPlayerById(playerId), inMsg);
                    switch (out.result) {
                        case 0:
                            FxTriggers.checkFxMove(this);
                            this.gameState.setPhase(27);
                            this.gameState.setSubPhase(0);
                            break;
                        case 1:
                            FxTriggers.checkFxEvent(this);
                            this.gameState.setPhase(28);
                            this.gameState.setSubPhase(0);
                            break;
                        case 2:
                            // The two payload bytes become screen coordinates, and half a cell is
                            // added so the lookup lands on the cell's centre rather than its edge.
                            Ship ship = gameScreen.placementView.findShipAt(this.gameState.getActiveField(),
                            BattleScreen.setState(inMsg.data[0]) + Layout.cellSize / 2,
                            BattleScreen.indexOfButton(inMsg.data[1]) + Layout.cellSize / 2);
                            if (ship != null) {
                                ship.state =2;
                                gameScreen.repaintRect(ship.area);
                            } else {
                                logError(new StringBuffer("Could not get wrecked ship at ").append(inMsg.data[0]).append(", ").append(inMsg.data[1]).toString());
                            }
                            FxTriggers.checkFxEvent(this);
                            if (this.gameState.getOwnField().allSunk()) {
                                this.gameState.setPhase(30);
                                this.gameState.setSubPhase(13);
                            } else {
                                this.gameState.setPhase(29);
                                this.gameState.setSubPhase(0);
                            }
                            // After a sinking, with surrenderShips set, the water around the own
                            // field's sunk ships is revealed.
                            if (surrenderShips) {
                                revealWaterAround(this.gameState.getOwnField());
                            }
                            break;
                    }
                    break;
                }
            // Code 4: when it is not this user's turn, the field shown depends on the shooter's
            // index. Index 0 makes the enemy field active and any other index the own field.
            // Result 0 leads to phase 24, 1 to 25 and 2 to 26, with sub-phase 14 once the active
            // field is all sunk.
            case 4: 
                if (!isMyTurn()) {
                    if ( this.gameState.indexOfPlayer(this.gameState.findPlayerById(playerId)) == 0) {
                        logInfo("setCurrentEnemyField");
                        this.gameState.activateEnemyField();
                    } else {
                        logInfo("setCurrentPlayerField");
                        this.gameState.activateOwnField();
                    }
                    gameScreen.openTableMenu();
                    gameScreen.repaintPlayerMarks();
                }
                gameScreen.resetSelection();
                MoveMessage inMsg = new MoveMessage();
                inMsg.type = moveBlob.code;
                inMsg.data = moveBlob.payload;
                // The move carries this user's place number as its side.
                inMsg.side = this.placeNumber ;
                MoveMessage moveMsg = (MoveMessage)rules.applyMove(this.gameState,this.gameState.findPlayerById(playerId), inMsg);
                    switch (moveMsg.result) {
                        case 0:
                            FxTriggers.checkFxMove(this);
                            gameState.setPhase(24);
                            gameState.setSubPhase(0);
                            break;
                        case 1:
                            FxTriggers.checkFxEvent(this);
                            gameState.setPhase(25);
                            gameState.setSubPhase(0);
                            break;
                        case 2:
                            FxTriggers.checkFxEvent(this);
                            gameScreen.placementView.resetShips(gameState.getActiveField(), BattleScreen.placementSprite);
                            if (gameState.getActiveField().allSunk()) {
                                gameState.setSubPhase(14);
                            } else {
                                gameState.setSubPhase(0);
                            }
                            // showFields reveals the water on both fields, not just the active
                            // one.
                            if (surrenderShips) {
                                showFields();
                            }
                            gameState.setPhase(26);
                            logInfo(new StringBuffer("enemy: ").append(getEnemyHits()).toString());
                            logInfo(new StringBuffer("player: ").append(getPlayerHits()).toString());
                            break;
                        default:
                            logError(new StringBuffer("Handle MOVE_RESULT, Wrong move result: ").append(moveMsg.result).toString());
                            break;
                    }
                    break;
            // Code 2: payload byte 0 is the index, 0 or 1, of the player who gets the move, and
            // the other index loses it. For this user that means the enemy field, phase 23 and
            // sub-phase 12, which is exactly what handleMove requires; otherwise the own field and
            // phase 3.
            case 2: 
                if (isMyTurn()) {
                    gameScreen.resetButtons();
                }
                byte type = moveBlob.payload[0];
                Player2 value = gameState.getPlayer(type);
                value.setMyMove(true);
                gameState.getPlayer(1-type).setMyMove(false);
                logInfo(new StringBuffer("MOVE_RIGHT: playerIndex = ").append(type).toString());
                logInfo(new StringBuffer("MOVE_RIGHT: playerName = ").append(value.getName()).toString());
                if (value.getId() == this.placeNumber) {
                    gameState.activateEnemyField();
                    gameState.setPhase(23);
                    gameState.setSubPhase(12);
                } else {
                    gameState.activateOwnField();
                    gameState.setPhase(3);
                    gameState.setSubPhase(0);
                }
                gameScreen.openTableMenu();
                gameScreen.repaintPlayerMarks();
                gameScreen.updateTimerText();
                gameScreen.repaintDealerRegions();
                break;
            // Code 6: the sender's place stops waiting and a dialog names him. The payload
            // replaces the enemy grid, which is then shown in phase 31 with its ships redrawn, and
            // the queue is marked not ready.
            case 6: 
                { String nick = "";
                Place place = getPlaceById(playerId);
                if (place != null) {
                    place.waiting = false;
                    nick = place.nickname;
                }
                gameScreen.showOkDialog("_bs", nick+" _showenemyfield", -1, 5000);
                enemyShowTime = 0;
                gameState.setPhase(31);
                logInfo("handleMove() SHOW_ENEMY_FIELD");
                gameState.getEnemyField().loadGrid(moveBlob.payload, false);
                gameState.activateEnemyField();
                gameScreen.placementView.resetShips(gameState.getEnemyField(), BattleScreen.placementSprite);
                gameScreen.openTableMenu();
                gameScreen.repaintPlayerMarks();
                setQueueReady(false);
            }
        }
    }
    @Override
    public final void onTableUpdate(TableDescriptor[] results) {
        // Ends a party. The winner is the player whose name equals that of the first result with
        // schema "win". If player 0's name does not match, player 1 is taken as winner, even when
        // no result is a win. Every place gets status 1 and call time 0, and the status line names
        // the winner, or the loser on "giveup".
        this.seats = results;
        String winnerLogin="";
        for (int i = 0; i < results.length; i++) {
            if (results[i].schema.equals("win")) {
                winnerLogin = results[i].name;
                break;
            }
        }
        Player2 winner,loser;
        if (gameState.getPlayer(0).getName().equals(winnerLogin)) {
            winner = gameState.getPlayer(0);
            loser  = gameState.getPlayer(1);
        }else{
            winner = gameState.getPlayer(1);
            loser  = gameState.getPlayer(0);
        }
        matchResult = new PlayerPair(winner,loser);

        Place place;
        for (int i = 0; i < this.places.size(); i++) {
            place = (Place)this.places.elementAt(i);
            place.setSpectatorStatus(1);
            place.markCallTime(0);
        }
        if (results[0].comment.equals("timeout")) {
            for (int i = 0; i < results.length; i++) {
                if (results[i].schema.equals("loose")) {
                    this.uiListener.setStatusText(Strings.localize("_timeexp " + results[i].name));
                    break;
                }
            }
            this.uiListener.setStatusText(winnerLogin + Strings.localize(" _won!"));
        }else if (results[0].comment.equals("giveup")) {
            this.uiListener.setStatusText(loser.getName() + Strings.localize(" _capit!"));
        }else{
            this.uiListener.setStatusText(winnerLogin + Strings.localize(" _won!"));
        }
        boolean  gameFinished = false;
        // With match info, the running score is the last entry of values (for player
        // matchInfo.second) and of extras (for the other). The winner's count goes up by one, and
        // the match ends once it reaches matchInfo.last. Example: values {1}, extras {0}, last 2
        // and a win by second make hits 2, so gameFinished.
        if (matchInfo != null) {
            int hits =0,miss =0;
            if (matchInfo != null) {
                hits = (matchInfo.values.length > 0) ?
                matchInfo.values[matchInfo.values.length - 1] : 0;
                miss = (matchInfo.extras.length > 0) ?
                matchInfo.extras[matchInfo.extras.length - 1] : 0;
                boolean firstWon = ((Player2) matchResult.getFirst()).getId() == matchInfo.second.intValue();
                if (firstWon) {
                    hits++;
                  }else{
                    miss++;
                  }
                if ((firstWon ? hits : miss) >= matchInfo.last.intValue()) {
                    gameFinished = true;
                  }
            }
            // If the match goes on, a dialog shows game number first, the winner, and the score
            // with the winner's count first. Hits 1, miss 1 and a win by the other player give
            // miss 2, and after the swap the dialog prints "2 - 1". Returning here keeps matchInfo
            // and seats for the next game.
            if (!gameFinished && isBusy()) {
                GameWindow ui =  uiListener;
                StringBuffer message = new StringBuffer();
                message.append(new StringBuffer("_game ").append(matchInfo.first).append(":\n").toString());
                Player2 win = (Player2) matchResult.getFirst();
                Player2 loss = (Player2) matchResult.getSecond();
                hits = 0;
                miss = 0;
                if (matchInfo.values.length > 0) {
                    hits = matchInfo.values[matchInfo.values.length - 1];
                    miss = matchInfo.extras[matchInfo.extras.length - 1];
                }
                message.append(new StringBuffer().append(win.getName()).append(" _won!").toString());
                if (win.getId() == matchInfo.second.intValue()) {
                    hits++;
                }else{
                    miss++;
                    int tmp = hits;
                    hits = miss;
                    miss = tmp;
                }
                message.append("\n\n_commonmatchres:\n");
                message.append(new StringBuffer().append(win.getName()).append(" - ").append(loss.getName()).append("\n").toString());
                message.append(new StringBuffer().append(hits).append(" - ").append(miss).append("\n").toString());
                ui.showOkDialog("_bs", message.toString(), 1000, 5000);
                gameState.setFinished(false);
                ((BattleScreen)uiListener).paused = false;
                uiListener.repaintTable();
                return;
            }
        }
        // Only without match info is the table reset to a fresh state and seat choice; a finished
        // match keeps matchInfo and only clears the finished flag below.
        if (matchInfo == null) {
            showResults((TableDescriptor[])null);
            restoreState();
            this.seats = null;
            this.phase = 1;
            for (int i = 0; i < this.places.size(); i++) {
                ((Place)this.places.elementAt(i)).seat = null;
            }
        }
        gameState.setFinished(false);
        ((BattleScreen)uiListener).paused = false;
        uiListener.repaintTable();
    }
    // Type 1 carries the own field layout, type 3 the selected cell.
    final void sendMove(int type) { 
        // Any other type is sent with the code alone.
        RawBlob move = new RawBlob();
        move.code = type;
        switch (type) {
            case 1:
                move.payload = gameState.getOwnField().toBytes();
                break;
            case 3:
                {
                    byte[] cell = new byte[2];
                    BattleScreen gameScreen = (BattleScreen)uiListener;
                    cell[0] = (byte) gameScreen.selection.cursorX;
                    cell[1] = (byte) gameScreen.selection.cursorY;
                    move.payload = cell;
                    break;
                }
        }
        // Encoded with the field numbers parseMessage reads, 1 for the code and 2 for the payload,
        // and sent with the table's timestamp as tableId.
        Long tableId = tableInfo.timestamp;
        ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeUInt32(1, move.code);
        if (move.payload != null) {
            writer.writeBytes(2, move.payload);
        }
        GameServiceManager.sendDataRequest(tableId, writer.toByteArray(), new Long(queueId));
    }
    @Override
    public final void onPlaceChanged(Place place) {
        // Sets placeNumber, userStatus 3 and the player again. A seat that is not a player becomes
        // spectator status 1. A player gets status 2 while a party runs, and the selection is
        // hidden if it is his turn and the enemy field is active or the game phase is 21.
        logInfo(new StringBuffer("I'am sit down ").append(place.nickname).append(" on place #").append(place.place).toString());
        this.placeNumber = place.place;
        this.userStatus = 3;
        this.currentPlayer = this.gameState.findPlayerById(this.placeNumber);
        logInfo("player = " + this.currentPlayer);
        if (this.currentPlayer == null) {
            place.setSpectatorStatus(1);
        } else {
            if (this.restored) {
                this.updateMenu();
            }
            if (this.gameState.isFinished()) {
                if (isMyTurn() && (this.gameState.isEnemyFieldActive() || this.gameState.getPhase() == 21)) {
                    ((BattleScreen)uiListener).selection.hide();
                }
                place.setSpectatorStatus(2);
            }
        }
    }
    @Override
    public final void onUpdate(TableDescriptor[] results) {
        // Shows the results popup first, then resets the same way as onTableUpdate without match
        // info and drops matchInfo.
        this.seats = results;
        showResults(results);
        restoreState();
        matchInfo = null;
        phase = 1;
        for (int i = 0; i < places.size(); i++) {
            ((Place)this.places.elementAt(i)).seat = null;
        }
        gameState.setFinished(false);
    }
    /**
     * False without a current player or state.
     */
    final boolean isMyTurn() {
        return this.currentPlayer != null && this.gameState != null ? this.currentPlayer.isMyMove() : false;
    }
    /**
     * Builds the table for two players with phase 1; bsType is read from the session only for type
     * 2. Without a snapshot a fresh state is built; otherwise the snapshot is loaded and restored
     * is set. A parse failure (ProtoException, caught here as an IOException) is logged and leaves
     * whatever state was built up to that point.
     */
    public BattleshipGameLogic(int type, SessionInfo info, Snapshot snapshot) {
        super(type,info);
        seatState = 0;
        eventQueue = new RandomSource();
        phase = 1;
        this.numPlayers = 2;
        switch ( type ){
            case 2:
                this.bsType = parseBsType(info);
                break;
        }
        restored = false;
        if (snapshot == null) {
            restoreState();
        }else{
            restored = true;
            try{
                loadGameState(snapshot); 
            }catch (IOException e) {
                e.printStackTrace();
                logError("MidletGameLogic: Can't load game state!");
            }
        }
        // Confirm-move is read only once the display is ready; surrender ships defaults to true.
        this.confirmMove = AppShell.isDisplayReady() ? AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "confirmmove", false, false) : false;
        this.surrenderShips = AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "surrships", true, false);
    }
    @Override
    public final void startSelectPlace2() {
        // The menu is refreshed only when a place got selected.
        super.startSelectPlace2();
        if (selectedPlaceIdx != -1) {
            updateMenu();
        }
    }
    @Override
    public final void onReset() {
        // Only a user without a place gets the menu rebuilt.
        if (placeNumber == -1) {
            updateMenu();
        }
    }
    /**
     * Clears the buttons, then fills them. In table phase 1 with no free place only the leave
     * prompt is shown; with one or two free places the sit and leave buttons appear. Key codes 49,
     * 50 and 51 are the characters '1', '2' and '3', matching the labels.
     */
    public final void updateMenu() {
        this.uiListener.resetButtons();
        BattleScreen gameScreen = (BattleScreen)uiListener;
        switch (phase) {
            case 1:
                switch (countFreePlaces()) {
                    case 0:
                        gameScreen.showLeavePrompt();
                        break;
                    case 2:
                    case 1:
                        gameScreen.setButtons(new Object[]{GameWindow.buildMessage("1.", "_sit"), GameWindow.buildMessage("3.", "_leavetable")}, new int[]{1000, 10}, new int[]{49, 51});
                        break;
                }
                break;
            default:
                if (isMyTurn()) {
                    switch (this.gameState.getPhase()) {
                        case 21:
                            // In game phase 21 on this user's turn, the buttons appear unless the
                            // first "manualcollocate" node has count 4 and holds false. A node
                            // with another count ends the search but is ignored, which leaves the
                            // buttons on. Rotate is added only in sub-phase 11.
                            NodeGroup info = tableInfo.info;
                            Boolean mc1 = null;
                            if (info != null && info.nodes != null) {
                            for (int i = 0; i < info.nodes.length; i++) {
                                if (info.nodes[i].name.equals("manualcollocate")) {
                                if (info.nodes[i].count==4) {
                                mc1 = info.nodes[i].value.boolValue;
                                }
                                break;
                                }
                            }
                            }
                            if ( mc1 == null || mc1.booleanValue() ){
                            int size = this.gameState.getSubPhase() == 11 ? 3 : 2;
                            Object[] texts = new Object[size];
                            int[] commands = new int[size];
                            int[] keys = new int[size];
                            texts[0] = GameWindow.buildMessage("1.", "_rnd");
                            commands[0] = 1300;
                            keys[0] = 49;
                            texts[1] = GameWindow.buildMessage("2.", "_collcompl");
                            commands[1] = 1310;
                            keys[1] = 50;
                            if (this.gameState.getSubPhase() == 11) {
                                texts[2] = GameWindow.buildMessage("3.", "_rotate");
                                commands[2] = 1320;
                                keys[2] = 51;
                            }
                            gameScreen.setButtons(texts, commands, keys);
                            }
                            break;
                    }
                } else if (placeNumber == -1) {
                    // Not this user's turn and no place taken: only the leave prompt.
                    uiListener.showLeavePrompt();
                }
                break;
        }
    }
    @Override
    public final boolean isActive() {
        // Returns the finished flag, which is true while a party runs.
        return this.gameState.isFinished();
    }
    /**
     * Sub-phases 0 and 12 switch between the two fields, showing the selection when going from the
     * enemy field to the own field. Sub-phase 11 opens the top-up dialog, and any other does
     * nothing.
     */
    public final void handleFieldAction() {
        BattleScreen adapter = (BattleScreen)uiListener;
        switch (this.gameState.getSubPhase()) {
            case 0:
            case 0xc:
                if (this.gameState.isEnemyFieldActive()) {
                    adapter.selection.show();
                    this.gameState.activateOwnField();
                } else {
                    this.gameState.activateEnemyField();
                }
                adapter.openTableMenu();
                adapter.repaintPlayerMarks();
                break;
            case 11:
                adapter.showTopUpDialog();
                break;
        }
    }
    /**
     * Key '7' or a double tap on a free cell: shoots at the cursor cell when a shot may be made
     * now, the same way as the confirm button does.
     */
    public final void handleMove() {
        BattleScreen adapter = (BattleScreen)uiListener;
        // These are the conditions MOVE_RIGHT sets for this user's shot, plus a free cell under
        // the cursor; otherwise nothing happens.
        if (isMyTurn() && this.gameState.getPhase() == 23 && this.gameState.getSubPhase() == 12
                && this.gameState.isEnemyFieldActive()
                && this.gameState.getActiveField().isFreeCell(adapter.selection.cursorX, adapter.selection.cursorY)) {
            adapter.resetButtons();
            adapter.selection.show();
            adapter.selection.confirming = false;
            adapter.confirmMove();
        }
    }
    public final void showFields() {
        // Skipped for first-player value 1 and in game phases 21 and 22.
        if (this.gameState.getFirstPlayer() != 1 && this.gameState.getPhase() != 22 && this.gameState.getPhase() != 21) {
            this.revealWaterAround(this.gameState.getEnemyField());
            this.revealWaterAround(this.gameState.getOwnField());
        }
    }
    /**
     * Sends the own field layout as code 1 and leaves sub-phase 0 with the selection visible. The
     * phase becomes 22 unless the enemy field was already visited, in which case it becomes 0.
     */
    public final void requestSurrender() {
            this.sendMove(1);
            if (!this.gameState.isEnemyVisited()) {
                this.gameState.setPhase(22);
            } else {
                this.gameState.setPhase(0);
            }
            ((BattleScreen)this.uiListener).selection.show();
            this.gameState.setSubPhase(0);
    }
    /**
     * Counted from ten: a field with 7 ships left gives 3.
     */
    public final int getPlayerHits() {
        return 10 - this.gameState.getOwnField().shipsLeft;
    }
    public final int getEnemyHits() {
        return 10 - this.gameState.getEnemyField().shipsLeft;
    }
}
