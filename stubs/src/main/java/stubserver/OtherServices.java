package stubserver;

import stubserver.GameServer.F;
import stubserver.GameServer.Msg;
import stubserver.GameServer.Conn;
import stubserver.GameServer.User;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in game server: svc 8 cash, 9 VIP, 10 reference lists, 13 avatars,
 * 15 chips, 16 tournaments, 17 and 25 billing (always unpaid), 18 ratings and the user-profile service.
 */
final class OtherServices {
    private OtherServices() { }

    static final String UNPAID = "Payments are not available on this server";
    /** Application reviews: {user id, stars, comment}. */
    static final List<Object[]> REVIEWS = new ArrayList<>();

    /**
     * Tournaments: id -> {name, start ms, buy-in, registered user ids, fee currency, kind (34: 2
     * scheduled, 1 sit&go), seats (a sit&go starts when they are taken), jackpot, table id once started}.
     */
    static final Map<Long, Object[]> TOURNAMENTS = new LinkedHashMap<>();

    static {
        long now = System.currentTimeMillis();
        for (int k = 1; k <= 3; k++) {
            // fee currency: the list shows "jm" ones by default and "chips" ones on its other fee tab
            TOURNAMENTS.put(GameServer.newId(), new Object[]{"Cup " + k, now + k * 3600000L, 100L * k, new ArrayList<Long>(), k == 2 ? "jm" : "chips", 2, 64, false, 0L});
        }
        // the list's sit&go and jackpot tabs: sit&go (kind 1) without and with "sngjackpottournament"
        TOURNAMENTS.put(GameServer.newId(), new Object[]{"Sit & Go", 0L, 50L, new ArrayList<Long>(), "chips", 1, 2, false, 0L});
        TOURNAMENTS.put(GameServer.newId(), new Object[]{"Jackpot Sit & Go", 0L, 20L, new ArrayList<Long>(), "chips", 1, 2, true, 0L});
    }

    // ------------------------------------------------------------------ svc 8 cash

    static Msg balance(User u, int kind) {
        return new Msg().i(1, kind).i(2, kind == 2 ? u.chips : u.jm).i(3, 0).b(5, u.hideFromTop);
    }

    static void pushBalance(User u) {
        for (Conn x : GameServer.sessionsOf(u)) sendBalances(x, u);
    }

    /** Both balances as pushes (msg 5): the client reads the "Hide from JM top" flag from these. */
    static void sendBalances(Conn x, User u) {
        for (int kind = 1; kind <= 2; kind++) x.send(8, 5, new Msg().i(1, kind).m(2, balance(u, kind)));
    }

