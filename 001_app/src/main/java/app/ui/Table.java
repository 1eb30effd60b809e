/*
 * Base model for one table. It is built from a SessionInfo with one Place per session entry. It
 * tracks the player list, queued game events and the user's seat selection, and it keeps tableInfo
 * in step as players sit and leave. Subclasses parse and handle protocol messages and drive the
 * screen through the uiListener GameWindow. enqueueMessage and pollMessage form a FIFO under the
 * pendingMessages lock, and playerList changes are guarded by playerLock and forwarded to each
 * ItemSource in listeners. setQueueReady(false) hands off to a QueueStopThread, which keeps
 * queueReady false until setQueueReady(true) or a 60 second wait ends.
 */
package app.ui;

import java.util.Vector;

/*
* Base class for table screen (either game screen or queue screen)
* */
public abstract class Table implements ItemListener3
{
    public int tableId    ;
    public int gameMode ;
    public int placeNumber ;
    //-----------------------------------------------
    public SessionInfo tableInfo;  //table description
    public TableDescriptor[] seats;

    public Vector playerList;
    public Vector listeners;
    public String currencyLabel;
    public String description;
    public Vector places   ;   //array of places
    /**
     * FIFO of GameEvent objects. Every access synchronizes on the vector itself.
     */
    Vector pendingMessages;
    /**
     * Guards playerList together with the pushes to listeners, so listeners see changes in the
     * same order as the list.
     */
    Object playerLock = new Object();
    public long currentBlind;

    // ----------------------------------------------
    public boolean queueReady = true;
    // ----------------------------------------------
    public boolean active;
    public long tableHash;
    public long lastUpdate;
    public int numPlayers ;
    public int minPlayers;
    public int maxPlayers;
    /**
     * Index into places, not a place number. -1 means no free place was found.
     */
    public int selectedPlaceIdx ;     //index in places

    // ----------------------------------------------
    public int userStatus;
    public Integer minBuyIn;
    public Integer maxBuyIn;
    /**
     * Place number last taken at this table; null after a player left a table without fixed
     * places.
     */
    public Integer lastPlace;
    /**
     * Null until onItem receives a code 1 reply. Until then getTournamentId reads the id from
     * tableInfo.nodes.
     */
    private TournamentData tournamentData;

    // ----------------------------------------------
    public static final void logInfo(String msg)
    {
        AppShell.getLogger().debug( "[G]: " + msg );
    }

    // ----------------------------------------------
    public static final void logError(String msg)
    {
        AppShell.getLogger().error( "[G]: " + msg );
    }

    /**
     * Maps game type "jm" to "JM" and "chips" to "Chips". A null or any other type gives an empty
     * string.
     */
    public static String getGameTitle( NodeGroup tableInfo )
    {
        String kind = GameParams.getGameType(tableInfo);
        if (kind == null)
            return "";

        return (kind.equals("jm")) ? "JM" :
               (kind.equals("chips")) ? "Chips" : "";
    }

    // ----------------------------------------------
    public Table ( int gameMode, SessionInfo si )
    {
        this.gameMode = gameMode;
        tableInfo = si;
        // getTournamentId reads tableInfo.nodes, so the constructor needs a non-null si with nodes
        // set. Because tournamentData is still null here, the id comes from the node named
        // tournamentid.
        Long tournamentId = getTournamentId();
        AppShell.getLogger().debug("open table: tournamentId = " +tournamentId);
        if( tournamentId != null )
            TournamentService.requestTournament(tournamentId.longValue(), 0, Boolean.TRUE, this, true);

        places = new Vector();

        pendingMessages = new Vector();

        numPlayers = 0 ;
        placeNumber = -1;

        if( si == null )
            return;

        // One Place is created per session entry, and entries[i].limit holds its place number.
        maxPlayers = si.entries.length ;

        for (int i = 0; i < si.entries.length; i++)
        {
            long last = AppConfig.noValue;
            String state = null;
            QueryResult qr = si.entries[i];
            int place = qr.limit.intValue();
            Place p = new Place( place, this );

            // A null flag means connected. A true flag marks the place disconnected and shows the
            // sit-out status.
            if( qr.more == null )
                p.disconnected = false;
            else
            {
                p.disconnected = qr.more.booleanValue();
                if( p.disconnected )
                    p.setStatus( Strings.localize("_sitout"), -1 );
            }

            // A cursor means someone occupies the place. Its key is the nickname, its position the
            // last update, its kind the connection status, and the place gets spectator status 1.
            if( qr.cursor != null )
            {
                state = qr.cursor.key;
                last = qr.cursor.position;
                p.connectionStatus = qr.cursor.kind;
                p.setSpectatorStatus(1);
            }

            // Unoccupied places get an empty nickname, which findFreePlaceIdx and countFreePlaces
            // treat as free.
            if( state == null ) state = "";
            p.nickname = state;
            p.setLastUpdate( last );

            Attribute[] buyins = qr.filters;

            if( buyins != null )
            {
                for( int j = 0; j < buyins.length; j++ )
                {
                    // joinTime comes from the "userBuyin" attribute. If there are several, the
                    // last one wins.
                    if( buyins[j].name.equals( "userBuyin" ) )
                    {
                        p.joinTime = buyins[j].value.longValue.longValue();
                    }
                }
            }

            places.addElement(p);
        }
        updateCurrency();
    }

