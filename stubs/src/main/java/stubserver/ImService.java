package stubserver;

import stubserver.GameServer.F;
import stubserver.GameServer.Msg;
import stubserver.GameServer.Conn;
import stubserver.GameServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server: svc 5, the XMPP-like IM (network.md 4.4). Users are
 * "id@im.local", rooms "name@conference.im.local" (a table's room is named by the table id).
 * Roster subscriptions: 1 none, 2 to, 3 from, 4 both; presence types: 1 available,
 * 2 unavailable, 3 subscribe, 4 subscribed, 5 unsubscribe, 6 unsubscribed.
 */
final class ImService {
    private ImService() { }

    static final String DOMAIN = "im.local";
    static final String CONF = "@conference." + DOMAIN;
    static final String[][] PUBLIC_ROOMS = {{"lobby", "Lobby"}, {"newbies", "Newbies"}, {"tournaments", "Tournaments"}};
    static final Map<String, Set<Conn>> ROOMS = new LinkedHashMap<>();

    static String jid(User u) { return u.id + "@" + DOMAIN; }

    static String bare(String jid) {
        if (jid == null) return "";
        int slash = jid.indexOf('/');
        return (slash < 0 ? jid : jid.substring(0, slash)).toLowerCase();
    }

    static User userOf(String jid) {
        String b = bare(jid);
        if (!b.endsWith("@" + DOMAIN)) return null;
        try { return GameServer.USERS.get(Long.parseLong(b.substring(0, b.indexOf('@')))); } catch (NumberFormatException e) { return null; }
    }

    static void handle(Conn s, int msg, F f) throws Exception {
        User u = s.user;
        if (u == null) {
            if (msg == 1) s.send(5, 2, new Msg().m(2, Msg.code(14, "Not authorized")));
            return;
        }
        switch (msg) {
            case 1: // authorize
                s.imReady = true;
                s.send(5, 2, new Msg().s(1, DOMAIN));
                break;
            case 17: { // privacy list
                Msg m = new Msg();
                for (byte[] item : u.privacy) m.raw(1, item);
                s.send(5, 18, m);
                break;
            }
            case 19: // privacy list set (ignore list)
                u.privacy.clear();
                for (F item : f.ms(1)) u.privacy.add(item.raw);
                break;
            case 7:
                roster(s, u, f);
                break;
            case 6:
                presence(s, u, f.s(2), f.i(5, 1));
                break;
            case 5:
                message(s, u, f);
                break;
            case 8: { // bookmarks: 2 set, 3 remove
                int action = f.i(1, 0);
                F b = f.m(2);
                if (b == null || b.s(2) == null) break;
                if (action == 3) u.bookmarks.remove(bare(b.s(2)));
                else u.bookmarks.put(bare(b.s(2)), new Object[]{b.raw});
                for (Conn x : GameServer.sessionsOf(u)) x.send(5, 8, new Msg().i(1, action == 3 ? 3 : 2).raw(2, b.raw));
                break;
            }
            case 9: { // public rooms
                Msg m = new Msg();
                for (String[] r : PUBLIC_ROOMS) m.s(2, r[0] + CONF);
                for (String[] r : PUBLIC_ROOMS) m.s(3, r[1]);
                s.send(5, 10, m);
                break;
            }
            case 11: { // room info
                String room = bare(f.s(1));
                Set<Conn> in = ROOMS.get(room);
                s.send(5, 12, new Msg().s(1, room).s(3, roomName(room)).i(5, in == null ? 0 : in.size()));
                break;
            }
            case 13: // join a room
                join(s, bare(f.s(2)));
                break;
            case 16:
                break; // the client's version answer
            default:
                GameServer.log("svc 5: unknown msg " + msg);
        }
    }

    private static String roomName(String room) {
        for (String[] r : PUBLIC_ROOMS) if ((r[0] + CONF).equals(room)) return r[1];
        return room.substring(0, room.indexOf('@'));
    }

    // ------------------------------------------------------------------ roster and presence

    private static void roster(Conn s, User u, F f) throws Exception {
        int action = f.i(1, 1);
        if (action == 1) {
            Msg m = new Msg().i(1, 1);
            for (String c : u.roster.keySet()) m.m(2, item(u, c));
            s.send(5, 7, m);
            Msg books = new Msg().i(1, 1);
            for (Object[] b : u.bookmarks.values()) books.raw(2, (byte[]) b[0]);
            s.send(5, 8, books);
            return;
        }
        for (F it : f.ms(2)) {
            String c = bare(it.s(1));
            if (action == 4) {
                User other = userOf(c);
                u.roster.remove(c);
                push(u, 4, new Msg().s(1, c).i(4, 5));
                if (other != null && other.roster.containsKey(jid(u))) {
                    setSub(other, jid(u), 1, 0); // the friendship ends on both sides
                }
            } else if (userOf(c) != null && userOf(c) != u) {
                boolean added = !u.roster.containsKey(c);
                Object[] e = u.roster.computeIfAbsent(c, k -> new Object[]{null, 1, 0});
                Object name = e[0];
                if (it.s(2) != null) e[0] = it.s(2);
                // "added" (2) only for a new entry: the client answers it with a subscription request
                if (added || !java.util.Objects.equals(name, e[0])) push(u, added ? 2 : 3, item(u, c));
            }
        }
    }

    private static Msg item(User u, String c) {
        Object[] e = u.roster.get(c);
        User other = userOf(c);
        String name = e[0] != null ? (String) e[0] : other != null ? other.nick : c;
        Msg m = new Msg().s(1, c).s(2, name).i(4, (Integer) e[1]);
        if ((Integer) e[2] != 0) m.i(5, (Integer) e[2]);
        return m;
    }

    private static void push(User u, int action, Msg item) {
        for (Conn x : GameServer.sessionsOf(u)) if (x.imReady) x.send(5, 7, new Msg().i(1, action).m(2, item));
    }

    /** Adds (to/from) or removes bits of a subscription: sub as a set of TO=1, FROM=2. */
    private static int bits(int sub) { return sub == 4 ? 3 : sub == 2 ? 1 : sub == 3 ? 2 : 0; }

    private static int sub(int bits) { return bits == 3 ? 4 : bits == 1 ? 2 : bits == 2 ? 3 : 1; }

    /** Pushes a new entry as added (2), a changed one as updated (3), and nothing when nothing changed. */
    private static void setSub(User u, String c, int newSub, int ask) {
        boolean added = !u.roster.containsKey(c);
        Object[] e = u.roster.computeIfAbsent(c, k -> new Object[]{null, 1, 0});
        if (!added && (Integer) e[1] == newSub && (Integer) e[2] == ask) return;
        e[1] = newSub;
        e[2] = ask;
        push(u, added ? 2 : 3, item(u, c));
    }

    private static void change(User u, String c, int add, int remove, int ask) {
        Object[] e = u.roster.getOrDefault(c, new Object[]{null, 1, 0});
        setSub(u, c, sub((bits((Integer) e[1]) | add) & ~remove), ask < 0 ? (Integer) e[2] : ask);
    }

    private static void presence(Conn s, User u, String to, int type) {
        User other = to == null ? null : userOf(to);
        String room = to == null ? null : bare(to);
        if (room != null && room.endsWith(CONF)) {
            if (type == 2) leaveRoom(s, room);
            return;
        }
        switch (type) {
            case 1: // available: tell the contacts who see us, and learn who is there
                s.presence = 1;
                for (String c : u.roster.keySet()) {
                    User o = userOf(c);
                    if (o == null) continue;
                    int b = bits((Integer) u.roster.get(c)[1]);
                    if ((b & 2) != 0) deliver(o, presenceFrom(u, 1));
                    if ((b & 1) != 0 && online(o)) s.send(5, 6, presenceFrom(o, 1));
                }
                break;
            case 2:
                s.presence = 0;
                offline(u);
                break;
            case 3: // subscribe
                if (other == null || other == u) break;
                Object[] theirs = other.roster.get(jid(u)); // already allowed: answer for them, ask no one
                if (theirs != null && (bits((Integer) theirs[1]) & 2) != 0) { change(u, jid(other), 1, 0, 0); deliver(u, presenceFrom(other, 4)); break; }
                change(u, jid(other), 0, 0, 1);
                deliver(other, presenceFrom(u, 3));
                break;
            case 4: // subscribed: the other may now see us
                if (other == null || other == u) break;
                change(u, jid(other), 2, 0, -1);
                change(other, jid(u), 1, 0, 0);
                deliver(other, presenceFrom(u, 4));
                if (online(u)) deliver(other, presenceFrom(u, 1));
                break;
            case 5: // unsubscribe
                if (other == null) break;
                change(u, jid(other), 0, 1, 0);
                if (other.roster.containsKey(jid(u))) change(other, jid(u), 0, 2, -1);
                deliver(other, presenceFrom(u, 5));
                break;
            case 6: // unsubscribed (a refusal or a cancel)
                if (other == null) break;
                if (u.roster.containsKey(jid(other))) change(u, jid(other), 0, 2, -1);
                if (other.roster.containsKey(jid(u))) change(other, jid(u), 0, 1, 0);
                deliver(other, presenceFrom(u, 6));
                break;
            default:
                break;
        }
    }

    private static Msg presenceFrom(User u, int type) { return new Msg().s(1, jid(u)).i(5, type).s(8, u.nick); }

    private static boolean online(User u) {
        for (Conn x : GameServer.sessionsOf(u)) if (x.presence == 1) return true;
        return false;
    }

    private static boolean ignores(User u, User sender) {
        try {
            for (byte[] item : u.privacy) {
                F p = F.parse(item);
                if (jid(sender).equalsIgnoreCase(p.s(5)) && !p.bool(1, false)) return true;
            }
        } catch (Exception e) { /* a broken entry ignores no one */ }
        return false;
    }

    private static void deliver(User to, Msg presence) {
        for (Conn x : GameServer.sessionsOf(to)) if (x.imReady) x.send(5, 6, presence);
    }

    private static void offline(User u) {
        if (online(u)) return;
        for (String c : u.roster.keySet()) {
            User o = userOf(c);
            if (o != null && (bits((Integer) u.roster.get(c)[1]) & 2) != 0) deliver(o, presenceFrom(u, 2));
        }
    }

    // ------------------------------------------------------------------ messages and rooms

    private static void message(Conn s, User u, F f) {
        String to = bare(f.s(2));
        int type = f.i(6, 2);
        if (type == 3) {
            Set<Conn> in = ROOMS.get(to);
            if (in == null || !in.contains(s)) {
                s.send(5, 5, new Msg().s(1, to).s(2, jid(u)).i(6, 3).m(7, Msg.code(406, "Not in the room")));
                return;
            }
            for (Conn x : in) {
                if (x.user != null && !ignores(x.user, u)) {
                    x.send(5, 5, new Msg().s(1, to + "/" + u.id).s(2, jid(x.user)).s(5, f.s(5)).i(6, 3).s(10, u.nick));
                }
            }
            return;
        }
        if (to.equals(app.ui.GameConfig.buildNumber + "@" + DOMAIN)) { // the client's support address
            String text = String.valueOf(f.s(5)).replace('\n', '|');
            GameServer.log("support message from " + u.nick + ": " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
            return;
        }
        User other = userOf(to);
        if (other == null || GameServer.sessionsOf(other).isEmpty()) {
            s.send(5, 5, new Msg().s(1, to).s(2, jid(u)).s(3, f.s(3)).i(6, type).m(7, Msg.code(503, "User is not online")));
            return;
        }
        if (ignores(other, u)) return;
        Msg m = new Msg().s(1, jid(u)).s(2, to).s(3, f.s(3)).s(5, f.s(5)).i(6, type).s(10, u.nick);
        for (Conn x : GameServer.sessionsOf(other)) if (x.imReady) x.send(5, 5, m);
    }

    private static Msg occupant(String room, User u, int role) {
        return new Msg().s(1, room + "/" + u.id).s(2, room).i(5, role == 1 ? 2 : 1)
                .m(7, new Msg().i(1, 1).i(2, role).s(6, u.nick)).s(8, u.nick);
    }

    static void join(Conn s, String room) {
        if (!room.endsWith(CONF)) return;
        Set<Conn> in = ROOMS.computeIfAbsent(room, k -> new LinkedHashSet<>());
        if (!in.add(s)) return;
        s.rooms.add(room);
        for (Conn x : in) if (x != s && x.user != null) s.send(5, 6, occupant(room, x.user, 3));
        for (Conn x : in) x.send(5, 6, occupant(room, s.user, 3));
    }

    static void leaveRoom(Conn s, String room) {
        Set<Conn> in = ROOMS.get(room);
        if (in == null || !in.contains(s)) return;
        for (Conn x : in) x.send(5, 6, occupant(room, s.user, 1));
        in.remove(s);
        s.rooms.remove(room);
        if (in.isEmpty() && !isPublic(room)) ROOMS.remove(room);
    }

    private static boolean isPublic(String room) {
        for (String[] r : PUBLIC_ROOMS) if ((r[0] + CONF).equals(room)) return true;
        return false;
    }

    /** The table's chat room: an invitation with isGameChat makes the client join it. */
    static void inviteToTableRoom(Conn s, long tableId) {
        if (s.imReady) s.send(5, 15, new Msg().s(1, DOMAIN).s(2, jid(s.user)).s(3, tableId + CONF).b(6, true));
    }

    static void leaveTableRoom(Conn s, long tableId) { leaveRoom(s, tableId + CONF); }

    static void disconnected(Conn s) {
        for (String room : new ArrayList<>(s.rooms)) leaveRoom(s, room);
        s.presence = 0;
        offline(s.user);
    }
}
