/*
 * Carries the values of one game event as public fields that callers fill and read directly.
 * eventType, errorCode, ready and spectator default to 0 or false, and every other field starts as
 * null. toString names the event from its type code and adds the place number when one is set.
 */
package app.ui;

public final class GameEvent {
    public int eventType;
    public Long tableId;
    public String tableName;
    public Location tableSettings;
    public SessionInfo playerInfo;
    public Integer placeNumber;
    public Snapshot gameState;
    public TableDescriptor[] cards;
    public Boolean accepted;
    public Ident settings;
    public Integer seatNumber;
    public Long balance;
    public int errorCode;
    public Long gameId;
    public String message;
    public byte[] payload;
    public SessionInfo[] players;
    public Long timestamp;
    public Integer buyIn;
    public String userName;
    public Integer round;
    public boolean ready;
    public boolean spectator;
    public Long sessionId;
    public Attribute statistics;
    public Integer rank;

    /**
     * Codes -1 to -8 map to response names, and any other code is printed as a number. For
     * eventType -4 with placeNumber 2 the result is "GameEvent: TABLES_LIST_RESPONSE  PlaceNumber
     * = 2".
     */
    @Override
    public final String toString() {
        StringBuffer strBuf = new StringBuffer("GameEvent: ");
        
        String r1 = null;
        switch (this.eventType) {

            case -1:
                r1 = "SITDOWN_SPECTATOR_RESPONSE";
            break;

            case -2:
                r1 = "STANDUP_SPECTATOR_RESPONSE";
            break;

            case -3:
                r1 = "LEAVE_SPECTATOR_RESPONSE";
            break;

            case -4:
                r1 = "TABLES_LIST_RESPONSE";
            break;

            case -5:
                r1 = "CREATE_TABLE_RESPONSE";
            break;

            case -6:
                r1 = "SPECTATOR_READY_RESPONSE";
            break;

            case -7:
                r1 = "PLAYED_GAME_LIST_RESPONSE";
            break;

            case -8:
                r1 = "COME_UP_SPECTATOR_RESPONSE";
            break;

            default:
                r1 = "Event type: " + this.eventType;
            break;
        }
        strBuf.append(r1);
        
        // The place number is appended only when non-null, so events without one print just the
        // type.
        if(this.placeNumber != null){
            strBuf.append("  PlaceNumber = ").append(placeNumber);
        }
        
        return strBuf.toString();
    }
}
