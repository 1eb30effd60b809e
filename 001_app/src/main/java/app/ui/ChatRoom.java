/*
 * Models a chat room on top of PrivateChat and derives one room-online flag from four inputs: the
 * offline-room flag, the inherited online state, whether the user has joined, and whether writing
 * is allowed. Each setter that changes one of those inputs calls notifyStatus. notifyStatus
 * recomputes the flag and, only when it flips, tells every registered ChatListener through
 * onOnline or onOffline. The offline-chat constructor also links the room to a game table as its
 * chat model. Offline mode makes the room report no unread or new messages. Per-occupant data is
 * kept in a map looked up by lower-cased JID.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatRoom extends PrivateChat
{
    /**
     * Keyed by JID; getEntry lower-cases its argument, so an entry is found only if it was stored
     * under a lower-case key.
     */
    Hashtable roomsByJid = new Hashtable();
    Vector roomEntries = new Vector();
    /**
     * Set only by the offline-chat constructor; while true, isUnread and hasNewMessages return
     * false and removeStored skips the onChatRemoved callbacks.
     */
    boolean offlineMode = false;
    private boolean offlineRoom = false;
    /**
     * Written through setUnread; it is one of the four conditions that notifyStatus requires to be
     * true for the room to count as online.
     */
    boolean userJoined = false;
    /**
     * Cached result of notifyStatus, compared with each recomputation so that listeners hear only
     * real transitions.
     */
    public boolean roomOnline = false;
    /**
     * Starts false and is not assigned in this class; while it stays false, notifyStatus always
     * yields offline.
     */
    boolean writable = false;

    public ChatRoom(String jid)
    {
        super(jid);
    }

    public ChatRoom(String jid, boolean isOfflineChat)
    {
        super(jid);
        setOfflineRoom(isOfflineChat);
        offlineMode = true;

        // Try to find the game table by tableId, then, for offline chats, by gameId.
        int gameId = Integer.parseInt(IMService.getUserName(jid)); // extract gameId from room JID
        Table table = TableManager.getTableByTableId(gameId);
        if (table == null && isOfflineChat)
        {
            table = TableManager.getTableByGameId(gameId);
        }

        // Without a table or a UI listener the room stays unlinked, and no error is raised.
        if (table != null && table.uiListener != null)
        {
            table.uiListener.setChatModel(this);
        }
    }

    private void setRoomOnline(boolean roomOnLine)
    {
        // Listeners are told only when the value actually changes; setting the same value again is
        // only logged.
        boolean isNewValue = roomOnline != roomOnLine;
        roomOnline = roomOnLine;

        Table.logInfo(">>>Room.setRoomOnline() value=" + roomOnLine);
        Table.logInfo(">>>Room.setRoomOnline() isNewValue=" + isNewValue);

        if (isNewValue)
        {
            for (int i = 0; i < listeners.size(); i++)
            {
                if (roomOnLine)
                {
                    ((ChatListener) listeners.elementAt(i)).onOnline();
                }
                else
                {
                    ((ChatListener) listeners.elementAt(i)).onOffline();
                }
            }
        }
    }

    @Override
    protected final boolean setOnline(boolean b)
    {
        // The room flag is recomputed only when the inherited state accepted the change; the
        // return value says whether the room flag itself flipped.
        if (super.setOnline(b))
        {
            return notifyStatus();
        }

        return false;
    }

    final void setUnread(boolean unread)
    {
        // Example: setUnread(true) on a room that is not an offline room, is online and is
        // writable makes notifyStatus switch the room to online.
        boolean isNewValue = userJoined != unread;
        userJoined = unread;

        if (isNewValue)
        {
            notifyStatus();
        }
    }

    final ServiceDescriptor getEntry(String roomJid)
    {
        return (ServiceDescriptor) roomsByJid.get(roomJid.toLowerCase());
    }

    public final void setOfflineRoom(boolean isOfflineChat)
    {
        boolean isNewValue = offlineRoom != isOfflineChat;
        offlineRoom = isOfflineChat;

        if (isNewValue)
        {
            notifyStatus();
        }
    }

    @Override
    public final boolean isUnread()
    {
        // Offline-mode rooms never report unread, whatever the inherited state holds.
        return !offlineMode ? super.isUnread() : false;
    }

    public final int getOccupantCount(String nickname)
    {
        // The argument is used as a full map key and is lower-cased before lookup; an absent entry
        // gives 0.
        ServiceDescriptor entry = getEntry(nickname);
        return entry != null ? entry.minor : 0;
    }

    @Override
    public final boolean isRoom()
    {
        return true;
    }

    @Override
    public final boolean hasNewMessages()
    {
        return !offlineMode ? super.hasNewMessages() : false;
    }

    @Override
    public final void onActivated()
    {
        setOnline(true);
    }

    @Override
    public final void onDeactivated()
    {
        setOnline(false);
    }

    protected final void removeStored()
    {
        // Only a joined room has anything to clear: the entry keyed by jid, '/', and the
        // ProfileState value gets its count zeroed, and IMService.setStatus then receives true in
        // online mode and false in offline mode.
        if (userJoined)
        {
            ServiceDescriptor entry =
                    getEntry(jid + '/' + ProfileState.getRewardedVideoAppId());

            if (entry != null)
            {
                entry.minor = 0;
            }

            if (!offlineMode)
            {
                for (int i = 0; i < listeners.size(); i++)
                {
                    ((ChatListener) listeners.elementAt(i)).onChatRemoved(this);
                }
            }

            IMService.setStatus(jid, !offlineMode);
        }
    }

    final boolean notifyStatus()
    {
        Table.logInfo(">>>Room.checkRoomOnLine() roomJid=" + jid);
        Table.logInfo(">>>Room.checkRoomOnLine() isOfflineRoom()=" + offlineRoom);
        Table.logInfo(">>>Room.checkRoomOnLine() isOnLine()=" + online);
        Table.logInfo(">>>Room.checkRoomOnLine() isUserJoined()=" + userJoined);
        Table.logInfo(">>>Room.checkRoomOnLine() isAbleToWriteMessages()=" + writable);

        // All four must hold; for example, online, joined and writable but marked as an offline
        // room still gives false.
        boolean roomOnLine = !offlineRoom && online && userJoined && writable;
        boolean isNewValue = roomOnLine != roomOnline;

        Table.logInfo(">>>Room.checkRoomOnLine() isRoomOnLineNewValue="
                + roomOnLine);
        Table.logInfo(">>>Room.checkRoomOnLine() isNewValue=" + isNewValue);

        if (isNewValue)
        {
            setRoomOnline(roomOnLine);
            return true;
        }

        return false;
    }
}