    // ----------------------------------------------
    public abstract void parseMessage( byte data[],int length)throws ProtoException;
    public abstract void    onTableUpdate ( TableDescriptor[] descriptors);
    public abstract void    onPlaceChanged( Place place );
    public abstract void    handleMessage ( GameEvent event );
    public void onUpdate ( TableDescriptor[] descriptors)
    {
    }
    // ----------------------------------------------
    public abstract void update();
    // ----------------------------------------------
    @Override
    public final void removeOperationClass( Class cls )
    {
    }
    // ----------------------------------------------
    @Override
    public final void notifyOperationClass( Class cls, boolean flag )
    {
    }
    // ----------------------------------------------
    public final void updatePlayerSessionParameter(Integer place, Attribute attr)
    {
        // Finds the first entry whose limit equals place, comparing by value through
        // Integer.equals. If it has no filters, they become a one-element array. Otherwise the
        // array is rebuilt, replacing the last attribute with the same name or appending the new
        // one. For example, [a, b] with b2 becomes [a, b2], and [a, b] with c becomes [a, b, c].
        // If no entry matches, nothing changes.
        int idx = -1;
        if (tableInfo.entries != null)
        {
            for (int i = 0; i < tableInfo.entries.length; i++)
            {
                QueryResult entry = tableInfo.entries[i];

                if (entry.limit.equals(place))
                {
                    Attribute[] attrs = entry.filters;
                    if(  attrs == null )
                    {
                        logInfo("Creating and adding playerSessionParameter " + attr.name + " to place  #" + place);
                        entry.filters = new Attribute[]{attr};
                        return;
                    }
                    else
                    {
                        Vector list = new Vector(attrs.length);

                        for (int j = 0; j < attrs.length; j++)
                        {
                            list.addElement(attrs[j]);
                            if (attrs[j].name.equals(attr.name))
                            {
                               idx = j;
                            }
                        }

                        if( idx  != -1)
                        {
                            logInfo("Updating parameter " + attr.name + " at index " + idx);
                            list.setElementAt(attr, idx);
                        }
                        else
                        {
                            logInfo("Adding parameter " + attr.name);
                            list.addElement(attr);
                        }

                        Attribute[] array = new Attribute[list.size()];
                        list.copyInto(array);
                        entry.filters = array;
                        return;
                    }
                }
            }
        }
        else logInfo("updateTableInfoPlayerSessionParameter: tableInfo.places == null");
    }

    // ----------------------------------------------
    public final void setPlaceSessionParameter(Integer place, Attribute attr)
    {
        // Only "requestRebuy" and "stack" are handled, and other names are ignored. Both need a
        // Place with this number to exist.
        if ("requestRebuy".equals(attr.name))
        {
            Place p = getPlaceById(place.intValue());
            // The assignment is deliberate: it stores the flag and tests it in one step. A
            // deadline is set only when rebuy is requested.
            if (p.rebuyRequested = attr.value.boolValue.booleanValue())
            {
                TournamentData data = p.game.getTournamentDataObject();
                if (data != null)
                {
                    Attribute timeout = TournamentHelper.findSetting(data, "rebuyrequesttimeout");
                    if (timeout != null)
                    {
                        // The setting is in seconds. For example, 30 gives a rebuyTimeout of 30000
                        // and a deadline 30000 ms from now.
                        p.rebuyTimeout = timeout.value.intValue.intValue() * 1000;
                        p.rebuyDeadline = System.currentTimeMillis() + p.rebuyTimeout;
                    }
                    else
                        AppShell.getLogger().error("setIsRebuy: rebuyTimeout is null");
                }
                else
                    AppShell.getLogger().error("setIsRebuy: tournament data is null");
            }
        }
        else if ("stack".equals(attr.name))
        {
            getPlaceById(place.intValue()).chipsCount = attr.value.longValue.longValue();
        }
    }

