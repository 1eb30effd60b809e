/*
 * Stand-in for the game's server, which can't be had: one plain Java program that speaks the
 * client's own protocol (network.md sections 1-4) so that each job of the client can run on this
 * machine. It listens on 127.0.0.1:7670 by default (AppConfig.geoPort; guest mode uses 7790) and
 * keeps all state (users, sessions, tables, games, chat, results) in memory; every answer is
 * computed from what the clients send.
 *
 * Start:   java -cp target/classes stubserver.GameServer [host] [port]
 *
 * It reuses the client's codec and framing classes from app.ui (ProtoWriter, ProtoReader,
 * StreamTransport, MessageRouter, ...): the socket handshake is symmetric, so the same classes
 * work on this end.
 *
 * Social sign-in (svc 3 msg 15): the sign-in stand-in hands the client an access token of the
 * form "local:<user>"; this server accepts exactly that form and keys the social account by
 * network (the login's "fb:"/"gp:" prefix) and <user> (a token of any other form is refused with
 * code 2). Logins on the guest port 7790 each play as a new unregistered guest.
 *
 * Services: 1 core, 2 lobby/game (with the referee), 3 login, 5 IM, 6 update check, 7
 * registration, 8 cash, 9 VIP, 10 reference lists, 13 avatars, 15 chips, 16 tournaments, 17 and 25
 * billing (always unpaid), 18 ratings, and the user-profile service (PROFILE_SVC).
 */
package stubserver;

