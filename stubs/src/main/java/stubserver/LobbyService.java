package stubserver;

import stubserver.GameServer.F;
import stubserver.GameServer.Msg;
import stubserver.GameServer.Conn;
import stubserver.GameServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server: svc 2, the lobby (tables, seats, quick game, invitations) and
 * the referee of the two-player game on a 10x10 grid (network.md 4.2/4.3, game.md 3.2).
 */
final class LobbyService {
    private LobbyService() { }

    static final Map<Long, GameTable> TABLES = new LinkedHashMap<>();
    static final Map<Long, long[]> INVITES = new LinkedHashMap<>(); // inviteId -> {tableId, inviterId, inviteeId}

    static final class GameTable {
        long id, partyId;
        String name;
        User owner;
        byte[] head;                                              // NodeGroup field 1: "gametype"
        final Map<String, byte[]> params = new LinkedHashMap<>(); // name -> Attribute bytes
        final Map<String, Integer> lists = new LinkedHashMap<>(); // name -> NodeGroup fields 2-4 it sits in (bits)
        final User[] seat = new User[3];        // places 1 and 2
        final boolean[] ready = new boolean[3];
        final Set<Conn> inside = new LinkedHashSet<>();
        final Set<Long> allowed = new LinkedHashSet<>(); // users who gave the password
        Game game;
    }

    /** One game: both boards by place, the shots taken, whose move it is, the clocks. */
    static final class Game {
        final int[][] board = new int[3][];
        final boolean[][] shot = new boolean[3][100];
        final int[] hits = new int[3];
        final long[] clock = new long[3];
        int turn;          // place holding the move, 0 while placing
        long since;        // when the running clock started
        int generation;    // bumps on every clock change; stale timeouts compare it
    }

    static final int FLEET_DECKS = 20;
    /** How long the seated players have to press start once both seats are taken (event 17, ms). */
    static final int QUORUM_MS = 60000;