    // ----------------------------------------------
    public final void setPlayerList( Vector vec )
    {
        synchronized( playerLock )
        {
            // Each listener is handed this same Vector, so all of them share the list object.
            playerList = vec;
            if (listeners != null)
            {
                for (int i = 0; i < listeners.size(); i++)
                    ((ItemSource)listeners.elementAt(i)).setItems(playerList);
            }
        }
    }

    // ----------------------------------------------
    public final void addPlayer( Location entry )
    {
        synchronized( playerLock )
        {
            // The call is ignored while no list is set or when the entry is null.
            if(playerList == null || entry == null )
                return;

            boolean found = false;
            for(int i=0; i < playerList.size(); i++)
            {
              Location t = (Location)playerList.elementAt(i);
              // Duplicates are detected by key, ignoring case, and list entries with a null key
              // never match. An entry already present is neither added nor forwarded.
              if(t.key != null && t.key.equalsIgnoreCase(entry.key))
              {
                  found = true;
                  break;
              }
            }

            if( !found )
            {
                playerList.addElement(entry);
                if (listeners != null)
                {
                    for (int i = 0; i < listeners.size(); i++)
                        ((ItemSource)listeners.elementAt(i)).addListener(entry);
                }
            }
        }
    }

    // ----------------------------------------------
    public final void removePlayer( Location entry )
    {
        synchronized( playerLock )
        {
            if( playerList == null )
                return;

            // Only the first key match, ignoring case, is removed. Listeners are told only when
            // something was removed.
            boolean found = false;
            for (int i = 0; i < playerList.size(); i++)
            {
                Location t = (Location) playerList.elementAt(i);
                if (t.key != null && t.key.equalsIgnoreCase(entry.key))
                {
                    found = true;
                    playerList.removeElementAt(i);
                    break;
                }
            }

            if( found && listeners != null )
            {
                for (int i = 0; i < listeners.size(); i++)
                    ((ItemSource)listeners.elementAt(i)).removeListener(entry);
            }
        }
    }

    // ----------------------------------------------
    public void setTableInfo( SessionInfo si )
    {
        tableInfo = si;
        // currencyLabel is recomputed from the new info, so it always follows the latest
        // SessionInfo.
        updateCurrency();
    }

    // ----------------------------------------------
    private void updateCurrency( )
    {
        //get currency for given tableId/tournamentId
        currencyLabel = getGameTitle(tableInfo.info);
    }

    // ----------------------------------------------
    public static void resetPlace(Place place)
    {
        // Clears the waiting flag, the fold time and the place's timers.
        place.waiting = false;
        place.markFoldTime(0L);
        place.resetTimes();
    }

    // ----------------------------------------------
    // game results of the player sitting at the given place
    private Attribute[] getGameResults(Identifiable ref)
    {
        // Maps the place id to its nickname, then returns the columns of the first seat descriptor
        // with that name. Returns null when none matches. This needs seats to be set and the place
        // to exist.
        String nickname = getPlaceById(ref.getId()).nickname;
        for (int i = 0; i < seats.length; i++)
        {
            if (seats[i].name.equals(nickname))
                return seats[i].columns;
        }
        return null;
    }

    // ----------------------------------------------
    public final void setTableHash( long hash )
    {
        // The hash is stored in queueId, not in tableHash.
        if( queueId != hash)
         queueId = hash;
    }

    // ----------------------------------------------
    public final void enqueueMessage(GameEvent ev)
    {
        synchronized( pendingMessages )
        {
            pendingMessages.addElement( ev );
        }
    }

    // ----------------------------------------------
    @Override
    public final void onItem(Ticket ticket, Document document)
    {
        synchronized( FrameMgr.getLock() )
        {
            // Only ticket code 1 is handled. It runs under the frame lock, and the table is
            // entered once the data is parsed, but only if a window is attached.
            if( ticket.code == 1 )
            {
                tournamentData = new TournamentData().parseFrom( document );

                AppShell.getLogger().debug( "tournament data received for table " + tableId );
                if( uiListener != null )
                    uiListener.enterTable(this);
            }
        }
    }

