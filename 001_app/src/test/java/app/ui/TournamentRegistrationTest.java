package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tournaments of the stand-in server in the program: the list's three tabs, each with the ones of
 * its kind in the chosen fee currency, and the details window's action button (TournamentScreen,
 * BattleshipTournamentScreen) that registers and unregisters, also from the window's Menu; a buy-in
 * that takes the chips under the refill level, then the cashdesk's refill offer with its JM
 * advantages and its refill; a scheduled tournament's registration time, whose countdown is
 * repainted as it counts; a sit&go whose two seats are taken seats both players at its table. The
 * other player is a second client on the wire.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TournamentRegistrationTest {
    /**
     * Filled once by login and read by every test. Tests run in name order and share the server's
     * state, so each leaves its tournaments as the next one expects.
     */
    static Vector tournaments = new Vector();
    static StubWire.Port rival, rivalLobby;

    @BeforeClass
    public static void login() throws Exception {
        // A second client, the rival, on the same router; its ports for services 16 and 2 are used
        // by the sit&go test.
        StubWire wire = new StubWire();
        wire.login("rival@sng.test", "pw");
        rival = wire.on(16, new StubWire.Port(wire.router));
        rivalLobby = wire.on(2, new StubWire.Port(wire.router));
        StubWire.program("host@sng.test", "pw");
        StubWire.Rec r = new StubWire.Rec();
        // Repeated until the request is accepted; the reply reaches r.
        StubWire.until("tournaments authorized", () ->
                TournamentService.requestTournamentList(TournamentList.getActiveIndex(), 2, new Attribute[0], r.of(ItemsListener.class), null));
        // The second argument of onItems is the array of tournament documents.
        Document[] all = (Document[]) r.await("onItems")[1];
        for (int i = 0; i < all.length; i++) tournaments.addElement(new TournamentData().parseFrom(all[i]));
    }

    /**
     * The first tournament with that title; a missing title fails the test instead of giving null.
     */
    static TournamentData named(String title) {
        for (int i = 0; i < tournaments.size(); i++) {
            if (((TournamentData) tournaments.elementAt(i)).info.title.equals(title)) return (TournamentData) tournaments.elementAt(i);
        }
        throw new AssertionError("no tournament " + title);
    }

    /** Opens the tournament's window as a row of the list does, then waits for its action button. */
    static TournamentScreen open(TournamentData t, int tag) throws Exception {
        TournamentService.requestTournament(t.info.revision, 0, Boolean.TRUE, TournamentRequestRelay.getInstance(), true);
        StubWire.until("details", () -> WindowManager.getCurrentWindow() instanceof TournamentScreen);
        TournamentScreen screen = (TournamentScreen) WindowManager.getCurrentWindow();
        // The window can be current before its buttons arrive. Tags as the tests use them: 1
        // registers, 2 unregisters, 3 opens the player's table.
        StubWire.until("button " + tag, () -> button(screen, tag) != null);
        return screen;
    }

    static View button(View view, int tag) {
        return PlayersAndProfileTest.tagged(view, Button.class, tag);
    }

    /** FIRE on the focused button, as the keypad gives it. */
    static void press(TournamentScreen screen, int tag) throws Exception {
        synchronized (FrameMgr.getLock()) {
            Button b = (Button) button(screen, tag);
            FrameMgr.setFocusedChild(b);
            b.state = 0; // up again, as the next frame drawn would leave it (no frame is drawn headless)
        }
        MenuKeysTest.press(8);
    }

    @Test
    public void eachTabListsTheServersTournamentsOfItsKindAndCurrencyWithTheirBuyIn() {
        // Cup 2 is paid in JM; the sit&go tab leaves out the jackpot one, the jackpot tab the other
        String[] listed = {"Cup 1; Cup 3; ", "Jackpot Sit & Go; ", "Sit & Go; "};
        synchronized (FrameMgr.getLock()) {
            TournamentListScreen screen = (TournamentListScreen) WindowManager.openWindowById(114);
            // Fee type 2 selects chips, so the tabs leave out Cup 2, which is paid in JM.
            screen.selectedFeeType = 2; // chips
            for (int kind = 1; kind <= 3; kind++) { // scheduled, jackpot, sit&go
                // Each tab is built directly from the tournaments fetched at login, not from a new
                // server request.
                TournamentList tab = new TournamentList(tournaments, kind, screen, true);
                String titles = "";
                for (int i = 0; i < tab.dataModel.size(); i++) {
                    TournamentData t = ((TableEntry) tab.dataModel.getVisibleItem(i)).tournament;
                    titles += t.info.title + "; ";
                    // In chips the buy-in label is the feecash amount followed by " _chips"; for
                    // example a fee of 20 gives "20 _chips".
                    assertEquals(TournamentHelper.findSetting(t, "feecash").value.intValue + " _chips", TournamentHelper.getBuyInLabel(t, "_free", true));
                }
                assertEquals(listed[kind - 1], titles);
            }
        }
    }

    @Test
    public void aPlayerRegistersAndUnregistersThroughTheMenu() throws Exception {
        TournamentScreen screen = open(named("Jackpot Sit & Go"), 1);
        long chips = ProfileState.getTotalChips();
        press(screen, 1);
        // After registering, the button changes from tag 1 to tag 2 and info.priority becomes 1;
        // after unregistering, both turn back.
        StubWire.until("registered", () -> button(screen, 2) != null && screen.tournament.info.priority.intValue() == 1);
        // The Jackpot Sit & Go takes a buy-in of 20 chips.
        StubWire.until("buy-in paid", () -> ProfileState.getTotalChips() == chips - 20);
        // the left soft key is the bar's Menu; its list holds the window's action, picked by its key '1'
        MenuKeysTest.press(Defaults.leftSoftkeyCode);
        StubWire.until("menu", () -> WindowManager.getCurrentWindow() instanceof ActionListScreen);
        MenuKeysTest.press('1');
        StubWire.until("unregistered", () -> button(screen, 1) != null && screen.tournament.info.priority.intValue() == 0);
        // Unregistering returns the whole buy-in.
        StubWire.until("buy-in paid back", () -> ProfileState.getTotalChips() == chips);
        // Closed, so that the next test opens its own window.
        screen.close2(0);
    }

    @Test
    public void aPlayerUnderTheRefillLevelTakesARefill() throws Exception {
        TournamentScreen screen = open(named("Jackpot Sit & Go"), 1);
        long chips = ProfileState.getTotalChips();
        press(screen, 1); // the buy-in takes the start chips under the refill level
        StubWire.until("buy-in paid", () -> ProfileState.getTotalChips() == chips - 20);
        synchronized (FrameMgr.getLock()) {
            MoneyAndSettingsTest.pick(40, 38); // the cashdesk's "refill chips"
        }
        // Window 119 is the refill offer.
        StubWire.until("refill offer", () -> WindowManager.getWindowById(119) != null);
        PurchaseBonusScreen offer = (PurchaseBonusScreen) WindowManager.getWindowById(119);
        synchronized (FrameMgr.getLock()) {
            ((ChildContainer) ((ChildContainer) offer.scroller.child).getChild(2)).getChild(0).notifyChange(1); // a tap on "JM advantages"
            // The help window opens within the same lock; closing it makes the offer current
            // again.
            assertTrue(WindowManager.getCurrentWindow() instanceof HelpScreen);
            WindowManager.getCurrentWindow().close2(0);
            // A refill is offered only because the buy-in left the total under the refill level.
            assertTrue(offer.checkRefill());
            offer.refillButton.notifyChange(1);
        }
        // After the refill the total equals refillStats.offset, not the old total plus that
        // amount.
        StubWire.until("topped up", () -> ProfileState.getTotalChips() == offer.refillStats.offset.longValue());
        offer.close2(0);
        screen.close2(0);
        TournamentScreen again = open(named("Jackpot Sit & Go"), 2); // unregistered, as the tests after expect
        press(again, 2);
        StubWire.until("unregistered", () -> button(again, 1) != null);
        again.close2(0);
    }

    @Test
    public void aScheduledTournamentCountsDownItsRegistrationTime() throws Exception {
        TournamentScreen screen = open(named("Cup 1"), 1);
        // Only a scheduled tournament shows the registration countdown.
        assertTrue(MoneyAndSettingsTest.shows(screen, "_closeregtimeout"));
        // Waits until the UI is idle, so that the dirty regions cleared below come only from the
        // countdown.
        StubWire.until("window still", () -> !FrameMgr.hasPendingEvents());
        synchronized (FrameMgr.getLock()) { // its countdown is repainted as it counts
            // The field is not public, hence reflection.
            java.lang.reflect.Field start = TournamentScreen.class.getDeclaredField("timeRemainingValue"); // "Start time out"
            start.setAccessible(true);
            CountdownLabel label = (CountdownLabel) start.get(screen);
            String shown = label.text;
            FrameMgr.dirtyRegions.removeAllElements(); // the screen as painted so far
            // At least a second must pass, so that the countdown text changes.
            Thread.sleep(1000); // a second with no frame
            FrameMgr.pumpEvents(1000); // the next frame's ticks, as GameLoopThread runs them
            assertNotEquals(shown, label.text);
            // The label's position on the screen: its bounds plus the offsets of its parents up to
            // the root (null).
            int x = label.bounds.getLeft() + label.getLeftOffsetTo(null), y = label.bounds.getTop() + label.getTopOffsetTo(null);
            boolean repainted = false;
            for (int i = 0; i < FrameMgr.dirtyRegions.size(); i++) {
                Rect d = (Rect) FrameMgr.dirtyRegions.elementAt(i);
                // A region counts only if it covers the whole label.
                repainted |= d.getLeft() <= x && d.getTop() <= y && d.getLeft() + d.width >= x + label.bounds.width && d.getTop() + d.height >= y + label.bounds.height;
            }
            assertTrue(label.text + " repainted", repainted);
        }
        screen.close2(0);
    }

    @Test
    public void aSitAndGoStartsWhenItsSeatsAreTakenAndSeatsBothPlayers() throws Exception {
        TournamentData sng = named("Sit & Go");
        TournamentScreen screen = open(sng, 1);
        press(screen, 1);
        StubWire.until("registered", () -> button(screen, 2) != null);
        // The rival takes the second seat with request 11 on service 16 for this tournament's
        // revision.
        rival.send(11, StubWire.w(sng.info.revision, 1));
        assertEquals(1, StubWire.num(StubWire.sub(rival.await(12, -1), 1), 1));
        StubWire.until("seated at the tournament's table", () -> WindowManager.getCurrentWindow() instanceof BattleScreen
                && ((BattleScreen) WindowManager.getCurrentWindow()).gameState.placeNumber == 1);
        Table table = TableManager.getCurrentTable();
        assertEquals(sng.info.title, table.tableInfo.name);
        Map<Integer, List<Object>> seat = rivalLobby.await(24, -1); // the other player sits at the same table
        // The rival's message 24 names the same table: field 2 holds that table's timestamp.
        assertEquals(table.tableInfo.timestamp.longValue(), StubWire.num(seat, 2));
        assertEquals(2, StubWire.num(seat, 3));

        // before the start, "Open my table" in the tournament's window enters it seated, with the start
        press(open(sng, 3), 3);
        final long id = table.tableInfo.timestamp.longValue();
        // A different Table object for the same id shows that the table was entered again rather
        // than reused.
        StubWire.until("seated again, with the start", () -> TableManager.getTableByTableId(id) != table
                && TableManager.getTableByTableId(id).placeNumber == 1 && button(TableManager.getTableByTableId(id).uiListener, 1) != null);
    }
}
