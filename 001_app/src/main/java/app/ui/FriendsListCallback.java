/*
 * Receives the friends list for the return-friends flow. An empty list opens a dialog. Otherwise
 * the list is cut down to at most ten random entries and shown in a newly registered
 * ReturnFriendsScreen window.
 */
package app.ui;

import java.util.Random;
import java.util.Vector;

final class FriendsListCallback implements ChipsListCallback {

    private final GameWindowFactory owner;

    FriendsListCallback(final GameWindowFactory owner) {
        this.owner = owner;
    }

    @Override
    public void removeOperationClass(Class aClass) {
    }

    @Override
    public void notifyOperationClass(Class operationClass, boolean success) {
        // A rejection is only logged; no dialog is shown.
        AppShell.getLogger().error("returnFriendsListRequest - reject");
    }

    @Override
    public void onChipsList(Sample[] list) {
        AppShell.getLogger().debug("returnFriendsListResponse: " + list.length);
        if (list.length == 0) {
            WindowManager.createDialogWithListener("_returnfriends", "_nofriendstoreturn", null);
        } else {
            // pick 10 random entries
            if (list.length > 10) {
                // Copies the list, then draws ten times without replacement, removing each pick.
                // For 25 entries this yields 10 distinct ones in random order.
                Vector<Sample> s0 = new Vector<Sample>();
                Vector<Sample> s1 = new Vector<Sample>();
                Random r = new Random();
                for (int i = 0; i < list.length; i++) {
                    s0.addElement(list[i]);
                }
                for (int i = 0; i < 10; i++) {
                    int pick = r.nextInt(s0.size());
                    s1.addElement(s0.elementAt(pick));
                    s0.removeElementAt(pick);
                }
                list = new Sample[s1.size()];
                for (int i = 0; i < list.length; i++) {
                    list[i] = s1.elementAt(i);
                }
            }
            ReturnFriendsScreen returnFriends = new ReturnFriendsScreen(list);
            ToggleAction returnFriendsWindow = new ToggleAction(this, returnFriends, "_returnfriends", returnFriends);
            WindowManager.registerWindow(returnFriendsWindow, null);
            WindowManager.showWindow(returnFriendsWindow, true, WindowManager.animationOutFlag, true);
        }
    }
}
