package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Friends, presence, private and room messages and the support reports of the program logged in
 * to the stand-in server (IMService, its friends window and report forms); the other user is a
 * second client on the wire with the client's MessageDispatcher3.
 */
public class FriendsAndMessagesTest {

    private static long annaId;

    static String last(PrivateChat chat) {
        return chat == null || chat.messages.isEmpty() ? null : ((ChatMessage) chat.messages.lastElement()).text;
    }

    /** The program, logged in once for the tests of this class. */
    private static synchronized long anna() throws Exception {
        if (annaId == 0) {
            annaId = StubWire.program("anna@im.test", "pw");
            StubWire.until("IM authorized", IMService::isActive);
        }
        return annaId;
    }

    /** A second user on the wire, logged in and signed in to the IM service. */
    static final class ImUser {
        final StubWire wire = new StubWire();
        final StubWire.Rec rec = new StubWire.Rec();
        final long id;
        final MessageDispatcher3 im;
        final String jid;

        ImUser(String login) throws Exception {
            id = wire.login(login, "pw");
            im = im(wire, rec);
            jid = id + "@" + rec.await("onToken")[0];
        }
    }

    private static MessageDispatcher3 im(StubWire user, StubWire.Rec rec) {
        MessageDispatcher3 im = user.on(5, new MessageDispatcher3(user.router, rec.of(ServiceCallbacks.class)));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(1, "battleship");
        im.sendRaw(1, w.toByteArray());
        return im;
    }

    /** No subscription request (presence type 3) among the calls recorded so far. */
    private static void noRequest(StubWire.Rec rec, String what) {
        for (Object[] c : rec.calls) assertFalse(what, "onPlacement".equals(c[0]) && Integer.valueOf(3).equals(c[5]));
    }

    @Test
    public void aPlayerAddedToFriendsFromHisMenuIsAFriendShownOnline() throws Exception {
        ImUser boris = new ImUser("boris@im.test");
        String anna = IMService.buildJid(anna());
        boris.im.sendLifecycle(null, 1);

        synchronized (FrameMgr.getLock()) { // the player menu's "add to friends"
            new UserMenuProvider().onItemSelected(new ActionItem("_addtofriends", FontStyle.getMediumBold()), new Value2(boris.id, "boris"));
        }
        assertEquals(Integer.valueOf(3), boris.rec.await("onPlacement")[4]); // a subscription request
        boris.im.sendLifecycle(anna, 4); // granted, and asked back: the program grants at once
        boris.im.sendLifecycle(anna, 3);
        while (!Integer.valueOf(4).equals(boris.rec.await("onPlacement")[4])) { }
        StubWire.until("friends both ways", () -> IMService.isFriend(boris.id));
        Thread.sleep(1000);
        noRequest(boris.rec, "asked twice");
        StubWire.until("boris online", () -> IMService.findContact(boris.jid).isOnline());
        boris.wire.kill();
        StubWire.until("a killed client goes offline", () -> !IMService.findContact(boris.jid).isOnline());
    }

    @Test
    public void privateAndRoomMessagesReachTheChats() throws Exception {
        ImUser dan = new ImUser("dan@im.test");
        String anna = IMService.buildJid(anna());
        dan.im.sendLifecycle(null, 1);

        dan.im.sendSettings(anna, "t1", "hello", 2);
        StubWire.until("private message", () -> "hello".equals(last(IMService.findChat(dan.jid, "t1"))));
        IMService.sendMessage(IMService.findChat(dan.jid, "t1"), "hi dan");
        assertEquals("hi dan", dan.rec.await("onDetails")[4]);

        StubWire.Rec rooms = new StubWire.Rec();
        IMService.requestHostedRooms(rooms.of(RoomListListener.class)); // as the rooms list asks
        String room = ((String[]) rooms.await("onRoomsLoaded")[1])[0];
        IMService.setStatus(room, false); // join, as an opened room does
        StubWire.until("room joined", () -> IMService.isRoomJoined(room));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeUInt32(1, 4);
        w.writeString(2, room);
        dan.im.sendRaw(13, w.toByteArray());
        while (!((String) dan.rec.await("onPlacement")[0]).startsWith(room)) { } // dan joined too
        IMService.sendMessage(IMService.findRoom(room), "hi all");
        while (!"hi all".equals(dan.rec.await("onDetails")[4])) { }
        StubWire.until("own message shown in the room", () -> "hi all".equals(last(IMService.findRoom(room))));
        dan.wire.close();
    }

