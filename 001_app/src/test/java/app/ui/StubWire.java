package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.GameServer;

/**
 * Test support: the running program logged in to the stand-in server (program); a second client
 * connection made of the client's own transport (StreamTransport + MessageRouter), on which the
 * client's codecs are registered; a recorder that stands for any listener interface; and a raw
 * service port on which the second client sends and reads the game service's messages.
 */
final class StubWire implements TransportListener {
    static GameServer server;

    final MessageRouter router;
    final StreamTransport transport;
    private final Socket socket;

    static synchronized int port() throws IOException {
        if (server == null) server = new GameServer("127.0.0.1", 0).start();
        return server.getPort();
    }

    StubWire() throws IOException {
        // The anonymous connection below reads the socket through this local, and the field keeps
        // it for kill().
        final Socket socket = this.socket = new Socket("127.0.0.1", port());
        transport = new StreamTransport(new ByteStreamConnection() {
            public boolean isOpen() { return !socket.isClosed(); }
            public InputStream openInputStream() {
                try { return socket.getInputStream(); } catch (IOException e) { throw new IllegalStateException(e); }
            }
            public OutputStream openOutputStream() {
                try { return socket.getOutputStream(); } catch (IOException e) { throw new IllegalStateException(e); }
            }
            public void close() {
                try { socket.close(); } catch (IOException e) { /* closed */ }
            }
        }, this);
        router = new MessageRouter(transport);
    }

    /**
     * Each payload goes to the router, which hands it to the codec registered for its service id.
     */
    public void onMessage(byte[] payload) throws ProtoException { router.parse(payload); }
    public void onClosed(Transport t) { t.close(); }
    /**
     * transport can still be null if an error comes before the constructor has stored it. Errors
     * after close() are expected and are not printed.
     */
    public void onError(Exception e) { if (transport != null && transport.isRunning()) e.printStackTrace(); }

    /** Registers a codec under its service id and returns it. */
    <T extends ByteConsumer> T on(int svc, T codec) {
        router.registerHandler(svc, codec);
        return codec;
    }

    /** Logs in with the client's svc 3 codec (registering the user first through svc 7). */
    long login(String login, String password) throws Exception {
        Rec reg = new Rec();
        // The recorder stands for the listener, so the reply is seen only as a recorded call.
        MessageDispatcher4 registration = on(7, new MessageDispatcher4(router, reg.of(ErrorListener.class)));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(1, login);
        w.writeString(3, login);
        w.writeString(4, password);
        registration.send(1, w.toByteArray());
        // The registration's reply arrives as onError. Its arguments are not checked, so login
        // goes on whatever registration answered, including an account that already exists.
        reg.await("onError");
        Rec rep = new Rec();
        ResponseDispatcher auth = on(3, new ResponseDispatcher(router, rep.of(Reporter.class)));
        w = ProtoWriter.newInstance();
        w.writeString(1, login);
        w.writeString(2, password);
        auth.send(3, w.toByteArray());
        Object[] a = rep.await("reportWithDetail");
        // Argument 0 is the status and must be 1. Argument 2 is shown on failure, and argument 3
        // is the user id as a Long.
        if (((Integer) a[0]).intValue() != 1) throw new AssertionError("login failed: " + a[2]);
        return ((Long) a[3]).longValue();
    }

    void close() { transport.close(); }

    /** Ends as a killed client does: the connection is reset, not closed. */
    void kill() throws IOException {
        // A linger of zero makes close() send a TCP reset instead of a normal FIN close.
        socket.setSoLinger(true, 0);
        socket.close();
    }

    interface Cond { boolean ok() throws Exception; }

