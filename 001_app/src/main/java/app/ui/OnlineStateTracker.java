/*
 * Keeps a list of chats that were unread when they were added, and sets hasAvailable when any
 * non-room chat in it is currently unread. Messages add chats, while a removed or switched chat
 * takes its chat out. Every change to the list runs under the FrameMgr lock.
 */
package app.ui;

/**
 * Keeps track of chats with unread messages.
 */
final class OnlineStateTracker implements ChatListener {
    private ObjectList contacts = new ObjectList();
    boolean hasAvailable = false;

    private OnlineStateTracker() {}

    /**
     * The scan reads each chat's unread state now, so a listed chat that has since been read no
     * longer counts. Rooms never count.
     */
    private void updateAvailability() {
        hasAvailable = false;
        if (!contacts.isEmpty()) {
            for (int index = 0; index < contacts.size(); index++) {
                PrivateChat chat = (PrivateChat) contacts.elementAt(index);
                if (!chat.isRoom() && chat.isUnread()) {
                    hasAvailable = true;
                    break;
                }
            }
        }
    }

    final void addContact(PrivateChat chat) {
        synchronized (FrameMgr.getLock()) {
            // Only unread chats are added, and each only once. The rescan is skipped when
            // hasAvailable is already true, because adding a chat cannot make it false.
            if (chat.isUnread() && !contacts.contains(chat)) {
                contacts.addElement(chat);
                if (!hasAvailable) {
                    updateAvailability();
                }
            }
        }
    }

    @Override
    public final void onMessage(PrivateChat chat, ChatMessage message) {
        addContact(chat);
    }

    @Override
    public final void onStatus(String message) {}

    @Override
    public final void onChatRemoved(PrivateChat chat) {
        removeContact(chat);
    }

    @Override
    public final void onOffline() {}

    @Override
    public final void onOnline() {}

    @Override
    public final void onChatSwitched(PrivateChat chat) {
        removeContact(chat);
    }

    final void removeContact(PrivateChat chat) {
        synchronized (FrameMgr.getLock()) {
            contacts.removeElement(chat);
            // Removing a chat can clear the flag, so a full rescan is always needed here.
            updateAvailability();
        }
    }

    /**
     * The marker byte is not used; this only gives the private constructor a package-level entry
     * point.
     */
    OnlineStateTracker(byte marker) {
        this();
    }
}
