/*
 * Connects the app to the remote game service. Each static send method encodes its arguments with
 * ProtoWriter and passes them, with a numeric message type, to the shared ProtoDispatcher. The
 * single instance receives the service's replies and mostly forwards them to TableManager. Sending
 * requires readiness, which needs both the user-login flag set in onComplete and the service-auth
 * flag set from the auth reply in onReorder; isServiceActive waits briefly on the instance
 * monitor, which onReorder notifies. Requests whose reply goes to a caller's listener pass through
 * dispatchOperation, which keeps at most one pending handler per listener interface. The matching
 * reply callback removes and calls that handler, and a closed connection fails every handler still
 * pending.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GameServiceManager implements RemoteService, ProgressCallback, ImConnectionListener, NetworkServiceListener {
    /**
     * Replaced in updateSender. Every send method reads it through this static field, so
     * updateSender must have run before any request is sent.
     */
    private static ProtoDispatcher connection;
    /**
     * Last non-zero game id given to sendGameStart. It is reused when sendGameStart is called with
     * 0.
     */
    private static long currentGameId = 0;
    private static GameServiceManager instance = new GameServiceManager();
    /**
     * Count of outstanding reconnect requests. The two public helpers raise and lower it, and
     * onConnectionClosed resets it to 0.
     */
    private static int reconnectRequests;
    /**
     * Filled in onConnectionClosed from the current table's tableInfo.timestamp and returned by
     * getUserId.
     */
    private static Long userId;
    /**
     * Set from the auth reply in onReorder, true only when its id is 1, and cleared in onOpen.
     */
    private boolean serviceAuthenticated = false;
    /**
     * Set when user authentication completes in onComplete and cleared in onProgressChanged.
     */
    private boolean userAuthenticated = false;
    /**
     * True while service id 2 is reported available. It matters for dispatchOperation calls that
     * pass serviceNeeded as false and for deciding when onComplete sends the auth request.
     */
    private boolean serviceAvailable = false;
    /**
     * Maps a listener interface class to the one handler awaiting its reply. Every access goes
     * through FrameMgr's lock.
     */
    private Hashtable pendingOperations = new Hashtable();

    /**
     * Takes the pending handler for cls out of the table, so a reply reaches it at most once.
     * Returns null when nothing is waiting, and every caller then skips delivery.
     */
    private OperationHandler removeHandler(Class cls) {
        OperationHandler operationHandler;
        synchronized (FrameMgr.getLock()) {
            operationHandler = (OperationHandler) this.pendingOperations.remove(cls);
        }
        return operationHandler;
    }

    /**
     * Must run before any traffic, so that the singleton receives sender updates, auth completion
     * and service availability events.
     */
    public static void register() {
        NetworkManager.addConnectionListener(instance);
        AuthenticateManager.addListener(instance);
        NetworkManager.addServiceListener(instance);
    }

    /**
     * Sends message type 1 with only ids[0] as field 1. It skips isServiceActive, which could not
     * pass until the auth reply that this request produces arrives.
     */
    private static void sendAuthRequest(int[] ids) {
        ProtoDispatcher conn = connection;
        ProtoWriter writer = ProtoWriter.newInstance();
        int i = 0;
        // Each while (i <= 0) block runs exactly once and writes one field. The same pattern
        // recurs in every sender in this class.
        while (i <= 0) {
            writer.writeInt32(1, ids[0]);
            i = 1;
        }
        conn.send(1, writer.toByteArray());
    }

    /**
     * Paired with increaseReconnectRequests. hasReconnectRequests stays true until the count is
     * back to 0 or below.
     */
    public static void completeReconnect() {
        Table.logInfo(new StringBuffer("CompleteReconnectRequest: ").append(reconnectRequests).toString());
        reconnectRequests--;
    }

    /**
     * Message type 29: field 1 is always 1, and field 2 is the user id when non-null.
     */
    public static void sendStatusRequest(Long userId) {
        if (isServiceActive()) {
            Long[] args = new Long[]{userId};
            ProtoDispatcher conn = connection;
            Integer[] chatClientState = new Integer[]{new Integer(1)};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeUInt32(1, chatClientState[0].intValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                // A null boxed argument leaves its field out of the message. Arguments that are
                // unboxed without such a check must be non-null, or unboxing throws a
                // NullPointerException.
                if (args[0] != null) {
                    writer.writeInt64(2, args[0].longValue());
                }
                i = 1;
            }
            conn.send(29, writer.toByteArray());
        }
    }

    /**
     * Message type 21, with the optional game id as field 1. Like most senders here, it sends
     * nothing when the service is not active, and the caller is not told.
     */
    public static void sendStartRequest(Long gameId) {
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (gameId != null) {
                    writer.writeInt64(1, gameId.longValue());
                }
                i = 1;
            }
            conn.send(21, writer.toByteArray());
        }
    }

    /**
     * Message type 49. mode and sit are unboxed without null checks and so are required, while
     * gameId is optional.
     */
    public static void sendSeatRequest(Long gameId, Integer mode, Boolean sit) {
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            Long[] args = new Long[]{gameId};
            Integer num = mode;
            Boolean[] flag = new Boolean[]{sit};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt64(1, args[0].longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeInt32(2, num.intValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeBool(3, flag[0].booleanValue());
                i = 1;
            }
            conn.send(49, writer.toByteArray());
        }
    }

    /**
     * Registers listener as the TableJoinListener before sending message type 11, so that the
     * reply in onRename finds it. If a join is already pending or the service is not ready, the
     * listener is rejected and nothing is sent. gameId is required, and fields 2 to 4 are fixed at
     * false, true and true.
     */
    public static void handleGoOperation(Long gameId, TableJoinListener listener) {
        GameServiceManager gameServiceManager = instance;
        if (gameServiceManager.dispatchOperation(TableJoinListener.class, listener, true)) {
            ProtoDispatcher conn = connection;
            Long[] args = new Long[]{gameId};
            Boolean[] bool = new Boolean[]{toBoolean(false)};
            Boolean[] flags = new Boolean[]{toBoolean(true)};
            Boolean[] flags1 = new Boolean[]{toBoolean(true)};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt64(1, args[0].longValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (bool[0] != null) {
                    writer.writeBool(2, bool[0].booleanValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (flags[0] != null) {
                    writer.writeBool(3, flags[0].booleanValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (flags1[0] != null) {
                    writer.writeBool(4, flags1[0].booleanValue());
                }
                i = 1;
            }
            conn.send(11, writer.toByteArray());
        }
    }

    /**
     * The notice depends only on showWait and is shown before the readiness check. Message type 53
     * carries three optional fields: game id, auto-leave flag and join code.
     */
    public static void sendTableRequest(Integer gameId, Boolean autoLeave, String joinCode, boolean showWait) {
        if (showWait) {
            WindowManager.createNotice(AppConfig.sendingSuffix, null);
        }
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            Integer[] args = new Integer[]{gameId};
            Boolean[] flag = new Boolean[]{autoLeave};
            String[] strArr = new String[]{joinCode};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt32(1, args[0].intValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (flag[0] != null) {
                    writer.writeBool(2, flag[0].booleanValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (strArr[0] != null) {
                    writer.writeString(3, strArr[0]);
                }
                i = 1;
            }
            conn.send(53, writer.toByteArray());
        }
    }

    /**
     * Message type 39: field 2 is the optional game id and field 3 the room id. Field 1 is not
     * written.
     */
    public static void sendRoomRequest(long roomId, Long gameId) {
        if (isServiceActive()) {
            Long[] args = new Long[]{new Long(roomId)};
            Long[] longArr = new Long[]{gameId};
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (longArr[0] != null) {
                    writer.writeInt64(2, longArr[0].longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeInt64(3, args[0].longValue());
                i = 1;
            }
            conn.send(39, writer.toByteArray());
        }
    }

    /**
     * Message type 15 with the required game id. When op is non-null, its serialized bytes go in
     * field 2.
     */
    public static void sendTableOp(Integer gameId, NodeGroup op) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, gameId.intValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (op != null) {
                    writer.writeByteString(2, op.toBytes());
                }
                i = 1;
            }
            conn.send(15, writer.toByteArray());
        }
    }

    public static void sendUserRequest(Long message) {
        if (isServiceActive()) {
            Long[] args = new Long[]{message};
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt64(1, args[0].longValue());
                }
                i = 1;
            }
            conn.send(27, writer.toByteArray());
        }
    }

    /**
     * Message type 23 with three optional fields, in the order of the parameters.
     */
    public static void sendBetRequest(Long message, Integer gameId, Long mode) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            Long[] args = new Long[]{message};
            ProtoDispatcher conn = connection;
            Integer[] numArr = new Integer[]{gameId};
            Long[] longArr = new Long[]{mode};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt64(1, args[0].longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (numArr[0] != null) {
                    writer.writeInt32(2, numArr[0].intValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (longArr[0] != null) {
                    writer.writeInt64(3, longArr[0].longValue());
                }
                i = 1;
            }
            conn.send(23, writer.toByteArray());
        }
    }

    /**
     * Message type 51 with an optional game id and an optional string.
     */
    public static void sendChatRequest(Long gameId, String value) {
        if (isServiceActive()) {
            Long[] args = new Long[]{gameId};
            String[] serviceName = new String[]{value};
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt64(1, args[0].longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (serviceName[0] != null) {
                    writer.writeString(2, serviceName[0]);
                }
                i = 1;
            }
            conn.send(51, writer.toByteArray());
        }
    }

    /**
     * Uses the shared TournamentTablesListener slot with a PlayedGamesHandler. It is therefore
     * refused while a sendGameStart reply is still pending, and the reverse also holds.
     */
    public static void sendPlayedGamesRequest(int op) {
        sendGmOperation(new PlayedGamesHandler(), new Long(ProfileState.getRewardedVideoAppId()), new Integer(op));
    }

    /**
     * Example: sendGameStart(42) stores and sends 42, and a later sendGameStart(0) sends 42 again.
     * Field 2 is the protocol version.
     */
    public static void sendGameStart(long gameId) {
        if (gameId != 0) {
            currentGameId = gameId;
        }
        sendGmOperation(new TablePlayersListener(), new Long(currentGameId), new Integer(AppConfig.protocolVersion));
    }

    /**
     * Registers listener under TournamentTablesListener and then sends message type 67 with userId
     * and count, both required. The reply arrives in onSelectLimited.
     */
    private static void sendGmOperation(TournamentTablesListener listener, Long userId, Integer count) {
        GameServiceManager gameServiceManager = instance;
        if (gameServiceManager.dispatchOperation(TournamentTablesListener.class, listener, true)) {
            ProtoDispatcher conn = connection;
            Long[] args = new Long[]{userId};
            Integer[] serviceName = new Integer[]{count};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt64(1, args[0].longValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeInt32(2, serviceName[0].intValue());
                i = 1;
            }
            conn.send(67, writer.toByteArray());
        }
    }

    /**
     * Message type 45. id is optional, but roomId is unboxed without a check and must be non-null.
     */
    public static void sendJoinRequest(Long id, Long roomId) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            Long[] args = new Long[]{id};
            ProtoDispatcher conn = connection;
            Long[] longArr = new Long[]{roomId};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (args[0] != null) {
                    writer.writeInt64(1, args[0].longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeInt64(2, longArr[0].longValue());
                i = 1;
            }
            conn.send(45, writer.toByteArray());
        }
    }

    /**
     * Message type 59 with a required int as field 1. QuickJoinOperation calls it when a quick
     * join is cancelled.
     */
    public static void sendCloseRequest(Integer gameId) {
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, gameId.intValue());
                i = 1;
            }
            conn.send(59, writer.toByteArray());
        }
    }

    /**
     * Unlike most senders, it shows the notice only after the service is found active. Otherwise
     * it refreshes the main screen and logs _gamenotavailable.
     */
    public static void sendPlayerRequest(Integer gameId) {
        if (isServiceActive()) {
            Integer[] args = new Integer[]{gameId};
            WindowManager.createNotice(AppConfig.sendingSuffix, null);
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, args[0].intValue());
                i = 1;
            }
            conn.send(55, writer.toByteArray());
            return;
        }
        WindowManager.refreshMainScreen();
        WindowManager.logMessage("_gamenotavailable");
    }

    /**
     * When isPrivate is true, a notice built from name and listener is shown first. Then message
     * type 19 is sent with the optional game id.
     */
    public static void sendMessageRequest(Long gameId, String name, boolean isPrivate, ChildListener listener) {
        if (isPrivate) {
            WindowManager.createNotice(name, listener);
        }
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (gameId != null) {
                    writer.writeInt64(1, gameId.longValue());
                }
                i = 1;
            }
            conn.send(19, writer.toByteArray());
        }
    }

    /**
     * Message type 13: a required game id plus, when data is non-null, its bytes in field 2.
     */
    public static void sendSeatAction(Integer gameId, NodeGroup data) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            Integer[] args = new Integer[]{gameId};
            NodeGroup group = data;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, args[0].intValue());
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (group != null) {
                    writer.writeByteString(2, group.toBytes());
                }
                i = 1;
            }
            conn.send(13, writer.toByteArray());
        }
    }

    /**
     * attrs must be non-null. Each attribute is written as a repeated field 2, so an empty array
     * sends only the game id. When the service is inactive, the same fallback as sendPlayerRequest
     * applies.
     */
    public static void sendTableAttributes(Integer gameId, Attribute[] attrs) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, gameId.intValue());
                i = 1;
            }
            for (i = 0; i < attrs.length; i++) {
                writer.writeByteString(2, attrs[i].toByteArray());
            }
            conn.send(31, writer.toByteArray());
            return;
        }
        WindowManager.refreshMainScreen();
        WindowManager.logMessage("_gamenotavailable");
    }

    /**
     * Message type 17 with an optional id and optional node group bytes.
     */
    public static void sendLeaveRequest(Long message, NodeGroup request) {
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (message != null) {
                    writer.writeInt64(1, message.longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (request != null) {
                    writer.writeByteString(2, request.toBytes());
                }
                i = 1;
            }
            conn.send(17, writer.toByteArray());
        }
    }

    /**
     * Message type 41: field 2 is the optional userId and field 3 the required id. The debug line
     * logs both values before anything is checked.
     */
    public static void kickUser(Long id, Long userId) {
        AppShell.getLogger().debug(new StringBuffer("kick user request: ").append(id).append(" ").append(userId).toString());
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (userId != null) {
                    writer.writeInt64(2, userId.longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeInt64(3, id.longValue());
                i = 1;
            }
            conn.send(41, writer.toByteArray());
        }
    }

    public static void increaseReconnectRequests() {
        reconnectRequests++;
        Table.logInfo(new StringBuffer("increaseReconnectRequests: ").append(reconnectRequests).toString());
    }

    /**
     * With a listener, it registers it as RefreshListener2 and pings only if it is accepted, so a
     * second refresh while one is pending sends nothing. Without a listener, it shows the sending
     * notice and pings when the service is active, or otherwise shows _gamenotavailable. Both
     * replies arrive in onPutReverse.
     */
    public static void handleGpOperation(Integer gameId, RefreshListener2 listener) {
        if (listener != null) {
            GameServiceManager gameServiceManager = instance;
            if (gameServiceManager.dispatchOperation(RefreshListener2.class, listener, true)) {
                connection.sendPing(gameId);
                return;
            }
            return;
        }
        WindowManager.createNotice(AppConfig.sendingSuffix, null);
        if (isServiceActive()) {
            connection.sendPing(gameId);
            return;
        }
        WindowManager.refreshMainScreen();
        WindowManager.logMessage("_gamenotavailable");
    }

    /**
     * Message type 8 with an empty body.
     */
    public static void unsubscribeTables() {
        Table.logInfo("tablesEventsUnsubscribe()");
        if (isServiceActive()) {
            connection.send(8, ProtoWriter.newInstance().toByteArray());
        }
    }

    /**
     * Returns true only when the request was handed to the connection; otherwise it logs
     * _gamenotavailable and returns false. attrs may be null, in which case no field 3 is written,
     * but gameId and reverse must be non-null. Field 4 is always false.
     */
    public static boolean requestTablesList(Integer gameId, Attribute[] attrs, Boolean reverse) {
        Table.logInfo("tablesListRequest()");
        boolean success = false;
        if (isServiceActive()) {
            Integer[] args = new Integer[]{gameId};
            Boolean[] bool = new Boolean[]{Boolean.FALSE};
            ProtoDispatcher conn = connection;
            Boolean[] flag = new Boolean[]{reverse};
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, args[0].intValue());
                i = 1;
            }
            i = 0;
            while (attrs != null && i < attrs.length) {
                writer.writeByteString(3, attrs[i].toByteArray());
                i++;
            }
            i = 0;
            while (i <= 0) {
                if (bool[0] != null) {
                    writer.writeBool(4, bool[0].booleanValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                writer.writeBool(5, flag[0].booleanValue());
                i = 1;
            }
            conn.send(9, writer.toByteArray());
            success = true;
        } else {
            WindowManager.logMessage("_gamenotavailable");
        }
        return success;
    }

    public static void sendMatchingTableRequest(Integer gameId, Attribute[] attrs) {
        int i;
        Attribute ruleAttr = null;
        if (isServiceActive()) {
            // attrs must be non-null here. The first attribute named gametype sets
            // TableManager.gameType, and without one the previous value stays.
            for (i = 0; i < attrs.length; i++) {
                if (attrs[i].name.equals("gametype")) {
                    ruleAttr = attrs[i];
                    break;
                }
            }
            if (ruleAttr != null) {
                TableManager.gameType = ruleAttr.value.stringValue;
            }
            FrameMgr.getCanvasWidth();
            int ly = AppConfig.largeGap;
            // The progress window is shown before the request goes out. It has no parent and is
            // shown with flag 0.
            MessageScreen v = new QuickJoinOperation(ly, "_matchingtable");
            v.panel.setIndeterminate(false);
            WindowManager.registerWindow(v, null);
            WindowManager.showWindow(v, false, 0, true);
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            i = 0;
            while (i <= 0) {
                writer.writeInt32(1, gameId.intValue());
                i = 1;
            }
            i = 0;
            while (attrs != null && i < attrs.length) {
                writer.writeByteString(2, attrs[i].toByteArray());
                i++;
            }
            conn.send(57, writer.toByteArray());
        }
    }

    /**
     * Registers without sending anything and with serviceNeeded false, so it needs a connection
     * and an available service but not authentication. The handler stays until onReset or a closed
     * connection removes it.
     */
    public static void registerGlHandler(TableListener listener) {
        GameServiceManager gameServiceManager = instance;
        gameServiceManager.dispatchOperation(TableListener.class, listener, false);
    }

    public static Long getUserId() {
        return userId;
    }

    /**
     * Registration also needs only a connection and an available service. Only then is message
     * type 77 sent with the protocol version, and the reply arrives in onRanges.
     */
    public static void registerGnHandler(PlayerListListener visitor) {
        GameServiceManager gameServiceManager = instance;
        if (gameServiceManager.dispatchOperation(PlayerListListener.class, visitor, false)) {
            Integer[] version = new Integer[]{new Integer(AppConfig.protocolVersion)};
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                writer.writeInt32(1, version[0].intValue());
                i = 1;
            }
            conn.send(77, writer.toByteArray());
        }
    }

    // Registers the handler for its operation class unless one is already pending; rejects it otherwise.
    private boolean dispatchOperation(Class cls, OperationHandler operationHandler, boolean serviceNeeded) {
        // Example: with serviceNeeded true, the handler is accepted only when both auth flags are
        // set and no handler for cls is pending. A second request of the same class before the
        // first reply is rejected through notifyOperationClass(cls, false). A handler that does
        // not implement cls is only logged and gets no notification.
        boolean dispatched = false;
        synchronized (FrameMgr.getLock()) {
            if (cls.isAssignableFrom(operationHandler.getClass())) {
                if (((serviceNeeded && isReady()) || (!serviceNeeded && ConnectionManager.isConnected() && this.serviceAvailable)) && !hasHandler(cls)) {
                    this.pendingOperations.put(cls, operationHandler);
                    operationHandler.removeOperationClass(cls);
                    dispatched = true;
                } else {
                    operationHandler.notifyOperationClass(cls, false);
                }
            } else {
                AppShell.getLogger().error(new StringBuffer("Operation handler is not instance of the operation class (opCl=").append(cls).append(" opHandlerClass=").append(operationHandler.getClass()).toString());
            }
        }
        return dispatched;
    }

    private boolean hasHandler(Class cls) {
        return this.pendingOperations.containsKey(cls);
    }

    /**
     * Most reply callbacks below pass the decoded reply straight to the TableManager handler they
     * call. Only the ones tied to pendingOperations or to the auth flags do more.
     */
    @Override
    public final void onRetry(Ident ident, Long gameId) {
        TableManager.handleMoveError(gameId, ident);
    }

    @Override
    public final void onClose(Ident ident) {
        TableManager.handleGeneralError(ident);
    }

    @Override
    public final void onStatus(Ident ident, int status) {
        TableManager.handleInvitationModeResponse(ident, status);
    }

    @Override
    public final void onInsert(Ident ident, Long gameId, Integer seats, Boolean spectate) {
        TableManager.handleSitDownSpectatorResponse(ident, gameId, seats, spectate);
    }

    @Override
    public final void onInsertFlagged(Ident ident, Long gameId, Integer seats, Boolean spectate, Boolean stand_up) {
        TableManager.handleSitOutResponse(ident, gameId, seats, spectate, stand_up);
    }

    @Override
    public final void onUpdate(Ident ident, Long gameId, Long value, Boolean flag) {
        TableManager.handleSitInResponse(ident, gameId, value, flag);
    }

    @Override
    public final void onMove(Ident ident, Long gameId) {
        TableManager.handleTableLeave(ident, gameId);
    }

    @Override
    public final void onDelete(Ident ident, Long gameId, Attribute roomId) {
        TableManager.handleParamResponse(ident, gameId, roomId);
    }

    /**
     * Reply to handleGoOperation. It is delivered only while that listener is still pending, so a
     * listener already failed by a closed connection receives nothing more.
     */
    @Override
    public final void onRename(Ident ident, SessionInfo session) {
        TableJoinListener listener = (TableJoinListener) removeHandler(TableJoinListener.class);
        if (listener != null) {
            listener.onRename(ident, session);
        }
    }

    @Override
    public final void onRenameWith(Ident ident, SessionInfo session, Snapshot snapshot) {
        TableManager.handleComeUpResponse(ident, session, snapshot);
    }

    /**
     * The three filter callbacks share handleFilterSetup and differ only in the last argument: 2
     * here, 3 in onPut and 1 in onBatchReverse.
     */
    @Override
    public final void onBatch(Ident ident, DescriptorSet[] descriptor) {
        TableManager.handleFilterSetup(descriptor, ident, 2);
    }

    @Override
    public final void onPut(Ident ident, DescriptorSet[] descriptor) {
        WindowManager.getWindowFactory();
        TableManager.handleFilterSetup(descriptor, ident, 3);
    }

    @Override
    public final void onLock(Ident ident, Long gameId) {
        TableManager.handleBuyinResponse(ident, gameId);
    }

    @Override
    public final void onBatchReverse(DescriptorSet[] descriptor, Ident ident) {
        WindowManager.getWindowFactory();
        TableManager.handleFilterSetup(descriptor, ident, 1);
    }

    /**
     * Auth reply: the service counts as authenticated only when ident.id is 1. TableManager
     * handles the reply before waiting senders are woken.
     */
    @Override
    public final void onReorder(Ident ident, int[] orderedKeys, int[] orderedStates) {
        Table.logInfo(new StringBuffer("gameService auth response: result = ").append(ident.id).append(" msg = ").append(ident.path).toString());
        if (ident.id == 1) {
            this.serviceAuthenticated = true;
        } else {
            this.serviceAuthenticated = false;
        }
        TableManager.handleRestoreTablesResponse(ident, orderedKeys, orderedStates);
        // Wakes any thread parked in isServiceActive, so it rechecks readiness at once instead of
        // after the full 300 ms.
        synchronized (instance) {
            instance.notifyAll();
        }
    }

    /**
     * Reply to registerGnHandler. Without a pending handler, the list is dropped.
     */
    @Override
    public final void onRanges(Location[] ranges) {
        PlayerListListener visitor = (PlayerListListener) removeHandler(PlayerListListener.class);
        if (visitor != null) {
            visitor.onPlayerList(ranges);
        }
    }

    /**
     * Answers both forms of handleGpOperation. A pending RefreshListener2 takes the reply; with
     * none pending, the filters go to TableManager with 1 as the last argument.
     */
    @Override
    public final void onPutReverse(DescriptorSet[] descriptor, Ident ident) {
        RefreshListener2 visitor = (RefreshListener2) removeHandler(RefreshListener2.class);
        if (visitor != null) {
            visitor.onRefresh();
        } else {
            TableManager.handleTableFiltersResponse(ident, descriptor, new Integer(1));
        }
    }

    @Override
    public final void onRange(Ident ident, Location[] selects, Long tableId) {
        TableManager.handleTablePlayersResponse(ident, selects, tableId);
    }

    @Override
    public final void onSkip(Ident ident, Long gameId) {
        TableManager.handleTableStateError(ident, gameId);
    }

    @Override
    public final void onSelect(Ident ident, SessionInfo[] ladderInfo) {
        Table.logInfo("TableListResponse");
        TableManager.handleGameUnavailable(ident, ladderInfo);
    }

    /**
     * Shared reply for sendPlayedGamesRequest and sendGameStart. Whichever handler holds the slot
     * receives it.
     */
    @Override
    public final void onSelectLimited(Ident ident, SessionInfo[] ladderInfo, Long row) {
        TournamentTablesListener listener = (TournamentTablesListener) removeHandler(TournamentTablesListener.class);
        if (listener != null) {
            listener.onSelectLimited(ident, ladderInfo, row);
        }
    }

    @Override
    public final void onFlush(Ident ident) {
        TableManager.handleSimpleError(ident);
    }

    /**
     * After TableManager handles the reply, service auth is cleared. isReady stays false until a
     * new auth reply with id 1 arrives.
     */
    @Override
    public final void onOpen(Ident ident) {
        TableManager.handleTablesClosed(ident);
        this.serviceAuthenticated = false;
    }

    @Override
    public final void onSeek(Ident ident, Long gameId) {
        TableManager.handleTableError(ident, gameId);
    }

    @Override
    public final void onResume(Ident ident, Long message) {
        new Integer((int) message.longValue());
        TableManager.handleKickResponse(ident);
    }

    /**
     * Service id 2 is the one this class tracks. As soon as it becomes available, the auth request
     * goes out with the protocol version.
     */
    @Override
    public final void onServiceAvailable(int serviceId) {
        if (serviceId == 2) {
            Table.logInfo("Game Service becomes available");
            this.serviceAvailable = true;
            sendAuthRequest(new int[]{AppConfig.protocolVersion});
        }
    }

    /**
     * Stops at the first entry equal to 2. A list without 2 leaves serviceAvailable unchanged, and
     * this path never sends the auth request.
     */
    @Override
    public final void onAvailableServices(int[] availableServices) {
        int count = 0;
        while (count < availableServices.length) {
            Table.logInfo(new StringBuffer("availableServicesList - ").append(availableServices[count]).toString());
            if (availableServices[count] == 2) {
                this.serviceAvailable = true;
                return;
            }
            count++;
        }
    }

    @Override
    public final void onMoveTo(Ident ident, SessionInfo session) {
        TableManager.handleCreateTableError(ident, session);
    }

    @Override
    public final void onServiceUnavailable(int serviceId) {
        if (serviceId == 2) {
            Table.logInfo("Game Service becomes unavailable");
            this.serviceAvailable = false;
        }
    }

    @Override
    public final void onLockFor(Ident ident, SessionInfo session) {
        TableManager.handleProfileUpdateResponse(ident, session);
    }

    /**
     * On user login, the service auth request goes out only if the service is already known to be
     * available. Otherwise it is left to onServiceAvailable.
     */
    @Override
    public final void onComplete() {
        this.userAuthenticated = true;
        if (this.serviceAvailable) {
            Table.logInfo("sending auth request in game service ");
            sendAuthRequest(new int[]{AppConfig.protocolVersion});
            return;
        }
        Table.logError("Game Service is not available - can't send autorization");
    }

    /**
     * Fails every pending operation with notifyOperationClass(cls, true), as opposed to the false
     * used when dispatchOperation rejects. It also resets the reconnect count and records userId
     * from the current table.
     */
    @Override
    public final void onConnectionClosed() {
        NetworkManager.sendMessage(connection);
        Table currentTable = TableManager.getCurrentTable();
        if (!(currentTable == null || currentTable.tableInfo == null)) {
            userId = currentTable.tableInfo.timestamp;
        }
        reconnectRequests = 0;
        synchronized (FrameMgr.getLock()) {
            Enumeration keys = this.pendingOperations.keys();
            while (keys.hasMoreElements()) {
                Class cls = (Class) keys.nextElement();
                // Taking the same lock again inside the outer block is allowed, because Java
                // monitors are reentrant.
                synchronized (FrameMgr.getLock()) {
                    if (hasHandler(cls)) {
                        OperationHandler operationHandler = (OperationHandler) this.pendingOperations.remove(cls);
                        if (operationHandler != null) {
                            operationHandler.notifyOperationClass(cls, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * All twenty-one values are forwarded unchanged, in the same order, to
     * TableManager.enqueueFullEvent.
     */
    @Override
    public final void onFullUpdate(int chunkSize, Long num, String serviceId, Integer oldIndex, Long newIndex, SessionInfo name, Snapshot build1, TableDescriptor[] costs, Location build2, Integer value_offset, String value, int index, byte[] value_length, Long key, Attribute offset, Long index_key, Integer description, String token, Long id, Integer authResult, Integer authServiceErr) {
        TableManager.enqueueFullEvent(chunkSize, num, serviceId, oldIndex, newIndex, name, build1, costs, build2, value_offset, value, index, value_length, key, offset, index_key, description, token, id, authResult, authServiceErr);
    }

    /**
     * Clears user authentication, so isReady is false and senders wait and then give up until
     * onComplete runs again.
     */
    @Override
    public final void onProgressChanged(int value) {
        Table.logInfo("game service: user not autentificated ");
        this.userAuthenticated = false;
    }

    /**
     * Drops the TableListener registered by registerGlHandler without notifying it.
     */
    @Override
    public final void onReset() {
        GameServiceManager gameServiceManager = this;
        gameServiceManager.removeHandler(TableListener.class);
    }

    /**
     * Builds a new dispatcher over the current message sender and registers it with NetworkManager
     * under id 2.
     */
    @Override
    public final void updateSender() {
        connection = new ProtoDispatcher(NetworkManager.getMessageSender(), this);
        NetworkManager.sendMessageTo(2, connection);
    }

    /**
     * Shows status.path only when it is non-null.
     */
    public static void showError(Ident status) {
        if (status.path != null) {
            WindowManager.logMessage(status.path);
        }
    }

    public static void sendCheckRequest(Long roomId) {
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (roomId != null) {
                    writer.writeInt64(1, roomId.longValue());
                }
                i = 1;
            }
            conn.send(25, writer.toByteArray());
        }
    }

    public static boolean hasReconnectRequests() {
        return reconnectRequests > 0;
    }

    /**
     * Returns the shared Boolean constants rather than new objects.
     */
    private static Boolean toBoolean(boolean value) {
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Message type 6: optional game id, optional raw bytes as field 2, and a required sequenceId
     * as field 3.
     */
    public static void sendDataRequest(Long gameId, byte[] data, Long sequenceId) {
        if (isServiceActive()) {
            ProtoDispatcher conn = connection;
            ProtoWriter _w = ProtoWriter.newInstance();
            int i = 0;
            while (i <= 0) {
                if (gameId != null) {
                    _w.writeInt64(1, gameId.longValue());
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                if (data != null) {
                    _w.writeBytes(2, data);
                }
                i = 1;
            }
            i = 0;
            while (i <= 0) {
                _w.writeInt64(3, sequenceId.longValue());
                i = 1;
            }
            conn.send(6, _w.toByteArray());
        }
    }

    // Waits briefly for the authentication response before giving up.
    private static boolean isServiceActive() {
        // Returns true at once when the service is already ready. Otherwise it blocks the caller
        // for up to 300 ms, which notifyAll in onReorder can cut short; any exception from the
        // wait, including an interrupt, is swallowed before readiness is checked again.
        boolean z = true;
        if (!isReady()) {
            Table.logInfo("GameServiceManager.isServiceActive() - waiting");
            try {
                synchronized (instance) {
                    instance.wait(300);
                }
            } catch (Exception e) {
            }
            if (!isReady()) {
                Table.logError("GameServiceManager.isServiceActive() - false!");
                z = false;
            } else {
                Table.logInfo("GameServiceManager.isServiceActive() - service became available");
            }
        }
        return z;
    }

    /**
     * serviceAvailable is not part of this check. It matters only in dispatchOperation when
     * serviceNeeded is false.
     */
    private static boolean isReady() {
        return instance.userAuthenticated && instance.serviceAuthenticated;
    }
}