    static void cash(Conn s, int msg, F f) {
        User u = s.user;
        if (u == null) return;
        switch (msg) {
            case 1: // balances
                LAST_SEEN.put(u.id, System.currentTimeMillis());
                s.send(8, 2, new Msg().m(1, Msg.ok()).i(2, System.currentTimeMillis()).m(3, balance(u, 2)).m(3, balance(u, 1)));
                break;
            case 3: // the client subscribes to balance pushes: the first ones carry the kept flag
                sendBalances(s, u);
                break;
            case 26: { // JM transfer {1 to user, 2 amount}: the dialog (TransferDialog) reads code 12 as done
                User to = GameServer.USERS.get(f.l(1, 0));
                long amount = f.l(2, 0);
                String err = to == null ? "No such user" : to == u ? "Cannot transfer to yourself"
                        : amount < 1 || amount > u.jm ? "Over the limit: 1 - " + u.jm + " JM" : null;
                s.send(8, 27, new Msg().m(1, err == null ? Msg.code(12, null) : Msg.code(2, err)));
                if (err != null) break;
                u.jm -= amount;
                to.jm += amount;
                long now = System.currentTimeMillis();
                u.operations.add(new long[]{now, -amount, to.id, u.jm, 1});
                to.operations.add(new long[]{now, amount, u.id, to.jm, 1});
                pushBalance(u);
                pushBalance(to);
                break;
            }
            case 9: { // operations history, page {1} of 10, the newest first
                int page = f.i(1, 0), from = u.operations.size() - 1 - 10 * Math.max(0, page);
                Msg m = new Msg().m(1, Msg.ok()).i(2, u.operations.size());
                for (int k = from; page >= 0 && k >= 0 && k > from - 10; k--) {
                    long[] op = u.operations.get(k); // {time, amount, counterpart, balance after[, 1 = JM]}
                    User other = GameServer.USERS.get(op[2]);
                    m.m(3, new Msg().i(1, op[0]).i(2, Math.max(op[1], 0)).i(3, op[3] - op[1]).i(4, Math.max(-op[1], 0))
                            .i(5, op.length > 4 ? op[4] : 2).s(6, other != null ? other.nick : op[2] == 0 ? "refill" : ""));
                }
                s.send(8, 10, m);
                break;
            }
            case 28: // JM transfer limits {2 allowed, 4 min, 6 max, 7 tax %}: up to the whole JM balance
                s.send(8, 29, new Msg().m(1, Msg.ok()).b(2, u.jm > 0).i(4, 1).i(6, u.jm).i(7, 0));
                break;
            case 30: // refill offer {1 refills left today, 2 the chips a refill tops up to}
                s.send(8, 31, new Msg().m(1, Msg.ok()).m(2, new Msg().i(1, refillsLeft(u)).i(2, REFILL_TO)));
                break;
            case 32: { // free chips up to REFILL_TO while below it, REFILLS_A_DAY times a day
                long add = Math.max(0, REFILL_TO - u.chips);
                String err = refillsLeft(u) == 0 ? "No refills left today" : add == 0 ? "You have enough chips" : null;
                if (err == null) REFILLS.get(u.id)[1]++;
                s.send(8, 33, new Msg().m(1, err == null ? Msg.ok() : Msg.code(2, err)).m(2, new Msg().i(1, refillsLeft(u)).i(2, REFILL_TO)));
                if (err == null) {
                    u.chips += add;
                    u.operations.add(new long[]{System.currentTimeMillis(), add, 0, u.chips});
                    pushBalance(u);
                }
                break;
            }
            case 36: // "Hide from JM top" {1 hide}
                u.hideFromTop = f.bool(1, false);
                s.send(8, 37, new Msg().m(1, Msg.ok()));
                break;
            default:
                GameServer.log("svc 8: unknown msg " + msg);
        }
    }

    static final long REFILL_TO = 1000;
    static final int REFILLS_A_DAY = 3;
    /** user id -> {day, refills taken that day}. */
    static final Map<Long, long[]> REFILLS = new HashMap<>();

    private static int refillsLeft(User u) {
        long day = System.currentTimeMillis() / 86400000L;
        long[] r = REFILLS.get(u.id);
        if (r == null || r[0] != day) REFILLS.put(u.id, r = new long[]{day, 0});
        return (int) (REFILLS_A_DAY - r[1]);
    }

    // ------------------------------------------------------------------ svc 15 chips

    /** user id -> when the user last asked for his balances (svc 8 msg 1, once per login). */
    static final Map<Long, Long> LAST_SEEN = new HashMap<>();
    /** user id -> the friends he called back (svc 15 msg 9). */
    static final Map<Long, Set<Long>> CALLED = new HashMap<>();

    /** 3 top friends (the caller and his friends, the richest first), 7 friends not seen for a day, 9 call friends back (a 100-chip gift each). */
    static void chips(Conn s, int msg, F f) {
        User u = s.user;
        if (u == null) return;
        switch (msg) {
            case 3: {
                List<User> r = new ArrayList<>();
                r.add(u);
                for (Map.Entry<String, Object[]> e : u.roster.entrySet()) {
                    User x = ImService.userOf(e.getKey());
                    if (x != null && x != u && (Integer) e.getValue()[1] == 4 && !r.contains(x)) r.add(x);
                }
                r.sort((a, b) -> Long.compare(b.chips, a.chips));
                Msg m = new Msg().m(1, Msg.ok());
                for (User x : r.subList(0, Math.min(20, r.size()))) m.m(2, new Msg().i(1, x.id).s(2, x.nick).i(3, x.chips));
                s.send(15, 4, m);
                break;
            }
            case 7: {
                Msg m = new Msg().m(1, Msg.ok());
                for (User x : awayFriends(u)) {
                    m.m(2, new Msg().i(1, x.id).s(2, x.nick).i(3, (System.currentTimeMillis() - LAST_SEEN.getOrDefault(x.id, x.created)) / 86400000L));
                }
                s.send(15, 8, m);
                break;
            }
            case 9: {
                List<User> away = awayFriends(u);
                Set<Long> called = CALLED.computeIfAbsent(u.id, k -> new HashSet<>());
                String err = null;
                for (Long id : f.ls(1)) {
                    User x = GameServer.USERS.get(id);
                    if (!away.contains(x)) err = "Not a friend to call back: " + id;
                }
                for (Long id : f.ls(1)) {
                    if (err == null && called.add(id)) {
                        User x = GameServer.USERS.get(id);
                        x.chips += 100;
                        x.operations.add(new long[]{System.currentTimeMillis(), 100, u.id, x.chips});
                    }
                }
                s.send(15, 10, new Msg().m(1, err == null ? Msg.ok() : Msg.code(2, err)));
                break;
            }
            default:
                GameServer.log("svc 15: unknown msg " + msg);
        }
    }

