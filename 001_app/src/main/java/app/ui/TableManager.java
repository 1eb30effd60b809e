/*
 * Keeps the client's ordered list of open game tables and turns server responses into screen
 * updates or queued GameEvents. Each handle... method either shows an error through the window
 * factory's handlePurchase or builds a GameEvent: dispatchEvent puts an event straight into one
 * table's own queue, while queueEvent adds it to the shared pendingEvents vector, which is locked
 * on itself. processEvents takes one event from pendingEvents per call, and only once queueReady
 * is set; it handles lobby, invite, entry and module events here and forwards all other events to
 * their table. init must run first, because it creates the vectors the other methods read. When
 * the game module stops, the open table ids are saved in tablesToRestore and requested again by
 * comeUpToStoredTables.
 */
package app.ui;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class TableManager
{
    /**
     * Selected list or currency type; the code compares it with "ordinary", "jm", "chips" and
     * "command", stores it under the "gametype" setting, and uses it in the stored filter key
     * ("keys_" + gameType).
     */
    public static String     gameType;
    /**
     * Table ids handled specially: handleComeUpResponse sends a start request instead of entering
     * such a table, and handleTableLeave removes the id and then does nothing else.
     */
    public static Vector     pendingTableIds; 
    
	/**
	 * Filter descriptors from the last successful handleTableFiltersResponse; set back to null in
	 * onGameModuleStopping.
	 */
	public static DescriptorSet[] tableFilters;
	/**
	 * Read only when gameType is "command": 513 adds a "playernick" filter and 515 adds a
	 * "gamestarted" filter in getTableFilters.
	 */
	public static int teamGameListType;
	
	/**
	 * Maps filterKey (boxed) to the descriptors received in handleFilterSetup; replaced with an
	 * empty map when the module stops.
	 */
	private static Hashtable tableFiltersMap;
	/**
	 * When non-null, onQueueReady notifies threads waiting on this object instead of setting
	 * queueReady.
	 */
	static Thread queueThread = null;
    /**
     * Gate for processEvents; while it is false, queued events stay in pendingEvents.
     */
    private static boolean queueReady;
	/**
	 * Filter format version. Stored filter bytes are merged into getTableFilters only when the
	 * stored "tlfversion" setting equals this value.
	 */
	public static int tlfVersion = 1;
	/**
	 * Key under which handleFilterSetup caches descriptors; set through setFilterKey.
	 */
	private static int filterKey;
	
	/**
	 * FIFO of events for processEvents; every add and remove is synchronized on this vector.
	 */
	private static Vector pendingEvents;
    /**
     * Open tables in display order. currentIndex points into it, and each entry carries a local
     * tableId taken from nextGameId.
     */
    private static Vector tables;
	/**
	 * InviteRecords from the last ten minutes, used by isDuplicateInvite to suppress repeated
	 * invitations.
	 */
	static Vector inviteRecords;
	/**
	 * Server table ids (Longs) saved on module stop; reconnectStoredTables sends one request per
	 * id and then sets this to null.
	 */
	static Vector tablesToRestore;
	/**
	 * Server id of the table that was current when the module stopped.
	 */
	static Long currentTableId;
	
	public static StringHolder[] gameModules;

	/**
	 * Counter for local table ids, starting at 1; getCurrentTableCode turns these ids into window
	 * ids.
	 */
	private static int nextGameId;

	
	/**
	 * Index of the current table in tables; setCurrentGame only accepts indices in range, and
	 * removeTable clamps it after a removal.
	 */
	private static int currentIndex;
	
    
    /**
     * Marks the event queue ready. If a queueThread is registered, its waiters are woken under its
     * monitor and the flag is left alone; otherwise queueReady is set, so processEvents starts
     * draining.
     */
    static void onQueueReady()
    {
        Table.logInfo("TM.setQueueReady: true");
        if (queueThread != null)
        {
            synchronized (queueThread)
            {
                queueThread.notifyAll();
            }
        }
        else
        {
            queueReady = true;
        }
    }
	/**
	 * Resets all table state. The vectors are created before onQueueReady, so processEvents never
	 * sees a null pendingEvents. tlfVersion falls back to AppConfig.noValue when no version has
	 * been stored, and a TableListScreen is constructed at the end.
	 */
	public static void init()
	{
		gameModules = GameConfig.GAME_NAMES;
		inviteRecords = new Vector();
		
		tables = new Vector();
		pendingTableIds = new Vector();
		pendingEvents = new Vector();
		currentIndex = 0;
		nextGameId = 1;
		onQueueReady();
		tableFiltersMap = new Hashtable();
		tlfVersion = AppSettings.getInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", AppConfig.noValue);
		loadGameType();
		new TableListScreen();
		
	}

    /**
     * Adds a table or replaces one with the same server timestamp. Example: an existing table at
     * index 2 with tableId 5 is replaced in place by a new Table that keeps id 5; with no match,
     * the new table takes nextGameId (say 3, leaving the counter at 4) and is appended. In both
     * cases the last index is then made current.
     */
    public static Table addTable(SessionInfo tableInfo, Snapshot gameState)
    {
        int id = -1;
        int place = 0;
        Table table = null;
        if (tableInfo != null && tableInfo.timestamp != null)
        {
            table = getTableByTableId(tableInfo.timestamp.longValue());
        }
        if (table != null)
        {
            id = table.tableId;
            place = tables.indexOf(table);
        }
		
		// A new Table is always built by the factory; a matched old object only supplies its id
		// and position.
		table = ((GameWindowFactory) WindowManager.getWindowFactory()).createStateForEvent(2, tableInfo, gameState);
        if (id == -1)
        {
            table.tableId = nextGameId++;
            tables.addElement(table);
        }
        else
        {
            table.tableId = id;
			tables.setElementAt(table, place);
        }
        
        // Uses the snapshot's start offset as the table hash when the snapshot has one.
        if (gameState != null && gameState.startOffset != null)
        {
        	table.setTableHash(gameState.startOffset.longValue());
        }
        setCurrentGame(tables.size() - 1);
		return table;
    }
	
	/**
	 * Out-of-range indices are ignored and the previous current table is kept.
	 */
	public static void setCurrentGame(int tableIndex)
	{
		Table.logInfo(new StringBuffer().append("TableManager.setCurrentGame(").append(tableIndex).append(")").toString());
		if ((tableIndex >= 0) && (tableIndex < tables.size()))
		{
			currentIndex = tableIndex;
		}
	}
	/**
	 * Matches the view by identity against each table's uiListener.
	 */
	public static Table getTableByView(GameWindow uiView)
	{
		for (int i = 0; i < tables.size(); ++i)
		{
			Table table = (Table) tables.elementAt(i);
			if (table.uiListener == uiView)
			{
				return table;
			}
		}
		return null;
	}	
	
	/**
	 * Looks up by the local tableId assigned in addTable, not by a server id.
	 */
	public static Table getTableByGameId(int gameId)
	{
		for (int i = 0; i < tables.size(); ++i)
		{
			Table table = getTableAt(i);
			if (table.tableId == gameId)
			{
				return table;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first table whose tournament id equals the argument; getTablesByServerId returns
	 * all such tables.
	 */
	public static Table getTableByServerId(long tableId)
	{
		for (int i = 0; i < tables.size(); ++i)
		{
			Table table = getTableAt(i);
			Long timestamp = table.getTournamentId();
			if (timestamp != null)
			{
				if (timestamp.longValue() == tableId)
				{
					return table;
				}
			}
		}
		return null;
	}
    
    /**
     * Lookup by server timestamp, used by most response handlers. Tables without tableInfo or
     * without a timestamp are skipped; returns null when nothing matches.
     */
    public static Table getTableByTableId(long tableId)
	{
		for (int i = 0; i < tables.size(); ++i)
		{
			Table table = getTableAt(i);
			if ((table.tableInfo != null) && (table.tableInfo.timestamp != null) && (table.tableInfo.timestamp.longValue() == tableId))
			{
				return table;
			}
		}
		return null;
	}
	
	/**
	 * Always returns a Vector, which is empty when no table's tournament id matches.
	 */
	public static Vector getTablesByServerId(long tableId)
	{
		Vector result = new Vector();
		
		for (int i = 0; i < tables.size(); ++i)
		{
			Table table = getTableAt(i);
			Long timestamp = table.getTournamentId();
			if (timestamp != null)
			{
				if (timestamp.longValue() == tableId)
				{
					result.addElement(table);
				}
			}
		}
		return result;
	}
	/**
	 * Returns null for any index outside 0..size-1, so callers with a stale index get null instead
	 * of an exception.
	 */
	public static Table getTableAt(int index)
	{
		if ((index >= 0) && (index < tables.size()))
		{
			return (Table) tables.elementAt(index);
		}
		return null;
	}

	/**
	 * Null when there are no tables; otherwise the table at currentIndex.
	 */
	public static Table getCurrentTable()
	{
		return (((tables == null) || (tables.size() == 0)) ? null : getTableAt(currentIndex));
	}
	static void comeUpToStoredTables()
	{
		reconnectStoredTables();
	}
	/**
	 * One message request per saved id, then the list is dropped, so a second call sends nothing
	 * until onGameModuleStopping fills it again.
	 */
	private static void reconnectStoredTables()
	{
		if (tablesToRestore != null)
		{
			for (int i = 0; i < tablesToRestore.size(); ++i)
			{
				Long tableId = (Long)tablesToRestore.elementAt(i);	
				Table.logInfo(new StringBuffer().append("try come up to table with id ").append(tableId).toString());
				GameServiceManager.sendMessageRequest(tableId, null, false, null);
			}
			tablesToRestore = null;
		}
	}
	/**
	 * Collects the server timestamps of tables that have tableInfo and raises the reconnect
	 * request count once per table. Only then does it send a message request for each id; the -8
	 * handler checks hasReconnectRequests to decide which window to show.
	 */
	private static void saveOpenedTables2()
	{
		Vector tableIds = new Vector();
		Hashtable passwords = new Hashtable();
		for (int i = 0; i < tables.size(); i++)
		{
			Table table = getTableAt(i);
			if (table.tableInfo != null)
			{
				tableIds.addElement(table.tableInfo.timestamp);
				if (table.description != null)
				{
					passwords.put(table.tableInfo.timestamp, table.description);
				}
				GameServiceManager.increaseReconnectRequests();
			}
		}
		for (int i = 0; i < tableIds.size(); i++)
		{
			Long timestamp = (Long) tableIds.elementAt(i);
			passwords.get(timestamp);
			GameServiceManager.sendMessageRequest(timestamp, null, false, null);
		}
	}
	
	/**
	 * Saves the timestamp of every open table and of the current table for a later restore, resets
	 * the tabs of window 8, and clears the cached filters. It expects each table to have
	 * tableInfo.
	 */
	private static void onGameModuleStopping()
	{
		Vector savedTables = tables;
		if ((savedTables != null) && (savedTables.size() > 0))
		{
			tablesToRestore = new Vector(savedTables.size());
			for (int i = 0; i < savedTables.size(); ++i)
			{
				Table table = (Table) savedTables.elementAt(i);
				tablesToRestore.addElement(table.tableInfo.timestamp);
				Table.logInfo(new StringBuffer().append("handleGameModuleStopping(): stored table ").append(table.tableInfo.timestamp).toString());
			}
			currentTableId = getCurrentTable().tableInfo.timestamp;
			Table.logInfo(new StringBuffer().append("saveOpenedTables(): current table = ").append(currentTableId).toString());
		}
		TableListScreen2 tablesList = ((TableListScreen2) WindowManager.getWindowById(8));
		if (tablesList != null)
		{
			tablesList.resetTabs();
		}
		tableFiltersMap = new Hashtable();
		tableFilters = null;
	}

	public static Vector getTables()
	{
		return tables;
	}
	/**
	 * Builds default attributes from the descriptors, or returns null as soon as one descriptor is
	 * packed and not nullable (a parameter the user must set). Example: [A packed=false, B
	 * packed=true nullable=null] returns null; two unpacked descriptors give two Attributes with
	 * their default values; an empty array gives an empty array.
	 */
	private static Attribute[] getFilterList(DescriptorSet[] filterTree)
	{
		Attribute[] attrs = null;
		if (filterTree.length != 0)
		{
			Vector fl = new Vector();
			for (int i = 0; i < filterTree.length; i++)
			{
				FieldDescriptor fd = filterTree[i].descriptor;
				boolean packed = fd.packed != null && fd.packed.booleanValue();
				boolean visible = fd.nullable == null || fd.nullable.booleanValue() == false;
				if (visible && packed)
				{
					AppShell.getLogger().debug(new StringBuffer().append("found user interractable parameter: ").append(fd.name).append(": enabled = ").append(packed).append(" visible = ").append(visible).toString());
					return null;
				}
				else
				{
					fl.addElement(new Attribute(fd.name, fd.defaultValue, fd.number));
				}
			}
			attrs = new Attribute[fl.size()];
			for (int i = 0; i < attrs.length; i++)
			{
				attrs[i] = (Attribute) fl.elementAt(i);
			}
		}
		else
		{
			attrs = new Attribute[0];
		}
		return attrs;
	}

	/**
	 * Records invitations and reports repeats. Records older than 10 * 60 * 1000 = 600000 ms are
	 * first collected and then removed, so the vector is not changed while it is being scanned. A
	 * record with the same table timestamp (-1 when table is null) and inviter id counts as a
	 * duplicate and has its time refreshed; otherwise a new record is added and false is returned.
	 */
	private static boolean isDuplicateInvite(long invitatorId, String tableInfo, SessionInfo table)
	{
		Vector list = new Vector();
		for (int i = 0; i < inviteRecords.size(); ++i)
		{
			InviteRecord rec = (InviteRecord) inviteRecords.elementAt(i);
			if (System.currentTimeMillis() - rec.sentAt > 10 * 60 * 1000)
			{
				list.addElement(rec);
				continue;
			}
		}
		for (int n = 0; n < list.size(); ++n)
		{
			InviteRecord rec = (InviteRecord) list.elementAt(n);
			inviteRecords.removeElement(rec);
		}

		long tableHash = -1;
		if (table != null)
		{
			tableHash = table.timestamp.longValue();
		}
		for (int i = 0; i < inviteRecords.size(); ++i)
		{
			InviteRecord rec = (InviteRecord) inviteRecords.elementAt(i);
			if (tableHash == rec.tableId && invitatorId == rec.userId)
			{
				rec.sentAt = System.currentTimeMillis();
				return true;
			}
		}
		InviteRecord newRec = new InviteRecord(invitatorId, tableInfo, tableHash, System.currentTimeMillis());
		inviteRecords.addElement(newRec);
		return false;
	}

	public static void setFilterKey(int buttonsNumber)
	{
		TableManager.filterKey = buttonsNumber;
	}
	
	/**
	 * Falls back to the first ordinary type when no "gametype" setting is stored.
	 */
	public static void loadGameType()
	{
		gameType = AppSettings.getStringValue(GameConfig.gameParamsKey, "1.0.0", "gametype", GameConfig.ordinaryTypes[0]);
	}
	
	/**
	 * "jm" and "chips" are the money types; getTableFilters maps them to "CASH" and everything
	 * else to "FREE".
	 */
	public static boolean isMoneyGame()
	{
		return gameType.equals("jm") || gameType.equals("chips");
	}

	/**
	 * Writes the setting only when the new value differs from the current reference.
	 */
	public static void setGameType(String type)
	{
		if (gameType != type)
		{
			gameType = type;
			AppSettings.setString(GameConfig.gameParamsKey, "1.0.0", "gametype", gameType, true);
		}
	}
	
	/**
	 * Unsubscribes the table's tournament before removing the table. Example: with 3 tables and
	 * currentIndex 2, removing any one leaves 2 tables and clamps currentIndex to 1; removing the
	 * last table gives -1, which getCurrentTable never uses because it checks for an empty list
	 * first.
	 */
	public static boolean removeTable(Table table)
	{
		Table.logInfo(new StringBuffer().append("removing table ").append(table).toString());
		Long tournId = table.getTournamentId();
		if (tournId != null)
		{
			TournamentService.unsubscribeTournament(tournId.longValue());
		}
		   
		if (tables.removeElement(table))
		{
			if (currentIndex > tables.size() - 1)
			{
				currentIndex = tables.size() - 1;
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Null is ignored. The window is closed under the id returned by the table's
	 * uiListener.getBackgroundColor(), after the table has left the list.
	 */
	public static void destroyTable2(Table table)
	{
		Table.logInfo(new StringBuffer().append("destroyTable(): table = ").append(table).toString());
		if (table != null)
		{
			removeTable(table);
			WindowManager.destroyWindowById(table.uiListener.getBackgroundColor(), true);
		}
	}

	
	/**
	 * Builds the table list filter in a fixed order: "gamemoney" (skipped for "ordinary"),
	 * "gametype" CASH or FREE, the team-list extra, the selected theme tab, and then any stored
	 * filter attributes. The type codes 1 to 4 stand for Long, Integer, String and Boolean,
	 * matching the switch below.
	 */
	public static Attribute[] getTableFilters()
	{
		Vector params = new Vector();
		if (!"ordinary".equals(gameType))
		{
			Value groupId = new Value();
			groupId.stringValue = gameType;
			params.addElement(new Attribute("gamemoney", groupId, 3));
		}
		
		Value moneyParam = new Value();
		if ("jm".equals(gameType) || "chips".equals(gameType))
		{
			moneyParam.stringValue = "CASH";
		}
		else
		{
			moneyParam.stringValue = "FREE";
		}
		params.addElement(new Attribute("gametype", moneyParam, 3));
		
		Table.logInfo(new StringBuffer().append("getTableListFilter: selectedGameType = ")
				.append(gameType)
				.append(" teamGameListType = ")
				.append(teamGameListType).toString());
		
		if(gameType.equals("command"))
		{
			switch (teamGameListType)
			{
			case 513:
				Value playerNick = new Value();
				playerNick.stringValue = ProfileState.getNick();
				params.addElement(new Attribute(
						"playernick",
						playerNick,
						3));
				break;
			case 515:
				Value gameStarted = new Value();
				gameStarted.boolValue = new Boolean(true);
				params.addElement(new Attribute(
						"gamestarted",
						gameStarted,
						4));
				break;
			}
		}
		
		ButtonSpec buttonSpec = ((GameWindowFactory) WindowManager.getWindowFactory()).getTheme();

		// The stored tab index, 0 by default, selects the entry in items, types and labels at the
		// same position.
		int tabIndex = AppSettings.getInt(GameConfig.gameParamsKey, "1.0.0", "tabselectedindex", 0);
		Table.logInfo(new StringBuffer().append("===========> getTablesFilter: tabIndex = ").append(tabIndex).toString());
		if (buttonSpec != null)
		{
			buttonSpec.data = buttonSpec.items.elementAt(tabIndex);
			Value buttonSpecFilter = new Value();
			// Copies the tab value into the Value field that matches its type code; any other code
			// leaves the Value empty but still adds the attribute.
			switch (buttonSpec.types[tabIndex])
			{
			case 1:
				buttonSpecFilter.longValue = (Long) buttonSpec.data;
				break;
			case 2:
				buttonSpecFilter.intValue = (Integer) buttonSpec.data;
				break;
			case 3:
				buttonSpecFilter.stringValue = (String) buttonSpec.data;
				break;
			case 4:
				buttonSpecFilter.boolValue = (Boolean) buttonSpec.data;
				break;
			}
			params.addElement(new Attribute(buttonSpec.labels[tabIndex],
					buttonSpecFilter, buttonSpec.types[tabIndex]));

		}
		

		// The stored version is read with a default of 0, so when none has been stored, stored
		// filters are used only if tlfVersion is also 0.
		int filterTmpVersion = AppSettings.getInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", 0);
		if (filterTmpVersion == tlfVersion)
		{
			// Stored bytes are kept per game type, for example under "keys_jm".
			byte[] data = AppSettings.getBytes(GameConfig.gameFilterKey, "1.0.0", getFilterKey(), true);
			if (data != null)
			{
				AttributeList filterListTmp = new AttributeList();
				try
				{
					// A decoding failure is only logged; the loop below still appends whatever
					// attributes the list holds.
					filterListTmp.mergeFrom(data);
				}
				catch (IOException e)
				{
					Table.logError("getTablesFilter(): can't decode filter!");
					e.printStackTrace();
				}
				for (int i = 0; i < filterListTmp.attributes.length; i++)
				{
					params.addElement(filterListTmp.attributes[i]);
				}
			}
		}
		
		
		Attribute[] attributes = new Attribute[params.size()];
		for (int i = 0; i < params.size(); i++)
		{
			attributes[i] = (Attribute) params.elementAt(i);
		}
		return attributes;
	}

	/**
	 * For example, "chips" gives "keys_chips".
	 */
	public static String getFilterKey()
	{
		return new StringBuffer().append("keys_").append(gameType).toString();
	}

	// window id of the current table's screen
	public static int getCurrentTableCode()
	{
		// Example: a current table with local tableId 3 gives 0x1003 = 4099; no current table
		// gives -1.
		return ((getCurrentTable() == null) ? -1 : getCurrentTable().tableId + 0x1000);
	}

	/**
	 * Only handles errors that come with a table id. Unless the protocol version is 11, it submits
	 * a crash report, closes the current table's window (found through getCurrentTableCode, not
	 * through tableId) and asks the server to recover the game.
	 */
	public static void handleMoveError(Long tableId, Ident error)
	{
		if (tableId != null)
		{
			Table.logError(new StringBuffer().append("Move error #").append(error.id).append(": ").append(error.path).toString());
			if (AppConfig.protocolVersion != 11)
			{
				new StringBuffer().append("======= Exception auto generation =======\n")
						.append(((LogBuffer) AppShell.getLogger()).toString());
				CrashReporter.submit();
				WindowManager.destroyWindowById(getCurrentTableCode(), true);
				GameServiceManager.sendMessageRequest(tableId, "_recovergame", true, null);
			}
		}
	}

	/**
	 * Code 1 is a success and shows the localized kicked notice; code 25 is shown as info and
	 * other codes as errors.
	 */
	public static void handleKickResponse(Ident error)
	{
		WindowManager.refreshMainScreen();
		if (error.id != 1)
		{
			String msgType = ((error.id == 25) ? "_info" : "_err");
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(error, msgType, null);
		}
		else
		{
			ResourceCache.preloadFlagged(Strings.localize("_player _kicked"), false);
		}
	}

	/**
	 * Codes 1 and 24 are silent; any other code is shown.
	 */
	public static void handleGeneralError(Ident error)
	{
		WindowManager.refreshMainScreen();
		if(!(error.id == 1 || error.id == 24))
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(error, null, null);
	}
	/**
	 * Refreshes the screen only when there is an error to show.
	 */
	public static void handleSimpleError(Ident error)
	{
		if(!(error.id == 1))
		{
			WindowManager.refreshMainScreen();
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(error, null, null);
		}
		
	}
	/**
	 * Wraps the error as event -6 and puts it straight into the table's own queue; the error is
	 * dropped when the id is null or no table matches.
	 */
	public static void handleTableError(Ident error, Long tableId)
	{
		GameEvent tableMessage = new GameEvent();
		tableMessage.eventType = -6;
		tableMessage.settings = error;
		tableMessage.tableId = tableId;
		Table table = null;
		if (tableId != null)
		{
			table = getTableByTableId(tableId.longValue());
		}
		if (table != null)
		{
			table.enqueueMessage(tableMessage);
		}
	
	}
	/**
	 * The screen is always refreshed, and event -11 is forwarded to the table whether or not an
	 * error was shown.
	 */
	public static void handleTableStateError(Ident error, Long tableId)
	{
		WindowManager.refreshMainScreen();
    	if (!(error.id == 1))
    	{
    		((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(error, null, null);
    	}
    	GameEvent event = new GameEvent();
    	event.eventType = -11;
		event.tableId = tableId;
		event.settings = error;
		dispatchEvent(event);
	}
	
	/**
	 * On success, event 30 carries the statistics attribute to the table's queue.
	 */
	public static void handleParamResponse(Ident ec, Long tableId, Attribute statistics)
	{
		if (ec.id != 1)
    	{
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
    	}
		else
		{
	    	GameEvent event = new GameEvent();
	    	event.eventType = 30;
			event.tableId = tableId;
			event.statistics = statistics;
			dispatchEvent(event);
		}
	}
	/**
	 * On error 30 a not-enough-money dialog opens, treated as real money only when gameType is
	 * "jm"; any other error goes to handlePurchase. Both return early. On success the descriptors
	 * are cached unless code is 2 or 3. Then the server is asked for a matching table directly
	 * when getFilterList returns defaults, or the sort filter dialog is shown when the user must
	 * choose.
	 */
	public static void handleFilterSetup(DescriptorSet[] descriptor, Ident errorCode, int code)
	{
		if (errorCode.id != 1)
		{
			WindowManager.refreshMainScreen();
			if (errorCode.id != 30)
			{
				((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(errorCode, null, null);
				return;
			}
			if (errorCode.id == 30)
			{
				synchronized (FrameMgr.getLock())
				{
					boolean real = "jm".equals(gameType);
					showNotEnoughMoneyDialog(errorCode.path, null, real);
					return;
				}
			}

		}
		if (code != 2 && code != 3)
		{
			tableFiltersMap.put(new Integer(TableManager.filterKey), descriptor);
		}
		WindowManager.refreshMainScreen();
		Attribute[] attrs = getFilterList(descriptor);
		if (attrs != null)
		{
			GameServiceManager.sendMatchingTableRequest(
					new Integer(AppConfig.protocolVersion), attrs);
		}
		else
		{
			GameWindowFactory.showSortFilter(descriptor, 2, code);
		}
				
	}
	/**
	 * On success, event -5 is queued; processEvents later closes window 101 for it.
	 */
	public static void handleCreateTableError(Ident ec, SessionInfo info)
	{
    	if (ec.id != 1)
    	{
    		WindowManager.refreshMainScreen();
    		((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, "_errcreatetable", null);
    	}
    	else
    	{
    		GameEvent event = new GameEvent();
    		event.eventType = -5;
    		event.playerInfo = info;
    		queueEvent(event);
    	}
    	
	}
	
	/**
	 * Copies the players into a Vector for the table; the result is dropped when tableId is null
	 * or no table matches.
	 */
	public static void handleTablePlayersResponse(Ident ec, Location[] players, Long tableId)
	{
		if (ec.id == 1)
		{
			if (tableId != null)
			{
				Table table = getTableByTableId(tableId.longValue());
				if (table != null)
				{
					Vector plist = new Vector(players.length);
					for (int i = 0; i < players.length; ++i)
					{
						plist.addElement(players[i]);
					}
					table.setPlayerList(plist);
				}

			}
		}
	}
	
	/**
	 * On success, event -4 passes the sessions to TableListScreen2.onTableListResponse through
	 * processEvents. On error, the error is shown and also logged on window 8 when it is open.
	 */
	public static void handleGameUnavailable(Ident ec, SessionInfo[] players)
	{
		if(ec.id == 1)
		{
			GameEvent event = new GameEvent();
			event.eventType = -4;
			event.players = players;
			queueEvent(event);
		}
		else
		{
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
			
			TableListScreen2 screen = (TableListScreen2) WindowManager.getWindowById(8);
			
			if (screen != null)
			{
				screen.writeToLog("_gamenotavailable");
			}
		}
	}
	
	/**
	 * Restoring is skipped when the current module id appears in gm (logged as forbidden) or in gn
	 * (logged as not started). Otherwise requests go out for the open tables and then for the ids
	 * saved at module stop.
	 */
	public static void handleRestoreTablesResponse(Ident ec, int[] gm, int[] gn)
	{
		if(ec.id == 1)
		{
			int curGm = AppConfig.protocolVersion;

			if(gm != null)
				for (int i = 0; i < gm.length; i++){
					if(gm[i] == curGm)
					{
						Table.logError(new StringBuffer().append("Can't restore tables on player authorization: gameModuleId = ").append(curGm).append(" is forbidden").toString());
						return;
					}
				}
			
			if(gn != null)
				for (int i = 0; i < gn.length; i++)
				{
					if(gn[i] == curGm)
					{
						Table.logInfo(new StringBuffer().append("Can't restore tables on player authorization: gameModuleId = ").append(curGm).append(" is not started").toString());
						return;
					}
				}
				
	    	saveOpenedTables2();
	    	reconnectStoredTables();
		}
		else
		{
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
		}
	}
	/**
	 * Storing the new version makes later getTableFilters calls accept filters saved with it.
	 */
	public static void handleTableFiltersResponse(Ident ec, DescriptorSet[] filter, Integer tlfVersion)
	{
		if(ec.id == 1)
		{
			TableManager.tlfVersion = tlfVersion.intValue();
			AppSettings.setInt(GameConfig.gameFilterKey, "1.0.0", "tlfversion", TableManager.tlfVersion);
			WindowManager.getWindowFactory();
			TableManager.tableFilters = filter;
			Table.logInfo(">>> Store table filters params...");
			GameWindowFactory.showTablesFilter(filter);
    		WindowManager.refreshMainScreen();
			
		}
		else
		{
    		WindowManager.refreshMainScreen();
    		((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
		}
	}
	
	/**
	 * Runs under the frame lock and closes window 101 first. On success, the updated info is
	 * applied to the table with the same timestamp; if none exists, this is logged.
	 */
	public static void handleProfileUpdateResponse(Ident ec, SessionInfo info)
	{
		synchronized (FrameMgr.getLock())
		{
	    	Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	    	Table.logInfo(" PROFILE Updated ");
	    	Table.logInfo(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
			WindowManager.refreshMainScreen();
			WindowManager.destroyWindowById(101, true);
	        if (ec.id != 1)
	        {
	            ((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
	        }
	        else
	        {
	            Table table = getTableByTableId(info.timestamp.longValue());
	            if (table != null)
	            {
	                    table.setTableInfo(info);
	            }
	            else
	            {
	            	Table.logError("handleUpdateTableProfileResponse(): Can't find table for profile updating!");
	            }
	        }
		}
	}

	/**
	 * A null error skips the message, and codes other than 1 are shown as info. The module-stop
	 * bookkeeping runs before the tables are destroyed, so their ids are saved while the list is
	 * still full.
	 */
	public static void handleTablesClosed(Ident error)
	{
        if(error != null)
    		if (!(error.id == 1))
    		{
    			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(error, "_info", null);
    		}
        onGameModuleStopping();
		// Runs downward down to index 0, so every table is destroyed here; going
		// downward keeps the lower indices valid while removeTable shrinks the list.
		for(int i = tables.size()-1; i>=0; --i)
		{
			destroyTable2(TableManager.getTableAt(i));
		}
    	WindowManager.closeAllWindows();
	}
    
	/**
	 * goHome sends a bet request; otherwise a message request with the sending suffix is sent,
	 * with a listener bound to this table id.
	 */
	public static void enterTable(Long tableId, boolean goHome)
	{
		ComeUpCanceledListener usc = new ComeUpCanceledListener(tableId);
		if (goHome)
		{
			GameServiceManager.sendBetRequest(tableId, null, null);
		}
		else
		{
			GameServiceManager.sendMessageRequest(tableId, AppConfig.sendingSuffix, true, usc);
		}
	}
	
    /**
     * Null info is ignored; the session timestamp is used as the table id.
     */
    public static void enterTableWithProfile(SessionInfo info, boolean goCasino)
    {
    	if (info != null )
    	{
    		TableManager.enterTable(info.timestamp, goCasino);
    	}
    }
    
	/**
	 * Sends the event straight to the table's own queue without going through pendingEvents; it is
	 * dropped when the id is null or no table matches.
	 */
	private static void dispatchEvent(GameEvent event)
	{
		if (event.tableId != null)
		{
			Table table = TableManager.getTableByTableId(event.tableId.longValue());
			if (table != null)
			{
				table.enqueueMessage(event);
			}
		}
	}

	/**
	 * Adds the event to the end of the shared queue under its lock; pollEvent takes events from
	 * the front.
	 */
	private static void queueEvent(GameEvent event)
	{
		synchronized (pendingEvents)
		{
			pendingEvents.addElement(event);
		}
	}
	/**
	 * Some parameters land in fields with other names: gameState goes to gameId, tableInfo to
	 * gameState, gameInfo to cards, moreInfo to userName, restParm to errorCode, jmMoney to
	 * balance and requestError to rank. The invite branch of processEvents depends on this
	 * mapping.
	 */
	public static void enqueueFullEvent(
			int eventType,
			Long tableId,
			String tableName,
			Integer placeNumber, 
			Long gameState,
			SessionInfo playerInfo,
			Snapshot tableInfo,
			TableDescriptor[] gameInfo,
			Location tableSettings,
			Integer seat,
			String moreInfo,
			int restParm, byte[] data, Long timestamp, Attribute statistics,
			Long sessionId, Integer buyin, String createTblMessage,
			Long jmMoney, Integer requestError, Integer rounds)
	{
		GameEvent event = new GameEvent();
		event.eventType = eventType;
		event.tableId = tableId;
		event.tableName = tableName;
		event.tableSettings = tableSettings;
		event.placeNumber = placeNumber;
		event.gameState = tableInfo;
		event.cards = gameInfo;
		event.payload = data;
		event.seatNumber = seat;
		event.userName = moreInfo;
		event.errorCode = restParm;
		event.gameId = gameState;
		event.playerInfo = playerInfo;
		event.timestamp = timestamp;
		event.statistics = statistics;
		event.sessionId = sessionId;
		event.buyIn = buyin;
		event.message = createTblMessage;
		event.balance = jmMoney;
		event.rank = requestError;
		event.round = rounds;
		queueEvent(event);
	}
	/**
	 * When the id was pending, removing it is the whole result. Otherwise an error is shown, or on
	 * success event -3 is queued so the table is destroyed in processEvents.
	 */
	public static void handleTableLeave(Ident ec, Long tableLong)
	{
		if (!pendingTableIds.removeElement(tableLong))
		{
			if (ec.id != 1)
			{
				((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
			}
			else
			{
				GameEvent reconnect = new GameEvent();
				reconnect.eventType = -3;
				reconnect.tableId = tableLong;
				queueEvent(reconnect);
			}
		}
	   
	}
	
	/**
	 * Shows available funds as total minus blocked, for example 500 total and 120 blocked gives
	 * 380, followed by the server text and a refill hint. The single button has code 1 and is
	 * handled by a listener that receives the table and currency.
	 */
	public static void showNotEnoughMoneyDialog(String text, Table table, boolean isRealMoney)
	{
		String[] buttonNames = { "_cshdsk" };
		int[] buttonCodes = { 1 };
		String name = isRealMoney ? "JagMoney" : "Chips";
		int myMoney = (isRealMoney ? ProfileState.getTotalJm() - ProfileState.getBlockedJm() : ProfileState.getTotalChips() - ProfileState.getBlockedChips());
		String msgPart = new StringBuffer().append("_inaccount: ").append(myMoney).append(" ").append(name).append("\n").append(text).toString();
		msgPart = new StringBuffer().append(msgPart).append("\n\n<b>_refillaccount</b>").toString();
		TableDialogListener listener = new TableDialogListener(isRealMoney, table);
		WindowManager.createOptionDialog(new StringBuffer().append("_notenough ").append(name).toString(),
				  msgPart,
				  buttonNames,
				  buttonCodes,
				  listener,
				  -1,
				  -1,
				  -14, Defaults.DIALOG_STYLE);  
	}
	
	/**
	 * On success, the first queued event of type 34 is removed from the table's own queue while
	 * that queue is locked, and then event -2 is added to the same queue.
	 */
	public static void handleBuyinResponse(Ident ec, Long tableId)
	{
		if (ec.id == 1)
		{
			if (tableId != null)
			{
				Table table = getTableByTableId(tableId.longValue());
				if (table != null)
				{
					Vector queue = table.pendingMessages;
					synchronized (queue)
					{
						for (int i = 0; i < queue.size(); ++i)
						{
							GameEvent event = (GameEvent) queue.elementAt(i);
							if (event.eventType == 34)
							{
								queue.removeElementAt(i);
								Table.logInfo(new StringBuffer().append("Removing REQUEST_BUYIN from queue by index ").append(i).toString());
								break;
							}
						}
					}
					GameEvent event = new GameEvent();
		    		event.eventType = -2;
		    		event.tableId = tableId;
		    		table.enqueueMessage(event);
				}
			}
		}
		else
		{
            ((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
		}
	}
	/**
	 * A pending id causes a start request instead of entering the table. During a reconnect, an
	 * error ends one reconnect request and adds the "_rectabledel" text. On success, event -8 is
	 * queued.
	 */
	public static void handleComeUpResponse(Ident ec, SessionInfo session, Snapshot snapshot)
	{
        if (session != null && pendingTableIds.contains(session.timestamp))
        {
        	Table.logInfo(new StringBuffer().append("SKIP ENTERING to the table ").append(session.timestamp).toString());
        	GameServiceManager.sendStartRequest(session.timestamp);
        }
        else
        {
			if (ec.id != 1)
			{
				WindowManager.refreshMainScreen();
				String errTxt = ec.path;
				if(GameServiceManager.hasReconnectRequests())
				{
					GameServiceManager.completeReconnect();	
					errTxt += "\n_rectabledel";
				}
				((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, errTxt);
			}
			else
			{
				GameEvent event = new GameEvent();
				event.eventType = -8;
				event.playerInfo = session;
				event.gameState = snapshot;
	    		queueEvent(event);
			}
        }
	}
	
	/**
	 * On success, event -7 passes the sessions to the games list window 106 through processEvents.
	 */
	public static void handleTableListResponse(Ident ec, SessionInfo[] info)
	{
		if (ec.id == 1)
		{
			GameEvent event = new GameEvent();
			event.eventType = -7;
			event.players = info;
			queueEvent(event);
		}
		else
		{
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
		}
		
	}
	
	/**
	 * Expects tableId to be non-null and a matching table to exist, since the error branches use
	 * the table without a null check. Error 30 shows the money dialog and returns; other errors
	 * are shown and restart place selection when the table has no width. On success, event -1 is
	 * queued.
	 */
	public static void handleSitDownSpectatorResponse(Ident ec, Long tableId, Integer place, Boolean spectator)
	{
		WindowManager.refreshMainScreen();
		// Looked up before the error branch because both error paths need the table's currency or
		// its tableInfo.
		Table table = TableManager.getTableByTableId(tableId.longValue());
		if (ec.id != 1)
		{
        	synchronized (FrameMgr.getLock())
        	{
        		if (ec.id == 30)
        		{
            		synchronized (FrameMgr.getLock())
            		{
            			boolean real = ("jm".equals(table.getCurrencyName()));
                    	showNotEnoughMoneyDialog(ec.path, table, real);
            		}
            		return;
            	}
			}

			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
			if(table.tableInfo.width == null)
			{
				table.startSelectPlace2();
			}
		}
		else
		{
			Table.logInfo(new StringBuffer().append("sitDownSpectatorResponse: table = ").append(table).toString());
		    GameEvent event = new GameEvent();
		    event.eventType = -1;
		    event.tableId = tableId;
		    event.placeNumber = place;
		    event.spectator = spectator;
		    queueEvent(event);
		}
	}
	
	/**
	 * On error, the player's own place has its isReady flag set from its disconnected flag, and
	 * the statics are rebuilt before the error is shown. On success, event -10 is queued with the
	 * seat, spectator and ready values.
	 */
	public static void handleSitOutResponse(Ident ec, Long tableId, Integer place, Boolean spectator, Boolean ready)
	{
		WindowManager.refreshMainScreen();
		Table table = TableManager.getTableByTableId(tableId.longValue());
		if (ec.id != 1)	
		{
			if (table != null)
			{
				Place pl = table.getPlaceById(table.placeNumber);
				if (pl != null)
				{
					pl.isReady = pl.disconnected;
					table.getPlaceInfo(pl.place);
					GameWindow.initStatics();
				}
			}
            synchronized (FrameMgr.getLock())
            {
             	((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, "_errsitdownspectator", null); 
            }
		}
		else
		{
			Table.logInfo(new StringBuffer().append("changeSitOutResponse: table = ").append(table).toString());
			GameEvent event = new GameEvent();
			event.eventType = -10;
		    event.tableId = tableId;
			event.placeNumber = place;
			event.spectator = spectator;
			event.ready = ready;
			queueEvent(event);
		}
	}
	/**
	 * Closes window 109 first. Error 30 opens the money dialog for the table's currency; on
	 * success, event -9 is queued.
	 */
	public static void handleSitInResponse(Ident ec, Long tableId, Long sessionId, Boolean sitIn)
	{
    	WindowManager.destroyWindowById(109, false);
		WindowManager.refreshMainScreen();
    	if (ec.id != 1)
    	{
    		if (ec.id == 30)
			{
        		synchronized (FrameMgr.getLock())
        		{
	    			Table table = getTableByTableId(tableId.longValue());
	    			boolean real = ("jm".equals(table.getCurrencyName()));
	            	showNotEnoughMoneyDialog(ec.path, table, real);
        		}
			}
    		else
    		{
    			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, null, null);
    		}
    	}
    	else
    	{
    		GameEvent event = new GameEvent();
    		event.eventType = -9;
    		event.tableId = tableId;
    		event.sessionId = sessionId;
    		event.accepted = sitIn;
    		queueEvent(event);
    	}
	}
	/**
	 * Code 22 is shown as info. On success, mode 1 shows the invitations-on text, any other
	 * non-zero mode shows the off text, and 0 shows nothing.
	 */
	public static void handleInvitationModeResponse(Ident ec, int mode)
	{
    	WindowManager.refreshMainScreen();
    	if (ec.id != 1)
    	{
			String msgType = ((ec.id == 22) ? "_info" : "_err");
			((GameWindowFactory) WindowManager.getWindowFactory()).handlePurchase(ec, msgType, null);
    	}
    	else
    	{
			if (mode != 0)
			{
				String mess = (mode == 1 ? TextUtils.formatPlaceholders("_invmsgtext", new String[] { "" }, true) : TextUtils.formatPlaceholders("_invmsgtextoff", new String[] {}, true));
				synchronized (FrameMgr.getLock())
				{
					ResourceCache.loadPlain(mess);
				}
			}
    	}
	}

	/**
	 * A null msgType gives the system-message opening, and a team game uses the request
	 * description plus the table name. The six buttons carry codes 1 to 6, and buttons from index
	 * 2 on use the small bold font. The listener receives the game id.
	 */
	private static void showInvitationDialog(SessionInfo tableInfo, String msgType, String msgPart, Integer gameId)
	{
		StringBuffer line = new StringBuffer();
		boolean teamGame = tableInfo != null ? GameParams.isCommand(tableInfo.info) : false;
		if (msgType == null)
		{
			line.append("_invreqsystemmsgstart");
		}
		else
		{
			line.append(msgType);
			line.append(teamGame ? " _invreqmsgstartteam " : " _invreqmsgstart");
		}

		if (tableInfo != null)
		{
			if (teamGame)
			{
				line.append(((GameWindowFactory) WindowManager.getWindowFactory()).describeRequest(tableInfo));
				line.append(new StringBuffer().append("\n").append(tableInfo.name).toString());
				line.append('\n');
			}
			else
			{
				line.append((((GameWindowFactory) WindowManager.getWindowFactory()).describeEvent(tableInfo)));
				if (msgPart != null)
				{
					line.append(msgPart);
					line.append('\n');
				}
			}
		}
		else
		{
			// just shift down for system message
			line.append("\n");
		}
		line.append("_invreqmsgend");

		InviteResponseListener el = new InviteResponseListener(gameId);
		String[] burns = { "_yes", "_no", "_invdeclinebusy", "_invdeclinealreadyplaying", "_invdeclinegottago", "_invdeclinemaybelater" };
		int[] codes = { 1, 2, 3, 4, 5, 6 };
		Button[] buns = new Button[burns.length];
		for (int i = 0; i < burns.length; ++i)
		{
			WrappedText text = new WrappedText(burns[i]);
			text.textColor = Defaults.TEXT_STYLE;
			if (i >= 2)
			{
				text.setOutlineProvider(FontStyle.getSmallBold());
			}
			Button bun = new Button();
			bun.setTag(codes[i]);
			bun.setContentBordered(text, -1, -2, true);
			buns[i] = bun;
		}

		Screen window = WindowManager.createDialogWithButtons("_invinfidialogcaption",
				  line.toString(),
				  buns,
				  el,
				  Defaults.BUTTON_STYLE);

		// Values passed to the window as they stand; the dialog then opens through showWindow.
		window.defaultIndex = 3;
		window.pendingTicks = 600000;
		window.delayMillis = 1000;
		WindowManager.showWindow(window, false, 16, true);
	}
    /**
     * Handles at most one queued event per call, so the caller must keep calling it to empty the
     * queue.
     */
    public static void processEvents()
    {
        if (!queueReady)
        {
            return;
        }
		GameEvent event = pollEvent();
		if (event != null)
        {
            Table.logInfo(new StringBuffer().append("===========> TableManager event: ").append(event.eventType).toString());
            switch (event.eventType)
            {
            	
            	// Adds the received sessions to the games list when window 106 is open.
            	case -7:
            	{
            		MyGamesListScreen gamesListScreen = (MyGamesListScreen) WindowManager.getWindowById(106);
            		if(gamesListScreen != null)
            		{
            			gamesListScreen.addTables(event.players);
            		}
            	}
            	break;
    			case -4:
    			{
    			    TableListScreen2.onTableListResponse(event.players);
    			}
    			break;
    			
    			// Result of a successful come-up: builds the table and starts place selection when
    			// no place is held and the table has no width. It then applies per-seat
    			// parameters, the active flag (false when absent), the password of protected
    			// tables, and a fallback gameType, and finally picks which table window to show.
    			case -8:
    			{
    				Table.logInfo("==================================> comeUpSpectatorResponse");
    				WindowManager.destroyWindowById(101, false);
					WindowManager.refreshMainScreen();

					Table table = ((GameWindowFactory) WindowManager.getWindowFactory()).createStateForAction(event.playerInfo, event.gameState);
					Table.logInfo("---------------------------------> initUserStatus()");
					if (table.placeNumber == -1 && table.tableInfo.width == null)
					{
						table.startSelectPlace2();
					}
					for (int i = 0; i < table.places.size(); i++)
					{
						Place place = (Place) (table.places.elementAt(i));
						if (place != null && !(place.isNameEmpty()))
						{
							// Assumes entries in the session are in the same order as the table's
							// places, so index i serves both.
							Attribute[] attrs = event.playerInfo.entries[i].filters;
							if (attrs != null)
							{
								for (int j = 0; j < attrs.length; j++)
								{
									table.updatePlayerSessionParameter(new Integer(place.place), attrs[j]);
								}
							}
						}
					}
					Boolean tmpActive = event.playerInfo.enabled;
					if (tmpActive != null)
					{
						table.active = tmpActive;
					}
					else
					{
						table.active = false;
					}
					String type = GameParams.findStringParam(event.playerInfo.info, "access");
					if (type != null)
					{
						if (type.equals("protected"))
						{
							table.description = GameParams.findStringParam(event.playerInfo.info, "password");
						}
					}
					if (TableManager.gameType == null)
					{
						TableManager.gameType = table.getCurrencyName();
					}
					// During a reconnect, this finishes one request. Once none are left, the
					// window of the table found through GameServiceManager.getUserId() is shown;
					// autoFocus is off during showWindow and turned on again afterwards.
					if (GameServiceManager.hasReconnectRequests())
					{
				    	GameServiceManager.completeReconnect();
				    	if(!GameServiceManager.hasReconnectRequests())
				    	{
							Long tableId = GameServiceManager.getUserId();
							if (tableId != null)
							{
								Table lastTable = TableManager.getTableByTableId(tableId.longValue());
								if (lastTable != null)
								{
									lastTable.uiListener.autoFocus = false;
									WindowManager.showWindow(lastTable.uiListener, true, 16, false);
									lastTable.uiListener.autoFocus = true;
								}
								else
								{
									Table.logError(new StringBuffer().append("Last played table not found: ").append(tableId).toString());
								}
							}
							else
							{
								Table.logError("Last played table hash code is null");
							}
				    	}
				    	else
				    	{
							table.uiListener.autoFocus = false;
							WindowManager.showWindow(table.uiListener, true, 16, false);
				    	}

					}
					else
					{
						WindowManager.showWindow(table.uiListener, true, 16, false);
					}
					// A locked table shows the tournament start with its size and the recover
					// text.
					if(table.tableInfo.locked != null && table.tableInfo.locked.booleanValue() == true)
					{
						table.uiListener.showTournamentStart(table.tableInfo.size.longValue(), null, "_recovergame", null);
					}
					else
					{
						Table.logInfo("Skipping table.autoSitDown()");
					}
				}	
    			break;
    			case -5:
    			{
					WindowManager.destroyWindowById(101, false);
    			}
    			break;
    			
    			// Opens the password entry screen as window 107 for the table id in the event.
    			case 36:
    			{
    				WindowManager.refreshMainScreen();
    				GameWindowFactory factory = (GameWindowFactory) WindowManager.getWindowFactory();
    				Long tableId = event.tableId;
    				
    				TextFieldItem passwordField = new TextFieldItem("");
    				((View)passwordField).setFocusable(true);
    				((View)passwordField).setMatchParentWidth(true);
    				((View)passwordField).setGravity(17);
    				passwordField.setInputMode(65536);
    				passwordField.setLabel("_eterpass");
    				NameEntryScreen passwordScreen = new NameEntryScreen(factory,
    						  FrameMgr.getCanvasWidth(),
    						  FrameMgr.getAvailableHeight(),
    						  "_eterpass",
    						  passwordField,
    						  tableId);
    				ScreenFactory.getCachedBar(-11);
    				ContentPanel wrapper = new ContentPanel();
    				wrapper.setPadding(GameConfig.lobbyRows,
    						  GameConfig.CHAT_LIMIT_B,
    						  GameConfig.lobbyRows,
    						  GameConfig.CHAT_LIMIT_B);
    				wrapper.appendChild(passwordField);
    				passwordScreen.initializeWithText(wrapper, "_eterpass", 107, -11, false);
					passwordScreen.rebuildItems();
    				wrapper.parent.setMatchParentWidth(true);
    				WindowManager.registerWindow(passwordScreen, passwordScreen.changeNotifier);
    				WindowManager.showWindowById(107, false, 16, true);
    			}
    			break;
    			// Guests get a "forguest" text and a register button with code 3, and a different
    			// dialog style code.
    			case 41:
        		{
    				WindowManager.refreshMainScreen();
    				String msg = "_quickgamenotfound";
					String buttons[] = null;
					int codes[] = null;
    				if(ProfileState.isSuspended())
					{
    					msg += "forguest";
						buttons = new String[] {"_doregister"};
						codes = new int[] {3};
					}
    				BuyInDialogListener l = new BuyInDialogListener();
    				WindowManager.createOptionDialog(
    						"_info",
    						msg,
    						buttons,
    						codes,
    						l,
    						1,
    						2,
    						ProfileState.isSuspended() ? -14 : -11,
    						Defaults.DIALOG_STYLE);
    				
        		}
    			break;
    			// Destroys the table only when no reconnect is in progress. A guest who has just
    			// closed the last table is asked to register.
    			case -3:
    			{
    				Table table = getTableByTableId(event.tableId.longValue());
    				Table.logInfo(new StringBuffer().append("leaveSpectatorResponse(): table = ").append(table).toString());
					if (!GameServiceManager.hasReconnectRequests())
					{
						boolean hadTables = !TableManager.tables.isEmpty();
						destroyTable2(table);
						if (ProfileState.isSuspended() && TableManager.tables.isEmpty() && hadTables)
						{
							 ScreenFactory.createNeedRegistrationDialog(null);
						}
					}
    			}
    			break;
    			case 2:
    			{
    				destroyTable2(getTableByTableId(event.tableId.longValue()));
    			}
    			break;
    			// Invite fields reuse event slots: balance is the inviter id, tableName the
    			// message type, userName the extra text and seatNumber the game id. An allowed
    			// invite that is not a repeat opens the dialog; otherwise it is declined
    			// automatically.
    			case 21:
    			case 37:
    			{
    				WindowManager.getWindowFactory();
    				if (GameWindowFactory.isFeatureAllowed(event.balance.longValue())
    						&& !isDuplicateInvite(event.balance.longValue(), event.tableName, event.playerInfo))
    				{
    					FxSound.applyFxSettings();
    					showInvitationDialog(event.playerInfo, event.tableName, event.userName, event.seatNumber);
    					// Leaves the switch, so the automatic decline below runs only for blocked
    					// or repeated invites.
    					break;
    				}
    				GameServiceManager.sendTableRequest(event.seatNumber, Boolean.TRUE, "_invdeclinenotallowed", false);
    			}
    			break;
    			// Module started: requests the saved tables again and shows the started notice.
    			case 32:
    			{
    				comeUpToStoredTables();
    				ResourceCache.preload("_gamemodulestarted");
    			}
    			break;
    			// Module stopped: saves the table ids, closes all windows and logs the notice.
    			case 33:
    			{
    				onGameModuleStopping();
    				WindowManager.closeAllWindows();
    				WindowManager.logMessage("_gamemodulestopped");
    			}
    			break;
    			// A place was taken: total drops by one but not below 0. Example: total 0 stays 0
    			// and nothing is redrawn; total 3 becomes 2 and the row is redrawn.
    			case 102:
    			{
    				Long hash = event.tableId;
    				event.placeNumber.intValue();

					TableListScreen2 tablesListScreen = (TableListScreen2) WindowManager.getWindowById(8);
					if (tablesListScreen != null)
					{
						SessionInfo table = TableListScreen2.findTable(tablesListScreen.tables, hash);
						if (table != null)
						{
							int total = table.total.intValue() - 1;
							if (total < 0)
							{
								total = 0;
							}
							if (table.total.intValue() != total)
							{
								table.total = new Integer(total);
								tablesListScreen.onTableAdded(table);
							}
						}
						else
						{
							TableListScreen2.logInfo(new StringBuffer().append("onPlaceBusy(): unknown table with hashcode ").append(hash).toString());
						}
					}
    			}
    			break;
    			// A place was freed: total rises by one but stays at most count. Example: total 4
    			// with count 4 is unchanged and nothing is redrawn.
    			case 103:
    			{
    				Long hash = event.tableId;
    				event.placeNumber.intValue();

					TableListScreen2 tablesList = (TableListScreen2) WindowManager.getWindowById(8);
					if (tablesList != null)
					{
						SessionInfo table = TableListScreen2.findTable(tablesList.tables, hash);
						if (table != null)
						{
							int total = table.total.intValue() + 1;
							if (total > table.count.intValue())
							{
								total = table.count.intValue();
							}
							if (table.total.intValue() != total)
							{
								table.total = new Integer(total);
								tablesList.onTableAdded(table);
							}
						}
						else
						{
							TableListScreen2.logWarning(new StringBuffer().append("onPlaceEmpty(): unknown table ").append(table).toString());
						}
					}
    			}
    			break;

    			// Adds a newly created table to the lobby list unless its id is already there, or
    			// its list is still null.
    			case 100:
    			{
    				Long hash = event.tableId;
    				SessionInfo table = event.playerInfo;

					TableListScreen2 tablesList = (TableListScreen2) WindowManager.getWindowById(8);
					if (tablesList != null)
					{
						if(tablesList.tables == null)
						{
							TableListScreen2.logInfo("Warning: attemp to add table before tables list creation!");
						} 
						else 
						{ 
							TableListScreen2.logInfo(new StringBuffer().append("==========> onTableCreated(").append(hash).append(")").toString());
	    					if (!tablesList.containsTable(hash))
							{
					            tablesList.tables.addElement(table);
					            tablesList.onTableAdded(table);
							}
							else
							{
								TableListScreen2.logInfo(new StringBuffer().append("Table with hashcode ").append(hash).append(" already exists - skipping.").toString());
							}
						}
					}
    			}
    			break;
    			// Removes the destroyed table from window 8 when that window is open.
    			case 101:
    			{
    				Long hash = event.tableId;
					TableListScreen2 tablesListScreen = (TableListScreen2) WindowManager.getWindowById(8);
					if (tablesListScreen != null)
					{
						tablesListScreen.onTableDestroyed2(hash);
					}
				}
    			break;
    			// Marks the table as running in the lobby list; case 105 below marks it as not
    			// running.
    			case 104:
    			{
    				Long hash = event.tableId;
    				TableListScreen2 tablesScreen = (TableListScreen2) WindowManager.getWindowById(8);
    				if (tablesScreen != null)
    				{
    					tablesScreen.updateRunningStatus(hash, Boolean.TRUE);
    				}
    			}
    			break;
    			case 105:
    			{
    				Long hash = event.tableId;
    				TableListScreen2 tablesScreen = (TableListScreen2) WindowManager.getWindowById(8);
    				if (tablesScreen != null)
    				{
    					tablesScreen.updateRunningStatus(hash, Boolean.FALSE);
    				}
    			
    			}
    			break;
    			// Updates the table's label and redraws its row only when the new name differs,
    			// comparing values that may be null.
    			case 106:
    			{
    				Long hash = event.tableId;
    				String name = event.tableName;

					TableListScreen2 tablesList = (TableListScreen2) WindowManager.getWindowById(8);
					if (tablesList != null)
					{
						SessionInfo table = TableListScreen2.findTable(tablesList.tables, hash);
						if (table != null)
						{
							if (!TextUtil.equalsNullSafe(table.label, name))
							{
								table.label = name;
								tablesList.onTableAdded(table);
							}
						}
						else
						{
							TableListScreen2.logInfo(new StringBuffer().append("onOwnerChanged(): unknown table with hashcode ").append(hash).toString());
						}
					}
    			}
    			break;
				// Any other event type belongs to one table and goes to that table's queue.
				default:
				    dispatchEvent(event);
				break;
            }
        }
    }
	/**
	 * Removes and returns the oldest event while holding the queue lock, or null when the queue is
	 * empty.
	 */
	private static GameEvent pollEvent()
	{
		GameEvent event = null;
		synchronized (pendingEvents)
		{
			if (pendingEvents.size() == 0)
            {
				event = null;
			}
			else
			{
				event = (GameEvent) pendingEvents.firstElement();
				pendingEvents.removeElement(event);
			}
		}
		return event;
	}
}