    static void until(String what, Cond c) throws Exception {
        // Polls every 50 ms for up to 10 s. The condition is checked before the deadline, so one
        // that turns true late still passes. An exception thrown by the condition ends the wait at
        // once.
        for (long end = System.currentTimeMillis() + 10000; !c.ok(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
        }
    }

    /**
     * Input once no window moves (keys and taps that come while one moves in are dropped): a window
     * is laid out and starts moving in one hold of the frame lock, so stillness is checked and the
     * input queued in one hold.
     */
    static void whenStill(Runnable input) throws Exception {
        until("window in place", () -> {
            // Returning true ends until(), so the input runs once and only while nothing is
            // pending.
            synchronized (FrameMgr.getLock()) {
                if (FrameMgr.hasPendingEvents()) return false;
                input.run();
                return true;
            }
        });
    }

    /**
     * The running program (UiHarness) logged in through its own ConnectionManager, as LoginTest
     * does, with an account registered on the wire first; returns the user id. Once per JVM.
     */
    static long program(String login, String password) throws Exception {
        // A separate wire registers the account and closes before the program logs in with the
        // same login and password.
        StubWire reg = new StubWire();
        long id = reg.login(login, password);
        reg.close();
        UiHarness.start();
        // Up to 5 attempts, each waiting up to 3 s (30 × 100 ms). The settings are written under
        // the frame lock so the UI never reads a half-written set.
        for (int attempt = 0; !ConnectionManager.isConnected() && attempt < 5; attempt++) {
            synchronized (FrameMgr.getLock()) {
                AppSettings.setServer("127.0.0.1");
                AppSettings.setPort(String.valueOf(port()));
                AppSettings.setLogin(login);
                AppSettings.setPassword(password);
                ConnectionManager.setState(1);
            }
            for (int i = 0; i < 30 && !ConnectionManager.isConnected(); i++) Thread.sleep(100);
        }
        // Being connected is not enough: the test waits until the post-login replies have filled
        // the rating service and the chip count.
        until("post-login requests", () -> ConnectionManager.isConnected() && RatingService.getInstance().active && ProfileState.getTotalChips() > 0);
        return id;
    }

    /** Records every call made on the interface it stands for. */
    static final class Rec implements InvocationHandler {
        /**
         * Unbounded and thread-safe, because the recorded calls come from the transport's thread.
         */
        final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

        @SuppressWarnings("unchecked")
        <T> T of(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, this);
        }

        public Object invoke(Object proxy, Method m, Object[] args) {
            // Object methods are answered here and never recorded: equality is identity, hashCode
            // is the identity hash, and toString gives "Rec".
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : m.getName().equals("hashCode") ? Integer.valueOf(System.identityHashCode(proxy)) : "Rec";
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = m.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            calls.add(call);
            Class<?> r = m.getReturnType();
            // boolean, int and long returns get zero values, because returning null would fail to
            // unbox. Any other return type gets null.
            if (r == boolean.class) return Boolean.FALSE;
            if (r == int.class) return Integer.valueOf(0);
            return r == long.class ? (Object) Long.valueOf(0) : null;
        }

        /** The arguments of the next call of that method (other calls are passed over). */
        Object[] await(String method) throws InterruptedException {
            // Calls of other methods are taken off the queue and lost. One 5 s budget covers the
            // whole search, not each poll.
            long end = System.currentTimeMillis() + 5000;
            for (long left = 5000; left > 0; left = end - System.currentTimeMillis()) {
                Object[] c = calls.poll(left, TimeUnit.MILLISECONDS);
                if (c != null && c[0].equals(method)) {
                    Object[] a = new Object[c.length - 1];
                    System.arraycopy(c, 1, a, 0, a.length);
                    return a;
                }
            }
            throw new AssertionError("no call of " + method);
        }
    }

    /** A raw service port: each received message as {msgId, fields}. */
    static final class Port implements ByteConsumer {
        final MessageRouter router;
        final BlockingQueue<Object[]> in = new LinkedBlockingQueue<Object[]>();
        Port(MessageRouter router) { this.router = router; }

        public void consume(byte[] body) throws ProtoException {
            ProtoReader r = ProtoReader.wrap(body);
            // Every top-level field is one message: its field number (tag >>> 3) is the id and its
            // bytes are the body. readTag() returns 0 at the end of the body.
            for (int tag = r.readTag(); tag != 0; tag = r.readTag()) in.add(new Object[]{Integer.valueOf(tag >>> 3), fields(r.readBytes())});
        }

