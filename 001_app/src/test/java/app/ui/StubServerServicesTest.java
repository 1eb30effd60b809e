package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The stand-in server's svc 16, 18, 13, 4 (profile), 8, 15, 10 and 25 through the program's own
 * service classes, after its login.
 */
public class StubServerServicesTest {

    @Test
    public void tournamentsTopAvatarProfileCashReferencesAndUnpaidBilling() throws Exception {
        StubWire payee = new StubWire();
        long payeeId = payee.login("payee@svc.test", "pw");
        long id = StubWire.program("owner@svc.test", "pw");
        assertEquals(10000, ProfileState.getTotalChips()); // svc 8 balances asked for after the login
        StubWire.Rec r = new StubWire.Rec();

        TournamentService.requestTournamentList(TournamentList.getActiveIndex(), 0, new Attribute[0], r.of(ItemsListener.class), null);
        Document cup = ((Document[]) r.await("onItems")[1])[0];
        assertEquals(TournamentList.getActiveIndex(), cup.channels.intValue()); // the game asked for
        assertEquals("chips", TournamentHelper.getFeeCategory(new TournamentData().parseFrom(cup)));

        AvatarManager.requestAvatarData(32, id, r.of(AvatarDataListener.class));
        byte[] png = (byte[]) r.await("onAvatarData")[0];
        assertEquals(32, Image.createImage(png, 0, png.length).getWidth());

        UiNavigator.showPrompt("captain", r.of(SloganChangeListener.class));
        assertEquals(1, ((ItemRef) r.await("onSloganResult")[0]).slot);
        UiNavigator.requestProfile(id, r.of(MemberListener.class));
        assertEquals("captain", ((PageInfo) r.await("onMemberResult")[0]).description);

        // JM transfer: the limits (up to the whole JM), a nick search, then the transfer (12 = done, as TransferDialog reads)
        int jm = ProfileState.getTotalJm();
        CashManager.requestChipsStatus(r.of(StatusListener.class));
        assertEquals(Long.valueOf(jm), r.await("onStatus")[2]);
        CashManager.findUserAndTransfer(r.of(PlayerEventListener.class), "payee", 250);
        assertEquals(12, ((Token) r.await("onPlayerEvent")[0]).code);
        StubWire.until("balance push", () -> ProfileState.getTotalJm() == jm - 250);
        assertEquals(10000, ProfileState.getTotalChips());
        CashManager.requestTransfer(r.of(PlayerEventListener.class), payeeId, jm - 250 + 1); // over the limit
        assertEquals(2, ((Token) r.await("onPlayerEvent")[0]).code);
        CashManager.requestRecharge(r.of(PlayerArrayListener.class), new Integer(0)); // operations, page 0
        Sample2 op = ((Sample2[]) r.await("onPlayerArray")[1])[0];
        assertEquals(jm - 250, op.minValue.longValue() + op.lastSeen.longValue() - op.maxValue.longValue());
        assertEquals(1, op.scale); // a JM operation

        // refill offer: 3 refills left, up to 1000 chips, so none is needed at 10000; the screen's buttons act
        synchronized (FrameMgr.getLock()) {
            CashManager.requestRefillInfo(CashManager.refillInfoCallback);
        }
        StubWire.until("refill screen", () -> WindowManager.getWindowById(119) != null);
        PurchaseBonusScreen bonus = (PurchaseBonusScreen) WindowManager.getWindowById(119);
        assertEquals(3, bonus.refillStats.count.intValue());
        assertEquals(1000, bonus.refillStats.offset.longValue());
        assertTrue(!bonus.checkRefill());
        synchronized (FrameMgr.getLock()) {
            ((ChildContainer) ((ChildContainer) bonus.scroller.child).getChild(2)).getChild(0).notifyChange(1); // a tap on "JM advantages"
            assertTrue(WindowManager.getCurrentWindow() instanceof HelpScreen);
            WindowManager.getCurrentWindow().close2(0);
            bonus.close2(0);
        }

        // as TopPlayersScreen asks: its page size, then the game; both users have the start rating
        RatingService.sendRankings(r.of(RankingListener.class), Config.CHAT_MAX_LINES, TournamentList.getActiveIndex());
        boolean listed = false;
        for (PlayerEntry e : (PlayerEntry[]) r.await("onRankings")[1]) listed |= e.playerId == id;
        assertTrue(listed);
        ChipsService.requestRefillInfo(r.of(RefillInfoCallback.class)); // top friends: the richer payee is no friend
        assertEquals(Long.valueOf(id), ((Sample[]) r.await("onRefillInfo")[1])[0].offset);

        RequestService.requestItemList(r.of(ItemListCallback.class));
        assertTrue(((Item2[]) r.await("onItemList")[0]).length > 200);

        BillingService.registerPurchaseHandler(1, r.of(ol.class));
        assertTrue(((StatusInfo) r.await("onPurchaseData")[0]).code != 1);
        payee.close();
    }
}
