/*
 * Holds one match: two players with ids 1 and 2, the own and enemy boards, the active board, phase
 * and subPhase numbers, and a placement counter that GameLogic updates. Phase changes go through
 * setPhase, which reports the old and new values to the listener, while subPhase and the other
 * fields change silently. The three-argument constructor builds both boards bound to the
 * controller and this state, activates the own board and ends in phase 0. The one-argument
 * constructor leaves the boards and controller null.
 */
package app.ui;

public final class GameState
{
    public int phase;
    boolean enemyVisited;
    private boolean finished;
    public int placedCount;
    Board ownField;
    Board enemyField;
    private Board activeField;
    private GameStateListener listener;
    private Player2[] players;
    private GameLogic controller;
    public int firstPlayer;
    int subPhase;
    
    /**
     * Both players start with empty names and, through Player2's constructor, myMove set to true.
     */
    public GameState(final LogSink sink) {
        this.finished = false;
        this.placedCount = 0;
        this.ownField = null;
        this.enemyField = null;
        this.activeField = null;
        this.listener = null;
        sink.debug(">>>>> create empty Battleship gameState....");
        this.players = new Player2[2];
        this.players[0] = new Player2(1, "");
        this.players[1] = new Player2(2, "");
    }
    
    public GameState(final LogSink sink, final GameLogic gameLogic, final Object o) {
        this.finished = false;
        this.placedCount = 0;
        this.ownField = null;
        this.enemyField = null;
        this.activeField = null;
        this.listener = null;
        this.controller = gameLogic;
        sink.debug(">>>>> create Battleship gameState with initial data....");
        this.players = new Player2[2];
        this.players[0] = new Player2(1, "");
        this.players[1] = new Player2(2, "");
        this.firstPlayer = 0;
        // The first player comes from the first byte only when the data is a non-empty byte array;
        // otherwise it stays 0.
        if (o != null && o instanceof byte[] && ((byte[])o).length > 0) {
            this.firstPlayer = ((byte[])o)[0];
        }
        // No listener can be set yet during construction, so neither phase change here is
        // reported.
        this.setPhase(20);
        this.ownField = new Board(0, this.controller, this);
        // The enemy fleet is unknown until the shots reveal it, so its board starts empty.
        this.enemyField = new Board(1, this.controller, this);
        this.activateOwnField();
        this.setPhase(0);
        this.subPhase = 0;
    }
    
    public final int getPhase() {
        return this.phase;
    }
    
    /**
     * Uses equals, which Player2 does not override, so only the same object matches; returns -1
     * when neither slot does.
     */
    public final int indexOfPlayer(final Player2 player) {
        int n;
        for (int i = n = 0; i < this.players.length; ++i) {
            if (this.players[i].equals(player)) {
                n = i;
                break;
            }
            n = -1;
        }
        return n;
    }
    
    public final void setPhase(final int phase) {
        final int previousPhase = this.phase;
        this.phase = phase;
        if (this.listener != null) {
            this.listener.onPhaseChanged(previousPhase, phase);
        }
    }
    
    public final void setListener(final GameStateListener listener) {
        this.listener = listener;
    }
    
    public final void setPlayer(final Player2 player, final int n) {
        if (this.players == null) {
            this.players = new Player2[2];
        }
        this.players[n] = player;
    }
    
    public final void setOwnField(final Board ownField) {
        this.ownField = ownField;
    }
    
    public final void setFinished(final boolean finished) {
        this.finished = finished;
    }
    
    public final int getSubPhase() {
        return this.subPhase;
    }
    
    public final void setEnemyField(final Board enemyField) {
        this.enemyField = enemyField;
    }
    
    public final void setEnemyVisited(final boolean enemyVisited) {
        this.enemyVisited = enemyVisited;
    }
    
    public final void setSubPhase(final int subPhase) {
        this.subPhase = subPhase;
    }
    
    public final int getFirstPlayer() {
        return this.firstPlayer;
    }
    
    public final void setFirstPlayer(final int firstPlayer) {
        this.firstPlayer = firstPlayer;
    }
    
    public final Player2 getPlayer(final int n) {
        // Any index outside 0-1 gives null.
        return (n < 0 || n >= 2) ? null : this.players[n];
    }
    
    public final boolean isFinished() {
        return this.finished;
    }
    
    /**
     * Checks both slots by id and returns null if neither matches; both slots must be non-null.
     */
    public final Player2 findPlayerById(final int n) {
        Player2 player = null;
        for (int i = 0; i < 2; ++i) {
            if (this.players[i].id == n) {
                player = this.players[i];
                break;
            }
        }
        return player;
    }
    
    public final Board getOwnField() {
        return this.ownField;
    }
    
    public final Board getEnemyField() {
        return this.enemyField;
    }
    
    public final Board getActiveField() {
        return this.activeField;
    }
    
    public final void activateEnemyField() {
        this.activeField = this.enemyField;
    }
    
    public final void activateOwnField() {
        this.activeField = this.ownField;
    }
    
    /**
     * Compares references, so after setOwnField replaces the board this returns false until
     * activateOwnField runs again.
     */
    public final boolean isOwnFieldActive() {
        return this.ownField == this.activeField;
    }
    
    public final boolean isEnemyFieldActive() {
        return this.enemyField == this.activeField;
    }
    
    public final boolean isEnemyVisited() {
        return this.enemyVisited;
    }
}