import app.ui.ByteConsumer;
import app.ui.ByteStreamConnection;
import app.ui.MessageRouter;
import app.ui.ProtoException;
import app.ui.ProtoReader;
import app.ui.ProtoWriter;
import app.ui.StreamTransport;
import app.ui.Transport;
import app.ui.TransportListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class GameServer {
    /** Same value as AppConfig.geoPort. */
    public static final int DEFAULT_PORT = 7670;
    /** Service id of the user-profile service (the client's UiNavigator). */
    public static final int PROFILE_SVC = 4;

    /** One lock for all state: every request and every timer runs under it. */
    static final Object LOCK = new Object();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    static final List<Conn> SESSIONS = new CopyOnWriteArrayList<>();
    static final Map<Long, User> USERS = new LinkedHashMap<>();
    static long nextId = 1000;

    interface Service { void handle(Conn s, int msg, F f) throws Exception; }
    static final Map<Integer, Service> SERVICES = new LinkedHashMap<>();

    static {
        SERVICES.put(1, CoreServices::core);
        SERVICES.put(2, LobbyService::handle);
        SERVICES.put(3, CoreServices::auth);
        SERVICES.put(5, ImService::handle);
        SERVICES.put(6, CoreServices::update);
        SERVICES.put(7, CoreServices::registration);
        SERVICES.put(8, OtherServices::cash);
        SERVICES.put(9, OtherServices::vip);
        SERVICES.put(10, OtherServices::references);
        SERVICES.put(13, OtherServices::avatars);
        SERVICES.put(15, OtherServices::chips);
        SERVICES.put(16, OtherServices::tournaments);
        SERVICES.put(17, OtherServices::payments);
        SERVICES.put(18, OtherServices::ratings);
        SERVICES.put(25, OtherServices::actions);
        SERVICES.put(PROFILE_SVC, OtherServices::profile);
    }

    private final ServerSocket server;

    public GameServer(String host, int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
    }

    public int getPort() { return server.getLocalPort(); }

    /** Accepts connections on a daemon thread; each one runs the client's handshake and framing. */
    public GameServer start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> open(socket), "stub-conn").start();
                } catch (IOException e) {
                    if (!server.isClosed()) log("accept: " + e);
                }
            }
        }, "stub-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        for (Conn s : SESSIONS) {
            s.send(1, 1, new Msg().b(1, true)); // "finish"
        }
        try {
            Thread.sleep(300); // let the "finish" messages go out
            server.close();
        } catch (IOException | InterruptedException e) { /* closing anyway */ }
    }

    private static void open(Socket socket) {
        Conn s = new Conn();
        try {
            socket.setTcpNoDelay(true);
            s.guest = socket.getLocalPort() == 7790;
            s.link = new SocketLink(socket, s);
            s.transport = new StreamTransport(s.link, s);
            s.transport.setPingInterval(); // a 0x00 after 20 s of silence keeps the client's idle timer happy
            s.router = new MessageRouter(s.transport);
            for (Integer id : SERVICES.keySet()) s.router.registerHandler(id, s.port(id));
            SESSIONS.add(s);
            s.ready.countDown();
            log("connection from " + socket.getRemoteSocketAddress());
        } catch (Exception e) {
            log("handshake failed: " + e);
            try { socket.close(); } catch (IOException x) { /* gone */ }
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true"); // captcha and avatar images only
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        GameServer main = new GameServer(host, port).start();
        if (port == DEFAULT_PORT) {
            try { new GameServer(host, 7790).start(); } catch (IOException e) { log("guest port 7790: " + e); }
        }
        Runtime.getRuntime().addShutdownHook(new Thread(main::stop));
        log("stand-in game server listening on " + host + ":" + main.getPort());
        Thread.currentThread().join();
    }

    static void log(String s) { System.out.println("[stub] " + s); }

    static long newId() { synchronized (LOCK) { return ++nextId; } }

    static User userByLogin(String login) {
        for (User u : USERS.values()) if (login != null && login.equalsIgnoreCase(u.login)) return u;
        return null;
    }

    static User userByNick(String nick) {
        for (User u : USERS.values()) if (nick != null && nick.equalsIgnoreCase(u.nick)) return u;
        return null;
    }

    static User newUser(String login, String password, String nick) {
        User u = new User();
        u.id = newId();
        u.login = login;
        u.password = password;
        u.nick = nick;
        u.created = System.currentTimeMillis();
        USERS.put(u.id, u);
        return u;
    }

    static List<Conn> sessionsOf(User u) {
        List<Conn> r = new ArrayList<>();
        for (Conn s : SESSIONS) if (s.user == u) r.add(s);
        return r;
    }

    // ------------------------------------------------------------------ state

    static final class User {
        // chips start at the refill level: a sit&go's buy-in takes them under it
        long id, created, chips = OtherServices.REFILL_TO, jm = 500;
        String login, password, nick, slogan = "", birthday = "", pushToken, country = "";
        int gender, wins, losses, surrenders, rating = 1000;
        boolean hideFromTop; // "Hide from JM top" (svc 8 msg 36), sent back in each balance
        byte[] avatar;
        /** roster: contact jid -> {name, subscription(1 none,2 to,3 from,4 both), ask} */
        final Map<String, Object[]> roster = new LinkedHashMap<>();
        final Map<String, Object[]> bookmarks = new LinkedHashMap<>();
        final List<byte[]> privacy = new ArrayList<>();
        final List<Long> tournaments = new ArrayList<>();
        List<long[]> operations = new ArrayList<>(); // {time, amount, counterpart, balance after[, 1 = JM]}
    }

    /** One client connection: transport, router and what that client has open. */
    static final class Conn implements TransportListener {
        SocketLink link;
        StreamTransport transport;
        MessageRouter router;
        User user;
        boolean tableSubscriber, imReady, tournamentsAuthorized, closed;
        boolean guest; // came in on the guest port
        int presence; // 0 offline, 1 available
        String captcha;
        final Map<Integer, ByteConsumer> ports = new HashMap<>();
        final List<String> rooms = new ArrayList<>();

        ByteConsumer port(int svc) {
            return ports.computeIfAbsent(svc, id -> body -> {
                ProtoReader r = ProtoReader.wrap(body);
                for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
                    if ((tag & 7) != 2) { r.skipField(tag); continue; }
                    int msg = tag >>> 3;
                    F f = F.parse(r.readBytes());
                    synchronized (LOCK) {
                        try {
                            SERVICES.get(id).handle(this, msg, f);
                        } catch (Exception e) {
                            log("svc " + id + " msg " + msg + ": " + e);
                            e.printStackTrace(System.out);
                        }
                    }
                }
            });
        }

        /** Queues the sends: the transport may block on a slow reader, the state lock must not. */
        final java.util.concurrent.ExecutorService out = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-send");
            t.setDaemon(true);
            return t;
        });

        /** Sends message msgId of service svc: the body is {msgId: message}. */
        void send(int svc, int msgId, Msg m) {
            if (closed || router == null) return;
            byte[] body = new Msg().m(msgId, m).bytes();
            ByteConsumer p = port(svc);
            out.execute(() -> {
                if (transport.isRunning()) {
                    try { router.dispatch(p, body); } catch (RuntimeException e) { log("send failed: " + e); }
                }
            });
        }

        /** Opened once the router has its handlers: the reader thread starts before that. */
        final java.util.concurrent.CountDownLatch ready = new java.util.concurrent.CountDownLatch(1);

        @Override public void onMessage(byte[] payload) throws ProtoException {
            try { ready.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            router.parse(payload);
        }
        @Override public void onClosed(Transport t) { t.close(); }
        @Override public void onError(Exception e) {
            if (e instanceof ProtoException) log("bad frame: " + e.getMessage());
            else if (transport == null || transport.isRunning()) log("transport: " + e);
            if (e instanceof IOException) close(); // a failed connection: its reader ends, its user goes offline
        }

        void gone() {
            synchronized (LOCK) {
                if (closed) return;
                closed = true;
                out.shutdown();
                SESSIONS.remove(this);
                if (user != null) {
                    LobbyService.disconnected(this);
                    ImService.disconnected(this);
                }
                log("connection closed" + (user != null ? " (" + user.nick + ")" : ""));
            }
        }

        void close() { if (transport != null) transport.close(); else gone(); }
    }

    /** java.net.Socket as the client's ByteStreamConnection; its close() tells the session. */
    static final class SocketLink implements ByteStreamConnection {
        private final Socket socket;
        private final Conn session;
        SocketLink(Socket socket, Conn session) { this.socket = socket; this.session = session; }
        @Override public boolean isOpen() { return !socket.isClosed(); }
        @Override public InputStream openInputStream() {
            try { return socket.getInputStream(); } catch (IOException e) { throw new IllegalStateException(e); }
        }
        @Override public OutputStream openOutputStream() {
            try { return socket.getOutputStream(); } catch (IOException e) { throw new IllegalStateException(e); }
        }
        @Override public void close() {
            try { socket.close(); } catch (IOException e) { /* already closed */ }
            session.gone();
        }
    }

    // ------------------------------------------------------------------ codec helpers

    /** Message builder over the client's ProtoWriter. Null values are left out. */
    static final class Msg {
        private final ProtoWriter w = ProtoWriter.newInstance();
        private byte[] extra = new byte[0];
        Msg i(int f, long v) { w.writeInt64(f, v); return this; }
        Msg i(int f, Long v) { return v == null ? this : i(f, v.longValue()); }
        Msg b(int f, boolean v) { w.writeBool(f, v); return this; }
        Msg s(int f, String v) { if (v != null) w.writeString(f, v); return this; }
        Msg raw(int f, byte[] v) { if (v != null) w.writeBytes(f, v); return this; }
        Msg m(int f, Msg m) { if (m != null) w.writeBytes(f, m.bytes()); return this; }
        /** Field of wire type 1 (little-endian double); only Statistics uses it. */
        Msg d(int f, double v) {
            long bits = Double.doubleToLongBits(v);
            byte[] e = new byte[extra.length + 9];
            System.arraycopy(extra, 0, e, 0, extra.length);
            e[extra.length] = (byte) ((f << 3) | 1);
            for (int k = 0; k < 8; k++) e[extra.length + 1 + k] = (byte) (bits >>> (8 * k));
            extra = e;
            return this;
        }
        byte[] bytes() {
            byte[] a = w.toByteArray();
            byte[] r = new byte[a.length + extra.length];
            System.arraycopy(a, 0, r, 0, a.length);
            System.arraycopy(extra, 0, r, a.length, extra.length);
            return r;
        }
        static Msg ok() { return new Msg().i(1, 1); }
        static Msg code(int code, String text) { return new Msg().i(1, code).s(2, text); }
    }

    /** A decoded message: field number -> values (Long for varints, byte[] for the rest). */
    static final class F {
        final Map<Integer, List<Object>> v = new HashMap<>();
        final byte[] raw;
        private F(byte[] raw) { this.raw = raw; }

        static F parse(byte[] b) throws ProtoException {
            F f = new F(b);
            ProtoReader r = ProtoReader.wrap(b == null ? new byte[0] : b);
            for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
                Object o;
                if ((tag & 7) == 0) o = r.readRawVarint64();
                else if ((tag & 7) == 2) o = r.readBytes();
                else { r.skipField(tag); continue; }
                f.v.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(o);
            }
            return f;
        }
        boolean has(int n) { return v.containsKey(n); }
        private Object first(int n) { List<Object> l = v.get(n); return l == null ? null : l.get(0); }
        long l(int n, long def) { Object o = first(n); return o instanceof Long ? (Long) o : def; }
        int i(int n, int def) { return (int) l(n, def); }
        boolean bool(int n, boolean def) { return l(n, def ? 1 : 0) != 0; }
        byte[] b(int n) { Object o = first(n); return o instanceof byte[] ? (byte[]) o : null; }
        String s(int n) {
            byte[] b = b(n);
            return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
        }
        F m(int n) throws ProtoException { byte[] b = b(n); return b == null ? null : parse(b); }
        List<F> ms(int n) throws ProtoException {
            List<F> r = new ArrayList<>();
            for (Object o : v.getOrDefault(n, new ArrayList<>())) if (o instanceof byte[]) r.add(parse((byte[]) o));
            return r;
        }
        List<Long> ls(int n) {
            List<Long> r = new ArrayList<>();
            for (Object o : v.getOrDefault(n, new ArrayList<>())) if (o instanceof Long) r.add((Long) o);
            return r;
        }
    }

    static void schedule(Runnable r, long ms) {
        TIMER.schedule(() -> { synchronized (LOCK) { try { r.run(); } catch (RuntimeException e) { e.printStackTrace(System.out); } } }, ms, TimeUnit.MILLISECONDS);
    }
}