    @Test
    public void aRefusalEndsTheRequestOnBothSides() throws Exception {
        ImUser carl = new ImUser("carl@im.test");
        String anna = IMService.buildJid(anna());
        synchronized (FrameMgr.getLock()) {
            ScreenFactory.showNotification(); // the friends window, which shows the requests
        }
        StubWire.until("friends window", () -> IMService.getRosterListener(IMService.getInstance()) != null);
        final Roster roster = IMService.getRosterListener(IMService.getInstance());

        carl.im.sendLifecycle(anna, 3); // carl asks anna, she says no
        StubWire.until("request row", () -> roster.findContact(carl.jid) != null && roster.findFriendGroup(3).hasContact(roster.findContact(carl.jid)));
        ContactItem row = roster.findContact(carl.jid);
        StubWire.until("the request's dialog", () -> "_authdialogcaption".equals(WindowManager.getCurrentWindow().title));
        Thread.sleep(1200); // the dialog takes no answer in its first second
        synchronized (FrameMgr.getLock()) {
            ((Screen) WindowManager.getCurrentWindow()).items3[1].notifyChange(1); // a tap on "No"
        }
        assertEquals(Integer.valueOf(6), carl.rec.await("onPlacement")[4]);
        assertNull(IMService.getRosterItem(IMService.getInstance(), carl.jid));
        assertFalse(roster.findFriendGroup(3).hasContact(row));

        IMService.openChat(carl.id, null); // anna asks carl, he says no: she does not ask again
        assertEquals(Integer.valueOf(3), carl.rec.await("onPlacement")[4]);
        carl.im.sendLifecycle(anna, 6);
        StubWire.until("request ended", () -> IMService.getRosterItem(IMService.getInstance(), carl.jid).timeout == 0);
        Thread.sleep(1000);
        noRequest(carl.rec, "asked again");
        assertFalse(roster.findFriendGroup(2).hasContact(roster.findContact(carl.jid)));
        carl.wire.close();
    }

    @Test
    public void abuseAndDebugReportsReachTheSupportAddress() throws Exception {
        anna();
        final StringBuffer log = new StringBuffer(); // the stand-in (in this JVM) logs what it gets
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { log.append((char) b); out.write(b); }
        }, true));
        try {
            synchronized (FrameMgr.getLock()) {
                AppSettings.setInt(AppSettings.baseSettingsName, "1.0.0", "abusescount", 0);
                AbuseReportScreen.showIfAllowed(new ChatScreen(IMService.createChat("1@im.local", "dora", null), true));
            }
            StubWire.until("abuse form", () -> WindowManager.getCurrentWindow() instanceof AbuseReportScreen);
            BaseWindow form = WindowManager.getCurrentWindow();
            synchronized (FrameMgr.getLock()) {
                ((TextFieldItem) TournamentDetailsTest.find(form, TextFieldItem.class)).setText("rude words");
                ((CheckBox) TournamentDetailsTest.find(form, CheckBox.class)).setChecked(true);
                TournamentDetailsTest.find(form, Button.class).notifyChange(1); // what a tap on Send ends in
            }
            StubWire.until("abuse report received", () -> log.indexOf("support message from anna: From: anna|Opponent/chat: dora|Comment: rude words") >= 0);

            synchronized (FrameMgr.getLock()) {
                form = WindowManager.openWindowById(21);
                WindowManager.showWindow(form, true, WindowManager.animationOutFlag, true);
                ((TextFieldItem) TournamentDetailsTest.find(form, TextFieldItem.class)).setText("the board froze");
                TournamentDetailsTest.find(form, Button.class).notifyChange(1);
            }
            StubWire.until("debug report received", () -> log.indexOf("support message from anna: Issue Description:|\"the board froze\"") >= 0);
        } finally {
            System.setOut(out);
        }
    }
}
