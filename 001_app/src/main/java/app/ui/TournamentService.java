/*
 * Client side of the tournament protocol, kept as one lazily created shared instance. A static
 * request method checks that the service is active and registers the caller's handler under an
 * interface class cached in a static field. Only then does it encode a ProtoWriter message and
 * send it through the sender cast to ProtocolHandler. The matching reply callback reads the same
 * cached class, gets the handler back through removeOperation and forwards the reply, so a request
 * and its reply must use one key. Server events fan out to eventHandlers under the FrameMgr lock.
 */
package app.ui;

import java.util.Hashtable;

public final class TournamentService extends AuthorizedService implements Listener
{

    public static Hashtable tournaments;
    //-------------------------------------------------------------------------
    /**
     * Holds the registration class
     */
    static Class registrationClass;
    /**
     * Holds the info class
     */
    static Class infoClass;
    /**
     * Holds the invitation class
     */
    static Class invitationClass;
    /**
     * Holds the Request class
     */
    static Class requestClass;
    /**
     * Holds the User tournaments class
     */
    static Class userTournamentsClass;
    /**
     * Holds the Connect class
     */
    static Class connectClass;
    /**
     * Holds the Break class
     */
    static Class breakClass;
    /**
     * Holds the table info class
     */
    static Class tableInfoClass;
    /**
     * Holds the table List class
     */
    static Class tableListClass;
    /**
     * Holds the tournament list class
     */
    static Class tournamentListClass;
    /**
     * Holds the list class
     */
    static Class listClass;
    /**
     * Operation type of the registration, connect, break and list replies: this client registers
     * no handler for them, so removing it finds nothing.
     */
    private interface UnregisteredOperation {
    }
    //-------------------------------------------------------------------------
    private static TournamentService instance;
    /**
     * Handlers that get every server event in onEvent, in insertion order and without duplicates.
     * These static collections are assigned only in the constructor, so they are null until an
     * instance exists. Creating another instance replaces them and drops everything registered
     * before.
     */
    private static ObjectList eventHandlers;
    /**
     * Receives the detail transactions in onEventDetail; a successful requestTournamentList sets
     * it and updateHandlerProgress clears it.
     */
    private static TransactionListener listCallback;
    private static ObjectList pendingHandlers;
    /**
     * Maps a tournament id (Long) to an Integer count of subscribing requests. Only
     * requestTournament with infoType 0 and subscribe TRUE raises it, and it is cleared when the
     * service goes inactive.
     */
    private static Hashtable referenceCounts;
    Hashtable listeners;
    /**
     * Filter array from the latest onRequestItems reply, stored even when no handler was waiting
     * for it.
     */
    private DescriptorSet[] filters;
    /**
     * Added to eventHandlers while the service is active; each switch to active replaces it with a
     * new handler.
     */
    private TournamentInvitationHandler invitationHandler;

    static {
        tournaments = new Hashtable();
    }

