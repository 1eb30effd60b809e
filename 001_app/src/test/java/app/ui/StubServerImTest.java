package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The stand-in server's svc 5 (IM) through the program's IMService, after its login; the other
 * user is a second client on the wire with the client's MessageDispatcher3.
 */
public class StubServerImTest {

    static String last(PrivateChat chat) {
        return chat == null || chat.messages.isEmpty() ? null : ((ChatMessage) chat.messages.lastElement()).text;
    }

    @Test
    public void friendshipPrivateAndRoomMessages() throws Exception {
        StubWire boris = new StubWire();
        long borisId = boris.login("boris@im.test", "pw");
        long annaId = StubWire.program("anna@im.test", "pw");
        StubWire.until("IM authorized", IMService::isActive);
        StubWire.Rec rec = new StubWire.Rec();
        MessageDispatcher3 im = boris.on(5, new MessageDispatcher3(boris.router, rec.of(ServiceCallbacks.class)));
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeString(1, "battleship");
        im.sendRaw(1, w.toByteArray());
        String anna = IMService.buildJid(annaId), borisJid = borisId + "@" + rec.await("onToken")[0];
        im.sendLifecycle(null, 1);

        IMService.openChat(borisId, null); // roster add, then a subscription request
        assertEquals(Integer.valueOf(3), rec.await("onPlacement")[4]);
        im.sendLifecycle(anna, 4); // granted, and asked back
        im.sendLifecycle(anna, 3);
        IMService.rejectSubscription(borisJid, null); // what the prompt's "yes" sends: a grant
        StubWire.until("friends both ways", () -> IMService.isFriend(borisId));

        im.sendSettings(anna, "t1", "hello", 2);
        StubWire.until("private message", () -> "hello".equals(last(IMService.findChat(borisJid, "t1"))));
        IMService.sendMessage(IMService.findChat(borisJid, "t1"), "hi boris");
        assertEquals("hi boris", rec.await("onDetails")[4]);

        StubWire.Rec rooms = new StubWire.Rec();
        IMService.requestHostedRooms(rooms.of(RoomListListener.class));
        String room = ((String[]) rooms.await("onRoomsLoaded")[1])[0];
        IMService.setStatus(room, false); // join
        StubWire.until("room joined", () -> IMService.isRoomJoined(room));
        w = ProtoWriter.newInstance();
        w.writeUInt32(1, 4);
        w.writeString(2, room);
        im.sendRaw(13, w.toByteArray());
        IMService.sendMessage(IMService.findRoom(room), "hi all");
        Object[] echo;
        do {
            echo = rec.await("onDetails");
        } while (!"hi all".equals(echo[4]));
        assertEquals(room + "/" + annaId, echo[0]);
        StubWire.until("own message echoed", () -> "hi all".equals(last(IMService.findRoom(room))));
        StubWire carl = new StubWire(); // richer, and no friend
        long carlId = carl.login("carl@im.test", "pw");
        StubWire.Rec top = new StubWire.Rec();
        ChipsService.requestRefillInfo(top.of(RefillInfoCallback.class)); // top friends: the user and his friends
        java.util.Set<Long> listed = new java.util.HashSet<Long>();
        for (Sample x : (Sample[]) top.await("onRefillInfo")[1]) listed.add(x.offset);
        assertEquals(new java.util.HashSet<Long>(java.util.Arrays.asList(annaId, borisId)), listed);
        carl.close();
        boris.close();
    }
}