    // ----------------------------------------------
    public final GameEvent pollMessage( )
    {
        synchronized( pendingMessages )
        {
            if( pendingMessages.size() == 0 )
                return null;

            // removeElement removes the first equal element, which is the head, so messages leave
            // in arrival order.
            GameEvent ret = (GameEvent)pendingMessages.firstElement();
            pendingMessages.removeElement( ret );
            return ret;
        }
    }

    // ----------------------------------------------
    //new place - is spectator
    public void handleSpectatorSeat(Place place)
    {
        logInfo( "Table(): Handle spectator sat..." );
        place.setSpectatorStatus(1);
        // If the seat just taken is the one the user was choosing (userStatus 1), the selection
        // moves to the first free place. If there is none, the user drops to status 2.
        if( userStatus == 1 && selectedPlaceIdx != -1 && ((Place)places.elementAt(selectedPlaceIdx )).place == place.place )
        {
            selectedPlaceIdx  = findFreePlaceIdx();
            if( selectedPlaceIdx  == -1 )            //no free place
                userStatus = 2;  //-see only
        }
    }

    // ----------------------------------------------
    // updates the table description when a player takes or leaves a place
    public final void updatePlaceInfo(Place place, GameEvent event, boolean seated)
    {
        // tableInfo.total drops by one when a player sits and rises by one when one leaves. A
        // sitting player gets a fresh cursor that holds only the nickname, with the spectator flag
        // stored in more.
        if( seated )
        {
            tableInfo.total = new Integer(tableInfo.total.intValue() - 1);
            for (int i = 0; i < tableInfo.entries.length; i++)
            {
                if (tableInfo.entries[i].limit.intValue() == place.place)
                {
                    tableInfo.entries[i].cursor = new Location();
                    tableInfo.entries[i].limit = new Integer(place.place);
                    tableInfo.entries[i].more = new Boolean(event.spectator);
                    tableInfo.entries[i].cursor.key = place.nickname;
                    break;
                }
            }
            lastPlace = new Integer(place.place);
            return;
        }

        // A departure changes tableInfo and lastPlace only on tables without fixed places. On
        // fixed-place tables the seat entry and lastPlace stay as they were.
        if( !GameParams.hasFixedPlaces( tableInfo.info ) )
        {
            tableInfo.total = new Integer(tableInfo.total.intValue() + 1);
            for (int i = 0; i < tableInfo.entries.length; i++)
            {
                if (tableInfo.entries[i].limit.intValue() == place.place)
                {
                    tableInfo.entries[i].cursor = null;
                    break;
                }
            }
            lastPlace = null;
        }
    }

    // ----------------------------------------------
    public final void showBuyInScreen()
    {
        if(placeNumber == -1)
            return; // seated as spectator

        // Any existing window 109 is destroyed first, so only one buy-in screen exists at a time.
        if( WindowManager.getWindowById( 109 ) != null )
        {
            logInfo("Old BuyIn screen has been destroyed");
            WindowManager.destroyWindowById(109, true);
        }

        // The screen goes to the GameWindow of the table registered under tableInfo.timestamp,
        // which is looked up rather than taken from this instance.
        Table ch = TableManager.getTableByTableId( tableInfo.timestamp.longValue() );
        if( ch != null )
        {
            BuyInScreen bin = new BuyInScreen( tableInfo);
            ch.uiListener.addWindow(bin, false, 32, false, false);
        }
        else logError("Can't queue buy-in screen for table with hash: " + tableInfo.timestamp + ". Table not found!");
    }

    // ----------------------------------------------
    public void onReset()
    {
    }

    // ----------------------------------------------
    public final int[] getPlayerMoneyGameResults(Identifiable ref)
    {
        Attribute[] results = getGameResults(ref);
        // res[0] holds money and res[1] holds rake. The array is returned as zeros when there are
        // no results, never null.
        int[] res = new int[2];
        if (results == null)
        {
            logError("====> getPlayerMoneyGameResults(): No game Results for player on place: " + ref.getId());
        }
        else
        {
            for (int i = 0; i < results.length; i++)
            {
                if (results[i].name.equals("money"))
                {
                    // A count of 2 reads the int value and a count of 1 reads the long, cast to
                    // int. Any other count leaves 0. The cast keeps only the low 32 bits, so a
                    // long above Integer.MAX_VALUE wraps.
                    if (results[i].count == 2)
                        res[0] = results[i].value.intValue.intValue();
                    else if (results[i].count == 1)
                        res[0] = (int) results[i].value.longValue.longValue();
                }
                else if (results[i].name.equals("rake"))
                {
                    if (results[i].count == 2)
                        res[1] = results[i].value.intValue.intValue();
                    else if (results[i].count == 1)
                        res[1] = (int) results[i].value.longValue.longValue();
                }
            }
        }
        return res;
    }

