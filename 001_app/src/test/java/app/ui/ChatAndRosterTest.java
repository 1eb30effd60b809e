package app.ui;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The chat screens and the roster on the running program (UiHarness), driven through their own code.
 */
public class ChatAndRosterTest {

    @BeforeClass
    public static void startProgram() throws Exception {
        UiHarness.start();
    }

    @Test
    public void aChatOpenedFromTheRosterIsAnActiveChatUntilItsTabCloses() {
        synchronized (FrameMgr.getLock()) {
            Roster roster = (Roster) WindowManager.openWindowById(210);
            assertEquals(210, roster.getTag());
            roster.openChatTab("anna@im.example", "anna");
            assertNotNull(roster.findBookmarkContact("anna@im.example/phone"));

            ChatTabsScreen tabs = (ChatTabsScreen) WindowManager.getWindowById(211);
            PrivateChat chat = IMService.findChat("anna@im.example", null);
            tabs.onItemSelected(new ActionItem("_close", FontStyle.getMediumBold()), chat);
            assertNull(roster.findBookmarkContact("anna@im.example"));
        }
    }

    @Test
    public void theTextOfAChatWithNoMessagesOpens() throws Exception {
        synchronized (FrameMgr.getLock()) {
            Roster roster = (Roster) WindowManager.openWindowById(210);
            roster.openChatTab("bert@im.example", "bert");
            ChatTabsScreen tabs = (ChatTabsScreen) WindowManager.getWindowById(211);
            tabs.onItemSelected(new ActionItem("_showchattext", FontStyle.getMediumBold()), IMService.findChat("bert@im.example", null));
        }
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        StubWire.until("text box shown", () -> display.getCurrent() instanceof TextBox);
        FrameMgr.restoreCanvas();
    }

    private static long cleoId;

    /** The program, logged in once for the chat tests; its jid. */
    private static synchronized String cleo() throws Exception {
        if (cleoId == 0) {
            cleoId = StubWire.program("cleo@im.test", "pw");
            StubWire.until("IM authorized", IMService::isActive);
        }
        return IMService.buildJid(cleoId);
    }

    @Test
    public void aChatTabClosedAndOpenedAgainGoesOnBothWaysWithItsUnsentText() throws Exception {
        String me = cleo();
        FriendsAndMessagesTest.ImUser dan = new FriendsAndMessagesTest.ImUser("dan@im.test");
        final Roster roster;
        final ChatTabsScreen tabs;
        final View screen;
        synchronized (FrameMgr.getLock()) {
            roster = (Roster) WindowManager.openWindowById(210);
            roster.openChatTab(dan.jid, "dan");
            tabs = (ChatTabsScreen) WindowManager.getWindowById(211);
            screen = TournamentDetailsTest.find(tabs, ChatScreen.class);
            // what the message editor's Back leaves in the field
            ((MessageInputForm) TournamentDetailsTest.find(screen, MessageInputForm.class)).setText("unsent");
            tabs.onItemSelected(new ActionItem("_close", FontStyle.getMediumBold()), IMService.findChat(dan.jid, null));
        }
        dan.im.sendSettings(me, null, "while closed", 2);
        StubWire.until("message kept", () -> "while closed".equals(FriendsAndMessagesTest.last(IMService.findChat(dan.jid, null))));
        synchronized (FrameMgr.getLock()) {
            roster.openChatTab(dan.jid, "dan");
        }
        StubWire.until("reopened", () -> TournamentDetailsTest.find(tabs, ChatScreen.class) == screen);
        StubWire.until("shown after reopening", () -> MoneyAndSettingsTest.shows(screen, "while closed"));
        assertEquals("unsent", ((MessageInputForm) TournamentDetailsTest.find(screen, MessageInputForm.class)).getText());
        dan.im.sendSettings(me, null, "and after", 2);
        StubWire.until("incoming shown", () -> MoneyAndSettingsTest.shows(screen, "and after"));
        synchronized (FrameMgr.getLock()) {
            tabs.onItemSelected(new ActionItem("_sendimmsg", FontStyle.getMediumBold()), IMService.findChat(dan.jid, null));
        }
        assertEquals("unsent", dan.rec.await("onDetails")[4]);
        StubWire.until("own message shown", () -> MoneyAndSettingsTest.shows(screen, "unsent"));
        dan.wire.close();
    }

    @Test
    public void aChatFromSearchPlayerKeepsItsSoftKeysWhenTheRosterBuildsItsOwnChat() throws Exception {
        String me = cleo();
        FriendsAndMessagesTest.ImUser eve = new FriendsAndMessagesTest.ImUser("eve@im.test");
        eve.im.sendLifecycle(null, 1); // online: the chat's menu offers sending
        final Roster roster;
        synchronized (FrameMgr.getLock()) {
            WindowManager.destroyWindowById(210, true); // a roster with no chat window of its own yet,
            roster = (Roster) WindowManager.openWindowById(210); // hidden under Search player
            // Search player -> a nick -> Send private message
            new UserMenuProvider().onItemSelected(new ActionItem("_sendprivatemsg", FontStyle.getMediumBold()), new Value2(eve.id, "eve"));
            ((MessageInputForm) TournamentDetailsTest.find(WindowManager.getCurrentWindow(), MessageInputForm.class)).setText("hi eve");
        }
        eve.im.sendSettings(me, null, "hi", 2); // the answer makes the roster build its chat window
        StubWire.until("the roster's chat", () -> roster.findBookmarkContact(eve.jid) != null);
        MenuKeysTest.press(Defaults.leftSoftkeyCode); // Menu
        StubWire.until("the chat's menu", () -> WindowManager.getCurrentWindow() instanceof ActionListScreen);
        MenuKeysTest.press('1'); // Send IM message
        assertEquals("hi eve", eve.rec.await("onDetails")[4]);
        final BaseWindow chat = WindowManager.getCurrentWindow();
        MenuKeysTest.press(Defaults.rightSoftkeyCode); // Back: a chat with no roster window closes
        StubWire.until("the chat closed", () -> FrameMgr.findWindowOf(chat) == null);
        eve.wire.close();
    }

    @Test
    public void selectingAContactOpensItsChat() {
        synchronized (FrameMgr.getLock()) {
            Roster roster = (Roster) WindowManager.openWindowById(210);
            ContactItem dora = new ContactItem(roster, IMService.createChat("dora@im.example", "dora", null));
            assertNull(roster.findBookmarkContact("dora@im.example"));
            // FIRE (8) is released, then pressed again
            dora.dispatchKeyUp(8);
            dora.dispatchKeyPress(8);
            assertNotNull(roster.findBookmarkContact("dora@im.example"));
        }
    }

    @Test
    public void contactsWithStatusComeFirstThenByNameIgnoringCase() {
        synchronized (FrameMgr.getLock()) {
            Roster roster = (Roster) WindowManager.openWindowById(210);
            ContactItem bob = new ContactItem(roster, new Bookmark("bob", "bob@im.example", null, null));
            ContactItem amy = new ContactItem(roster, new Bookmark("Amy", "amy@im.example", null, null));
            ContactItem zed = new ContactItem(roster, new Bookmark("zed", "zed@im.example", null, null));
            bob.hasStatus = false;
            amy.hasStatus = false;
            zed.hasStatus = true;
            Object[] items = { bob, zed, amy };
            BattleshipUtils.sortObjects(items, new ContactComparator());
            assertSame(zed, items[0]);
            assertSame(amy, items[1]);
            assertSame(bob, items[2]);
        }
    }
}
