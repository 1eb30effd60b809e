/*
 * Every test drives the UI the same way: it changes views or sends events while holding FrameMgr's
 * lock, then polls with StubWire.until until the expected window or state appears. One login in
 * login stores the user's id, which the birthday and avatar tests use to read the profile back
 * from the server. Tests that need a second player open another StubWire client and close it at
 * the end. tagged finds the views to act on by type and tag.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Another player's games from the player search's popup (UserMenuProvider, FriendGamesScreen), and
 * the own profile: a birthday picked in the calendar (ProfileForm, DateField, CalendarPanel) and
 * an avatar from the gallery (UserProfileScreen), and the top players and top friends lists
 * (PlayerList), whose rows open their player's profile, in the program logged in to the stand-in
 * server.
 */
public class PlayersAndProfileTest {
    /**
     * The logged-in user's id from StubWire.program; profile and avatar requests ask the server
     * about this id.
     */
    static long id;

    @BeforeClass
    public static void login() throws Exception {
        id = StubWire.program("pia@profile.test", "pw");
    }

    /**
     * Depth-first search for the first view of the given type with the given tag that FrameMgr
     * reports as visible to the root; a view that doesn't match still has its children searched,
     * and null is returned when nothing matches.
     */
    static View tagged(View view, Class type, int tag) {
        if (type.isInstance(view) && view.getTag() == tag && FrameMgr.isVisibleToRoot(view)) return view;
        if (view instanceof ChildContainer) {
            for (int i = 0; i < ((ChildContainer) view).childCount(); i++) {
                // Empty child slots are skipped rather than searched.
                View c = ((ChildContainer) view).getChild(i), found = c == null ? null : tagged(c, type, tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void whereIsHePlayingOpensHisGamesAndJoinsOne() throws Exception {
        StubWire rival = new StubWire();
        long rivalId = rival.login("rob@profile.test", "pw");
        // The second client opens its own port; the reply with code 14 carries the table id (field
        // 1 of sub-record 2) that the test later waits for.
        StubWire.Port p = rival.on(2, new StubWire.Port(rival.router));
        p.send(1, StubWire.w(1));
        p.await(2, -1);
        p.send(13, StubWire.w(1));
        long tableId = StubWire.num(StubWire.sub(p.await(14, -1), 2), 1);

        // Views are touched only while holding FrameMgr's lock, as everywhere in these tests.
        synchronized (FrameMgr.getLock()) {
            new UserMenuProvider().onItemSelected(new ActionItem("_whereisplaying", null), new Value2(rivalId, "rob"));
        }
        // Waiting for no pending events as well lets the screen finish building its rows before
        // one is focused.
        StubWire.until("his games", () -> WindowManager.getCurrentWindow() instanceof FriendGamesScreen
                && tagged(WindowManager.getCurrentWindow(), View.class, 0) != null && !FrameMgr.hasPendingEvents());
        FriendGamesScreen games = (FriendGamesScreen) WindowManager.getCurrentWindow();
        synchronized (FrameMgr.getLock()) {
            FrameMgr.setFocusedChild(tagged(games, View.class, 0)); // his only game
            // Event type 7 is what the soft-key bar reports to its window
            // (BaseWindow.initializeWithText); with his game focused it joins that game.
            games.onChildEvent(7, null, null);
        }
        // Joining is done once TableManager knows the table from the rival's reply and a
        // BattleScreen is current.
        StubWire.until("his table", () -> TableManager.getTableByTableId(tableId) != null && WindowManager.getCurrentWindow() instanceof BattleScreen);
        rival.close();
    }

    @Test
    public void aBirthdayPickedInTheCalendarIsSavedAndOneClearedIsNone() throws Exception {
        ProfileForm form;
        synchronized (FrameMgr.getLock()) {
            form = (ProfileForm) WindowManager.openWindowById(13);
            WindowManager.showWindowById(13, true, 16, false);
        }
        // The date field has no tag, so it is looked up by its type and tag -1.
        StubWire.until("profile form", () -> tagged(form, DateField.class, -1) != null && !FrameMgr.hasPendingEvents());
        DateField field = (DateField) tagged(form, DateField.class, -1);
        synchronized (FrameMgr.getLock()) {
            field.setDate(986040000000L); // 31 March 2001, as a saved birthday is set
            field.dispatchKeyUp(8); // FIRE opens the calendar
        }
        StubWire.until("calendar with its days", () -> WindowManager.getCurrentWindow() instanceof DatePickerDialog
                && tagged(WindowManager.getCurrentWindow(), View.class, 15) != null);
        DatePickerDialog picker = (DatePickerDialog) WindowManager.getCurrentWindow();
        View fifteenth = tagged(picker, View.class, 15), sixteenth = tagged(picker, View.class, 16);
        // The calendar's day grid is private, so it is read by reflection.
        GridView days = (GridView) GameTouchTest.field(CalendarPanel.class, "grid").get(picker.calendar);
        synchronized (FrameMgr.getLock()) {
            picker.calendar.onChildEvent(10, null, days.getCell(1, 0)); // a weekday's heading picks no day
            // The selected date must still be the one set before the calendar opened.
            assertEquals(986040000000L, picker.calendar.selected.getTime());
            picker.calendar.onChildEvent(10, null, fifteenth); // the 15th
            picker.calendar.onChildEvent(10, null, sixteenth); // then the 16th
        }
        // Only the picked day loses its opaque background, so the 15th must have got its own back
        // once the 16th was picked.
        StubWire.until("only the 16th marked", () -> fifteenth.hasOpaqueBackground() && !sixteenth.hasOpaqueBackground());
        SliderBar month = CalendarPanel.getMonthPicker(picker.calendar);
        synchronized (FrameMgr.getLock()) {
            FrameMgr.setFocusedChild(month);
        }
        MenuKeysTest.press(2); // a month on, or back: April or February, shorter than the 31st
        // Waits until the month slider has left its starting position 2.
        StubWire.until("another month", () -> month.getCurrent() != 2);
        // The slider's position must match the calendar's zero-based Calendar.MONTH, so the picked
        // day moved with the month.
        assertEquals(month.getCurrent(), CalendarPanel.getCalendar(picker.calendar).get(java.util.Calendar.MONTH));
        synchronized (FrameMgr.getLock()) {
            picker.onChildEvent(7, null, null); // save
        }
        // The dialog hands its date to the field asynchronously, so the field is polled until it
        // holds one.
        StubWire.until("date taken", () -> field.date != null);
        long picked = field.date.getTime();
        // Records listener callbacks so a server reply can be awaited by method name.
        StubWire.Rec r = new StubWire.Rec();
        synchronized (FrameMgr.getLock()) {
            form.onChildEvent(7, null, form); // OK: the changed fields are sent
        }
        // The local state changes first; the server is then asked for the profile to check that
        // the value was stored there too.
        StubWire.until("saved", () -> ProfileState.getBirthday() == picked);
        UiNavigator.requestProfile(id, r.of(MemberListener.class));
        // The profile reply carries the birthday in createdAt.
        assertEquals(Long.valueOf(picked), ((PageInfo) r.await("onMemberResult")[0]).createdAt);

        synchronized (FrameMgr.getLock()) {
            tagged(form, Button.class, 3).notifyChange(1); // a tap on "Clear birthday"
            form.onChildEvent(7, null, form);
        }
        // A cleared birthday reads 0 locally but comes back from the server as null.
        StubWire.until("cleared", () -> ProfileState.getBirthday() == 0);
        UiNavigator.requestProfile(id, r.of(MemberListener.class));
        assertNull(((PageInfo) r.await("onMemberResult")[0]).createdAt);
    }

    @Test
    public void anAvatarFromTheGalleryIsUploadedAndShown() throws Exception {
        File photo = File.createTempFile("avatar", ".png");
        // A 40 by 40 PNG written to a temporary file serves as the gallery photo picked for the
        // upload.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        System.setProperty("gallery.photo", photo.getPath());
        // what the README says to start the client with, so that the button shows
        System.setProperty("supports.video.capture", "true");
        System.setProperty("video.snapshot.encodings", "encoding=png");
        BaseWindow profile;
        FrameMgr.postRepaint(); // the button shows only once the display is in use (AppShell.isDisplayReady)
        synchronized (FrameMgr.getLock()) {
            // The user's own profile, built by the factory, is registered and shown like any other
            // window.
            profile = WindowManager.getWindowFactory().createBonusScreen("pia", id, true);
            WindowManager.registerWindow(profile, null);
            WindowManager.showWindow(profile, true, WindowManager.animationOutFlag, true);
        }
        StubWire.until("change avatar", () -> tagged(profile, Button.class, 4) != null && !FrameMgr.hasPendingEvents());
        synchronized (FrameMgr.getLock()) {
            tagged(profile, Button.class, 4).notifyChange(1); // a tap on "Change avatar"
        }
        StubWire.Rec r = new StubWire.Rec();
        byte[] sent = Files.readAllBytes(photo.toPath());
        // The avatar is requested again on every poll, because the upload may not have reached the
        // server yet; it has arrived once the returned bytes equal the file's bytes exactly.
        StubWire.until("uploaded", () -> {
            AvatarManager.requestAvatarData(40, id, r.of(AvatarDataListener.class));
            return java.util.Arrays.equals(sent, (byte[]) r.await("onAvatarData")[0]);
        });
    }

    @Test
    public void topFriendsAndTopPlayersListTheUserAndATapOnARowOpensThatPlayersProfile() throws Exception {
        StubWire tim = new StubWire();
        // A second logged-in player gives the lists a row that belongs to someone else.
        tim.login("tim@profile.test", "pw");
        for (int action : new int[] {43, 41}) { // the menu's top friends, top players
            synchronized (FrameMgr.getLock()) {
                WindowManager.getWindowFactory().handleAction(action);
            }
            StubWire.until("listed in " + action, () -> WindowManager.getCurrentWindow() instanceof PlayerList
                    && ProfileAndVipTest.find(WindowManager.getCurrentWindow(), ProfileState.getNick()) != null);
            // The top friends list is closed, so the top players list stays current for the rest
            // of the test.
            if (action == 43) {
                synchronized (FrameMgr.getLock()) {
                    WindowManager.getCurrentWindow().close2(0);
                }
            }
        }
        StubWire.until("tim listed and laid out", () -> { // a row not laid out yet stands at 0, 0
            View row = ProfileAndVipTest.find(WindowManager.getCurrentWindow(), "tim");
            return row != null && row.bounds.height > 0;
        });
        View row = ProfileAndVipTest.find(WindowManager.getCurrentWindow(), "tim");
        synchronized (FrameMgr.getLock()) {
            FrameMgr.setFocusedChild(row.parent); // his row focused, as Down leaves it: the list scrolls to it
        }
        // The row is on screen once its bottom edge, in screen coordinates, is no lower than the
        // display's height.
        StubWire.until("his row on screen", () -> row.getTopOffsetTo(null) + row.bounds.getTop() + row.bounds.height <= FrameMgr.getHeight());
        GameTouchTest.tap(row);
        // The profile opened is the tapped player's, since it shows his name.
        StubWire.until("his profile", () -> WindowManager.getCurrentWindow() instanceof UserProfileScreen
                && ProfileAndVipTest.find(WindowManager.getCurrentWindow(), "tim") != null);
        tim.close();
    }
}
