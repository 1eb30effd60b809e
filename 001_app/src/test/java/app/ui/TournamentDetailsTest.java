package app.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Tournament details: the list (action 506, window 114) filled by the stand-in server; the list's
 * FIRE on a row asks for its tournament (svc 16), which opens its window 121.
 */
public class TournamentDetailsTest {

    /** The first view of that class in the tree that can be seen, or null. */
    static View find(View view, Class type) {
        // A hidden view of the type is not returned, but its children are still searched.
        if (type.isInstance(view) && FrameMgr.isVisibleToRoot(view)) {
            return view;
        }
        if (view instanceof ChildContainer) {
            ChildContainer c = (ChildContainer) view;
            for (int i = 0; i < c.childCount(); i++) {
                // Null children are skipped; the search is depth first, so the first match in
                // child order wins.
                View found = c.getChild(i) == null ? null : find(c.getChild(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTournamentFromTheListOpensItsDetails() throws Exception {
        StubWire.program("tina@game.test", "pw");
        // The setting and the action run under the frame lock, as UI code changes windows under
        // it.
        synchronized (FrameMgr.getLock()) {
            // the stand-in's tournaments take chips (fee type 2); the list remembers the choice
            AppSettings.setInt(GameConfig.gameParamsKey, "1.0.0", "tournamentFeeType2", 2);
            WindowManager.getWindowFactory().handleAction(506);
        }
        // The list is filled from the server's reply on another thread, so the test polls for a
        // row.
        StubWire.until("tournament list", new StubWire.Cond() { public boolean ok() {
            BaseWindow w = WindowManager.getWindowById(114);
            return w != null && find(w, TableEntryView.class) != null;
        } });
        final TableEntry entry;
        synchronized (FrameMgr.getLock()) {
            View row = find(WindowManager.getWindowById(114), TableEntryView.class);
            // The row's entry is read before FIRE so the details window can be checked against the
            // row picked.
            entry = ((TournamentList) row.changeNotifier).dataModel.findCellFor(row);
            FrameMgr.setFocusedChild(row);
        }
        // FIRE on the focused row runs the list's command for it (TournamentListScreen.handleCommand)
        MenuKeysTest.press(8);
        StubWire.until("tournament details", new StubWire.Cond() { public boolean ok() {
            return WindowManager.getCurrentWindow() instanceof TournamentScreen;
        } });
        TournamentScreen details = (TournamentScreen) WindowManager.getCurrentWindow();
        assertEquals(121, details.getTag());
        // Same revision and title: the details show the focused row's tournament, not just any
        // tournament.
        assertEquals(entry.tournament.info.revision, details.tournament.info.revision);
        assertEquals(entry.tournament.info.title, details.header.text);
        // the bar's Back (the right soft key) closes the details
        MenuKeysTest.press(Defaults.rightSoftkeyCode);
        // Closing happens on the UI thread, so the test waits for the list to be current again.
        StubWire.until("details closed", new StubWire.Cond() { public boolean ok() {
            return WindowManager.getCurrentWindow() instanceof TournamentListScreen;
        } });
    }
}