        void send(int msgId, ProtoWriter w) {
            ProtoWriter body = ProtoWriter.newInstance();
            // The body is wrapped as field msgId of an envelope, mirroring how consume() unwraps
            // it.
            body.writeBytes(msgId, w.toByteArray());
            router.dispatch(this, body.toByteArray());
        }

        /** The next message with that id whose field 1 (event type) is type, or any if type < 0. */
        Map<Integer, List<Object>> await(int msgId, int type) throws Exception {
            long end = System.currentTimeMillis() + 5000;
            for (long left = 5000; left > 0; left = end - System.currentTimeMillis()) {
                Object[] m = in.poll(left, TimeUnit.MILLISECONDS);
                // Unlike Rec.await, a single timed-out poll ends the search. Messages that don't
                // match are dropped.
                if (m == null) break;
                @SuppressWarnings("unchecked") Map<Integer, List<Object>> f = (Map<Integer, List<Object>>) m[1];
                // num() gives -1 when field 1 is absent, so such a message matches only when type
                // < 0.
                if (((Integer) m[0]).intValue() == msgId && (type < 0 || num(f, 1) == type)) return f;
            }
            throw new AssertionError("no message " + msgId + (type >= 0 ? " type " + type : ""));
        }
    }

    /** Int64 fields 1, 2, ... of a message body. */
    static ProtoWriter w(long... fields) {
        ProtoWriter w = ProtoWriter.newInstance();
        // Field numbers start at 1: w(7, 9) writes field 1 = 7 and field 2 = 9.
        for (int i = 0; i < fields.length; i++) w.writeInt64(i + 1, fields[i]);
        return w;
    }

    /** A game move (svc 2 msg 6) as BattleshipGameLogic frames it: code and data for a table's party. */
    static ProtoWriter move(long table, long party, int code, byte[] data) {
        // Example: move(t, p, 3, {x, y}) gives field 1 = t, field 2 = {1: 3, 2: {x, y}}, field 3 =
        // p. The data field is left out when data is null.
        ProtoWriter m = ProtoWriter.newInstance();
        m.writeUInt32(1, code);
        if (data != null) m.writeBytes(2, data);
        ProtoWriter w = w(table);
        w.writeBytes(2, m.toByteArray());
        w.writeInt64(3, party);
        return w;
    }

    /** The move carried by a table event (field 14). */
    static Map<Integer, List<Object>> moveOf(Map<Integer, List<Object>> event) throws Exception {
        return fields((byte[]) event.get(Integer.valueOf(14)).get(0));
    }

    static Map<Integer, List<Object>> fields(byte[] b) throws ProtoException {
        Map<Integer, List<Object>> f = new HashMap<Integer, List<Object>>();
        ProtoReader r = ProtoReader.wrap(b);
        for (int tag = r.readTag(); tag != 0; tag = r.readTag()) {
            // Wire type 0 is read as a varint Long. Every other wire type is read as
            // length-delimited bytes, so bodies must hold only these two kinds.
            Object o = (tag & 7) == 0 ? (Object) Long.valueOf(r.readRawVarint64()) : r.readBytes();
            List<Object> l = f.get(Integer.valueOf(tag >>> 3));
            // Repeated fields keep their arrival order in the list.
            if (l == null) f.put(Integer.valueOf(tag >>> 3), l = new ArrayList<Object>());
            l.add(o);
        }
        return f;
    }

    static long num(Map<Integer, List<Object>> f, int n) {
        // Reads the first value only, and gives -1 when the field is absent.
        return f.containsKey(Integer.valueOf(n)) ? ((Long) f.get(Integer.valueOf(n)).get(0)).longValue() : -1;
    }

    static Map<Integer, List<Object>> sub(Map<Integer, List<Object>> f, int n) throws ProtoException {
        // Parses the first value of field n, which must be present.
        return fields((byte[]) f.get(Integer.valueOf(n)).get(0));
    }

    static String str(Map<Integer, List<Object>> f, int n) {
        // Every JVM supports UTF-8, so the catch only satisfies the checked exception.
        try { return new String((byte[]) f.get(Integer.valueOf(n)).get(0), "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
