package stubserver;

import stubserver.GameServer.F;
import stubserver.GameServer.Msg;
import stubserver.GameServer.Conn;
import stubserver.GameServer.User;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Part of the stand-in game server: svc 1 core, 3 login, 6 update check, 7 registration. */
final class CoreServices {
    private CoreServices() { }

    static final Random RND = new SecureRandom();
    /** login session bytes (hex) -> user id, handed out by the social login (svc 3 msg 16). */
    static final Map<String, Long> TOKENS = new HashMap<>();

    /**
     * svc 1: 7 services list, 2 ping, 1 the client ends its session: it closes the socket itself
     * 100 ms later (NetworkManager.disconnect), a close it expects; closed from here first, it
     * would reach the client as a lost connection while it already connects anew (a logout).
     */
    static void core(Conn s, int msg, F f) {
        switch (msg) {
            case 7: {
                Msg m = new Msg();
                for (Integer id : GameServer.SERVICES.keySet()) if (id != 1) m.i(1, id);
                s.send(1, 8, m);
                break;
            }
            case 2:
                s.send(1, 3, new Msg().i(1, f.l(1, 0)));
                break;
            case 1:
                GameServer.log("session ended by the client");
                break;
            default:
                GameServer.log("svc 1: unknown msg " + msg);
        }
    }

    /** svc 6: whatever the version, there is no update (type 0). */
    static void update(Conn s, int msg, F f) {
        if (msg == 1) s.send(6, 2, new Msg().i(1, 0));
    }

    /** svc 3: 3 plain login, 11 login by session, 15 social login-or-register. */
    static void auth(Conn s, int msg, F f) {
        switch (msg) {
            case 3: {
                User u = GameServer.userByLogin(f.s(1));
                if (s.guest) { // guest server (port 7790): each login plays as a new guest, unregistered
                    u = GameServer.newUser("guest:" + GameServer.newId(), "", uniqueNick("Guest"));
                    signIn(s, u);
                    s.send(3, 4, new Msg().i(1, 1).s(2, u.nick).i(5, u.id));
                } else if (u == null) {
                    s.send(3, 4, new Msg().i(1, 9).s(3, "Unknown user " + f.s(1)));
                } else if (!u.password.equals(f.s(2))) {
                    s.send(3, 4, new Msg().i(1, 11).s(3, "Wrong password")); // 9 and 11: the client offers its login screen again
                } else {
                    signIn(s, u);
                    s.send(3, 4, new Msg().i(1, 1).s(2, u.nick).i(5, u.id));
                }
                break;
            }
            case 11: {
                byte[] token = f.b(1);
                Long id = token == null ? null : TOKENS.get(hex(token));
                User u = id == null ? null : GameServer.USERS.get(id);
                if (u == null) {
                    s.send(3, 12, Msg.code(2, "Session expired"));
                } else {
                    signIn(s, u);
                    s.send(3, 12, Msg.code(1, null));
                }
                break;
            }
            case 15: {
                String login = f.s(1), token = f.s(2);
                if (token == null || !token.startsWith("local:") || token.length() <= 6) {
                    s.send(3, 16, Msg.code(2, "Sign-in token refused"));
                    break;
                }
                // one account per network and user: the login's prefix ("fb:", "gp:") names the network
                String network = login != null && login.indexOf(':') > 0 ? login.substring(0, login.indexOf(':')) : "";
                String key = "social:" + network + ":" + token.substring(6);
                User u = GameServer.userByLogin(key);
                int code = 1;
                if (u == null) {
                    String nick = login == null ? token.substring(6) : login.replace(":", "");
                    u = GameServer.newUser(key, "", uniqueNick(nick));
                    code = 12;
                }
                signIn(s, u);
                byte[] session = new byte[16];
                RND.nextBytes(session);
                TOKENS.put(hex(session), u.id);
                s.send(3, 16, new Msg().i(1, code).raw(3, session).i(4, u.id).s(5, u.nick));
                break;
            }
            default:
                GameServer.log("svc 3: unknown msg " + msg);
        }
    }

    /** A user signed in on a second connection pushes the older one out (svc 1 msg 4 "kick"). */
    private static void signIn(Conn s, User u) {
        for (Conn old : GameServer.sessionsOf(u)) {
            if (old != s) {
                old.send(1, 4, new Msg().s(1, "signed in from another place").i(2, 1));
                GameServer.schedule(old::close, 500);
            }
        }
        s.user = u;
        GameServer.log("signed in: " + u.nick + " (" + u.id + ")");
    }

    /** svc 7: 9 nick suggestion, 1 registration, 11 captcha, 7 password reminder. */
    static void registration(Conn s, int msg, F f) throws IOException {
        switch (msg) {
            case 9: {
                String base = f.s(2) != null ? f.s(2) : f.s(3);
                s.send(7, 10, new Msg().m(1, Msg.ok()).s(2, uniqueNick(base)));
                break;
            }
            case 1: {
                String login = f.s(1), nick = f.s(3), password = f.s(4), captcha = f.s(5);
                int code;
                String text;
                if (login == null || login.trim().isEmpty() || password == null || password.isEmpty()) {
                    code = 5; text = "Login and password are required";
                } else if (GameServer.userByLogin(login) != null) {
                    code = 5; text = "Login " + login + " is already registered";
                } else if (s.captcha != null && captcha != null && !captcha.isEmpty() && !s.captcha.equals(captcha.trim())) {
                    code = 5; text = "Wrong captcha";
                } else {
                    User u = GameServer.newUser(login.trim(), password, uniqueNick(nick != null ? nick : login));
                    code = 2; text = "Registered as " + u.nick;
                    s.captcha = null;
                }
                s.send(7, 2, new Msg().m(1, Msg.code(code, text)));
                break;
            }
            case 11: {
                s.captcha = String.valueOf(1000 + RND.nextInt(9000));
                s.send(7, 12, new Msg().raw(1, captchaPng(s.captcha)).s(2, "ENTER_CAPTCHA_CODE")); // the caption the client translates
                break;
            }
            case 7: {
                User u = GameServer.userByLogin(f.s(1));
                if (u != null) GameServer.log("password reminder for " + u.login + " (no mail here)");
                s.send(7, 8, new Msg().m(1, Msg.code(u != null ? 1 : 9, u != null ? null : "Unknown user")));
                break;
            }
            default:
                GameServer.log("svc 7: unknown msg " + msg);
        }
    }

    /** A free nick built from the wish (the part before '@', letters and digits only). */
    static String uniqueNick(String wish) {
        String base = wish == null ? "" : wish;
        if (base.indexOf('@') > 0) base = base.substring(0, base.indexOf('@'));
        base = base.replaceAll("[^A-Za-z0-9_]", "");
        if (base.isEmpty()) base = "Player";
        if (base.length() > 14) base = base.substring(0, 14);
        String nick = base;
        for (int n = 1; GameServer.userByNick(nick) != null; n++) nick = base + n;
        return nick;
    }

    static byte[] captchaPng(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        for (int k = 0; k < 12; k++) {
            g.setColor(new Color(RND.nextInt(200), RND.nextInt(200), RND.nextInt(200)));
            g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        for (int k = 0; k < text.length(); k++) {
            g.setColor(new Color(RND.nextInt(120), RND.nextInt(120), RND.nextInt(120)));
            g.drawString(text.substring(k, k + 1), 12 + k * 20, 28 + RND.nextInt(6) - 3);
        }
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
