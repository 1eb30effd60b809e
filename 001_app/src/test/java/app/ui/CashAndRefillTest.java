package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Money of the program logged in to the stand-in server: a JM gift from the player menu through
 * the transfer dialog (window 23) and its confirmation, shown in the operations history; the JM
 * price page, where a price picked ends unpaid, and its country list (the refill offer is in
 * TournamentRegistrationTest, whose buy-in takes the chips under the refill level).
 */
public class CashAndRefillTest {

    private static boolean in;

    /** The program, logged in once for the tests of this class. */
    private static synchronized void owner() throws Exception {
        if (!in) in = StubWire.program("owner@cash.test", "pw") > 0;
    }

    @Test
    public void aJmGiftIsConfirmedTakenFromTheBalanceAndListed() throws Exception {
        StubWire payee = new StubWire();
        payee.login("payee@cash.test", "pw");
        owner();
        final int jm = ProfileState.getTotalJm();
        synchronized (FrameMgr.getLock()) {
            ScreenFactory.requestTransferLimits(true, "payee", null); // the player menu's "gift JM"
        }
        StubWire.until("transfer dialog", () -> WindowManager.getCurrentWindow() instanceof TransferDialog);
        synchronized (FrameMgr.getLock()) {
            TransferDialog dialog = (TransferDialog) WindowManager.getCurrentWindow();
            TransferDialog.getValueField(dialog).setText("250");
            PlayersAndProfileTest.tagged(dialog, Button.class, 0).notifyChange(1); // a tap on "Do transfer"
        }
        StubWire.until("confirmation", () -> "_confirmation".equals(WindowManager.getCurrentWindow().title));
        synchronized (FrameMgr.getLock()) {
            ((Screen) WindowManager.getCurrentWindow()).items3[0].notifyChange(1); // confirmed
        }
        StubWire.until("success shown", () -> "_jmtransfersuccess".equals(WindowManager.getCurrentWindow().title));
        StubWire.until("balance", () -> ProfileState.getTotalJm() == jm - 250);
        synchronized (FrameMgr.getLock()) { // the operations history shows it with the balance after
            WindowManager.showWindow(WindowManager.openWindowById(42), true, WindowManager.animationOutFlag, true);
        }
        StubWire.until("operation listed", () -> ProfileAndVipTest.find(WindowManager.getCurrentWindow(), (jm - 250) + " JM") != null);
        payee.close();
    }

    @Test
    public void aPricePickedOnTheJmPricePageEndsUnpaidAndTheServersCountryListOpens() throws Exception {
        owner();
        final int jm = ProfileState.getTotalJm();
        synchronized (FrameMgr.getLock()) {
            WindowManager.getWindowFactory().handleAction(39); // cash desk, JM: the price page
        }
        // the stand-in offers one payment system, so its prices open at once
        StubWire.until("price page", () -> WindowManager.getCurrentWindow() instanceof PriceEncoder
                && ProfileAndVipTest.find(WindowManager.getCurrentWindow(), "500 JM - 5.00 USD") != null);
        synchronized (FrameMgr.getLock()) {
            WindowManager.getCurrentWindow().submit(101); // a price picked, as its row's tap does
        }
        // it ends unpaid: the JM, as the cash service counts them, stay
        StubWire.Rec r = new StubWire.Rec();
        CashManager.requestChipsStatus(r.of(StatusListener.class));
        assertEquals(Long.valueOf(jm), r.await("onStatus")[2]);
        synchronized (FrameMgr.getLock()) {
            WindowManager.getCurrentWindow().submit(1); // "change country"
        }
        StubWire.until("country list", () -> WindowManager.getCurrentWindow() instanceof CountrySelectScreen);
    }
}
