/*
 * Builds the header view of one chat tab: an icon when the chat is a room, the chat's shared
 * status line, and a blinking wrapper around that line. It listens to its chat so that a new
 * unread message starts the blinking, and a removed or switched chat stops it. The tab subscribes
 * in its constructor and unsubscribes in onFinishInflate.
 */
package app.ui;

/**
 * Represents a chat with the specified person. It is used by ChatTabsScreen to display tabs with
 * distinct chats.
 */
final class ChatTab extends ViewGroup implements ChatListener {
    private PrivateChat contact;
    BlinkingComponent chatView;
    private final ChatTabsScreen chatScreen;
    private ChatScreen chatState;

    public ChatTab(final ChatTabsScreen chatScreen, final ChatScreen chatState) {
        this.chatScreen = chatScreen;
        requestFocus();
        this.chatState = chatState;
        contact = chatState.chat;
        // The room icon is added first, so it sits before the status line in the tab.
        if (chatState.chat.isRoom()) {
            ImageItem roomIcon = new ImageItem(ResourceLoader.getSprite(AppContext.chatIcon));
            roomIcon.setGravity(3);
            addChild(roomIcon);
        }
        // This status line belongs to the ChatScreen and is not a copy, so the changes to its
        // gravity and height also apply wherever else that screen shows it.
        View statusLine = chatState.statusLine;
        statusLine.setGravity(3);
        statusLine.setMatchParentHeight(false);
        addChild(statusLine);
        chatView = new BlinkingComponent(statusLine);
        addChild(chatView);
        // The initial blink state follows the unread flag, so a tab opened for a chat that already
        // has unread messages starts out blinking.
        if (chatState.chat.isUnread()) {
            enableAutoScroll();
        } else {
            disableAutoScroll();
        }
        chatState.chat.addListener(this);
    }

    private void enableAutoScroll() {
        chatView.setBlinking(true);
    }

    private void disableAutoScroll() {
        chatView.setBlinking(false);
    }

    @Override
    public final void onMessage(PrivateChat chat, ChatMessage message) {
        // Blinking is only switched on when it is off, so a run of unread messages does not
        // restart it.
        if (chat.isUnread() && !chatView.blinking) {
            enableAutoScroll();
        }
    }

    @Override
    public final void onOffline() {
    }

    @Override
    public final void onOnline() {
    }

    @Override
    protected final void onFinishInflate() {
        // This is the matching call to the addListener in the constructor.
        contact.removeListener(this);
    }

    @Override
    public final void onStatus(String message) {
    }

    @Override
    public final void onChatRemoved(PrivateChat chat) {
        disableAutoScroll();
    }

    @Override
    public final void onChatSwitched(PrivateChat chat) {
        disableAutoScroll();
    }
}
