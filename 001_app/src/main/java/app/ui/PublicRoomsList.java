/*
 * Lists public rooms by jid and name and offers join, bookmark, info and refresh through an action
 * list. A screen built with the byte constructor requests the hosted rooms each time it becomes
 * active. When they arrive, onRoomsLoaded stores parallel jid and name arrays and rebuilds the
 * list. The focused row index selects the room in both arrays.
 */
package app.ui;

import java.util.Vector;

/**
 * Provides UI screen list of public rooms.
 */
public final class PublicRoomsList extends BaseWindow implements RoomListListener, RoomInfoListener, ActionModel {
    private String[] roomJids;
    private String[] roomNames;
    /**
     * Only the byte constructor sets this. It both enables the request on activation and adds the
     * _rfrsh option.
     */
    private boolean autoRefresh = false;

    private PublicRoomsList() {
        ScreenFactory.getCachedBar(-18);
        initializeWithText(null, "_publicrooms", 17, -18, false);
    }

    public PublicRoomsList(byte slot) {
        this();
        autoRefresh = true;
    }

    /**
     * Drops the last space-separated word after trimming. For example, "  Lobby (12) " becomes
     * "Lobby", and a name without a space is kept whole.
     */
    private static String stripTrailingWord(String s) {
        s = s.trim();
        int i = s.lastIndexOf(' ');
        return i != -1 ? s.substring(0, i) : s;
    }

    private void requestRoomList() {
        // The action list is created with id -55 and registered, and then shown by that same id.
        // It gets its options from getItems.
        WindowManager.registerWindow(new ActionListScreen(-55, this, null), this);
        WindowManager.showWindowById(-55, false, 16, true);
    }

    @Override
    public final int getCount(Object context) {
        return 1;
    }

    @Override
    public final Vector getItems(int eventView, Object context) {
        Vector commands = new Vector();
        // The jid at the focused index decides whether _roombookmark is offered. It is left out
        // once the room is bookmarked.
        int selectedItemId = getFocusedItemId();
        if (selectedItemId != -1) {
            commands.addElement("_roomjoin");
            if (IMService.findBookmark(roomJids[selectedItemId]) == null) {
                commands.addElement("_roombookmark");
            }
            commands.addElement("_roominfo");
        }
        if (autoRefresh) {
            commands.addElement("_rfrsh");
        }
        return ActionListScreen.wrapItems(commands);
    }

    @Override
    public final void onChildEvent(int eventType, View parent, View child) {
        switch (eventType) {
            case 7:
                requestRoomList();
                break;
            case 8:
                close2(0);
                break;
            default:
        }
    }

    @Override
    protected final void handleCommand(int commandId) {
        requestRoomList();
    }

    @Override
    public final void onRoomsLoaded(Status status, String[] jids, String[] names) {
        // A failed load, or an empty or null name list, keeps the previous rooms and list on
        // screen.
        if (status == null && names != null && names.length > 0) {
            roomJids = jids;
            roomNames = names;
            // The rows are built from names only. The jids are looked up later by row index, so
            // both arrays must line up.
            initializeWithText(ScreenFactory.createTextRows(roomNames, true), "_publicrooms", 17, -18, false);
        }
    }

    @Override
    public final void onItemSelected(ActionItem optionsItem, Object context) {
        int id = getFocusedItemId();
        String optionText = optionsItem.label;
        if (id != -1) {
            if (optionText.equals("_roominfo")) {
                IMService.requestRoomInfo(roomJids[id], this);
            } else {
                if (optionText.equals("_roomjoin")) {
                    IMService.addContact(roomJids[id]);
                    // The display name is taken from the list entry only when no bookmark exists,
                    // so a bookmark's own name is not overwritten.
                    PrivateChat chat = IMService.findRoom(roomJids[id]);
                    if (chat != null && IMService.findBookmark(roomJids[id]) == null) {
                        chat.setDisplayName(stripTrailingWord(roomNames[id]));
                    }
                    close2(0);
                    Roster rosterInstance = (Roster) WindowManager.getWindowById(210);
                    if (rosterInstance != null) {
                        // The roster window with id 210 opens the room tab, with the room jid used
                        // for both jid and nick.
                        rosterInstance.openChatTab(roomJids[id], roomJids[id]);
                    }
                } else if (optionText.equals("_roombookmark")) {
                    IMService.addBookmark(roomJids[id], stripTrailingWord(roomNames[id]));
                    close2(0);
                }
            }
        }
        // Refresh is checked outside the focus test, so it still works when no row is focused.
        if (optionText.equals("_rfrsh")) {
            IMService.requestHostedRooms(this);
        }
    }

    @Override
    protected final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        if (active && autoRefresh) {
            IMService.requestHostedRooms(this);
        }
    }

    @Override
    public final void onRoomInfoChanged(String jid, String description, Integer occupants) {
        WindowManager.createDialogWithListener("_roominfo", PublicRoomsList.buildRoomInfo(jid, description, occupants), null);
    }

    /**
     * Builds keyed lines: room name, description, then occupant count. StringBuffer.append writes
     * "null" for a null description or count. For example, 5 occupants gives the line
     * "_roomoccpntscnt: 5".
     */
    public static String buildRoomInfo(String jid, String description, Integer occupants) {
        return new StringBuffer("_roomname:\n").append(IMService.getUserName(jid)).
                append("\n_roomdescr:\n").append(description).
                append("\n_roomoccpntscnt: ").append(occupants).
                append("\n").toString();
    }
}