    public TournamentService()
    {
        listeners = new Hashtable();
        eventHandlers = new ObjectList();
        pendingHandlers = new ObjectList();
        referenceCounts = new Hashtable();
    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError with the
     * same message, so callers need no checked exception.
     */
    private static Class classForName(String className)
    {
        Class result = null;

        try {
	    result = Class.forName(className);
        } catch(ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
        }

        return result;
    }

    /**
     * Requests tournament status through sendStatus, and nothing happens while the service is
     * inactive. Without a listener, the request goes out directly and no handler is registered for
     * the reply. With a listener, it is registered under infoClass and the request is sent only if
     * registration succeeds; onRequest later passes the reply to its onProfile.
     */
    public static void sendTournamentInfo(int tournamentId, long id, int tournamentVersion, ProfileListener listener)
    {
        if (getInstance().active) {
	    if (listener == null) {
	        ((ProtocolHandler)getInstance().sender).sendStatus(id, tournamentId, tournamentVersion);
	    } else {
            OperationService service = getInstance();
            Class operationClass = null;
            if (infoClass == null) {
                operationClass = ProfileListener.class;
                infoClass = operationClass;
            } else {
                operationClass = infoClass;
            }

	        if (service.registerOperation(operationClass, listener, true)) {
		        ((ProtocolHandler)getInstance().sender).sendStatus(id, tournamentId, tournamentVersion);
		    }
        }
        }
    }

    /**
     * Sends message 50 with the id in field 1 and the constant 2 in field 2. It registers no
     * handler, leaves referenceCounts alone and does nothing while inactive.
     */
    public static void unsubscribeTournament(long id)
    {
        /* Send direct request */

        if (getInstance().active) {
	    Long number = new Long(id);

            AppShell.getLogger().debug("TournamentService.unSubscribeTournamentsEvents() unsubscribe from tournament events of tourney " + id);
	        ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
	        ProtoWriter params = ProtoWriter.newInstance();
	        params.writeInt64(1, number.longValue());
	        params.writeUInt32(2, 2);
	        protocol.send(50, params.toByteArray());
        }
    }

    /**
     * Registers for (action 1) or unregisters from (action 2) a tournament: message 11, whose
     * reply 12 comes to onReject.
     */
    public static void sendRegistration(long id, int action)
    {
        // While inactive the request is dropped silently. No handler is registered, so onReject
        // removes under the UnregisteredOperation key.
        if (getInstance().active) {
	    ProtoWriter params = ProtoWriter.newInstance();
	    params.writeInt64(1, id);
	    params.writeUInt32(2, action);
	    ((ProtocolHandler)getInstance().sender).send(11, params.toByteArray());
        }
    }

    /**
     * A nonzero infoType sends message 49 with the id and infoType and ignores the listener.
     * infoType 0 registers the listener under requestClass and sends message 45 with only the id;
     * onRequestDocument delivers that reply to the listener. While inactive the method only logs
     * the unavailable message.
     */
    public static void requestTournament(long id, int infoType, Boolean subscribe, ItemListener3 listener, boolean oneshot)
    {
        if (getInstance().active) {
            AppShell.getLogger().debug("*******\nTournamentService.tournamentRequest()" + " :id " + id + " infotype " + infoType + " subscribe?" + subscribe + "\n*******");
	        Long number = new Long(id);

            // Counts subscriptions per id. The first such call stores 0 and then raises it to 1,
            // and a second call for the same id raises it to 2.
            if (subscribe == Boolean.TRUE && infoType == 0) {
                if (referenceCounts.containsKey(number)) {
                    Boolean cont = Boolean.FALSE;
                } else {
                    referenceCounts.put(number, new Integer(0));
                }

                Integer counter = (Integer)referenceCounts.get(number);
                counter = new Integer(counter.intValue() + 1);
                referenceCounts.put(number, counter);

                AppShell.getLogger().debug("Reference count of tournament " + id + " is " + counter.longValue());
            }

            if (infoType != 0) {
                ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
                ProtoWriter params = ProtoWriter.newInstance();
                params.writeInt64(1, number.longValue());
                if (infoType != 0) {
                    params.writeUInt32(2, infoType);
                }
                protocol.send(49, params.toByteArray());
            } else {
		// A null listener means nothing is sent, and a failed registration also suppresses message
		// 45.
		if (listener != null) {
                getInstance();
                OperationService service = getInstance();
                Class operationClass = null;
                if (requestClass == null) {
                    operationClass = ItemListener3.class;
                    requestClass = operationClass;
                } else {
                    operationClass = requestClass;
                }
		    if (service.registerOperationHandler(operationClass, listener, oneshot, true)) {
		        ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
		        ProtoWriter params = ProtoWriter.newInstance();
		        params.writeInt64(1, number.longValue());
		        protocol.send(45, params.toByteArray());
		    }
        		}
            }
        } else {
	    WindowManager.logMessage("_tournamentsunavailable");
        }
    }

    /**
     * Registers the listener under invitationClass, then sends message 27. A null argument is left
     * out of the message rather than written as a default. The boolean goes to field 3 and the
     * reason to field 4, and onCommit later hands the reply to onInvitationResult. While inactive,
     * nothing is registered or sent.
     */
    public static void sendInvitation(Long owner, Long tournamentId, Boolean reject, String reason, sz listener, boolean oneshot)
    {
        if (getInstance().active) {
            OperationService service = getInstance();
            Class operationClass = null;
            if (invitationClass == null) {
                operationClass = sz.class;
                invitationClass = operationClass;
            } else {
                operationClass = invitationClass;
            }
            if (service.registerOperation(operationClass, listener, oneshot)) {
	        ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
	        ProtoWriter params = ProtoWriter.newInstance();
	        if (owner != null) {
	            params.writeInt64(1, owner.longValue());
	        }
	        if (tournamentId != null) {
	            params.writeInt64(2, tournamentId.longValue());
	        }
	        if (reject != null) {
	            params.writeBool(3, reject.booleanValue());
	        }
	        if (reason != null) {
	            params.writeString(4, reason);
	        }
	        protocol.send(27, params.toByteArray());
            }
        }
    }

    /**
     * Shows an error dialog with the response message and no child listener, then sets its
     * pendingTicks to the given value.
     */
    public static void setDialogValue(Ticket response, Integer returnValue)
    {
        WindowManager.createErrorDialog(response.message, (ChildListener) null).pendingTicks = returnValue;
    }

    /**
     * Unlike the other requests, this one does not check whether the service is active. The
     * callback is registered under tableInfoClass before message 57 is sent, and onAck later
     * passes the reply stake to onPrice. Both Integers must be non-null, because they are unboxed
     * after the callback is already registered.
     */
    public static void sendTableRequest(PriceCallback callback, Integer id, Integer tableNumber, String certificate)
    {
        OperationService service = getInstance();
         Class operationClass = null;
        if (tableInfoClass == null) {
            operationClass = PriceCallback.class;
            tableInfoClass = operationClass;
        } else {
            operationClass = tableInfoClass;
        }
        if (service.registerOperationHandler(operationClass, callback, true, true)) {
	    ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
	    ProtoWriter params = ProtoWriter.newInstance();
	    params.writeInt32(1, id.intValue());
	    params.writeInt32(2, tableNumber.intValue());
	    if (certificate != null) {
	        params.writeString(3, certificate);
	    }
	    protocol.send(57, params.toByteArray());
        }
    }

    public static void addEventHandler(PurchaseCompleteListener handler)
    {
        // The contains check ignores duplicates, so a handler added twice still gets each event
        // once.
        if (!eventHandlers.contains(handler)) {
	    AppShell.getLogger().debug("Add tournament Event handler: " + handler);
	    eventHandlers.addElement(handler);
        }
    }

    /**
     * Registers the listener under tournamentListClass, keeps the callback for onEventDetail and
     * sends the playlist request with the protocol version and type. The list reply reaches the
     * listener through onRequestDocuments. The result is true whenever the service is active, even
     * if registration failed and nothing was sent. It is false, with a logged message, while
     * inactive.
     */
    public static boolean requestTournamentList(int type, int requestId, Attribute[] params, ItemsListener listener, TransactionListener callback)
    {
        boolean result = false;

        if (getInstance().active) {
	    OperationService service = getInstance();
            Class operationClass = null;
            if (tournamentListClass == null) {
                operationClass = ItemsListener.class;
                tournamentListClass = operationClass;
            } else {
                operationClass = tournamentListClass;
            }
	    if (service.registerOperation(operationClass, listener, true)) {
	        // The callback is stored only after registration succeeds, so a failed registration
	        // leaves any earlier callback in place.
	        listCallback = callback;

		AppShell.getLogger().debug("tournamentListRequest: " + "\nparams: " + ParamListFormatter.format(params));
		AppShell.getLogger().debug("feeType = " + requestId);
		AppShell.getLogger().debug("gameKindId = " + type);

		((ProtocolHandler)getInstance().sender).sendPlaylist(new Integer(AppConfig.protocolVersion), new Integer(type), params);
            }

            result = true;
        } else {
	    WindowManager.logMessage("_tournamentsunavailable");
        }

        return result;
    }

    /**
     * Removes every operation of the given handler when there is one, and sends an empty message 3
     * if the service is active. It always clears the detail callback, so onEventDetail forwards
     * nothing afterwards. onActiveChanged calls it with null.
     */
    public static void updateHandlerProgress(OperationHandler handler)
    {
        if (handler != null) {
	    getInstance().removeAllOperations(handler);
        }

        if (getInstance().active) {
	    ((ProtocolHandler)getInstance().sender).send(3, ProtoWriter.newInstance().toByteArray());
        }

        listCallback = null;
    }

    public static void removeEventHandler(PurchaseCompleteListener handler)
    {
        eventHandlers.removeElement(handler);
    }

    /**
     * Registers the shared instance first, creating it if needed, and only then runs the handler
     * installer.
     */
    public static void reset()
    {
        getInstance().register();

        TournamentHandlerInstaller.install();
    }

    public static void startReconnect()
    {
        new ReconnectListener();
    }

    public static boolean isSupported()
    {
        return true;
    }

    public static boolean isAvailable()
    {
        return true;
    }

    /**
     * Builds a new list on each call, holding Integer 2 followed by Integer 1, so callers may
     * change it.
     */
    public static ObjectList createDefaultTypes()
    {
        ObjectList result = new ObjectList();

        result.addElement(new Integer(2));
        result.addElement(new Integer(1));

        return result;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    private static TournamentService getInstance()
    {
        if (instance == null) {
	    instance = new TournamentService();
        }

        return instance;
    }

    /**
     * Sends the authorization request to the server.
     */
    @Override
    public final void checkAuthorization()
    {
        AppShell.getLogger().debug("tournametn service - authorization request");
        ProtocolHandler protocol = (ProtocolHandler)this.sender;
        int[] versions = new int[] { AppConfig.protocolVersion };
        ProtoWriter params = ProtoWriter.newInstance();
        // The loop runs exactly once and writes the single protocol version into field 1 before
        // message 21 is sent.
        for (int i = 0; i <= 0; i++) {
            params.writeInt32(1, versions[0]);
        }
        protocol.send(21, params.toByteArray());
    }

    /**
     * Delivers one server event to every registered handler, in list order, while holding the
     * FrameMgr lock. The arguments are passed reordered to match onPurchaseComplete: the trailing
     * time becomes the ninth argument and buyinLabel moves to the end.
     */
    @Override
    public final void onEvent(int type, Long tournamentId, int activeValue, String name, Long activeType, Boolean special, Long activeState, Track state, String buyinLabel, int slotIndex, Document invites, Long time)
    {
        synchronized (FrameMgr.getLock()) {
	    AppShell.getLogger().debug("TournamentEvent. Type = " + eventTypeToString(type));
	    for (int i = 0; i < eventHandlers.size(); i++) {
	        PurchaseCompleteListener handler = (PurchaseCompleteListener)eventHandlers.elementAt(i);

	        // Each handler gets its own try, so an exception or error in one is logged and the
	        // rest still receive the event.
	        try {
		handler.onPurchaseComplete(type, tournamentId, activeValue, name, activeType, special, activeState, state, time, slotIndex, invites, buyinLabel);
		} catch(Throwable ex) {
		    AppShell.getLogger().error("Error handling tournament event: " + ex.toString());
		    ex.printStackTrace();
		}
	    }
        }
    }

    /**
     * Used only for the debug log in onEvent. Codes outside the listed ones, including the gap
     * from 26 to 29, come back as "unknown #" plus the number; for example, 27 gives "unknown
     * #27".
     */
    private static String eventTypeToString(int type)
    {
        String result = null;

        switch(type) {
	    case 1:
	        result = "TOURNAMENT_INACTIVE";
		break;
	    case 2:
	        result = "TOURNAMENT_ACTIVE";
		break;
	    case 3:
	        result = "TOURNAMENT_STATUS_CHANGED";
		break;
	    case 4:
	        result = "TOURNAMENT_REGISTRATION_STATUS_CHANGED";
		break;
	    case 5:
	        result = "TOURNAMENT_PRIZE_POOL_CHANGED";
		break;
	    case 6:
	        result = "ADDON_PERIOD_STARTED";
		break;
	    case 7:
	        result = "ADDON_PERIOD_ENDED";
		break;
	    case 8:
	        result = "REBUY_PERIOD_STARTED";
		break;
	    case 9:
	        result = "REBUY_PERIOD_ENDED";
		break;
	    case 10:
	        result = "REBUY_REQUESTED";
		break;
	    case 11:
	        result = "TOURNAMENT_NOTIFICATION";
		break;
	    case 12:
	        result = "TOURNAMENT_MEMBERS_AMOUNT_CHANGED";
		break;
	    case 13:
	        result = "TOURNAMENT_MEMBER_STATUS_CHANGED";
		break;
	    case 14:
	        result = "TOURNAMENT_MEMBER_TABLE_CHANGED";
		break;
	    case 15:
	        result = "TOURNAMENT_MEMBER_INVITED";
		break;
	    case 16:
	        result = "TOURNAMENT_MEMBER_ACCEPT_INVITATION";
		break;
	    case 17:
	        result = "TOURNAMENT_MEMBER_DECLINE_INVITATION";
		break;
	    case 18:
	        result = "TOURNAMENT_BREAK_STARTED";
		break;
	    case 19:
	        result = "TOURNAMENT_BREAK_FINISHED";
		break;
	    case 20:
	        result = "TOURNAMENT_TABLE_CREATED";
		break;
	    case 21:
	        result = "TOURNAMENT_TABLE_DESTROYED";
		break;
	    case 22:
	        result = "TOURNAMENT_MATCH_STARTED";
		break;
	    case 23:
	        result = "TOURNAMENT_MATCH_FINISHED";
		break;
	    case 24:
	        result = "TOURNAMENT_TABLE_CHANGED";
		break;
	    case 25:
	        result = "TOURNAMENT_TABLE_MEMBERS_CHANGED";
		break;
	    case 30:
	        result = "MEMBER_SHOW";
		break;
	    case 31:
	        result = "MEMBER_HIDE";
		break;
	    case 32:
	        result = "MEMBER_PRIZE_ACCRUED";
		break;
	    case 33:
	        result = "MEMBER_STACK_CHANGED";
		break;
	    case 34:
	        result = "MEMBER_TABLE_CHANGED";
		break;
	    case 40:
	        result = "PRIZE_TABLE_CHANGED";
		break;
	    case 50:
	        result = "TOURNAMENT_BREAK_WAITING";
		break;
	    case 51:
	        result = "REBUY_COMPLETED";
		break;
	    case 52:
	        result = "ADDON_COMPLETED";
		break;
	    case 53:
	        result = "TOURNAMENT_PROPERTIES_CHANGED";
		break;
	    case 54:
	        result = "REBUY_ADDON_AVAILABILITY_CHANGED";
		break;
	    case 55:
	        result = "TOURNAMENT_MEMBER_PRIZE_ACCRUED";
		break;
	    case 100:
	        result = "SHOOTOUT_PROGRESS_CHANGED";
		break;
	    default:
	        result = "unknown #" + type;
        }

        return result;
    }

    /**
     * Forwards a detail transaction under the FrameMgr lock only while a list callback is set;
     * otherwise the detail is dropped.
     */
    @Override
    public final void onEventDetail(int type, Long id, Document details, int paramNumber, Integer scaling, Long time, int extra)
    {
        if (listCallback != null) {
	    synchronized (FrameMgr.getLock()) {
	        listCallback.onTransaction(type, id, details, paramNumber, scaling, time, extra);
	    }
        }
    }

    /**
     * Reply to sendTableRequest, read under the same PriceCallback key; with nothing registered,
     * the stake is ignored.
     */
    @Override
    public final void onAck(Long stake)
    {
        Class operationClass = null;
        if (tableInfoClass == null) {
            operationClass = PriceCallback.class;
            tableInfoClass = operationClass;
        } else {
            operationClass = tableInfoClass;
        }
        PriceCallback listener = (PriceCallback)removeOperation(operationClass);

        if (listener != null) {
	    listener.onPrice(stake);
        }
    }

    /**
     * Reply to sendTournamentInfo, delivered to the ProfileListener registered under infoClass.
     */
    @Override
    public final void onRequest(Ticket details)
    {
        Class operationClass = null;
        if (infoClass == null) {
            operationClass = ProfileListener.class;
            infoClass = operationClass;
        } else {
            operationClass = infoClass;
        }
        ProfileListener listener = (ProfileListener)removeOperation(operationClass);

        if (listener != null) {
	    listener.onProfile(details);
        }
    }

    /**
     * Reply to the infoType 0 path of requestTournament, delivered to the ItemListener3 registered
     * under requestClass.
     */
    @Override
    public final void onRequestDocument(Ticket response__, Document details)
    {
        Class operationClass = null;
        if (requestClass == null) {
            operationClass = ItemListener3.class;
            requestClass = operationClass;
        } else {
            operationClass = requestClass;
        }
        ItemListener3 listener = (ItemListener3)removeOperation(operationClass);

        if (listener != null) {
	    listener.onItem(response__, details);
        }
    }

    /**
     * Reply to the per-module requests from onCancel, passed to an IdListListener registered under
     * userTournamentsClass.
     */
    @Override
    public final void onRequestIds(Ticket response, long[] userId)
    {
        Class operationClass = null;
        if (userTournamentsClass == null) {
            operationClass = IdListListener.class;
            userTournamentsClass = operationClass;
        } else {
            operationClass = userTournamentsClass;
        }
        IdListListener handler = (IdListListener)removeOperation(operationClass);

        if (handler != null) {
	    handler.onIds(response, userId);
        }
    }

    @Override
    public final void onRequestItems(Ticket response, DescriptorSet[] filters)
    {
        Class operationClass = null;
        if (tableListClass == null) {
            operationClass = RewardListener.class;
            tableListClass = operationClass;
        } else {
            operationClass = tableListClass;
        }
        RewardListener listener = (RewardListener)removeOperation(operationClass);

        this.filters = filters;

        if (listener != null) {
	    listener.onRewards(response, filters);
        }
    }

    /**
     * Reply to requestTournamentList, delivered to the ItemsListener registered under
     * tournamentListClass. The detail callback from that request stays set until
     * updateHandlerProgress.
     */
    @Override
    public final void onRequestDocuments(Ticket response, Document[] details)
    {
        Class operationClass = null;
        if (tournamentListClass == null) {
            operationClass = ItemsListener.class;
            tournamentListClass = operationClass;
        } else {
            operationClass = tournamentListClass;
        }
        ItemsListener listener = (ItemsListener)removeOperation(operationClass);

        if (listener != null) {
	    listener.onItems(response, details);
        }
    }

    /**
     * Handles the authorization response. Only code 1 marks the service authorized and refreshes
     * the active state; other codes change nothing. After success, message 55 is sent once per
     * entry in TableManager.gameModules, each with its own UserTournamentsListener under
     * userTournamentsClass, so two modules give two listeners and two requests.
     */
    @Override
    public final void onCancel(Ticket response)
    {
        if (response.code == 1) {
	    System.out.println("AuthorizedService.onAuthorizationResponse()");
	    authorized = true;
	    updateActive();

	    OperationService service = getInstance();

            /* Request user tournaments for each game module */

	    StringHolder[] moduleList = TableManager.gameModules;

	    for (int i = 0; i < moduleList.length; i++) {
	        UserTournamentsListener listener = new UserTournamentsListener(this);

                Class operationClass = null;
                if (userTournamentsClass == null) {
                    operationClass = IdListListener.class;
                    userTournamentsClass = operationClass;
                } else {
                    operationClass = userTournamentsClass;
                }
                if (service.registerOperationHandler(operationClass, listener, false, true)) {
                    ProtocolHandler protocol = (ProtocolHandler)getInstance().sender;
                    Integer version = new Integer(AppConfig.protocolVersion);
                    Integer moduleVersion = new Integer(moduleList[i].version);
                    ProtoWriter params = ProtoWriter.newInstance();
                    // Field 1 carries the client protocol version and field 2 the module's own
                    // version.
                    params.writeInt32(1, version.intValue());
                    params.writeInt32(2, moduleVersion.intValue());
                    protocol.send(55, params.toByteArray());
                }
	    }
        }
    }

    /**
     * The super call runs first in both cases. Going inactive removes the current invitation
     * handler, ends list updates and forgets all subscription counts, and any exception is logged
     * rather than thrown. Going active creates a new TournamentInvitationHandler and adds it to
     * eventHandlers.
     */
    @Override
    public final void onActiveChanged(boolean current)
    {
        super.onActiveChanged(current);

        if (!current) {
	    try {
                removeEventHandler(invitationHandler);
	    updateHandlerProgress(null);
	    referenceCounts.clear();
	} catch(Exception ex) {
	    AppShell.getLogger().error("Error unsubscribe tournament list events: " + ex);
	}
    }else {
		invitationHandler = new TournamentInvitationHandler();
        addEventHandler(invitationHandler);
	}
    }

    /**
     * Wraps the network message sender and passes this service as the second argument; the rest of
     * the class casts sender to ProtocolHandler.
     */
    @Override
    protected final ByteConsumer createMessageSender()
    {
        return new ProtocolHandler(NetworkManager.getMessageSender(), this);
    }

    /**
     * Reply to sendInvitation; the sz handler registered under invitationClass gets the ticket
     * through onInvitationResult.
     */
    @Override
    public final void onCommit(Ticket details)
    {
        Class operationClass = null;
        if (invitationClass == null) {
            operationClass = sz.class;
            invitationClass = operationClass;
        } else {
            operationClass = invitationClass;
        }
        sz listener = (sz)removeOperation(operationClass);

        if (listener != null) {
	    listener.onInvitationResult(details);
        }
    }

    /**
     * Reply to sendRegistration. Like onPause, onResume and onStop, it removes under
     * UnregisteredOperation, so all four share one key.
     */
    @Override
    public final void onReject(Ticket details)
    {
        AppShell.getLogger().debug("TournamentRegistrationResponse: " + details.code);

        Class operationClass = null;
            if (registrationClass == null) {
                operationClass = UnregisteredOperation.class;
                registrationClass = operationClass;
            } else {
                operationClass = registrationClass;
            }
        removeOperation(operationClass);
    }

    /**
     * Clears the flag that onCancel sets, then refreshes the active state.
     */
    @Override
    public final void onStart()
    {
        System.out.println("AuthorizedService.onDeAuthorizationResponse()");

        authorized = false;

        updateActive();
    }

    @Override
    public final void onPause()
    {
        Class operationClass = null;
        if (connectClass == null) {
            operationClass = UnregisteredOperation.class;
            connectClass = operationClass;
        } else {
            operationClass = connectClass;
        }
        removeOperation(operationClass);
    }

    @Override
    public final void onResume()
    {
        Class operationClass = null;
        if (breakClass == null) {
            operationClass = UnregisteredOperation.class;
            breakClass = operationClass;
        } else {
            operationClass = breakClass;
        }
        removeOperation(operationClass);
    }

    @Override
    public final void onStop()
    {
        Class operationClass = null;
        if (listClass == null) {
            operationClass = UnregisteredOperation.class;
            listClass = operationClass;
        } else {
            operationClass = listClass;
        }
        removeOperation(operationClass);
    }

}
