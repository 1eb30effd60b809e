/*
 * Keeps the client's instant-messaging state in one singleton and passes it between the UI and a
 * message dispatcher: roster entries, contact presence, private chats and rooms, bookmarks and a
 * block list. Static methods called from the UI check the shared active flag and send requests
 * through the dispatcher. The overridden callbacks receive the replies, update the hash tables and
 * forward results to an optional roster listener. Every table is keyed by the lowercased JID with
 * its resource removed, so lookups from either side meet on the same key. init must run before any
 * static method, because they all reach through instance. The service becomes active only when the
 * connection is authenticated and the service has accepted the authorization request sent once
 * service 5 is available.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class IMService implements ServiceCallbacks, ProgressCallback, ImConnectionListener, NetworkServiceListener {
	/**
	 * Created by init and never replaced; every static helper dereferences it, so calls made
	 * before init fail.
	 */
	private static IMService instance = null;
	/**
	 * Shared marker for roster entries created locally; isPendingRequest compares by reference, so
	 * only this exact array marks an entry as pending.
	 */
	private static final String [] EMPTY_ARRAY = new String[0];
    
    /**
     * Random for each process run; together with chatCounter it names locally started threads, so
     * a prefix P gives P0, then P1 and so on.
     */
    private static String chatNamePrefix = TextUtils.randomCode();
	private static int chatCounter = 0;
    
    /**
     * True only while connected and authorized both hold; recomputed in updateActiveState, and
     * most outgoing requests are dropped silently while it is false.
     */
    private static boolean active = false;
    /**
     * Chats told about each change of the active state; entries are cast to ChatActionListener,
     * and registerChat and removeRoom keep this list in step with the chat tables.
     */
    private static ObjectList activeListeners = new ObjectList();
    
    /**
     * Sender names whose type-4 messages onDetails shows as plain info dialogs; matched ignoring
     * case.
     */
    private static String[] reservedNames = {"admin", "server"};
    
    /**
     * Replaced in updateSender; every request goes through it, so it must be set before the
     * service is used.
     */
    private MessageDispatcher3 connection;
    private Roster rosterListener = null;
    
    /**
     * Roster entries keyed by bare lowercased JID, so "42@Host/res" is stored and found under
     * "42@host".
     */
    private Hashtable rosterItems = new Hashtable();
    
    /**
     * Presence records with the same key form as the roster; updateContact creates entries for
     * JIDs that are not in the roster too.
     */
    private Hashtable contacts = new Hashtable();
    
    /**
     * Chats and rooms by bare lowercased JID; chatsById maps thread ids to the same objects, so
     * one chat can be reached under several thread ids.
     */
    private Hashtable chatsByName = new Hashtable();
    private Hashtable chatsById = new Hashtable();

    /**
     * Bookmarks keyed by their lowercased email field, which holds the room JID.
     */
    private Hashtable bookmarks = new Hashtable();
    
    /**
     * Taken from the JID in a successful onToken; until then buildJid yields ids such as "42@".
     */
    private String serviceName = "";
    
    /**
     * Shared by all chats; registerChat and removeRoom add and remove each chat both as a listener
     * target and as a tracked contact.
     */
    private static OnlineStateTracker presenceState = new OnlineStateTracker((byte) 0);
    
    /**
     * At most one pending request of each kind; cleared when its answer arrives or the connection
     * closes, which lets the next request through.
     */
    private RoomListListener hostedRoomsCallback = null;
    private RoomInfoListener roomInfoCallback = null;
    
    /**
     * connected tracks authentication of the connection, authorized the service-level
     * authorization answered in onToken, serviceAvailable whether service 5 was announced; active
     * needs the first two.
     */
    private boolean connected = false;
    private boolean authorized = false;
    private boolean serviceAvailable = false;
    
    /**
     * Block list rules; null until the first onBatch, and toggleIgnore does nothing while it is
     * null.
     */
    private ObjectList roomAffiliations = null;
    
    /**
     * Registers for connection and service events; construction happens only through init.
     */
    private IMService() {
        NetworkManager.addConnectionListener(this);
        NetworkManager.addServiceListener(this);
    }
    
    /**
     * Example: id 42 with service name "host" gives "42@host".
     */
    public static String buildJid(long id) {
        return id + "@" + instance.serviceName;
    }
    
    static EndpointInfo getRosterItem(IMService imService, String jidId) {
        return imService.findRosterItem(jidId);
    }
    
    /**
     * Looks up by thread id first, so a reply in a known thread finds its chat even if the sender
     * JID differs, then falls back to the bare lowercased JID. Either argument may be null; with
     * both null the result is null.
     */
    public static PrivateChat findChat(String jidId, String threadId) {
        synchronized(FrameMgr.getLock()) {
            
            PrivateChat ret = null;
            
            if (threadId != null) {
                ret = (PrivateChat) instance.chatsById.get(threadId);
            }
            
            if (ret == null && jidId != null) {
                ret = (PrivateChat) instance.chatsByName.get(stripResource(jidId).toLowerCase());
            }
            
            
            return ret;
        }
    }
    
    /**
     * Returns the chat that already matches by thread id or JID; otherwise builds a new one, named
     * after its roster entry when there is one, and invents a thread id when none is given.
     */
    protected static PrivateChat createChat(String jidId, String displayName, String initialThreadId) {
        synchronized(FrameMgr.getLock()) {
            
            PrivateChat ret = findChat(jidId, initialThreadId);
            
            if (ret != null) {
                
                // this should never be the case, but just in case
                // we need the log entry
                System.out.println(">>>IMService.createChat() WTF???");
                
            } else {
                
                String purifiedJid = stripResource(jidId);
                
                EndpointInfo i = instance.findRosterItem(jidId);
                
                // The roster name overrides the caller's display name, so a contact shows the name
                // stored in the roster.
                if (i != null) {
                    displayName = i.owner;
                }
                
                // The counter only grows, so generated thread ids do not repeat during one run.
                if (initialThreadId == null) {
                    initialThreadId = chatNamePrefix + chatCounter++;
                }
                
                ret = new PrivateChat(purifiedJid, displayName, initialThreadId);
                // Registering under both the bare JID and the thread id lets findChat locate the
                // chat either way.
                registerChat(ret, purifiedJid, initialThreadId);
            }
            
            return ret;
        }
    }
    
    /**
     * Applies one presence update to a contact, creating the record on first sight. type selects
     * the action: 1 and 2 mark the sending resource online and offline, 3 and 5 set and clear
     * authorization, 6 answers with lifecycle request 5 for the bare JID, 7 logs an error, and 4
     * or any other value changes nothing. Observers are then told whether the online state
     * changed.
     */
    private ContactResources updateContact(String fromJid, String from, int type, int availabilityStatus, String statusText) {
        
        boolean onlineStateChanged = false;
        
        ContactResources c = findContact(fromJid);
        
        
        if (c == null) {
            
            // Track presence of a contact that is not known yet.
            c = new ContactResources(fromJid);
            // Stored under the bare lowercased JID, the same key findContact uses.
            contacts.put(stripResource(fromJid).toLowerCase(), c);
        }
        
        if (type == 1) {
            
            onlineStateChanged = c.setResourceOnline(true, fromJid);
            
        } else if (type == 2) {
            
            onlineStateChanged = c.setResourceOnline(false, fromJid);
            
        } else if (type == 3) {
            
            c.setAuthorized(true, from);
            
        } else if (type == 4) {
            
            // nothing to do
            
        } else if (type == 5) {
            
            c.setAuthorized(false, null);
            
        } else if (type == 6) {
            
            connection.sendLifecycle(stripResource(c.jid), 5);
            
        } else if (type == 7) {
            
            logError("Presence type error");
            
        }
        
        // A status of 0 keeps the stored one; current 2 with incoming 0 stays 2, while incoming 3
        // replaces it.
        if (c.state != availabilityStatus && availabilityStatus != 0) {
            c.state = availabilityStatus;
        }
        
        // A null status text keeps the previous one; an empty string replaces it.
        if (statusText != null) {
            c.nickName = statusText;
        }
        
        c.notifyObservers(onlineStateChanged);
        
        return c;
    }

    /**
     * Room of the current table, created on demand by getGameRoom; null when there is no table.
     */
    public static ChatRoom getCurrentRoom() {
        return getGameRoom(TableManager.getCurrentTable());
    }
    
    public static ChatRoom findRoom(String jid) {
        // Chats and rooms share one table, so a private chat under this JID yields null here.
        PrivateChat chat = findChat(jid, null);
        return chat != null && chat.isRoom() ? (ChatRoom) chat : null;
    }
    
    public static ChatRoom getGameRoom(Table game) {
        ChatRoom ret = null;
        
        synchronized (FrameMgr.getLock()) {
            String roomName = null;
            
            if (game != null) {
                
    			// With no table info roomName stays null and no room is returned.
    			if (game != null && game.tableInfo != null) {
                    roomName = game.tableInfo.timestamp + "@conference." + instance.serviceName;
                }
                
                ret = findRoom(roomName); 
                
                if (ret == null && roomName != null) {
                    ret = new ChatRoom(roomName, true);
                    registerChat(ret, roomName, null);
                }
            }
        }
        
        return ret;            
    }
    
    static Roster getRosterListener(IMService service) {
        return service.rosterListener;
    }
    
    // Global functions delegating to private singleton instance:
    
    public static void openChat(long to, String message) {
        // Users already in the roster get a focus request; anyone else gets a subscription request
        // that carries the message.
        String toStr = buildJid(to); 
        
        if (instance.findRosterItem(toStr) != null) {
            focusChat(toStr);
        } else {
            sendSubscribe(toStr, message);
        }
    }
    /**
     * Sends a roster add request (topology action 2) only when needed: the JID is not in the
     * roster, its entry is a local pending one, or a non-null message differs from the stored
     * name. The message travels as the entry's name. A null message with an existing real entry
     * sends nothing, and nothing is sent while inactive.
     */
    private static void sendSubscribe(String subscribeTo, String message) {
        if (!active) {
            
        } else {
            EndpointInfo i = instance.findRosterItem(subscribeTo);
            
            if ( i == null || 
            	isPendingRequest(i) || 
            	(message != null && !message.equals(i.owner))) {
            	EndpointInfo item = new EndpointInfo(stripResource(subscribeTo), message, null, 0, 0);
                EndpointInfo[] items = new EndpointInfo[]{item};
                instance.connection.sendTopology(2, items);
            }
        }
    }
    
    /**
     * Formats the text key with the entry's name, or with the user part of its JID when the name
     * is null; the caption defaults to "_info".
     */
    private static void showRosterInfo(String caption, String keyText, EndpointInfo i) {
		    WindowManager.createDialogWithListener(caption == null ? "_info" : caption, 
	                TextUtils.formatPlaceholders(keyText, new String[] {i.owner != null ? i.owner : getUserName(i.host)}, true), null);
    }
    /**
     * Asks the user about a roster change proposed by another party; node.index 1, 2 and 3 pick
     * the add, delete and modify texts. A given message text replaces the formatted default. The
     * answer goes to PendingActionHandler together with this service and the node.
     */
    private void promptSubscription(String messageText, NodeInfo node){    	
    	String caption = null;
    	String mainTextKey = null;
    	
    	if (node.index == 1) {
    		caption = "_rieepromptaddcap";
    		mainTextKey = "_rieepromptadd";
    	} else if (node.index == 2) {
    		caption = "_rieepromptdelcap";
    		mainTextKey = "_rieepromptdel"; 
    	} else if (node.index == 3) {
    		caption = "_rieepromptmodifycap";
    		mainTextKey = "_rieepromptmodify";
    	} 
    	WindowManager.createOptionDialog(caption, 
                messageText == null ? 
                        TextUtils.formatPlaceholders(mainTextKey, new String [] {node.value}, true) :
                        messageText, 
    		new String[] { "_yes", "_no"}, 
    		new int[] { 1, 2 }, 
    			new PendingActionHandler(this, node), -1, -1, -17, Defaults.rosterPromptStyle);
    }    
    
    /**
     * Joins the room named by topic unless it is already joined. The room object is created and
     * registered first; if active, a request with code 13 follows, with field 1 set to 4, field 2
     * the room JID and, only when usePersistentStorage is false, field 8 holding a nested record
     * built from ReportRecord(0). For a room already joined nothing happens, and while inactive
     * only the local room is created.
     */
    public static void setStatus(String topic, boolean usePersistentStorage) {
        String purified = topic;
        
        if (!isRoomJoined(purified)) {
            // If a room with this JID is already registered, createRoom keeps the existing one.
            createRoom(purified);
            if (active) {
            	final byte PROPERTY_DESCRIPTION_BINDING = 8;
	            ReportRecord reportRecord = null;
	            
	            // reportRecord stays null when usePersistentStorage is true, so field 8 is left
	            // out.
	            if (!usePersistentStorage) {
	                reportRecord = new ReportRecord(new Integer(0));
	            }
	            
	            MessageDispatcher3 connection = instance.connection;
	            
	            ProtoWriter writer = ProtoWriter.newInstance();
	            
	            writer.writeUInt32(1, 4);
	            
	            if (purified != null) {

	                writer.writeString(2, purified);
	            }
	            
	            if (reportRecord != null) {
	                
	                // Each non-null part of the record goes into its own nested field, 1 to 5;
	                // null parts are omitted.
	                ProtoWriter writerDesc = ProtoWriter.newInstance();
	                
	                if (reportRecord.label != null) {
	                    writerDesc.writeString(1, reportRecord.label);
	                }   
	                
	                if (reportRecord.first != null) {
	                    writerDesc.writeInt32(2, reportRecord.first.intValue());
	                }
	                
	                if (reportRecord.second != null) {
	                    writerDesc.writeInt32(3, reportRecord.second.intValue());
	                }

	                if (reportRecord.third != null) {
	                    writerDesc.writeInt32(4, reportRecord.third.intValue());
	                }

	                if (reportRecord.timestamp != null) {
	                    writerDesc.writeInt64(5, reportRecord.timestamp.longValue());
	                }
	                
	                // The nested record is embedded as bytes under field 8.
	                writer.writeByteString(PROPERTY_DESCRIPTION_BINDING, writerDesc.toByteArray());
	            }
	            
	            connection.sendRaw(13, writer.toByteArray());
            }
        }
    }
    
    /**
     * Asks the server to delete the bookmark with authority action 3; the local table changes only
     * when onCredentials reports action 3.
     */
    public static void removeBookmark(Bookmark bookmark) {
        if (active) {
            final Bookmark[] bookmarks = new Bookmark[] { bookmark };
            instance.connection.sendAuthority(3, bookmarks);
        }
    }
    
    /**
     * Merges an entry into the roster. A missing name is filled from the user part of the JID
     * unless allowNull is set. An existing entry keeps its identity: its name, subscription type
     * (weight), ask (timeout) and aliases are overwritten, and a changed name is pushed to an open
     * chat. A new entry is stored as the passed object itself.
     */
    private void updateRosterItem(EndpointInfo item, boolean allowNull) {
		EndpointInfo rosterItem = findRosterItem(item.host);
		if (item.owner == null && !allowNull) {
			item.owner = getUserName(item.host);
		}
        
        if (rosterItem != null) {
            if (!TextUtil.equalsNullSafe(rosterItem.owner, item.owner)) {
                rosterItem.owner = item.owner;
                PrivateChat chat = findChat(rosterItem.host, null);
                if (chat != null) {
                    chat.setDisplayName(rosterItem.owner);
                }
            }
            
            rosterItem.weight = item.weight;
            rosterItem.timeout = item.timeout;
            rosterItem.aliases = item.aliases;            
        } else {
            rosterItems.put(stripResource(item.host).toLowerCase(), item);
        }
    }
    
    /**
     * Only rooms in offline mode are unregistered on close; other rooms and private chats stay in
     * the tables.
     */
    public static void closeGameChat(PrivateChat chat) {
        if (chat != null && chat.isRoom() && ((ChatRoom) chat).offlineMode) {
            removeRoom(chat.jid);
        }
    }
    
    /**
     * Sends text to a chat. A null chat or an inactive service only logs. A room in offline mode
     * that is not joined refuses; any other room is joined first through setStatus, which does
     * nothing when already joined. Rooms are sent with message type 3 and private chats with 2.
     */
    public static void sendMessage(PrivateChat chat, String message) {
        if (chat == null) {
            logError(describeSendError(chat, message, "Can't send message, cuz chat is null"));
        } else if (!active) {
            logInfo(describeSendError(chat, message, "Can't send message, cuz service is not active"));
        } else {
            // The unsent draft is cleared before sending.
            chat.draft = null;
            
            if (chat.isRoom()) {
                
                if (((ChatRoom) chat).offlineMode && !isRoomJoined(chat.jid)) {
                    logInfo(describeSendError(chat, message, "Can't send message, cuz game chat is not active"));
                    return;
                } else {
                	setStatus(chat.jid, true);
                }
            }
            AppShell.getLogger().debug(("send text message to: ") + chat.jid); //Now just send it
            instance.connection.sendSettings(chat.jid, chat.origin, message, chat.isRoom() ? 3 : 2);
            
            // Only private chats get the text appended locally, under the JID built from the own
            // id and the own nick.
            if (!chat.isRoom()) {
                chat.appendMessage(message, buildJid(ProfileState.getRewardedVideoAppId()), ProfileState.getNick(), null);
            }
        }
    }
    
    /**
     * Takes the shared lock and first unregisters any chat already stored under id, so a replaced
     * room stops getting presence and active-state events. The new chat then joins the listener
     * list, the presence tracker and the tables; a null threadId leaves the thread table
     * untouched.
     */
    private static void registerChat(PrivateChat chat, String id, String threadId) {
        synchronized (FrameMgr.getLock()) {
            removeRoom(id);
            
            if (!activeListeners.contains(chat)) {
                activeListeners.addElement(chat);
            }
            chat.addListener(presenceState);
            
            presenceState.addContact(chat);
            
            if (id != null) {
                instance.chatsByName.put(stripResource(id).toLowerCase(), chat);
            }
            if (threadId != null) {
                instance.chatsById.put(threadId, chat);
            }
        }
    }
    
    /**
     * There is only one roster listener; a new one replaces the previous.
     */
    protected static void setRosterListener(Roster listener) {
        instance.rosterListener = listener;
    }
    
    /**
     * Each change of either flag goes through updateActiveState so listeners see the transition.
     */
    private void setAuthorized(boolean authorized) {
        
        this.authorized = authorized;
        updateActiveState();
    }
    
    /**
     * Requests room info with code 11 and the room id as field 1, unless a request is already
     * pending; the callback is answered once in onSettings. A notice is shown while waiting, and
     * the result is false while inactive.
     */
    public static boolean requestRoomInfo(String roomId, RoomInfoListener callback) {
        boolean ret = false;
        
        if (!active) {
            
        } else {
            if (instance.roomInfoCallback == null) {
                WindowManager.createNotice("_reqroominfo", null);
                
                instance.roomInfoCallback = callback;
                MessageDispatcher3 connection = instance.connection;
                
                ProtoWriter writer = ProtoWriter.newInstance();
                writer.writeString(1, roomId);
                
                connection.sendRaw(11, writer.toByteArray());
            }
            
            if (instance.roomInfoCallback == null) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    // Fake roster entries are marked by the shared empty alias array.
    private static boolean isPendingRequest(EndpointInfo item) {
    	return item != null && item.aliases == EMPTY_ARRAY;
    }
    /**
     * Asks for the hosted room list with code 9 and an empty body; one request at a time, answered
     * once in onSync.
     */
    public static boolean requestHostedRooms(RoomListListener callback) {
        boolean ret = false;
        
        if (active) {
            if (instance.hostedRoomsCallback == null) {
                WindowManager.createNotice("_reqhostedrooms", null);
                
                instance.hostedRoomsCallback = callback;
                instance.connection.sendRaw(9, ProtoWriter.newInstance().toByteArray());
            }
            
            if (instance.hostedRoomsCallback == null) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    /**
     * Losing authentication deactivates the service; gaining it sends the authorization request at
     * once if the service is already available.
     */
    private void setAuthenticated(boolean authenticated) {
        
        this.connected = authenticated;
        updateActiveState();
        
        if (authenticated) {
            checkServiceActivity();
        }
    }

    /**
     * Names used only in log lines; they show that weight values 1 to 5 are the subscription types
     * NONE, TO, FROM, BOTH and REMOVE, and any other value, say 7, gives "UNKNOWN(7)".
     */
    private static String subscriptionTypeName(int subscriptionType) {
        return subscriptionType == 2 ? "TO" : 
                subscriptionType == 3 ? "FROM" : 
                subscriptionType == 1 ? "NONE" :
                subscriptionType == 4 ? "BOTH" :
                subscriptionType == 5 ? "REMOVE" :
                "UNKNOWN(" + subscriptionType + ")";
    }

    /**
     * Cuts at the first slash: "42@host/res" gives "42@host", and a JID without a slash comes back
     * unchanged.
     */
    public static String stripResource(String jid) {
        int slashIndex = jid.indexOf('/');
        return slashIndex != -1 ? jid.substring(0, slashIndex) : jid;
    }
    
    /**
     * Formats the quoted reason followed by the code in parentheses, so code 14 ends in " (14)"; a
     * null status gives "null".
     */
    private static String describeError(Status e) {
        return e != null ? ("" +
                UiUtils.quote(e.reason) + 
                " (" +
                e.code +
                ")") : String.valueOf(e);
    }
    
    private static String describeSendError(PrivateChat chat, String message, String msg) {
        return "Can't send message " + UiUtils.quote(message) + " cuz " + msg + " (" + 
                "chat=" + (chat == null ? null : chat.jid) + ")";
    }
    
    /**
     * A second call keeps the existing instance but adds it to AuthenticateManager again.
     */
    public static void init() {
        if (instance == null) {
            instance = new IMService();
        }
        AuthenticateManager.addListener(instance);
    }

    /**
     * Sends a rename (topology action 3) that keeps the entry's other fields. Nothing is sent for
     * a null or empty name, an unknown JID or an unchanged name, and the local entry changes only
     * when onItems receives an update.
     */
    public static void setContactName(String jid, String contactName) {
        logInfo("setContactName(" + contactName + ") for " + UiUtils.quote(jid));
        if (active && contactName != null && contactName.length() > 0) {
            
            EndpointInfo rosterItem = instance.findRosterItem(jid);
            if (rosterItem != null && !contactName.equals(rosterItem.owner)) {
                instance.connection.sendTopology(3, new EndpointInfo[] {
                		new EndpointInfo(rosterItem.host, contactName, rosterItem.aliases, rosterItem.weight, rosterItem.timeout)});
            }
        }
    }
    /**
     * The bookmark's verified flag carries the autojoin setting; a change goes out as an authority
     * action 2 update with token, email and nickname kept, and nothing is sent when the flag
     * already matches.
     */
    public static void setBookmarkAutojoin(String jid, boolean autoJoin) {
        logInfo("setBookmarkAutojoin(" + autoJoin + ") for " + UiUtils.quote(jid));
        if (active) {
            Bookmark bookmark = findBookmark(jid);
            if (bookmark != null && bookmark.verified.booleanValue() != autoJoin) {
	              Bookmark[] bookmarks = new Bookmark[]{ new Bookmark(bookmark.token, bookmark.email, new Boolean(autoJoin), bookmark.nickname)};
	              instance.connection.sendAuthority(2, bookmarks);
            }
        }
    }
	/**
	 * Merges a bookmark into the table by lowercased email. An existing bookmark takes the new
	 * flag, token and nickname, and an open room is renamed when the token changed; a new one is
	 * stored as given.
	 */
	private static void storeBookmark(Bookmark bookmark) {
		String bookmarkId = bookmark.email.toLowerCase();
		Bookmark rosterBookmark = findBookmark(bookmarkId);
		if (rosterBookmark != null) {
			rosterBookmark.verified = bookmark.verified;

			if (!rosterBookmark.token.equals(bookmark.token)) {
				rosterBookmark.token = bookmark.token;
				PrivateChat chat = findRoom(bookmarkId);
				if (chat != null) {
					chat.setDisplayName(rosterBookmark.token);
				}
			}
			rosterBookmark.token = bookmark.token;
			rosterBookmark.nickname = bookmark.nickname;
		} else {
			instance.bookmarks.put(bookmarkId, bookmark);
		}
	}
    
    /**
     * Package-level hook that marks the connection authenticated, which may start authorization.
     */
    static void markAuthorized(IMService imService) {
        imService.setAuthenticated(true);
    }
    
    /**
     * A friend is a roster entry with subscription type 4, BOTH.
     */
    public static boolean isFriend(long userId) {
        EndpointInfo rosterItem = instance.findRosterItem(buildJid(userId));
        return rosterItem != null && rosterItem.weight == 4;
    }
    
    /**
     * Toggles a block rule for a user and sends the whole list with sendPermissions. With no rule,
     * one denying read, write and delete is appended with the next order number; a rule that
     * allows read is turned to deny all; otherwise the rule is removed and the numbers above it
     * close the gap. A toast names the result. Returns false when inactive or before the block
     * list has arrived.
     */
    public static boolean toggleIgnore(long userId, String visibleValue) {
        boolean blockused = false;
        boolean ret = active;
        
        if (ret) {

            synchronized (FrameMgr.getLock()) {

                if (instance.roomAffiliations != null) {
                    PermissionEntry accessForProfile = instance.findRosterEntry(userId);
                    
                    if (accessForProfile == null) {
                        
                        Integer maxid = null;
                        
                        // Finds the highest limit, skipping rules without one. Limits 3, null and
                        // 7 give 7, so the new rule gets 8; if no rule has a limit it gets the
                        // list size.
                        for (int i = 0; i < instance.roomAffiliations.size(); i++) {
                            PermissionEntry rule = (PermissionEntry) instance.roomAffiliations.elementAt(i);
                            
                            maxid = 
                                rule.limit == null ? maxid : 
                                    maxid == null || maxid.intValue() < rule.limit.intValue() 
                                        ? rule.limit : maxid;
                        }
                        
                        maxid = maxid == null ? new Integer(instance.roomAffiliations.size()) : new Integer(maxid.intValue() + 1);
                        
                        accessForProfile = new PermissionEntry(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, buildJid(userId), maxid);
                        
                        instance.roomAffiliations.addElement(accessForProfile);
                        blockused = true;
                        
                    } else if (Boolean.TRUE.equals(accessForProfile.allowRead)) {
                        
                        accessForProfile.allowRead = Boolean.FALSE;
                        accessForProfile.allowWrite = Boolean.FALSE;
                        accessForProfile.allowDelete = Boolean.FALSE;
                        blockused = true;
                        
                    } else {
                        
                        instance.roomAffiliations.removeElement(accessForProfile);
                        
                        if (accessForProfile.limit != null) {
                            int limit = accessForProfile.limit.intValue();
                            
                            // Removing limit 5 turns 6 and 8 into 5 and 7, so the numbers stay
                            // dense.
                            for (int i = 0; i < instance.roomAffiliations.size(); i++) {
                                PermissionEntry rule = (PermissionEntry) instance.roomAffiliations.elementAt(i);
                                
                                if (rule.limit != null && rule.limit.intValue() > limit) {
                                    rule.limit = new Integer(rule.limit.intValue() - 1);
                                }
                            }
                        }
                        
                    }
                    
                    IMService theService = IMService.instance;
                    
                    // Java monitors are reentrant, so taking the same lock again here does not
                    // block.
                    synchronized (FrameMgr.getLock()) {
                        
                        if (theService.roomAffiliations != null) {
                            PermissionEntry[] rules = new PermissionEntry[theService.roomAffiliations.size()];
                            theService.roomAffiliations.copyInto(rules);
                            theService.connection.sendPermissions(rules);
                        }
                        
                    }
                    
                    // blockused is true when a rule was added or turned to deny, which selects the
                    // ignore text; removal selects the unignore text.
                    ResourceCache.preload(
                            blockused ? 
                                    TextUtils.formatWith("_nofiticationignore", visibleValue) :
                                    TextUtils.formatWith("_nofificationunignore", visibleValue));
                    
                } else {
                    ret = false;
                }
            }
        }
        
        return ret;
    }

    /**
     * Returns the part after the first slash, lowercased: "42@Host/Res" gives "res". No slash, or
     * a slash at the end, gives "".
     */
    public static String getResource(String jid) {
        String jidLow = jid.toLowerCase();
        String ret = "";
  
        int slashIndex = jidLow.indexOf('/');
        if (slashIndex != -1 && slashIndex != jidLow.length() - 1) {
            ret = jidLow.substring(slashIndex + 1);
        }
        
        return ret;
    }
    /**
     * Declines a contact: a subscribe request with statusLine goes through sendSubscribe, then
     * lifecycle request 4 for the bare JID, and the known contact's authorization is cleared.
     */
    public static void rejectSubscription(String jid, String statusLine) {
        if (!active) {
            
        } else {
            String fromPurified = stripResource(jid);
            
            sendSubscribe(fromPurified, statusLine);
            instance.connection.sendLifecycle(fromPurified, 4);
            ContactResources contact = findContact(fromPurified);
            
            if (contact != null) {
                contact.setAuthorized(false, null);
            }
        }
    }
    
    /**
     * Error code 14 is treated as lost authorization: onStatus clears the flag and, while
     * connected with the service available, sends authorization again. Every callback calls this
     * first.
     */
    private void checkNotAuthorized(Status error) {
        
        if (error != null && error.code == 14) {
            
            logError("Error! NOT_AUTHORIZED, let's try to authorize again");
            
            onStatus(error);
        }
    }

    /**
     * Finds the block rule of a user: priority 1 and a label equal to the user's JID ignoring
     * case. Null when no rule matches or the list has not arrived.
     */
    private PermissionEntry findRosterEntry(long userId) {
        synchronized (FrameMgr.getLock()) {
            if (roomAffiliations != null) {
                String id = buildJid(userId).toLowerCase();
                for (int i = 0; i < roomAffiliations.size(); i++) {
                    PermissionEntry rule = (PermissionEntry) roomAffiliations.elementAt(i);
                    if (rule.priority == 1 
                        && id.equalsIgnoreCase(rule.label)) {
                        return rule;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Replays state to the roster listener: the whole roster as action 1, then the presence of
     * each known contact. Does nothing without a listener.
     */
    protected static void notifyRosterListener() {
        if (instance.rosterListener != null) {
            EndpointInfo[] items = new EndpointInfo[instance.rosterItems.size()];
            Enumeration e = instance.rosterItems.elements();
            int index = 0;
            while (e.hasMoreElements()) {
                items[index] = (EndpointInfo) e.nextElement();
                index++;
            }
            instance.rosterListener.onItems(1, items, null);
            
            e = instance.contacts.elements();
            while (e.hasMoreElements()) {
                ContactResources contactResources = (ContactResources) e.nextElement();
                instance.rosterListener.updatePresence(contactResources, false);
            }
        }
    }

    /**
     * Any progress error counts as lost authentication, which also turns the service inactive.
     */
    @Override
    public final void onProgressChanged(int errorCode) {
        setAuthenticated(false);
        logInfo("userNotAuthenticated()" + "errocCode=" + errorCode);
    }

    /**
     * Parses the user part as a long: "42@host" gives 42, and a non-numeric or missing user part
     * gives 0.
     */
    public static long parseUserId(String jid) {
        long jid_que = 0;
        
        try {
            jid_que = Long.parseLong(getUserName(jid));
        } catch (NumberFormatException e1) {
        }
        
        return jid_que;
    }
    
    /**
     * Sends the whole bookmark table to the listener as action 1, in no set order.
     */
    public static void notifyBookmarkListener() {
        if (instance.rosterListener != null) {

            Bookmark[] bookmarks = new Bookmark[instance.bookmarks.size()];
            Enumeration e = instance.bookmarks.elements();
            int index = 0;
            while (e.hasMoreElements()) {
                bookmarks[index] = (Bookmark) e.nextElement();
                index++;
            }
            instance.rosterListener.onCredentials(1, bookmarks);
        }
    }
    
    /**
     * Requests a bookmark with autojoin off and no nickname; the table changes when onCredentials
     * reports it.
     */
    public static void addBookmark(String jid, String name) {
        if (active) {
            final Bookmark[] bookmarks = new Bookmark[] { new Bookmark(name, jid, Boolean.FALSE, null) };
            instance.connection.sendAuthority(2, bookmarks);
        }
    }

    /**
     * Parses the resource as a long: "room@conf/42" gives 42, anything non-numeric gives 0.
     * onPlacement compares the result with ProfileState.getRewardedVideoAppId(), the same value
     * isRoomJoined uses as resource.
     */
    public static long parseRoomId(String jid) {
        long roomId = 0;
        try {
            roomId = Long.parseLong(getResourcePart(jid));
        } catch (NumberFormatException e1) {
            
        }
        
        return roomId;
    }
    
    /**
     * Log names for the ask values kept in timeout: 1 is SUBSCRIBE, 2 UNSUBSCRIBE.
     */
    private static String subscriptionAskName(int subscriptionAsk) {
        return subscriptionAsk == 1 ? "SUBSCRIBE" : 
            subscriptionAsk == 2 ? "UNSUBSCRIBE" : "UNKNOWN(" + subscriptionAsk + ")"; 
    }

    /**
     * Same pattern as setContactName for bookmarks: the renamed copy keeps email, autojoin flag
     * and nickname and goes out as authority action 2.
     */
    public static void setBookmarkName(String jid, String bookmarkName) {
        logInfo("setBookmarkName(" + bookmarkName + ") for " + UiUtils.quote(jid));
        if (active && bookmarkName != null && bookmarkName.length() > 0) {
            
            Bookmark rosterItem = findBookmark(jid);
            if (rosterItem != null && !bookmarkName.equals(rosterItem.token)) {
	              Bookmark[] bookmarks = new Bookmark[]{ new Bookmark(bookmarkName, rosterItem.email, rosterItem.verified, rosterItem.nickname)};
                instance.connection.sendAuthority(2, bookmarks);
            }
        }
    }  
    
    
    /**
     * Pending callbacks are dropped without being called, so their callers get no answer; both
     * flags go false, so active turns off and listeners hear of it once.
     */
    @Override
    public final void onConnectionClosed() {
        NetworkManager.sendMessage(connection);
        // cancel all of the callbacks
        roomInfoCallback = null;
        hostedRoomsCallback = null;
        setAuthenticated(false);
    	setAuthorized(false);
    }
    
    /**
     * "42@host" gives "42"; no '@', or '@' at the end, gives "".
     */
    public static String getUserName(String jidId) {
        String ret = "";
        
        int atIndex = jidId.indexOf('@');
        if (atIndex != -1 && atIndex != jidId.length() - 1) {
            ret = jidId.substring(0, atIndex);
        }
        
        return ret;
    }
    
	/**
	 * Adds a local roster entry for a JID not yet in the roster, marked pending by EMPTY_ARRAY,
	 * with type NONE (1) and ask 0; the name may stay null. The listener sees it as an add (action
	 * 2). For a JID already in the roster nothing changes.
	 */
	static void addFakeRosterEntry(String jid, String name) {
		EndpointInfo rosterItem = instance.findRosterItem(jid);
		
		if (rosterItem == null) {
			jid = stripResource(jid);
			logInfo("Creating fake roster entry: " + jid);
			EndpointInfo item = new EndpointInfo(jid, name, EMPTY_ARRAY, 1, 0);
			EndpointInfo[] items = new EndpointInfo[]{item};
			instance.updateRosterItem(item, true);
			if (instance.rosterListener != null) {
				instance.rosterListener.onItems(2, items, null);
			}
		}
	}
	public static boolean isActive() {
		return active;
	}

    /**
     * Same as getResource but keeps the case.
     */
    public static String getResourcePart(String jid) {
        String ret = "";
        
        int atIndex = jid.indexOf('/');
        if (atIndex != -1 && atIndex != jid.length() - 1) {
            ret = jid.substring(atIndex + 1);
        }
        
        return ret;
    }

    /**
     * Shows the friendship request dialog for jid; the five choices map to codes 1, 0, 2, 3 and 4,
     * handled by AuthorizationHandler with the parsed user id.
     */
    static void showAuthRequest(final String jid, String message) {
        final long userId = parseUserId(jid);
        String text = "_authreqtext";
        Screen dialog = WindowManager.createOptionDialog(
                "_authdialogcaption",
                TextUtils.formatPlaceholders(text, new String[] { message }, true),
                new String[] { "_yes", "_no", "_prfl", "_postponefriendshipchoice", "_toignore" },
                new int[] { 1, 0, 2, 3, 4 }, 
                new AuthorizationHandler(jid, message, userId), 
                1, 3, -10, Defaults.authRequestStyle);
        dialog.instant = false;
        // When the dialog has extra items, its menu fills the width with unequal sizes and each
        // item takes width -1.
        if (dialog.items3 != null) {
        	dialog.menu.setFillParent(true);
        	dialog.menu.setEqualSizes(false);
        	for (int i = 0; i < dialog.items3.length; i++) {
        		dialog.items3[i].setWidth(-1);
        	}
        }
        
        // Only horizontal padding is applied.
        int padding = Defaults.dialogMenuPadding;
        dialog.menu.setPadding(padding, 0, padding, 0);
    }
    /**
     * Reads the shared tracker's hasAvailable flag.
     */
    public static boolean isPresenceEnabled() {
        return presenceState.hasAvailable;
    }

    /**
     * Sends lifecycle request 3 for the bare JID; onItems also calls this after adds.
     */
    public static void focusChat(String jid) {
        if (active) {
            instance.connection.sendLifecycle(stripResource(jid), 3);
        }
    }

    
    /**
     * Package-level entry to sendSubscribe.
     */
    static void requestSubscriptionFlow(String subscribeTo, String message) {
        sendSubscribe(subscribeTo, message);
    }
    
    /**
     * The same lifecycle request 5 that updateContact sends for presence type 6.
     */
    public static void declineSubscription(String jid) {
        if (active) {
            instance.connection.sendLifecycle(stripResource(jid), 5);
        }
    }

	/**
	 * The subject is quoted after the "_subj:" key and followed by a blank line; with neither
	 * subject nor message no dialog appears.
	 */
	private static void showInfoMessage(String subject, String message) {
		String text = "";

		if (subject != null) {
			text = "_subj:" + UiUtils.quote(subject) + "\n\n";
		}
		if (message != null) {
			text += message;
		}

		if (text.length() > 0) {
			WindowManager.createDialogWithListener("_info", text, null);
		}
	}
    
    /**
     * Builds a new dispatcher on the current sender and registers it under service id 5, the same
     * id checked in onServiceAvailable.
     */
    @Override
    public final void updateSender() {
        connection = new MessageDispatcher3(NetworkManager.getMessageSender(), this);
        
        // Registering IM service dispatcher
        NetworkManager.sendMessageTo(5, connection);
    }

	/**
	 * Every registered chat with new messages, private chats as well as rooms, in no set order.
	 */
	public static ObjectList getActiveRooms() {
		ObjectList rooms = new ObjectList();
		for (Enumeration chats = instance.chatsByName.elements(); chats
				.hasMoreElements();) {
			PrivateChat chat = (PrivateChat) chats.nextElement();
			if (chat.hasNewMessages()) {
				rooms.addElement(chat);
			}
		}
		return rooms;
	}

	/**
	 * Withdraws authorization: clears the contact's flag, sends lifecycle request 6, and drops the
	 * entry if it was only a local pending one.
	 */
	public static void cancelAuthorization(String jid) {
      if (active) {
          String pureJid = stripResource(jid);
          ContactResources contact = findContact(pureJid);
          
          if (contact != null) {
              contact.setAuthorized(false, null);
          }
          
          logInfo("cancelAuthorization() sending UNSUBSCRIBED to the server, jid=" + pureJid);
          instance.connection.sendLifecycle(pureJid, 6);
          
          if (IMService.isPendingRequest(instance.findRosterItem(pureJid))) {
              logInfo("cancelAuthorization() removing fake roster entry, jid=" + pureJid);
        	  IMService.removeRosterItem(pureJid);
          }
      }
    }
    
    /**
     * Authentication continues in a DelayedTask given this service; here it is only logged.
     */
    @Override
    public final void onComplete() {
        
        new DelayedTask(this).start();

        logInfo("user is authenticated");
    }
    
    /**
     * Null when no presence for the bare JID has been seen.
     */
    public static ContactResources findContact(String jid) {
        return (ContactResources) instance.contacts.get(stripResource(jid).toLowerCase());
    }
    
    public static boolean isConferenceSupported() {
        return false;
    }
    
    /**
     * Rebuilds private chats saved in settings: each key in "prmsgsChats" becomes a chat named by
     * its stored name, or its user part, and then loads its messages. Empty keys are skipped.
     */
    public synchronized static void restoreChats() {
        
        Settings3 messagesSettings = AppSettings.getMessages();
        Vector chatIds = AppSettings.loadList(messagesSettings, "prmsgsChats" , "");
        
        for (int i = 0; i < chatIds.size(); i++) {
            String key = (String) chatIds.elementAt(i);
            if (key.length() != 0) {
                PrivateChat restored = IMService.createChat(key, (String) messagesSettings.get2("prmsgsChatName" + key.toLowerCase() , getUserName(key)), (String) null);
                restored.loadMessages();
            }
        }
    }
    
    /**
     * Removes a contact. An outstanding ask of 1 (SUBSCRIBE) is withdrawn first with lifecycle
     * request 6. Pending local entries are removed by passing action 4 straight to onItems; real
     * ones go to the server as topology action 4. Nothing happens while inactive or for an unknown
     * JID.
     */
    public static void removeContact(String jid) {
        
        if (!active) {
            
        } else  {
            
            jid = stripResource(jid);
            EndpointInfo item = instance.findRosterItem(jid);
            
            if (item != null) {
            	if (item.timeout == 1) {
            		instance.connection.sendLifecycle(jid, 6);
            	}
                
                EndpointInfo[] items = new EndpointInfo[]{ item };
                
                if (IMService.isPendingRequest(item)) {
                	instance.onItems(4, items, null);
                } else {
                	instance.connection.sendTopology(4, items);
                }
            }
        }
    }

	/**
	 * Keyed by lowercased JID with no resource stripping, unlike the roster.
	 */
	public static Bookmark findBookmark(String jid) {
		return (Bookmark) instance.bookmarks.get(jid.toLowerCase());
	}
    
    /**
     * Snapshot of the roster as user id, name and online flag 1 or 0, in no set order.
     */
    public static Value2[] getContacts() {
        Value2[] contactList;
        
        Enumeration roster = instance.rosterItems.elements();
        ObjectList entries = new ObjectList();
        
        while(roster.hasMoreElements()) {
            EndpointInfo endPoint = (EndpointInfo) roster.nextElement();
            
            ContactResources c = IMService.findContact(endPoint.host);
            
            entries.addElement(new Value2(parseUserId(endPoint.host), endPoint.owner, c != null && c.isOnline() ? 1 : 0));
        }
        
        contactList = new Value2[entries.size()];
        
        for (int i = 0; i < contactList.length; i++) {
            contactList[i] = (Value2) entries.elementAt(i);
        }
        
        return contactList;
    }

	static IMService getInstance() {
		return instance;
	}
    
    public static void addContact(String jid) {
    	// Adding a contact here joins a room with that JID through setStatus.
    	setStatus(jid, true);
    }
    
    //******************************************************
    //* subscriptionType = { none, both, to, from, remove }
    //* subscriptionAsk = { subscribe, unsubscribe, null }
    
    private void checkServiceActivity() {
        
        // Sends the authorization request, code 1 with AppConfig.gameName as field 1, only when
        // the service is available and the connection authenticated but not yet authorized;
        // onToken answers it. It runs on authentication, on availability and after
        // de-authorization.
        logInfo("checking the activity of service: " + connected + ' ' + authorized);
        
        if (serviceAvailable) {
            if (connected && !authorized) {
                
                logInfo("trying to authorize in service");
                
                MessageDispatcher3 c = connection;
                String authorizationPacket = AppConfig.gameName;
                
                ProtoWriter writer = ProtoWriter.newInstance();
                
                if (authorizationPacket != null) {
                    writer.writeString(1, authorizationPacket);
                }
                
                c.sendRaw(1, writer.toByteArray());
            }
        }
    }
    
    /**
     * A room counts as joined when the own occupant entry has a role other than 0 and 1; an
     * unregistered room never does.
     */
    public static boolean isRoomJoined(String jid) {
        ChatRoom room = findRoom(jid);
        if (room != null) {
            int role = room.getOccupantCount(jid + '/' + ProfileState.getRewardedVideoAppId());
            if (role != 1 && role != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Listeners hear only transitions: with connected true, authorized going from false to true
     * fires onActivated once, and setting it true again fires nothing.
     */
    private void updateActiveState() {
        
        boolean previousActive = active;
        boolean currentActive = connected && authorized;
        
        if (currentActive != previousActive) {
            
            active = currentActive;
            
            for (int i = 0; i < activeListeners.size(); i++) {
                if (currentActive) {
                    ((ChatActionListener) activeListeners.elementAt(i)).onActivated();
                } else {
                    ((ChatActionListener) activeListeners.elementAt(i)).onDeactivated();
                }
            }
        }
    }
    
    static void logInfo(String s) {
        Table.logInfo(prefixLog(s));
    }
    
    static void logError(String s) {
        Table.logError(prefixLog(s));
    }
    
    /**
     * Sends a private-type message to a JID built from GameConfig.buildNumber on the service host,
     * without checking the active flag.
     */
    public static void sendSupportMessage(String text) {
        instance.connection.sendSettings(GameConfig.buildNumber + "@" + instance.serviceName, null, text, 2);
    }
    
    /**
     * Unregisters the chat stored under the bare JID from the listener list, the presence tracker
     * and both tables, dropping each thread id that points at it. An unknown JID changes nothing.
     */
    private static void removeRoom(String jid) {
        synchronized (FrameMgr.getLock()) {
        	String strippedId = stripResource(jid).toLowerCase();
			PrivateChat chat = (PrivateChat) instance.chatsByName
					.get(strippedId);

			if (chat != null) {
				logInfo("removing room: " + jid + ' ' + chat);

				activeListeners.removeElement(chat);
				chat.removeListener(presenceState);

				presenceState.removeContact(chat);

				instance.chatsByName.remove(strippedId);
				for (Enumeration chats = instance.chatsById.keys(); chats
						.hasMoreElements();) {
					String threadId = (String) chats.nextElement();
					if (((PrivateChat) instance.chatsById.get(threadId)) == chat) {
						instance.chatsById.remove(threadId);
					}
				}
			}
        }        
    }
    
	/**
	 * Lookup under the bare lowercased JID; null when absent.
	 */
	private EndpointInfo findRosterItem(String jid) {
		return (EndpointInfo) rosterItems
				.get(stripResource(jid).toLowerCase());
	}

	/**
	 * Drops both roster entry and presence for the JID; the listener is told only for pending
	 * local entries, as real removals reach it through onItems.
	 */
	private static void removeRosterItem(String jid) {
		EndpointInfo rosterItem = (EndpointInfo) instance.rosterItems
				.remove(stripResource(jid).toLowerCase());
		instance.contacts.remove(stripResource(jid).toLowerCase());

		if (isPendingRequest(rosterItem)
				&& instance.rosterListener != null) {
			instance.rosterListener.onItems(4,
					new EndpointInfo[] { rosterItem },
					null);
		}
	}
        
    /**
     * Creates and registers a room for the bare JID, or returns the registered one.
     */
    private static ChatRoom createRoom(String jid) {
        synchronized (FrameMgr.getLock()) {
            ChatRoom ret = IMService.findRoom(jid);
            
            if (ret != null) {
                // this should never be the case, but just in case
                // we need the log entry
                
                System.out.println(">>>IMService.createRoom() WTF???");
            } else {
                String purifiedJid = stripResource(jid);
                ret = new ChatRoom(purifiedJid);
                registerChat(ret, purifiedJid, null);
            }
            
            return ret;
        }
    }
    
	private static String prefixLog(String s) {
		return "[IMService] " + s;
	}

	/**
	 * For notice type 1 replies with code 16 describing the client: field 1 is 2, then user id,
	 * imei, version, server port url and a device string like platform/240x320, with "/touch
	 * screen" added when AppShell.isDisplayReady() is true. Null values are left out and field 3
	 * is unused; other notice types are ignored.
	 */
	@Override
	public final void onNotice(int messageType, String userId, String imei, Status error) {
		checkNotAuthorized(error);
		if (messageType == 1) {
			String version = AppShell.getVersion();
			String jad = AppShell.getServerPortUrl();
			String device = new StringBuffer().append(
					AppShell.getPlatformInfo()).append('/').append(
					FrameMgr.getScreenWidth()).append('x').append(
					FrameMgr.getScreenHeight()).toString();
			if (AppShell.isDisplayReady()) {
				device = new StringBuffer().append(device)
						.append("/touch screen").toString();
			}

			MessageDispatcher3 connection = this.connection;

			ProtoWriter writer = ProtoWriter.newInstance();
			writer.writeUInt32(1, 2);
			if (userId != null) {
				writer.writeString(2, userId);
			}
			if (imei != null) {
				writer.writeString(4, imei); 
			}
			if (version != null) {
				writer.writeString(5, version);
			}
			if (jad != null) {
				writer.writeString(6, jad);
			}
			if (device != null) {
				writer.writeString(7, device);
			}

			connection.sendRaw(16, writer.toByteArray());
		}
    }
    
    /**
     * Bookmark replies: action 1 is the full list, and each new bookmark whose autojoin flag is
     * set is joined before storing; actions 2 and 4 store the first one; action 3 removes the
     * first one by email. The listener then gets the same action and array.
     */
    @Override
    public final void onCredentials(int action, Bookmark[] bookmarks, Status error) {
        checkNotAuthorized(error);
        
        if (action == 1) {
            for (int i = 0; i < bookmarks.length; ++i) {
            	Bookmark profile = findBookmark(bookmarks[i].email);
            	if (profile == null && bookmarks[i].verified != null && bookmarks[i].verified.booleanValue()) {
            		setStatus(bookmarks[i].email, true);
            	}
              storeBookmark(bookmarks[i]);
            }
        } else if (action == 2 || action == 4) {
          storeBookmark(bookmarks[0]);
        } else if (action == 3) {
        	Bookmark dirty = bookmarks[0];
          instance.bookmarks.remove(dirty.email.toLowerCase());
        }
      
        if (instance.rosterListener != null) {
          instance.rosterListener.onCredentials(action, bookmarks);
        }
    }
    
    /**
     * Roster replies are ignored completely while inactive, not even forwarded to the listener.
     * Missing names are filled from the JID's user part before anything else.
     */
    @Override
    public final void onItems(int action, EndpointInfo[] items, Status error) {
		checkNotAuthorized(error);

		if (active) {
			if (error == null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].owner == null) {
						items[i].owner = getUserName(items[i].host);
					}
				}

				// An added entry gets a focus request; removing a real entry whose stored type is
				// BOTH or TO shows a notice.
				if (items.length > 0 && items[0].owner != null) {
					if (action == 2) {
						focusChat(items[0].host);
					} else if (action == 4) {
						EndpointInfo currentItem = findRosterItem(items[0].host);
						if (!isPendingRequest(items[0])
								&& currentItem != null
								&& (currentItem.weight == 4 || currentItem.weight == 2)) {
							// Removed while the subscription was 'both' or 'to'
							showRosterInfo(null, "_removedusertext", items[0]);
						}
					}
				}

				switch (action) {
				// Action 1 is the full roster: each entry is merged, then lifecycle request 1 goes
				// out with no JID.
				case 1:
					for (int i = 0; i < items.length; i++) {
						updateRosterItem(items[i], false);
					}
					connection.sendLifecycle(null, 1);
					break;

				case 2:
				case 3:
				case 4: {
					EndpointInfo item = items[0];
					if (action == 4) {
						removeRosterItem(item.host);
					} else if (action == 2
							|| action == 3) {

						EndpointInfo rosterItem = findRosterItem(item.host);

						// A JID not yet in the roster counts as type 0 and ask 0, so any first
						// entry registers as a change.
						int oldtypeType = rosterItem == null ? 0
								: rosterItem.weight;
						int oldAskType = rosterItem == null ? 0
								: rosterItem.timeout;
						boolean typeTypeChanged = oldtypeType != item.weight;
						boolean askTypeChanged = oldAskType != item.timeout;

						// Notices follow the type change: FROM (3) to BOTH (4) shows
						// "_authbecamefriends", anything but BOTH to TO (2) shows
						// "_authgrantedtext", BOTH or TO to NONE (1) shows
						// "_authnotfriendanymore", and a change to FROM from anything but BOTH
						// requests focus.
						if (typeTypeChanged) {
							if (oldtypeType != 4
									&& item.weight == 3) {
								focusChat(item.host);
							}

							if (oldtypeType != 4
									&& item.weight == 2) {
								showRosterInfo("_authdialogcaption",
										"_authgrantedtext", item);
							}

							if (oldtypeType == 3
									&& item.weight == 4) {
								showRosterInfo("_authdialogcaption",
										"_authbecamefriends", item);
							}

							if ((oldtypeType == 4 || oldtypeType == 2)
									&& item.weight == 1) {
								showRosterInfo("_authdialogcaption",
										"_authnotfriendanymore", item);
							}

							logInfo("SubscriptionType of "
									+ UiUtils.quote(item.owner)
									+ " changed from "
									+ UiUtils.quote(subscriptionTypeName(oldtypeType))
									+ " to "
									+ UiUtils.quote(subscriptionTypeName(item.weight)));
						}

						// An ask turning to SUBSCRIBE while the type is NONE shows a toast that
						// the friendship request was sent.
						if (askTypeChanged) {
							if (item.timeout == 1
									&& item.weight == 1) {
								ResourceCache
										.preloadFlagged(
												TextUtils
														.formatPlaceholders(
																"_friendshiprequestsent",
																new String[] { item.owner },
																true), false);
							}

							logInfo("SubscriptionAsk of " + UiUtils.quote(item.owner)
									+ " changed from "
									+ UiUtils.quote(subscriptionAskName(oldAskType))
									+ " to "
									+ UiUtils.quote(subscriptionAskName(item.timeout)));
						}

						updateRosterItem(item, false);
					}
				}
					break;
				default:
					break;
				}
			} else {
				logError("Roster query error: " + describeError(error));
			}

			if (rosterListener != null) {
				rosterListener.onItems(action, items, error);
			}
		}
    }
    
    /**
     * Presence for rooms and contacts. With userInfo, from is an occupant JID of a registered
     * room: the occupant map and the room's entry listeners are updated. When the occupant
     * resource equals ProfileState.getRewardedVideoAppId(), the room's writable flag and join
     * state follow userInfo.minor, where 1 is logged as leaving. Without userInfo the presence
     * goes to updateContact; errors or a null sender only log.
     */
    @Override
    public final void onPlacement(String from, String roomName, String statusText, int availableValue, int type, Status error, String fromEntity, ServiceDescriptor userInfo) {
        checkNotAuthorized(error);

        if (error == null && from != null) {
          if (userInfo != null) {
              ChatRoom associatedRoom = findRoom(from);
              
              if (associatedRoom != null) {
            	if (userInfo != null && parseRoomId(from) == ProfileState.getRewardedVideoAppId()) {
                  // minor values 1 and 2 make the room read-only; 3, for instance, makes it
                  // writable.
                  boolean writable = userInfo.minor != 2 && userInfo.minor != 1;
                  boolean updated = associatedRoom.writable != writable;
                  associatedRoom.writable = writable;
                  // Observers are notified only when the flag flipped.
                  if (updated) {
                    associatedRoom.notifyStatus();
                  }
                  
                  if (userInfo.minor == 1) {
                      associatedRoom.setUnread(false);
                      Table.logInfo("user left from the room: " + associatedRoom.jid);
                  } else {
                      Table.logInfo("user joined to the room: " + associatedRoom.jid + " (role=" + userInfo.minor + ')');
    	              associatedRoom.setOfflineRoom(false);
    	              associatedRoom.setUnread(true);
                  }
                }
                for (int i = 0; i < associatedRoom.roomEntries.size(); i++) {
                  ((ResultListener4) associatedRoom.roomEntries.elementAt(i)).onResult(from, userInfo);
                }
                
                // Occupants are keyed by lowercased full JID; fromEntity fills a missing region.
                String roomId = from.toLowerCase(); 
                if (userInfo.region == null) {
                	userInfo.region = fromEntity;
                }
                associatedRoom.roomsByJid.put(roomId, userInfo);
                // Storing and then removing leaves no entry for an occupant with minor 1.
                if (userInfo.minor == 1) {
                  associatedRoom.roomsByJid.remove(roomId);
                }

                long contactJid = parseRoomId(from);
                
                if (rosterListener != null && contactJid == ProfileState.getRewardedVideoAppId()) {
                	updateContact(from, fromEntity, type, availableValue, statusText);
                }
                
                // A type 2 presence from the bare room JID, with no resource, unregisters the
                // room.
                if (type == 2 && getResource(from).length() == 0) {
                	System.out.println(">>>DESTROYING ROOM");
                  removeRoom(from);
                }
              }
          } else {
        	  updateContact(from, fromEntity, type, availableValue, statusText);
          }
        } else {
        	Table.logError(prefixLog("Wrong presence!\nfrom: " + from + "\nto: " + roomName + "\nstatus: " + UiUtils.quote(statusText)
                + "\ntype: " + type 
                + "\nerror:" + describeError(error)));
        }
    }
    
	/**
	 * Hands the room info answer to the single waiting callback and clears it; answers with no
	 * callback waiting are dropped.
	 */
	@Override
	public final void onSettings(String roomId, String threadId, String username,
			Integer messageCount, Boolean person, Boolean room, Boolean moderated,
			Boolean persistent, Boolean question, Status error) {
		WindowManager.refreshMainScreen();
		checkNotAuthorized(error);

		if (roomInfoCallback != null) {
			roomInfoCallback.onRoomInfoChanged(roomId, threadId, messageCount);
			roomInfoCallback = null;
		}
	}

	/**
	 * Incoming messages. Roster change proposals prompt the user only when they fit the roster:
	 * adds for unknown JIDs, deletes and changes for known ones. Messages from the service itself,
	 * or type 4 from a reserved sender, become info dialogs. Types 1 and 2 go to a private chat
	 * found by thread id or JID, or created with the roster name; type 3 goes to an existing room.
	 * Errors are posted to the matching chat and logged.
	 */
	@Override
	public final void onDetails(String from, String threadId,
			String imeiHash, String subject, String body, int type,
			Status error, NamedValue userInfo, NodeInfo[] items,
			String senderJid) {
		checkNotAuthorized(error);

		if (error == null) {
			
            if (items.length > 0) {
                for (int i = 0; i < items.length; ++i) {
                    NodeInfo node = items[i];
                    
                    EndpointInfo rosterItem = findRosterItem(node.key);
                    
                    if (node.index == 1 && rosterItem == null) {
                        promptSubscription(body, node);
                    } else if (node.index == 3 && rosterItem != null) {
                        promptSubscription(body, node);
                    } else if (node.index == 2 && rosterItem != null) {
                        promptSubscription(body, node);
                    }
                }
            } else if (from.equalsIgnoreCase(serviceName)) {
                showInfoMessage(subject, body);
			} else {
				// Messages of type 4 from reserved senders are shown as info
				boolean reservedUserMssg = type == 4
						&& reservedNames[0].equalsIgnoreCase(senderJid);
				if (!reservedUserMssg) {
					reservedUserMssg = type == 4
							&& reservedNames[1].equalsIgnoreCase(senderJid);
				}
				if (reservedUserMssg) {
					showInfoMessage(subject, body);
				} else {
					switch (type) {
					case 1:
					case 2:
					case 3:
					case 4:
						// A message with neither body nor subject is logged and skipped, and the
						// break also skips the listener update below.
						if (body == null && subject == null) {
                            logInfo("Message without body from " + UiUtils.quote(from));
                            break;
                        } else if (type == 2 || type == 1) {
                            // Sound and vibration follow the "1fxmsg" and "2fxmsg" settings, both
                            // defaulting to true.
                            if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "1fxmsg", true, true)) {
                                SoundPlayer.playSound(0, 2);
                            }
                            if (AppSettings.getBoolean(AppSettings.baseSettingsName, "1.0.0", "2fxmsg", true, true)) {
                                SoundPlayer.vibrate();
                              }
                            
                            PrivateChat chat = findChat(from, imeiHash);
                            
                            if (chat == null) {
                                EndpointInfo i = findRosterItem(from);
                                if (i != null && i.owner != null) {
                                    // senderJid then serves as the display name of the new chat.
                                    senderJid = i.owner;
                                }
                                chat = createChat(from, senderJid, imeiHash);
                            }
                            chat.appendMessage(body, from, chat.displayName, userInfo);
                        } else if (type == 3) {
                            ChatRoom room = findRoom(from);
                            
                            if (room == null) {
                                System.out.println(">>>IMService.onMessageRecieved() WTF??? Room must exists already!");
                            } else {
                                room.appendMessage(body, from, senderJid, userInfo);
                            }
                        }
                        // The listener hears of every non-empty message except those in rooms in
                        // offline mode.
                        if (rosterListener != null) {
                    	    ChatRoom room = findRoom(from);
                    	    if (room == null || !room.offlineMode) {
                    		    rosterListener.updateChatStatus(from, senderJid, type);
                    	    }
                        }
                        break;
                    default:
                        break;
                    }
                }
            }
        } else {
			String errorPrefix = "Text message error: text="
					+ describeError(error);

			PrivateChat chat = findChat(from, imeiHash);
			if (chat != null) {
				chat.postMessage(errorPrefix);
			}
			logError(errorPrefix);
        }
    }
    
    /**
     * Invitations. Only an invitation without error and with isGameChat true acts: an offline-mode
     * room with that JID is brought online, any other registered room is replaced by a new
     * ChatRoom built with false, and a missing one is created the same way. The room is then
     * joined through setStatus. The password is masked in the log.
     */
    @Override
    public final void onFlags(String jid, String sentByJid, String roomJid, String putDataJid, String password, Boolean isGameChat, int reason, Status error) {
        synchronized(FrameMgr.getLock()) {
            
            ChatRoom chatRoom = null;
            logInfo("invitationQuery() from=" + jid);
            logInfo("invitationQuery() to=" + sentByJid);
            logInfo("invitationQuery() roomjid=" + roomJid);
            logInfo("invitationQuery() reason=" + putDataJid);
            logInfo("invitationQuery() password=" + (password != null ? "***" : null));
            logInfo("invitationQuery() toGameChat=" + isGameChat);
            logInfo("invitationQuery() type=" + reason);
            logInfo("invitationQuery() error=" + describeError(error));
            
            checkNotAuthorized(error);

            if ( error == null ) {
                if (isGameChat != null && isGameChat.booleanValue()) {
                    String jidPure = stripResource(roomJid).toLowerCase();
                    chatRoom = findRoom(jidPure);
                    if (chatRoom != null && !chatRoom.offlineMode) {
                        logError("Game chat is not game chat!");
                        chatRoom = null;
                    }
                    if (chatRoom == null) {
                        registerChat(new ChatRoom(roomJid, false), roomJid, null);
                    } else {
                        chatRoom.setOfflineRoom(false);
                    }
                    // Passing false adds the nested ReportRecord field to the join request.
                    setStatus(roomJid, false);
                }
            } else {
                logError("invitationQuery() error=" + describeError(error));
            }
        }
    }
    
    /**
     * Posts the error text, or the non-null name, into the matching room; an unregistered room
     * gets nothing.
     */
    @Override
    public final void onName(String jid, String name, Status error) {

        checkNotAuthorized(error);

        if (error != null) {
            String text = "Error: " + describeError(error);
            logError(text);
            ChatRoom associatedRoom = findRoom(jid);
            if (associatedRoom != null) {
                associatedRoom.postMessage(text);
            }
        } else if (name != null) {
        	ChatRoom associatedRoom = findRoom(jid);
            if (associatedRoom != null) {
                associatedRoom.postMessage(name);
            }
        }
    }
    
    /**
     * Authorization answer. On success the JID becomes the service name, then the privacy list
     * (code 17) and the roster (topology action 1) are requested and removeStored runs on each
     * room marked userJoined. On failure authorization is cleared and an error dialog shows the
     * server's reason.
     */
    @Override
    public final void onToken(String jid, Status error) {
    	logInfo("authorizationResponse()serviceName=" + jid);
        if (error != null) {
            logInfo("authorizationResponse()error=" + describeError(error));
        }
        
        if (error == null) {
            
            setAuthorized(true);
            this.serviceName = jid;

            logInfo("requesting privacy list");
            connection.sendRaw(17, ProtoWriter.newInstance().toByteArray());
            
            logInfo("getting roster");
            connection.sendTopology(1, (EndpointInfo[]) null);
            
            logInfo("reconnecting to rooms");
            
            for (Enumeration chats = chatsByName.elements(); chats.hasMoreElements(); ) {
                PrivateChat chat = (PrivateChat) chats.nextElement();

                if (chat.isRoom() && ((ChatRoom) chat).userJoined) {
                    logInfo("rejoining the room: " + UiUtils.quote(chat.jid));
                    ((ChatRoom) chat).removeStored();
                }
            }
            logInfo("reconnection to rooms is done");
        } else {
        	setAuthorized(false);
        	WindowManager.createErrorDialog
        	  ("_imautherr!\n" + error.reason , (ChildListener) null);
        }
    }
    
    /**
     * Authorization drops, and while connected with the service available a new authorization
     * request goes out at once.
     */
    @Override
    public final void onStatus(Status error) {
    	logInfo("deAuthorizationResponse()error=" + describeError(error));
        
        setAuthorized(false);
        checkServiceActivity();
    }
    
	/**
	 * One-shot delivery of the hosted room list to the waiting callback.
	 */
	@Override
	public final void onSync(Status error, String[] keys, String[] values) {
		WindowManager.refreshMainScreen();
		checkNotAuthorized(error);

		if (hostedRoomsCallback != null) {
			hostedRoomsCallback.onRoomsLoaded(error, keys, values);
			hostedRoomsCallback = null;
		}
	}
	/**
	 * Only id 5 matters; each occurrence is passed on, and onServiceAvailable ignores repeats.
	 */
	@Override
	public final void onAvailableServices(int[] serviceList) {
		for (int i = 0; i < serviceList.length; i++) {
			if (serviceList[i] == 5) {
				this.onServiceAvailable(5);
			}
		}
	}
    
    /**
     * Only the first announcement of service 5 counts; the flag then stays true, as
     * onServiceUnavailable clears authorization but not availability.
     */
    @Override
    public final void onServiceAvailable(int service) {
        if (service == 5 && !serviceAvailable) {
            serviceAvailable = true;
            
            if (serviceAvailable) {
                logInfo("service is available now");
                
                checkServiceActivity();
            } else {
                logInfo("service stood not available");
            }
            
            
        }
    }
    /**
     * Replaces the block list contents with the received rules in their order; status 404 is
     * handled like success. Other errors leave the list unchanged, null if none has arrived yet.
     */
    @Override
    public final void onBatch(PermissionEntry[] accessRules, Status error) {
        if (error == null || error.code == 404) {
            synchronized (FrameMgr.getLock()) {
                if (roomAffiliations != null) {
                    roomAffiliations.removeAllElements();
                } else {
                    roomAffiliations = new ObjectList(accessRules.length);
                }

                if (accessRules.length > 0) {
                    roomAffiliations.setSize(accessRules.length);
                    for (int i = 0; i < accessRules.length; i++) {
                        roomAffiliations.setElementAt(accessRules[i], i);
                    }
                }
            }
        }
    }
    /**
     * Drops authorization, which turns the service inactive; serviceAvailable stays true, so
     * checkServiceActivity can authorize again when next called.
     */
    @Override
    public final void onServiceUnavailable(int service) {
        if (service == 5) {
            logInfo("service is unavailable now");

            setAuthorized(false);
        }
    }    
}