    /** Contacts both ways who have not signed in for a day. */
    private static List<User> awayFriends(User u) {
        List<User> r = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : u.roster.entrySet()) {
            User x = ImService.userOf(e.getKey());
            long seen = x == null ? 0 : LAST_SEEN.getOrDefault(x.id, x.created);
            if (x != null && (Integer) e.getValue()[1] == 4 && System.currentTimeMillis() - seen > 86400000L) r.add(x);
        }
        return r;
    }

    // ------------------------------------------------------------------ svc 9 VIP

    /** VIP level from games played: 0 below 10, 1 from 10, 2 from 50, 3 from 200. */
    static final long[] VIP_THRESHOLDS = {0, 10, 50, 200};
    /** JM a month for each VIP level. */
    static final long[] VIP_PRICES = {0, 100, 300, 1000};

    static int vipLevel(User u) {
        int games = u.wins + u.losses, level = 0;
        for (int k = 0; k < VIP_THRESHOLDS.length; k++) if (games >= VIP_THRESHOLDS[k]) level = k;
        return level;
    }

    static void vip(Conn s, int msg, F f) {
        if (s.user == null) return;
        switch (msg) {
            case 8: {
                Msg m = new Msg().m(1, Msg.ok());
                // The levels are VIP 1..3 (the client's tabs take level id - 1); 0 is "no VIP yet".
                // Each: {1 level, 2 points it needs, 3 picture id (none here), 4 players at it}.
                int[] players = new int[VIP_THRESHOLDS.length];
                for (User x : GameServer.USERS.values()) players[vipLevel(x)]++;
                for (int k = 1; k < VIP_THRESHOLDS.length; k++) m.m(2, new Msg().i(1, k).i(2, VIP_THRESHOLDS[k]).i(4, players[k]));
                int own = vipLevel(s.user);
                s.send(9, 9, m.m(3, new Msg().i(1, own).i(2, VIP_THRESHOLDS[own]).i(3, 0).i(4, players[own])));
                break;
            }
            case 1: {
                User u = GameServer.USERS.get(f.l(1, s.user.id));
                int level = u == null ? 0 : vipLevel(u);
                // {1 level, 2 points}: the points are the games played
                s.send(9, 2, new Msg().m(1, u == null ? Msg.code(2, "No such user") : Msg.ok()).i(2, level)
                        .m(3, new Msg().i(1, level).i(2, u == null ? 0 : u.wins + u.losses)));
                break;
            }
            case 6: { // the privileges of level {1}: its price
                int k = f.i(1, 0);
                Msg m = new Msg().m(1, k >= 1 && k < VIP_PRICES.length ? Msg.ok() : Msg.code(2, "No such level"));
                if (k >= 1 && k < VIP_PRICES.length) {
                    m.m(2, new Msg().s(1, "price").s(2, VIP_PRICES[k] + " JM a month").i(3, 1));
                }
                s.send(9, 7, m);
                break;
            }
            default:
                GameServer.log("svc 9: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ svc 10 reference lists

    static Msg country(String code, Locale in, int rank) {
        return new Msg().s(1, new Locale("", code).getDisplayCountry(in)).s(2, code.toLowerCase()).s(3, code).i(4, rank);
    }

    static void references(Conn s, int msg, F f) {
        Locale in = f.s(1) == null ? Locale.ENGLISH : Locale.forLanguageTag(f.s(1).replace('_', '-'));
        String[] codes = Locale.getISOCountries();
        switch (msg) {
            case 1: { // own country: from the user's choice, else the locale's country
                String c = s.user != null && !s.user.country.isEmpty() ? s.user.country : in.getCountry();
                if (c.isEmpty()) c = "US";
                s.send(10, 2, new Msg().m(1, country(c.toUpperCase(), in, 0)));
                break;
            }
            case 3: {
                Msg m = new Msg();
                for (int k = 0; k < codes.length; k++) m.m(1, country(codes[k], in, k + 1));
                s.send(10, 4, m);
                break;
            }
            case 5: { // time zones
                Msg m = new Msg();
                for (int h = -12; h <= 14; h++) m.m(1, new Msg().s(1, String.valueOf(h * 60)).s(2, String.format("GMT%+03d:00", h)));
                s.send(10, 6, m);
                break;
            }
            case 7: { // city search {1 country opt, 2 text, 4 locale}: the cities of the time zone names
                in = f.s(4) == null ? Locale.ENGLISH : Locale.forLanguageTag(f.s(4).replace('_', '-'));
                String text = f.s(2) == null ? "" : f.s(2).toLowerCase(in);
                Msg m = new Msg();
                String[] zones = java.util.TimeZone.getAvailableIDs();
                for (int k = 0; k < zones.length; k++) {
                    String city = zones[k].substring(zones[k].lastIndexOf('/') + 1).replace('_', ' ');
                    if (zones[k].indexOf('/') > 0 && text.length() >= 3 && city.toLowerCase(in).startsWith(text)) m.m(1, new Msg().i(1, k + 1).s(2, city));
                }
                s.send(10, 8, m);
                break;
            }
            default:
                GameServer.log("svc 10: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ svc 13 avatars

    static byte[] avatar(User u, int size) throws IOException {
        if (u != null && u.avatar != null) return u.avatar;
        int px = size <= 0 || size > 256 ? 48 : size;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        long seed = u == null ? 0 : u.id;
        g.setColor(new Color(Color.HSBtoRGB((seed % 12) / 12f, 0.5f, 0.8f)));
        g.fillRect(0, 0, px, px);
        if (u != null && !u.nick.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, px * 2 / 3));
            g.drawString(u.nick.substring(0, 1).toUpperCase(), px / 4, px * 3 / 4);
        }
        g.dispose();
        return CoreServices.png(img);
    }

    static void avatars(Conn s, int msg, F f) throws IOException {
        switch (msg) {
            case 1: {
                User u = GameServer.USERS.get(f.l(2, 0));
                s.send(13, 2, new Msg().raw(1, avatar(u, f.i(1, 48))).i(2, f.i(1, 48)));
                break;
            }
            case 5:
                s.send(13, 6, new Msg().raw(1, avatar(null, f.i(2, 48))).i(2, f.i(2, 48)));
                break;
            case 7: {
                User u = GameServer.USERS.get(f.l(1, 0));
                s.send(13, 8, u == null ? new Msg().m(1, Msg.code(2, "No such image")) : new Msg().m(1, Msg.ok()).raw(2, avatar(u, f.i(2, 48))));
                break;
            }
            case 3: { // upload: kept when it is a PNG or JPEG
                byte[] photo = f.b(1);
                boolean image = s.user != null && photo != null && photo.length > 8
                        && ((photo[0] & 0xff) == 0x89 && photo[1] == 'P' || (photo[0] & 0xff) == 0xff && (photo[1] & 0xff) == 0xd8);
                if (image) s.user.avatar = photo;
                s.send(13, 4, new Msg().m(1, image ? Msg.code(3, null) : Msg.code(2, "Not an image")));
                break;
            }
            default:
                GameServer.log("svc 13: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ svc 16 tournaments

    /** The game module version each connection asked about (svc 16 msg 55 and 1): a Document's field 5. */
    static final Map<Conn, Integer> MODULE = new java.util.WeakHashMap<>();

    /**
     * A tournament as the caller sees it. A scheduled one (kind 34 = 2) is in phase 3
     * (registration) until its start, then 5 (running); a sit&go (kind 1) is in phase 3
     * (registration) until its seats are taken, 5 until its game is won, then 6 (finished). The
     * caller's step (10): 1 may register, 6 registered, 2 playing at table 27, 3 nothing to do.
     * Cycle (9) 1 for both, the one the details window gives actions for. Mode (33) as the kind:
     * the client reads 1 as a sit&go and shows a start date for 2.
     * Fee (feetype 1: cash), buy-in and prize pool in the profile (36), the pool also in 13.
     */
    @SuppressWarnings("unchecked")
    static Msg document(Conn s, long id) {
        Object[] t = TOURNAMENTS.get(id);
        List<Long> members = (List<Long>) t[3];
        long start = (Long) t[1], fee = (Long) t[2], table = (Long) t[8];
        boolean sng = (Integer) t[5] == 1, mine = s.user != null && members.contains(s.user.id);
        int phase = !sng ? (System.currentTimeMillis() < start ? 3 : 5) : table == 0 ? 3 : LobbyService.TABLES.containsKey(table) ? 5 : 6;
        int step = phase == 3 && mine ? 6 : phase == 5 && mine && sng ? 2 : phase == 3 ? 1 : 3;
        // 23 and 24 are the times left until the start and the end of registration (the client
        // counts them down), not dates.
        long left = Math.max(0, start - System.currentTimeMillis());
        // 4: the players still in (running) or the free places; a sit&go has no times to count down
        Msg d = new Msg().i(1, id).s(2, (String) t[0]).i(4, phase == 5 ? members.size() : (Integer) t[6] - members.size()).i(5, MODULE.getOrDefault(s, 1))
                .i(8, phase).i(9, 1).i(10, step).i(11, members.size()).i(13, fee * members.size()).i(23, sng ? null : left).i(24, sng ? null : left).i(33, sng ? 1 : 2).i(34, (Integer) t[5])
                .raw(36, LobbyService.attr("feecashname", 3, new Msg().s(3, (String) t[4])))
                .raw(36, LobbyService.attr("feetype", 2, new Msg().i(1, 1)))
                .raw(36, LobbyService.attr("feecash", 2, new Msg().i(1, fee)))
                .raw(36, LobbyService.attr("members", 2, new Msg().i(1, (Integer) t[6])))
                .raw(36, LobbyService.attr("prizepool", 2, new Msg().i(1, fee * members.size())))
                .raw(36, LobbyService.attr("sngjackpottournament", 4, new Msg().b(4, (Boolean) t[7])))
                .raw(36, LobbyService.attr("starttime", 1, new Msg().i(2, start)));
        if (step == 2) d.i(27, table);
        for (Long m : members) {
            User u = GameServer.USERS.get(m);
            if (u != null) d.m(16, new Msg().s(1, u.nick).i(2, u.id));
        }
        return d;
    }

    /**
     * Registration {1 tournament, 2 action: 1 register, 2 unregister}: the fee is paid or paid
     * back, every list hears the member count (list event 4, tournament event 12) and the user his
     * step (list event 7, tournament event 13). A sit&go whose seats are taken starts: its members
     * are seated at a new table (as a quick game seats them) that names the tournament.
     */
    @SuppressWarnings("unchecked")
    static void register(Conn s, long id, int action) throws Exception {
        User u = s.user;
        Object[] t = TOURNAMENTS.get(id);
        List<Long> members = t == null ? null : (List<Long>) t[3];
        long fee = t == null ? 0 : (Long) t[2];
        boolean jm = t != null && "jm".equals(t[4]);
        String err = t == null ? "No such tournament" : (Long) t[8] != 0 || (Long) t[1] != 0 && (Long) t[1] < System.currentTimeMillis() ? "Registration is closed"
                : action == 1 && members.contains(u.id) ? "Already registered" : action == 2 && !members.contains(u.id) ? "Not registered"
                : action == 1 && (jm ? u.jm : u.chips) < fee ? "Not enough money" : action != 1 && action != 2 ? "Wrong action" : null;
        s.send(16, 12, new Msg().m(1, err == null ? Msg.ok() : Msg.code(2, err)).i(2, id).i(3, u.id));
        if (err != null) return;
        long paid = action == 1 ? -fee : fee;
        if (jm) u.jm += paid; else u.chips += paid;
        if (action == 1) members.add(u.id); else members.remove(u.id);
        pushBalance(u);
        for (Conn x : GameServer.SESSIONS) {
            if (!x.tournamentsAuthorized) continue;
            x.send(16, 4, new Msg().i(1, 4).i(2, id).i(5, members.size()));
            x.send(16, 10, new Msg().i(1, 12).i(2, id));
        }
        for (Conn x : GameServer.sessionsOf(u)) {
            x.send(16, 4, new Msg().i(1, 7).i(2, id).i(7, action == 1 ? 6 : 1));
            x.send(16, 10, new Msg().i(1, 13).i(2, id));
        }
        if ((Integer) t[5] != 1 || members.size() < (Integer) t[6]) return;
        List<F> attrs = new ArrayList<>();
        attrs.add(F.parse(LobbyService.attr("gametype", 3, new Msg().s(3, "TOURNAMENT"))));
        attrs.add(F.parse(LobbyService.attr("tournamentid", 1, new Msg().i(2, id))));
        LobbyService.GameTable table = LobbyService.create(GameServer.USERS.get(members.get(0)), null, attrs);
        table.name = (String) t[0];
        t[8] = table.id;
        for (int place = 1; place <= 2; place++) table.seat[place] = GameServer.USERS.get(members.get(place - 1));
        for (int place = 1; place <= 2; place++) {
            for (Conn x : GameServer.sessionsOf(table.seat[place])) {
                LobbyService.enter(x, table); // seated, with the start (event 17)
                x.send(16, 10, new Msg().i(1, 3).i(2, id).i(3, 5));
            }
        }
        for (Conn x : GameServer.SESSIONS) if (x.tournamentsAuthorized) x.send(16, 4, new Msg().i(1, 3).i(2, id).i(4, 5));
    }

    @SuppressWarnings("unchecked")
    static void tournaments(Conn s, int msg, F f) throws Exception {
        User u = s.user;
        if (u == null) return;
        switch (msg) {
            case 21:
                s.tournamentsAuthorized = true;
                s.send(16, 22, new Msg().m(1, Msg.ok()));
                break;
            case 55: { // the user's tournaments
                MODULE.put(s, f.i(2, 1));
                Msg m = new Msg().m(1, Msg.ok());
                for (Long id : TOURNAMENTS.keySet()) if (((List<Long>) TOURNAMENTS.get(id)[3]).contains(u.id)) m.i(2, id);
                s.send(16, 56, m);
                break;
            }
            case 1: { // {1 version, 2 game module, 3 filters}
                MODULE.put(s, f.i(2, 1));
                Msg m = new Msg().m(1, Msg.ok());
                for (Long id : TOURNAMENTS.keySet()) m.m(2, document(s, id));
                s.send(16, 2, m);
                break;
            }
            case 45:
                s.send(16, 46, TOURNAMENTS.containsKey(f.l(1, 0)) ? new Msg().m(1, Msg.ok()).m(2, document(s, f.l(1, 0)))
                        : new Msg().m(1, Msg.code(2, "No such tournament")));
                break;
            case 11: // registration {1 tournament, 2 action}
                register(s, f.l(1, 0), f.i(2, 1));
                break;
            case 13: { // rebuy (2 = 1) or add-on (2): none of these tournaments has either
                Object[] t = TOURNAMENTS.get(f.l(1, 0));
                String err = t == null ? "No such tournament" : !((List<Long>) t[3]).contains(u.id) ? "You are not playing in this tournament"
                        : f.i(2, 1) == 2 ? "This tournament has no add-on" : "This tournament has no rebuys";
                s.send(16, 14, new Msg().m(1, Msg.code(2, err)).i(2, f.l(1, 0)));
                break;
            }
            case 27:
                s.send(16, 28, new Msg().m(1, Msg.ok()));
                break;
            case 57: { // search by name
                String text = f.s(3) == null ? "" : f.s(3).toLowerCase();
                long found = 0;
                for (Long id : TOURNAMENTS.keySet()) {
                    if (((String) TOURNAMENTS.get(id)[0]).toLowerCase().contains(text)) { found = id; break; }
                }
                s.send(16, 58, new Msg().m(1, found != 0 ? Msg.ok() : Msg.code(2, "Not found")).i(2, found));
                break;
            }
            case 3: case 49: case 50:
                break; // (un)subscribing to changes: nothing changes by itself here
            default:
                GameServer.log("svc 16: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ svc 18 ratings

    static List<User> ranking() {
        List<User> r = new ArrayList<>(GameServer.USERS.values());
        r.sort((a, b) -> b.rating != a.rating ? b.rating - a.rating : b.wins - a.wins);
        return r;
    }

    static void ratings(Conn s, int msg, F f) {
        switch (msg) {
            case 1: {
                User u = GameServer.USERS.get(f.l(1, s.user == null ? 0 : s.user.id));
                if (u == null) {
                    s.send(18, 2, new Msg().m(1, Msg.code(2, "No such user")));
                    break;
                }
                s.send(18, 2, new Msg().m(1, Msg.ok()).i(2, u.id).m(3, new Msg().i(1, 0).i(2, 0)
                        .i(15, ranking().indexOf(u) + 1).i(16, u.rating).i(17, u.wins).i(18, u.losses).i(19, 0)));
                break;
            }
            case 3: { // top players: the client sends its page size (10) in 1 and its game kind in 2
                List<User> r = ranking();
                Msg m = new Msg().m(1, Msg.ok());
                int n = Math.max(1, f.i(1, 10));
                for (int k = 0; k < Math.min(r.size(), n); k++) {
                    User u = r.get(k);
                    m.m(2, new Msg().i(1, u.id).s(2, u.nick).i(3, u.rating).i(4, u.wins).i(4, u.losses));
                }
                s.send(18, 4, m);
                break;
            }
            case 8: { // statistics: 2 = share of games won (%), 3 = share lost by surrender (%)
                User u = GameServer.USERS.get(f.l(1, s.user == null ? 0 : s.user.id));
                int games = u == null ? 0 : u.wins + u.losses;
                s.send(18, 9, new Msg().m(1, u == null ? Msg.code(2, "No such user") : Msg.ok()).i(2, u == null ? 0 : u.id)
                        .m(3, new Msg().i(1, 0).d(2, games == 0 ? 0 : 100.0 * u.wins / games).d(3, games == 0 ? 0 : 100.0 * u.surrenders / games)));
                break;
            }
            default:
                GameServer.log("svc 18: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ billing: unpaid

    /** JM amounts offered by the payment system; a price's code is "jm_" + amount. */
    static final int[] JM_PRICES = {100, 500, 2000};

    static void payments(Conn s, int msg, F f) {
        switch (msg) {
            // The payment systems for {1 nick or country, 2 product, 3 platform}: one bank card
            // system (the client's "-chips" suffix marks the chips one).
            case 1: {
                String product = f.s(2) == null ? "jm" : f.s(2);
                s.send(17, 2, new Msg().m(1, Msg.ok()).m(2, new Msg().s(1, "chips".equals(product) ? "cards-chips" : "cards").s(2, "Bank card")));
                break;
            }
            case 3: { // prices {1 product, 2 system, 3 price picked, 4 country, 5 nick}
                // Each price line {1 id, 6 code, 8 its payment page, 10 caption}. The page is not
                // served here: a picked price ends at once as a declined order (push 7, state 4).
                String product = f.s(1) == null ? "jm" : f.s(1), picked = f.s(3);
                Msg m = new Msg().m(1, Msg.ok()), order = null;
                for (int k = 0; k < JM_PRICES.length; k++) {
                    String code = product + "_" + JM_PRICES[k];
                    m.m(2, new Msg().i(1, k + 1).s(6, code).s(8, "https://payments.invalid/" + f.s(2) + "/" + code)
                            .s(10, JM_PRICES[k] + " " + product.toUpperCase() + " - " + JM_PRICES[k] / 100 + ".00 USD"));
                    if (code.equals(picked)) order = new Msg().i(1, GameServer.newId()).i(2, 4).s(3, product).i(4, JM_PRICES[k]).s(6, f.s(2));
                }
                s.send(17, 4, m);
                if (order != null) s.send(17, 7, order);
                break;
            }
            case 5: s.send(17, 6, new Msg().m(1, Msg.code(2, UNPAID))); break;
            case 8: s.send(17, 9, new Msg().m(1, Msg.code(2, UNPAID)).i(2, 0)); break;
            case 10: s.send(17, 11, new Msg()); break;
            default: GameServer.log("svc 17: unknown msg " + msg);
        }
    }

    static void actions(Conn s, int msg, F f) {
        switch (msg) {
            case 10: case 15: case 18: case 20: case 26:
                s.send(25, msg + 1, new Msg().m(1, Msg.code(2, UNPAID)));
                break;
            default:
                GameServer.log("svc 25: unknown msg " + msg);
        }
    }

    // ------------------------------------------------------------------ user-profile service

    static Msg page(User u) {
        Msg m = new Msg().s(1, u.nick).i(4, u.gender);
        if (!u.birthday.isEmpty()) m.i(5, Long.parseLong(u.birthday)); // ProfileForm reads 5 as the birthday
        return m.s(9, u.slogan).i(11, u.created).i(13, vipLevel(u)).i(14, u.id);
    }

    static void profile(Conn s, int msg, F f) {
        User u = s.user;
        if (u == null) return;
        int svc = GameServer.PROFILE_SVC;
        switch (msg) {
            case 1: {
                User who = GameServer.USERS.get(f.l(1, u.id));
                s.send(svc, 2, who == null ? new Msg().m(1, Msg.code(2, null)).m(2, new Msg().s(1, "No such user"))
                        : new Msg().m(1, Msg.ok()).m(2, page(who)));
                break;
            }
            case 7: { // nick change
                String nick = f.s(1) == null ? "" : f.s(1).trim();
                User other = GameServer.userByNick(nick);
                String err = nick.length() < 3 || nick.length() > 16 ? "A nick has 3 to 16 characters"
                        : !nick.matches("[\\p{L}0-9_.-]+") ? "A nick has letters, digits, '_', '.' or '-'"
                        : other != null && other != u ? "Nick " + nick + " is taken" : null;
                if (err == null) u.nick = nick;
                s.send(svc, 8, new Msg().m(1, err == null ? Msg.ok() : Msg.code(2, err)).s(2, u.nick));
                break;
            }
            case 13: {
                int g = f.i(1, -1);
                if (g >= 0 && g <= 2) u.gender = g;
                s.send(svc, 14, new Msg().m(1, g >= 0 && g <= 2 ? Msg.ok() : Msg.code(2, "Wrong gender")));
                break;
            }
            case 15: { // search by nick (case-insensitive part of the nick)
                String text = f.s(1) == null ? "" : f.s(1).toLowerCase();
                Msg m = new Msg().m(1, Msg.ok());
                int n = 0;
                for (User x : GameServer.USERS.values()) {
                    if (!text.isEmpty() && x.nick.toLowerCase().contains(text) && n++ < 50) m.m(2, page(x));
                }
                s.send(svc, 16, m);
                break;
            }
            case 38: {
                long birthday = f.l(1, 0);
                boolean ok = birthday <= System.currentTimeMillis();
                if (ok) u.birthday = birthday == 0 ? "" : String.valueOf(birthday); // 0: no birthday
                s.send(svc, 39, new Msg().m(1, ok ? Msg.ok() : Msg.code(2, "Birthday in the future")));
                break;
            }
            case 40: {
                String slogan = f.s(1) == null ? "" : f.s(1);
                boolean ok = slogan.length() <= 140;
                if (ok) u.slogan = slogan;
                s.send(svc, 41, new Msg().m(1, ok ? Msg.ok() : Msg.code(2, "Slogan too long")));
                break;
            }
            case 42:
                u.pushToken = f.s(1);
                s.send(svc, 43, new Msg().m(1, Msg.ok()));
                break;
            case 44: { // application review {1 game, 2 platform, 3 stars, 4 comment, 5 in the app}
                int stars = f.i(3, 0);
                if (stars >= 1 && stars <= 5) REVIEWS.add(new Object[]{u.id, stars, f.s(4)});
                GameServer.log("review from " + u.nick + ": " + stars + " stars, " + f.s(4));
                s.send(svc, 45, new Msg().m(1, stars >= 1 && stars <= 5 ? Msg.ok() : Msg.code(2, "From 1 to 5 stars")));
                break;
            }
            default:
                GameServer.log("profile svc: unknown msg " + msg);
        }
    }
}