    // ----------------------------------------------
    public final int[] getPlayerRatingGameResults(Identifiable ref)
    {
        Attribute[] results = getGameResults(ref);
        if (results == null)
        {
            logError("====> getPlayerRatingGameResults(): No game Results for player at place: " + ref.getId());
            return null;
        }

        // res[0] is rating and res[1] is the change in rating. For example, a lone "rating" of
        // 1500 gives [1500, 0]. With neither attribute present, the method returns null.
        int[] res = new int[2];
        boolean found = false;
        for (int i = 0; i < results.length; i++)
        {
            if (results[i].name.equals("rating"))
            {
                res[0] = results[i].value.intValue.intValue();
                found = true;
            }
            else if (results[i].name.equals("drating"))
            {
                res[1] = results[i].value.intValue.intValue();
                found = true;
            }
        }

        if (!found)
        {
            logError("====> getPlayerRatingGameResults(): No Rating data for player at place: " + ref.getId());
            return null;
        }
        return res;
    }

    // ----------------------------------------------
   public void startSelectPlace2()
   {
       logInfo("--------------------> startSelectPlace()");
       // Runs only while the user holds no place. The leave prompt is shown every time, but a free
       // place is preselected only on non-tournament tables, and only if one exists.
       if (placeNumber == -1)
       {
           uiListener.showLeavePrompt();
         	if( !GameParams.isTournament( tableInfo.info ))
            {
           		selectedPlaceIdx  = findFreePlaceIdx();
               	if( selectedPlaceIdx  != -1 )
               	{
                   	userStatus = 1;
                   	uiListener.repaintTable();
               	}
			}
		}
   }

    // ----------------------------------------------
    public final void onTableData(GameEvent event)
    {
        // The start prompt appears only when the user's own place has spectator status 1 and is
        // connected.
        Place place = getPlaceById(placeNumber);
        if( place != null )
        {
            if( place.spectatorStatus == 1 && !place.disconnected)
                uiListener.showStartPrompt();
        }

        // The current blind comes from the event's gameId, then tableInfo.version, and otherwise
        // 0.
        if (event.gameId != null)
            currentBlind = event.gameId.longValue();
        else
        {
            if (tableInfo.version != null)
                currentBlind = tableInfo.version.longValue();
            else
                currentBlind = 0L;
        }

        for (int i = 0; i < places.size(); i++)
        {
            Place place1 = (Place)places.elementAt(i);
            QueryResult entry = getPlaceInfo(place1.place);
            // Every place with spectator status 1 is cleared, marked with the current blind as its
            // fold time, and set waiting.
            if( place1 !=null && place1.spectatorStatus == 1 )
            {
                place1.clearStatus();
                place1.markFoldTime(currentBlind);
                place1.waiting = true;
            }
        }

        uiListener.repaintTable();

        // The ready message and sound settings apply only when the table window lacks focus and
        // the user holds a place.
        if (!WindowManager.isWindowFocused(uiListener.getTag()) && getPlaceById(placeNumber) != null)
        {
            ResourceCache.loadEncoded(new StringBuffer("_quorumreadymsg ").append(tableInfo.name).toString());
            FxSound.applyFxSettings();
        }

    }

    // ----------------------------------------------
    public final Place getPlaceById(int place)
    {
        // Linear search by place number. It returns null when no place matches.
        for(int i=0; i < places.size(); i++)
        {
           Place t=(Place)places.elementAt(i);
           if(t.place == place)
              return t;
        }

        return null;
    }

    // ----------------------------------------------
    public final boolean hasPlayerNamed(String nickname)
    {
        Place place;
        if(nickname != null)
        {
            int i = 0;
            do
            {
                if(i >= places.size())
                    break;
                place = (Place)places.elementAt(i);
                // A nickname counts only when its place also has a seat. A null nickname always
                // gives false.
                if(nickname.equals(place.nickname) && place.seat != null)
                {
                    return true;
                }
                i++;
            }
            while(true);
        }
        return false;
    }

    // ----------------------------------------------
    public final QueryResult getPlaceInfo(int place)
    {
        if (tableInfo != null)
        {
            for (int i = 0; i < tableInfo.entries.length; i++)
            {
              if (tableInfo.entries[i].limit.intValue() == place)
                  return tableInfo.entries[i];
            }
            return null;
        }
        else
             return null;
    }