    static void handle(Conn s, int msg, F f) throws Exception {
        if (s.user == null && msg != 1) {
            GameServer.log("svc 2 msg " + msg + " before login: ignored");
            return;
        }
        User u = s.user;
        GameTable t = f.has(1) ? TABLES.get(f.l(1, 0)) : null;
        switch (msg) {
            case 1: // service auth
                s.send(2, 2, new Msg().m(1, s.user != null ? Msg.ok() : Msg.code(14, "Not authorized")));
                break;
            case 8:
                s.tableSubscriber = false;
                break;
            case 9: { // table list with filters, optionally subscribing to changes
                List<F> filters = f.ms(3);
                s.tableSubscriber = f.bool(5, false);
                Msg m = new Msg().m(1, Msg.ok());
                List<GameTable> found = new ArrayList<>();
                for (GameTable x : TABLES.values()) if (matches(x, filters)) found.add(x);
                m.i(2, found.size());
                for (GameTable x : found) m.m(3, info(x));
                s.send(2, 10, m);
                break;
            }
            case 11: // preview
                s.send(2, 12, t == null ? new Msg().m(1, Msg.code(2, "No such table")) : new Msg().m(1, Msg.ok()).m(2, info(t)));
                break;
            case 13: { // create table from a NodeGroup
                GameTable n = create(u, f.m(2), new ArrayList<>());
                s.send(2, 14, new Msg().m(1, Msg.ok()).m(2, info(n)));
                enter(s, n);
                break;
            }
            case 17: { // owner changes the table params
                if (t == null || t.owner != u || t.game != null) {
                    s.send(2, 18, new Msg().m(1, Msg.code(2, "Not allowed")));
                    break;
                }
                if (f.m(2) != null) setParams(t, f.m(2), new ArrayList<>());
                s.send(2, 18, new Msg().m(1, Msg.ok()).m(2, info(t)));
                toTable(t, ev(3, t).m(6, info(t)));
                break;
            }
            case 19: // enter
                if (t == null) s.send(2, 20, new Msg().m(1, Msg.code(2, "No such table")));
                else if (locked(t, u)) toUser(s, ev(36, t));
                else enter(s, t);
                break;
            case 51: // table password
                if (t != null && password(t) != null && password(t).equals(f.s(2))) {
                    t.allowed.add(u.id);
                    s.send(2, 52, new Msg().m(1, Msg.ok()).i(2, t.id));
                    enter(s, t);
                } else {
                    s.send(2, 52, new Msg().m(1, Msg.code(2, "Wrong password")).i(2, f.l(1, 0)));
                }
                break;
            case 21: // leave
                if (t != null) leave(s, t);
                s.send(2, 22, new Msg().m(1, Msg.ok()).i(2, f.l(1, 0)));
                break;
            case 23: { // sit down
                if (t != null && !t.inside.contains(s) && locked(t, u)) {
                    toUser(s, ev(36, t)); // the password first (msg 51)
                    break;
                }
                int place = t == null ? 0 : f.has(2) ? f.i(2, 0) : freePlace(t);
                String err = t == null ? "No such table" : place < 1 || place > 2 ? "No free place"
                        : t.seat[place] != null ? "Place is taken" : placeOf(t, u) != 0 ? "Already seated"
                        : t.game != null ? "Game is running" : null;
                if (err != null) {
                    s.send(2, 24, new Msg().m(1, Msg.code(2, err)).i(2, f.l(1, 0)));
                    break;
                }
                if (!t.inside.contains(s)) enter(s, t); // the client knows a table only from its snapshot (msg 20)
                t.seat[place] = u;
                t.ready[place] = false;
                seated(s, t, place);
                toTable(t, ev(7, t).i(4, place).m(10, location(u)));
                toSubscribers(ev(102, t).i(4, place));
                quorum(t);
                break;
            }
            case 25: { // stand up
                int place = t == null ? 0 : placeOf(t, u);
                if (place == 0) {
                    s.send(2, 26, new Msg().m(1, Msg.code(2, "Not seated")).i(2, f.l(1, 0)));
                    break;
                }
                if (t.game != null) finish(t, 3 - place, "giveup");
                free(t, place);
                s.send(2, 26, new Msg().m(1, Msg.ok()).i(2, t.id));
                break;
            }
            case 27: { // who is at the table
                Msg m = new Msg().m(1, t == null ? Msg.code(2, "No such table") : Msg.ok());
                if (t != null) for (Conn x : t.inside) if (x.user != null) m.m(2, location(x.user));
                s.send(2, 28, m.i(3, f.l(1, 0)));
                break;
            }
            case 29: { // ready {1 1, 2 tableId}
                GameTable r = TABLES.get(f.l(2, 0));
                int place = r == null ? 0 : placeOf(r, u);
                s.send(2, 30, new Msg().m(1, place == 0 ? Msg.code(2, "Not seated") : Msg.ok()).i(2, f.l(2, 0)));
                if (place != 0) setReady(r, place, true);
                break;
            }
            case 49: { // ready / not ready {1 tableId, 2 place, 3 ready}
                int place = t == null ? 0 : placeOf(t, u);
                boolean ready = f.bool(3, true);
                s.send(2, 50, new Msg().m(1, place == 0 ? Msg.code(2, "Not seated") : Msg.ok())
                        .i(2, f.l(1, 0)).i(3, place).b(4, false).b(5, ready));
                if (place != 0) setReady(t, place, ready);
                break;
            }
            case 15: // the owner's Change in the game properties {1 version, 2 NodeGroup}: the same form set to the table's params, answered {1 status, 2 sets}
            case 31: { // the create-table form: the money asked for (hidden), party time, game kind (the tab's), access/password; answered {1 sets, 2 status}
                List<F> given = msg == 31 ? f.ms(2) : new ArrayList<>();
                F group = msg == 15 ? f.m(2) : null;
                for (int field = 2; group != null && field <= 4; field++) given.addAll(group.ms(field));
                String money = "FREE", access = "public", password = "";
                int kind = 0;
                long time = 600000;
                for (F a : given) {
                    if ("gamemoney".equals(a.s(1)) && value(a).s(3) != null) money = value(a).s(3);
                    if ("bstype".equals(a.s(1))) kind = value(a).i(1, 0);
                    if ("partytime".equals(a.s(1))) time = value(a).l(2, time);
                    if ("access".equals(a.s(1)) && value(a).s(3) != null) access = value(a).s(3);
                    if ("password".equals(a.s(1)) && value(a).s(3) != null) password = value(a).s(3);
                }
                int sets = msg == 15 ? 2 : 1;
                Msg reply = new Msg();
                for (Msg d : form(money, time, kind, access, password)) reply.m(sets, d);
                s.send(2, msg + 1, reply.m(3 - sets, Msg.ok()));
                break;
            }
            case 33: // table-filter form: party time (0 = any)
                s.send(2, 34, new Msg().m(1, partyTimes(0, true)).m(2, Msg.ok()));
                break;
            case 55:
                s.send(2, 56, new Msg().m(1, Msg.ok()));
                break;
            case 57: { // quick game: a waiting table with matching params, else a new one
                List<F> wish = f.ms(2);
                GameTable q = null;
                for (GameTable x : TABLES.values()) {
                    if (x.game == null && password(x) == null && matches(x, wish) && freePlace(x) != 0
                            && (x.seat[1] != null || x.seat[2] != null) && placeOf(x, u) == 0) { q = x; break; }
                }
                if (q == null) q = create(u, null, wish);
                s.send(2, 58, new Msg().m(1, Msg.ok()));
                enter(s, q);
                int place = placeOf(q, u) != 0 ? placeOf(q, u) : freePlace(q);
                if (q.seat[place] == null) {
                    q.seat[place] = u;
                    q.ready[place] = false;
                    toTable(q, ev(7, q).i(4, place).m(10, location(u)));
                    toSubscribers(ev(102, q).i(4, place));
                }
                seated(s, q, place);
                quorum(q);
                break;
            }
            case 59:
                s.send(2, 60, new Msg().m(1, Msg.ok()));
                break;
            case 39: { // invite a user {2 userId, 3 tableId}
                GameTable it = TABLES.get(f.l(3, 0));
                User who = GameServer.USERS.get(f.l(2, 0));
                List<Conn> to = who == null ? new ArrayList<>() : GameServer.sessionsOf(who);
                if (it == null || to.isEmpty()) {
                    s.send(2, 40, new Msg().m(1, Msg.code(2, "User is not online")).i(2, 0));
                    break;
                }
                long inviteId = GameServer.newId();
                INVITES.put(inviteId, new long[]{it.id, u.id, who.id});
                for (Conn x : to) toUser(x, ev(21, it).s(3, u.nick).m(6, info(it)).i(11, inviteId).i(20, u.id));
                s.send(2, 40, new Msg().m(1, Msg.ok()).i(2, 0).i(4, who.id).i(5, it.id));
                break;
            }
            case 53: { // answer to an invitation {1 inviteId, 2 decline, 3 reason}
                long[] inv = INVITES.remove(f.l(1, 0));
                GameTable it = inv == null ? null : TABLES.get(inv[0]);
                s.send(2, 54, new Msg().m(1, it == null ? Msg.code(2, "Invitation expired") : Msg.ok()).i(2, f.i(1, 0)));
                if (it == null) break;
                if (f.bool(2, false)) {
                    toTable(it, ev(23, it).s(12, u.nick).s(19, f.s(3)));
                } else {
                    toTable(it, ev(22, it).s(12, u.nick));
                    enter(s, it);
                }
                break;
            }
            case 41: { // kick {2 userId, 3 tableId}
                GameTable kt = TABLES.get(f.l(3, 0));
                long victim = f.l(2, 0);
                boolean ok = kt != null && kt.owner == u && victim != u.id;
                s.send(2, 42, new Msg().m(1, ok ? Msg.ok() : Msg.code(2, "Not allowed")).i(3, f.l(3, 0)).i(4, victim));
                if (!ok) break;
                toTable(kt, ev(24, kt).i(20, victim));
                for (Conn x : new ArrayList<>(kt.inside)) if (x.user != null && x.user.id == victim) leave(x, kt);
                break;
            }
            case 45: { // add buy-in {1 tableId, 2 amount}
                long amount = f.l(2, 0);
                boolean ok = t != null && amount >= 0 && amount <= u.chips;
                s.send(2, 46, new Msg().m(1, ok ? Msg.ok() : Msg.code(30, "Not enough money")).i(2, f.l(1, 0)).i(3, amount).b(4, ok));
                break;
            }
            case 67: { // tables of a user (or the table with that id)
                long id = f.l(1, 0);
                Msg m = new Msg().m(1, Msg.ok());
                int n = 0;
                for (GameTable x : TABLES.values()) {
                    boolean in = x.id == id;
                    for (Conn y : x.inside) in |= y.user != null && y.user.id == id;
                    for (int p = 1; p <= 2; p++) in |= x.seat[p] != null && x.seat[p].id == id; // a seat he holds
                    if (in) { m.m(2, info(x)); n++; }
                }
                s.send(2, 68, m.i(3, n));
                break;
            }
            case 77: { // online players
                Msg m = new Msg();
                Set<User> seen = new LinkedHashSet<>();
                for (Conn x : GameServer.SESSIONS) if (x.user != null && seen.add(x.user)) m.m(1, location(x.user));
                s.send(2, 78, m);
                break;
            }
            case 6: // a move
                move(s, t, f);
                break;
            default:
                GameServer.log("svc 2: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ tables

    /** A table from the creator's NodeGroup (kept as sent) or from a flat attribute list. */
    static GameTable create(User owner, F group, List<F> attrs) throws Exception {
        GameTable t = new GameTable();
        t.id = GameServer.newId();
        t.owner = owner;
        t.name = owner.nick + "'s table";
        setParams(t, group, attrs);
        TABLES.put(t.id, t);
        toSubscribers(ev(100, t).m(6, info(t)));
        return t;
    }

    static void enter(Conn s, GameTable t) {
        boolean fresh = t.inside.add(s);
        Msg m = new Msg().m(1, Msg.ok()).m(2, info(t));
        int place = placeOf(t, s.user);
        if (t.game != null) m.m(3, snapshot(t, place)); // the running game, as his seat or a spectator sees it
        s.send(2, 20, m);
        if (place != 0) { // he holds a seat: he gets it back, and the start where both are seated
            seated(s, t, place);
            if (quorate(t)) toUser(s, ev(17, t).i(5, QUORUM_MS));
        }
        if (t.game != null && t.game.turn != 0) { // the snapshot's clocks stand still: the clock of the seat on move runs
            long left = t.game.clock[t.game.turn] - (System.currentTimeMillis() - t.game.since);
            toUser(s, ev(25, t).i(4, t.game.turn).i(5, Math.max(0, left)).i(13, 2));
        }
        if (fresh) {
            for (Conn x : t.inside) if (x != s) toUser(x, ev(5, t).m(10, location(s.user)));
            ImService.inviteToTableRoom(s, t.id);
        }
    }

    /** The seat a player holds, answered as a sit-down (msg 24) so the client binds it. */
    static void seated(Conn s, GameTable t, int place) {
        s.send(2, 24, new Msg().m(1, Msg.ok()).i(2, t.id).i(3, place).b(4, false));
    }

    static void leave(Conn s, GameTable t) {
        int place = placeOf(t, s.user);
        if (place != 0 && sessionsInside(t, s.user) == 1) {
            if (t.game != null) finish(t, 3 - place, "giveup");
            free(t, place);
        }
        if (t.inside.remove(s)) {
            toTable(t, ev(6, t).m(10, location(s.user)));
            ImService.leaveTableRoom(s, t.id);
        }
        if (t.inside.isEmpty()) {
            TABLES.remove(t.id);
            toSubscribers(ev(101, t));
        } else if (t.owner == s.user && sessionsInside(t, s.user) == 0) {
            t.owner = t.inside.iterator().next().user;
            if (t.owner != null) {
                toTable(t, ev(4, t).s(12, t.owner.nick).i(20, t.owner.id));
                toSubscribers(ev(106, t).s(3, t.owner.nick));
            }
        }
    }

    private static int sessionsInside(GameTable t, User u) {
        int n = 0;
        for (Conn x : t.inside) if (x.user == u) n++;
        return n;
    }

    /** Both seats taken and no game running: the players are offered the start (event 17). */
    static boolean quorate(GameTable t) {
        return t.game == null && t.seat[1] != null && t.seat[2] != null;
    }

    static void quorum(GameTable t) {
        if (quorate(t)) toTable(t, ev(17, t).i(5, QUORUM_MS));
    }

    static void free(GameTable t, int place) {
        boolean hadQuorum = quorate(t);
        t.seat[place] = null;
        t.ready[place] = false;
        if (hadQuorum) toTable(t, ev(18, t));
        toTable(t, ev(28, t).i(4, place));
        toSubscribers(ev(103, t).i(4, place));
    }

    /**
     * Called when a connection goes away: it leaves every table, but a player seated in a running
     * game keeps his seat for the move time ("movetime", else a minute): entering again (msg 19)
     * he gets the game back; if he does not come back, he loses it and the seat is freed.
     */
    static void disconnected(Conn s) {
        for (GameTable t : new ArrayList<>(TABLES.values())) {
            if (!t.inside.contains(s)) continue;
            int place = placeOf(t, s.user);
            if (t.game == null || place == 0) {
                leave(s, t);
                continue;
            }
            t.inside.remove(s); // no "left" event: he is still seated (and may be back already)
            if (sessionsInside(t, s.user) > 0) continue;
            Game g = t.game;
            User u = s.user;
            GameServer.schedule(() -> {
                if (sessionsInside(t, u) != 0 || t.seat[place] != u) return;
                if (t.game == g) finish(t, 3 - place, "giveup");
                free(t, place);
                if (t.inside.isEmpty() && TABLES.remove(t.id) != null) toSubscribers(ev(101, t));
            }, longParam(t, "movetime", 60000));
        }
    }

    static void setReady(GameTable t, int place, boolean ready) {
        t.ready[place] = ready;
        if (ready) toTable(t, ev(10, t).i(4, place));
        if (t.game == null && t.seat[1] != null && t.seat[2] != null && t.ready[1] && t.ready[2]) start(t);
    }

    static void setParams(GameTable t, F group, List<F> attrs) throws Exception {
        t.params.clear();
        t.lists.clear();
        t.head = group == null ? null : group.b(1);
        for (int field = 2; group != null && field <= 4; field++) {
            for (F a : group.ms(field)) {
                t.params.put(a.s(1), a.raw);
                t.lists.merge(a.s(1), 1 << field, (x, y) -> x | y);
            }
        }
        for (F a : attrs) {
            if (a.s(1) == null) continue;
            if (t.head == null && "gametype".equals(a.s(1))) { t.head = a.raw; continue; }
            t.params.put(a.s(1), a.raw);
            t.lists.put(a.s(1), 28);
        }
        // what the client reads without a check: the head's game type (GameParams.getGameType),
        // bstype (unboxed), manualcollocate (whether a layout can be sent); partytime is each
        // player's clock in ms
        if (t.head == null) t.head = attr("gametype", 3, new Msg().s(3, "FREE"));
        String[] names = {"bstype", "manualcollocate", "partytime"};
        byte[][] values = {attr("bstype", 2, new Msg().i(1, 0)), attr("manualcollocate", 4, new Msg().b(4, true)), attr("partytime", 1, new Msg().i(2, 600000))};
        for (int k = 0; k < names.length; k++) {
            if (t.params.putIfAbsent(names[k], values[k]) == null) t.lists.put(names[k], 28);
        }
    }

    static int placeOf(GameTable t, User u) {
        for (int p = 1; p <= 2; p++) if (t.seat[p] != null && t.seat[p] == u) return p;
        return 0;
    }

    static int freePlace(GameTable t) {
        for (int p = 1; p <= 2; p++) if (t.seat[p] == null) return p;
        return 0;
    }

    static boolean locked(GameTable t, User u) {
        return password(t) != null && t.owner != u && !t.allowed.contains(u.id);
    }

    static String password(GameTable t) {
        F a = param(t, "password");
        String p = a == null ? null : value(a).s(3);
        return p == null || p.isEmpty() ? null : p;
    }

    /** A table matches when every filter naming one of its params has the same value (a long 0 takes any). */
    static boolean matches(GameTable t, List<F> filters) throws Exception {
        for (F want : filters) {
            if (value(want).l(2, -1) == 0) continue;
            byte[] have = "gametype".equals(want.s(1)) ? t.head : t.params.get(want.s(1));
            if (have != null && want.b(2) != null && !java.util.Arrays.equals(F.parse(have).b(2), want.b(2))) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ encoders

    static Msg info(GameTable t) {
        Set<String> listed = new LinkedHashSet<>();
        Msg group = new Msg().raw(1, listed(t.head, listed));
        for (int field = 2; field <= 4; field++) {
            for (String name : t.params.keySet()) if ((t.lists.get(name) & 1 << field) != 0) group.raw(field, listed(t.params.get(name), listed));
        }
        int free = (t.seat[1] == null ? 1 : 0) + (t.seat[2] == null ? 1 : 0);
        Msg m = new Msg().i(1, t.id).s(2, t.name).s(3, t.owner == null ? "" : t.owner.nick).m(4, group)
                .i(5, 2).i(6, free).b(7, t.game != null)
                // 12 the game module's version (this game's 1, as clients send it with svc 16 msg 55)
                // and 14 the game's name: the friend's games list shows them and joins version 1 only
                .i(12, 1).s(14, "Fleet battle")
                // 18 the owner's id (0: none): the game properties window offers Change to the owner alone
                .i(18, t.owner == null ? 0 : t.owner.id);
        for (int p = 1; p <= 2; p++) {
            Msg place = new Msg().i(1, p);
            if (t.seat[p] != null) place.m(2, location(t.seat[p]));
            m.m(8, place.b(3, false).b(4, t.ready[p]));
        }
        return m.b(9, true);
    }

    /**
     * A param as the game properties window lists it (Attribute 4 label, 5 value text): the
     * create-table form's label and the chosen value's text. A param the form hides (the password
     * too) and one already listed (a default sits in all three lists) get an empty label.
     */
    static byte[] listed(byte[] attr, Set<String> listed) {
        if (attr == null) return null;
        F a;
        String label = null, text = null;
        try {
            a = F.parse(attr);
            F v = value(a);
            if ("gametype".equals(a.s(1))) {
                label = "Game type";
                text = "FREE".equals(v.s(3)) ? "Ordinary" : "TOURNAMENT".equals(v.s(3)) ? "Tournament" : "Cash";
            }
            if ("partytime".equals(a.s(1))) text = minutes(v.l(2, 0));
            for (Msg m : form("FREE", 0, 0, "public", "")) {
                F d = F.parse(m.bytes()).m(1);
                if (!a.s(1).equals(d.s(1))) continue;
                label = d.s(2);
                List<F> values = d.ms(9);
                for (int k = 0; k < values.size(); k++) {
                    if (same(values.get(k), v)) text = new String((byte[]) d.v.get(10).get(k), java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) { return attr; }
        if (label == null || !listed.add(a.s(1))) label = "";
        return new Msg().s(1, a.s(1)).raw(2, a.b(2)).i(3, a.l(3, 0)).s(4, label).s(5, text).bytes();
    }

    /** Two param values alike (an int, long or string value; a zero may be left out). */
    static boolean same(F x, F y) {
        for (int n = 1; n <= 3; n++) if (x.l(n, 0) != y.l(n, 0) || !java.util.Objects.equals(x.s(n), y.s(n))) return false;
        return true;
    }

    /** The create-table form (msg 32, and msg 16 for a table's Change): its params, their labels and choices. */
    static Msg[] form(String money, long time, int kind, String access, String password) {
        return new Msg[] {descriptor("gamemoney", null, 3, 2, new Msg().s(3, money), true),
                partyTimes(time, false),
                descriptor("bstype", "Game kind", 2, 1, new Msg().i(1, kind), false,
                        new Msg().i(1, 0), "Classic", new Msg().i(1, 1), "Free"),
                // access: a protected table asks for its password (the form shows the field with that choice)
                descriptor("access", "Access", 3, 2, new Msg().s(3, access), false,
                        new Msg().s(3, "public"), "Open", new Msg().s(3, "protected"), "Password")
                        .m(2, new Msg()).m(2, new Msg().m(1, field("password", "Password", 3, 2, new Msg().s(3, password), false)))};
    }

    /**
     * One parameter of a form (DescriptorSet{1 FieldDescriptor}): name, label, value type, the
     * NodeGroup list it goes to (1 nodes, 2 items, 3 tags; the client reads bstype from nodes, partytime and access from items), default, editable or hidden, and
     * choices as value, text pairs.
     */
    static Msg descriptor(String name, String label, int type, int list, Msg def, boolean hidden, Object... choices) {
        return new Msg().m(1, field(name, label, type, list, def, hidden, choices));
    }

    static Msg field(String name, String label, int type, int list, Msg def, boolean hidden, Object... choices) {
        Msg d = new Msg().s(1, name).s(2, label).i(3, type).m(5, def).b(6, !hidden).i(11, list).b(13, hidden);
        for (int k = 0; k < choices.length; k += 2) d.m(9, (Msg) choices[k]).s(10, (String) choices[k + 1]);
        return d;
    }

    static Msg partyTimes(long def, boolean any) {
        Object[] c = new Object[any ? 8 : 6];
        for (int k = any ? 0 : 1, n = 0; k <= 3; k++, n += 2) {
            c[n] = new Msg().i(2, k * 300000L);
            c[n + 1] = minutes(k * 300000L);
        }
        return descriptor("partytime", "Party time", 1, 2, new Msg().i(2, def), false, c);
    }

    /** A party time's text, in the forms' choices and the game properties (0: any). */
    static String minutes(long ms) { return ms == 0 ? "Any" : ms / 60000 + " min"; }

    static Msg location(User u) { return new Msg().i(1, u.id).s(2, u.nick); }

    static byte[] attr(String name, int type, Msg value) {
        return new Msg().s(1, name).m(2, value).i(3, type).bytes();
    }

    static F param(GameTable t, String name) {
        try { return t.params.containsKey(name) ? F.parse(t.params.get(name)) : null; } catch (Exception e) { return null; }
    }

    static F value(F attr) {
        try { F v = attr.m(2); return v == null ? F.parse(new byte[0]) : v; } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static long longParam(GameTable t, String name, long def) {
        F a = param(t, name);
        if (a == null) return def;
        F v = value(a);
        return v.has(2) ? v.l(2, def) : v.l(1, def);
    }

    static Msg ev(int type, GameTable t) { return new Msg().i(1, type).i(2, t.id); }

    static void toUser(Conn s, Msg event) { s.send(2, 5, event); }

    static void toTable(GameTable t, Msg event) { for (Conn x : t.inside) toUser(x, event); }

    static void toSubscribers(Msg event) { for (Conn x : GameServer.SESSIONS) if (x.tableSubscriber) toUser(x, event); }

    // ------------------------------------------------------------------ the referee

    static void start(GameTable t) {
        Game g = new Game();
        t.game = g;
        t.partyId = GameServer.newId();
        long clock = longParam(t, "partytime", 600000);
        Msg snapshot = new Msg();
        for (int p = 1; p <= 2; p++) {
            g.clock[p] = clock;
            snapshot.m(5, new Msg().i(2, p).m(3, new Msg().i(1, p).i(2, p - 1).b(3, true)).i(5, clock));
        }
        toTable(t, ev(12, t).m(8, snapshot));
        toTable(t, ev(13, t).i(15, t.partyId));
        toSubscribers(ev(104, t));
        // placing: both clocks run; whoever has not sent a layout when it runs out loses
        g.since = System.currentTimeMillis();
        final int gen = ++g.generation;
        GameServer.schedule(() -> {
            if (t.game == g && g.generation == gen && g.turn == 0) {
                int late = g.board[1] == null ? 1 : 2;
                finish(t, 3 - late, "timeout");
            }
        }, clock);
    }

    static void move(Conn s, GameTable t, F f) throws Exception {
        int place = t == null ? 0 : placeOf(t, s.user);
        Game g = t == null ? null : t.game;
        F move = f.m(2);
        String err = g == null || place == 0 ? "No game" : move == null ? "No move"
                : f.has(3) && f.l(3, 0) != t.partyId ? "Wrong party" : null;
        int code = move == null ? 0 : move.i(1, 0);
        byte[] data = move == null ? null : move.b(2);
        if (err == null) {
            if (code == 1) err = layout(t, g, place, data);
            else if (code == 3) err = shot(t, g, place, data);
            else if (code == 5) finish(t, 3 - place, "giveup");
            else err = "Unknown move " + code;
        }
        if (err != null) {
            GameServer.log("move refused: " + err);
            s.send(2, 7, new Msg().m(1, Msg.code(2, err)).i(2, f.l(1, 0)));
        }
    }

    private static String layout(GameTable t, Game g, int place, byte[] data) {
        if (g.turn != 0 || g.board[place] != null) return "Layout already sent";
        if (data == null || data.length != 400) return "Layout must be 400 bytes";
        int[] cells = new int[100];
        for (int k = 0; k < 100; k++) {
            cells[k] = (data[4 * k] & 0xff) | (data[4 * k + 1] & 0xff) << 8 | (data[4 * k + 2] & 0xff) << 16 | (data[4 * k + 3] & 0xff) << 24;
        }
        String bad = checkFleet(cells, longParam(t, "bstype", 0) == 0);
        if (bad != null) return bad;
        g.board[place] = cells;
        if (g.board[3 - place] == null) return null;
        // both layouts in: a random first move (code 2 with the player index), then the clock
        int first = 1 + CoreServices.RND.nextInt(2);
        toTable(t, ev(27, t).i(4, first).m(14, new Msg().i(1, 2).raw(2, new byte[]{(byte) (first - 1)})));
        turn(t, g, first);
        return null;
    }

    /**
     * The fleet of 10 ships (1x4, 2x3, 3x2, 4x1) read from the length bits (1-3) of each cell:
     * every ship is a straight run of cells of its length; in the classic variant (bstype 0) no
     * two ships touch, not even at a corner.
     */
    static String checkFleet(int[] cells, boolean classic) {
        int[] ships = new int[5];
        int[] owner = new int[100]; // ship number per cell, 0 = water
        int count = 0;
        for (int k = 0; k < 100; k++) {
            int len = (cells[k] >> 1) & 7;
            if (len == 0 || owner[k] != 0) continue;
            if (len > 4) return "Ship too long";
            count++;
            if (!run(cells, owner, k, len, 1, count) && !run(cells, owner, k, len, 10, count)) return "Broken ship";
            ships[len]++;
        }
        if (ships[4] != 1 || ships[3] != 2 || ships[2] != 3 || ships[1] != 4) return "Fleet must be 1x4, 2x3, 3x2, 4x1";
        for (int k = 0; classic && k < 100; k++) {
            for (int d = 0; owner[k] != 0 && d < 9; d++) {
                int x = k % 10 + d % 3 - 1, y = k / 10 + d / 3 - 1;
                if (x >= 0 && y >= 0 && x < 10 && y < 10 && owner[y * 10 + x] != 0 && owner[y * 10 + x] != owner[k]) return "Ships touch";
            }
        }
        return null;
    }

    /** Marks the len cells from k in steps of step (1 across, 10 down) as ship n if they form one. */
    private static boolean run(int[] cells, int[] owner, int k, int len, int step, int n) {
        for (int i = 0; i < len; i++) {
            int c = k + i * step;
            if (c >= 100 || (step == 1 && c / 10 != k / 10) || owner[c] != 0 || ((cells[c] >> 1) & 7) != len) return false;
        }
        for (int i = 0; i < len; i++) owner[k + i * step] = n;
        return true;
    }

    private static String shot(GameTable t, Game g, int place, byte[] data) {
        if (g.turn != place) return "Not your move";
        if (data == null || data.length < 2 || data[0] < 0 || data[0] > 9 || data[1] < 0 || data[1] > 9) return "Shot outside the field";
        int other = 3 - place, k = data[1] * 10 + data[0];
        if (g.shot[other][k]) return "Cell already shot";
        g.shot[other][k] = true;
        int cell = g.board[other][k];
        byte[] xy = {data[0], data[1]};
        byte[] result = {data[0], data[1], (byte) cell, (byte) (cell >>> 8), (byte) (cell >>> 16), (byte) (cell >>> 24)};
        for (Conn x : t.inside) {
            boolean defender = x.user == t.seat[other];
            toUser(x, ev(27, t).i(4, place).m(14, new Msg().i(1, defender ? 3 : 4).raw(2, defender ? xy : result)));
        }
        boolean hit = ((cell >> 1) & 7) != 0;
        if (hit && ++g.hits[other] == FLEET_DECKS) {
            finish(t, place, "ordinary");
        } else if (!hit) {
            turn(t, g, other); // a miss passes the move; the clients flip it themselves
        }
        return null;
    }

    /** Stops the running clock and starts the clock of the place that now holds the move. */
    private static void turn(GameTable t, Game g, int place) {
        long now = System.currentTimeMillis();
        if (g.turn != 0) {
            g.clock[g.turn] -= now - g.since;
            toTable(t, ev(26, t).i(4, g.turn).i(5, Math.max(0, g.clock[g.turn])).i(13, 2));
        }
        g.turn = place;
        g.since = now;
        toTable(t, ev(25, t).i(4, place).i(5, Math.max(0, g.clock[place])).i(13, 2));
        final int gen = ++g.generation;
        GameServer.schedule(() -> {
            if (t.game == g && g.generation == gen) finish(t, 3 - place, "timeout");
        }, Math.max(0, g.clock[place]));
    }

    /** Ends the game: boards shown, results (winner first), the players' counts and ratings, a sit&go's prize pool. */
    static void finish(GameTable t, int winner, String comment) {
        Game g = t.game;
        if (g == null) return;
        t.game = null;
        g.generation++;
        int loser = 3 - winner;
        User w = t.seat[winner], l = t.seat[loser];
        if (g.turn != 0) toTable(t, ev(26, t).i(4, g.turn).i(5, 0).i(13, 2));
        for (Conn x : t.inside) {
            int mine = x.user == w ? winner : x.user == l ? loser : 0;
            int other = 3 - mine;
            if (mine != 0 && g.board[other] != null) {
                toUser(x, ev(27, t).i(4, other).m(14, new Msg().i(1, 6).raw(2, shown(g.board[other], g.shot[other]))));
            }
        }
        Msg over = ev(15, t);
        if (w != null) over.m(9, new Msg().s(1, w.nick).s(2, "win").s(3, comment));
        if (l != null) over.m(9, new Msg().s(1, l.nick).s(2, "loose").s(3, comment));
        toTable(t, over);
        toTable(t, ev(14, t));
        toSubscribers(ev(105, t));
        t.ready[1] = t.ready[2] = false;
        if (w != null && l != null) {
            w.wins++;
            l.losses++;
            if ("giveup".equals(comment)) l.surrenders++;
            int delta = Math.max(1, 16 + (l.rating - w.rating) / 25);
            w.rating += delta;
            l.rating = Math.max(0, l.rating - delta);
            GameServer.log("game over at table " + t.id + ": " + w.nick + " beat " + l.nick + " (" + comment + ")");
            long sngId = longParam(t, "tournamentid", 0);
            Object[] sng = OtherServices.TOURNAMENTS.get(sngId);
            if (sng != null && (Long) sng[8] == t.id) { // the sit&go's game: its winner takes the prize pool, and it is over
                long pool = (Long) sng[2] * ((List<?>) sng[3]).size();
                if ("jm".equals(sng[4])) w.jm += pool; else w.chips += pool;
                sng[8] = -1L;
                OtherServices.pushBalance(w);
                for (Conn x : GameServer.SESSIONS) if (x.tournamentsAuthorized) x.send(16, 4, new Msg().i(1, 3).i(2, sngId).i(4, 6));
            }
        }
        quorum(t);
    }

    /**
     * The running game as the player at place p sees it (Snapshot, msg 20 field 3): the phase
     * (21 placing, 22 layout sent, 23 his move, 3 the other's), the game kind, his board with the
     * shots on it, the shot cells of the other's, the ships left on each, and per place whether it
     * holds the move and its clock; field 7 is the party the moves name. A spectator (place 0)
     * gets place 1's board as his and place 2's as the other, both only where shot.
     */
    static Msg snapshot(GameTable t, int place) {
        Game g = t.game;
        int p = place == 0 ? 1 : place, o = 3 - p;
        int phase = g.turn == 0 ? (place != 0 && g.board[p] != null ? 22 : 21) : g.turn == place ? 23 : 3;
        byte[] own = place == 0 ? seen(g.board[p], g.shot[p]) : g.board[p] == null ? new byte[400] : shown(g.board[p], g.shot[p]);
        byte[] seen = seen(g.board[o], g.shot[o]);
        Msg report = new Msg().i(1, phase).i(2, phase == 23 ? 12 : phase == 21 ? 10 : 0).i(3, longParam(t, "bstype", 0))
                .raw(4, own).i(7, 10 - sunk(g.board[p], g.shot[p])).raw(8, seen).i(11, 10 - sunk(g.board[o], g.shot[o]));
        Msg snapshot = new Msg().m(3, report);
        long running = System.currentTimeMillis() - g.since;
        for (int q = 1; q <= 2; q++) {
            boolean moves = g.turn == 0 ? g.board[q] == null : g.turn == q;
            long left = g.clock[q] - (g.turn == 0 || g.turn == q ? running : 0);
            snapshot.m(5, new Msg().i(2, q).m(3, new Msg().i(1, q).i(2, q - 1).b(3, moves)).i(5, Math.max(0, left)));
        }
        return snapshot.i(7, t.partyId);
    }

    /**
     * The shot cells of a board (none while it is not sent), as the shooter's client keeps them:
     * a hit deck of a ship still afloat stays hidden (bit 0).
     */
    static byte[] seen(int[] cells, boolean[] shot) {
        byte[] b = new byte[400];
        byte[] all = cells == null ? b : shown(cells, shot);
        for (int k = 0; k < 100; k++) {
            if (!shot[k]) continue;
            System.arraycopy(all, 4 * k, b, 4 * k, 4);
            if ((cells[k] & 14) != 0 && (all[4 * k + 1] & 0x80) == 0) b[4 * k] |= 1;
        }
        return b;
    }

    /** Ships of a board whose every deck is shot. */
    static int sunk(int[] cells, boolean[] shot) {
        if (cells == null) return 0;
        int[] owner = new int[100];
        int n = 0;
        for (int k = 0; k < 100; k++) {
            int len = (cells[k] >> 1) & 7;
            if (len != 0 && owner[k] == 0 && !run(cells, owner, k, len, 1, ++n)) run(cells, owner, k, len, 10, n);
        }
        boolean[] afloat = new boolean[n + 1];
        for (int k = 0; k < 100; k++) afloat[owner[k]] |= owner[k] != 0 && !shot[k];
        int count = 0;
        for (int i = 1; i <= n; i++) if (!afloat[i]) count++;
        return count;
    }

    /**
     * A board as 400 bytes with the hidden bit (0) cleared, so every ship shows, and the shots on
     * it as the client's Board.shoot marks them: bit 7 shot at, bit 8 a deck hit, bits 9-10 mark 2
     * (a hit deck burns), bit 15 sunk.
     */
    static byte[] shown(int[] cells, boolean[] shot) {
        byte[] b = new byte[400];
        int[] owner = new int[100];
        for (int k = 0, n = 0; k < 100; k++) {
            int len = (cells[k] >> 1) & 7;
            if (len != 0 && owner[k] == 0 && !run(cells, owner, k, len, 1, ++n)) run(cells, owner, k, len, 10, n);
        }
        boolean[] afloat = new boolean[101];
        for (int k = 0; k < 100; k++) afloat[owner[k]] |= !shot[k];
        for (int k = 0; k < 100; k++) {
            int c = cells[k] & ~1;
            if (shot[k]) c |= owner[k] != 0 ? 0x580 : 0x80;
            if (owner[k] != 0 && !afloat[owner[k]]) c |= 0x8000;
            for (int i = 0; i < 4; i++) b[4 * k + i] = (byte) (c >>> (8 * i));
        }
        return b;
    }
}