    // ----------------------------------------------
    public final synchronized void setQueueReady( boolean ready )
    {
        logInfo("setQueueReady: " + ready);
        // Both branches run under this table's lock, so a ready call cannot overlap a pending
        // not-ready call.
        if( !ready )
        {
            queueReady = false;
            // A second not-ready call while a stop thread is running only sets the flag.
            if( queueStopThread == null )
            {
                queueStopThread = new QueueStopThread( this, "TableQueueStopThread" + tableId, this );

                // The thread is started inside the monitor. Its notifyAll cannot run until this
                // wait releases the monitor, so the wake-up cannot be missed. The caller therefore
                // returns once the thread is running.
                synchronized( queueMonitor )
                {
                    queueStopThread.start();
                    try
                    {
                        queueMonitor.wait();
                    }
                    catch( Exception e )
                    {
                        //don't bother
                    }
                }
            }
        }
        else  //markify as ready immediately
        {
            synchronized( queueMonitor )
            {
                // This only wakes a waiting stop thread, which then sets queueReady. With no
                // thread waiting, queueReady is left as it is.
                queueMonitor.notifyAll();
                logInfo("setQueueReady: notify!");
            }
        }
    }

    public static boolean markQueueReady(Table ch)
    {
        // Always returns true.
        ch.queueReady = true;
        return true;
    }
	// ----------------------------------------------
    Thread queueStopThread = null;
    /**
     * Handshake object shared by setQueueReady and QueueStopThread.
     */
    final Object queueMonitor = new Object();
    // ----------------------------------------------
    public long queueId = -1;
    // ----------------------------------------------
    public GameWindow uiListener = null;
    public String lastMessage = null;


    public final int findFreePlaceIdx  (  )
    {
        // Returns the index in places of the first place with an empty nickname, or -1 if there is
        // none.
        int idx = -1;
        for (int i = 0; i < places.size(); i++)
        {
            if( ((Place)places.elementAt(i )).isNameEmpty() )
            {
                idx = i;
                break;
            }
        }
        logInfo( "getFreePlaceIdx: " + idx );
        return idx;
    }

    // ----------------------------------------------
    //return the numbers of free places;
    public final int countFreePlaces()
    {
        int count = 0;
        for(int i=0; i < places.size(); i++)
        {
            if( ((Place)places.elementAt(i )).isNameEmpty() )
                count++;
        }
        return count;
    }

    // ----------------------------------------------
    public final boolean hasPlayerAtSeat()
    {
        Place place = getPlaceById(placeNumber);
        // True only when the user's place exists and has a seat.
        return place != null ? place.seat != null : false;
    }

    // ----------------------------------------------
    public abstract boolean isActive();
    // ----------------------------------------------
    public final boolean isBusy()
    {
        // A table counts as busy while its window is on top or the user is seated.
        return WindowManager.isTopWindow(uiListener) || hasPlayerAtSeat();
    }


    // ----------------------------------------------
    public final String getCurrencyName()
    {
        // Returns the raw game type, while currencyLabel holds the mapped title.
        return tableInfo != null ?  GameParams.getGameType( tableInfo.info) : null;
    }

    // ----------------------------------------------
    public final Long getTournamentId()
    {
        if( tournamentData == null )
        {
            // Before tournament data arrives, the id is the long value of the "tournamentid" node,
            // or null if that node is missing. nodes must be non-null. Afterwards it comes from
            // tournamentData.info.revision.
            Attribute[] nodes = tableInfo.nodes;
            for(int i = 0; i < nodes.length; i++)
            {
                if( "tournamentid".equals( nodes[i].name ))
                    return nodes[i].value.longValue;
            }

            return null;
        }

        return new Long(tournamentData.info.revision);
    }

    // ----------------------------------------------
    public final TournamentData getTournamentDataObject()
    {
        AppShell.getLogger().debug( "getTournamentData: "+hashCode()+" - "+tournamentData );
        return tournamentData;
    }

    // ----------------------------------------------
    @Override
    public String toString()
    {
        return "Table: id=" + tableId
                + " gameMod=" + gameMode
                + " placeNumber=" + placeNumber
                + " numPlayers=" + numPlayers
                + " minPlayers=" + minPlayers
                + " maxPlayers=" + maxPlayers
                + " selectedPlaceIdx=" + selectedPlaceIdx
                + " userStatus=" + userStatus;
    }
}
