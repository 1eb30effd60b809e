/*
 * Hosts one tab per open chat in a tab bar, with an optional banner row below it. openTab finds or
 * creates the chat, gives it a ChatScreen and a ChatTab, and adds it to the roster's bookmark
 * group. The action list asks getItems for the options of the selected chat, and onItemSelected
 * carries them out. The selected tab index is mapped to a chat through chatContacts, and each chat
 * is mapped to its screen through chatsByContact. The SmilePicker and UrlEntryForm opened from the
 * options send their results back through onChildEvent.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides chat screen with several tabs (one tab per chat). Allows switching between tabs.
 */
public final class ChatTabsScreen extends BaseWindow implements ChatListener, ActionModel {
    /**
     * Holds the chats in the order their tabs were opened. getCurrentContact indexes this list
     * with the tab bar's selected index.
     */
    private Vector chatContacts;
    /**
     * Maps each PrivateChat to its ChatScreen. Entries are never removed when a tab closes, so
     * reopening a tab reuses the same screen.
     */
    private Hashtable chatsByContact;

    private TabPane tabBar;
    private GridView tabLayout;
    private Roster tabScreen;
    /**
     * Passed to notifyChange by MessageInputForm. This class itself never changes it.
     */
    protected static int activeChatIndex = -1;
    
    /**
     * Holds the links read by the last getItems call, so that the later _urlslist option opens the
     * same list that made the option appear.
     */
    private Vector urlLists;

    public ChatTabsScreen(Roster contactsListScreen) {
        super("_chat");
        urlLists = null;
        chatContacts = new Vector();
        tabScreen = contactsListScreen;
        chatsByContact = new Hashtable();
        // The tab bar goes in cell (0,0) and the banner container, when there is one, goes in cell
        // (0,1).
        tabLayout = new GridView(new int[]{-200}, new int[]{-200, -201});
        tabBar = new TabPane(16, true);
        tabBar.reverse = true;
        int chatTextColor = tabBar.normalColor = GameConfig.chatTextColor;
        tabBar.tabs.setOpaqueBackground(false);
        tabBar.tabs.setBackgroundColor(chatTextColor);
        addKeyListener(tabBar);
        tabLayout.placeCell(tabBar, 0, 0);
        // The banner row is only built while ads have not been removed. Otherwise cell (0,1) stays
        // empty.
        if (!AdsService.getInstance().adsRemoved) {
            View banner = new BannerFrame();
            banner.setGravity(3);
            banner.setFocusable(true);
            banner.setTag(38);
            ContainerGroup container = new ContainerGroup(banner);
            container.setPadding(2, 2, 2, 2);
            container.setMatchParentHeight(false);
            tabLayout.placeCell(container, 0, 1);
        }
        ScreenFactory.getCachedBar(-18);
        // 211 is the window id that openChat later looks up to reach this screen.
        initializeWithText(tabLayout, title, 211, -18, true);
        refresh();
    }

    public static void openChat(String jid, String nick) {
        // The screen is shown before openTab runs, and the tab it opens is selected.
        ChatTabsScreen screen = (ChatTabsScreen) WindowManager.openWindowById(211);
        WindowManager.showWindow(screen, true, WindowManager.animationOutFlag, true);
        screen.openTab(jid, nick, true);
    }

    /**
     * Clears the typing mark on both roster entries for the chat: the regular contact and the
     * bookmark copy. Either one may be missing.
     */
    private void clearUnreadMarks(PrivateChat chat) {
        if (tabScreen != null) {
            ContactItem contactItem = tabScreen.findContact(chat.jid);
            if (contactItem != null) {
                contactItem.setTyping(false);
            }
            contactItem = tabScreen.findBookmarkContact(chat.jid);
            if (contactItem != null) {
                contactItem.setTyping(false);
            }
        }
    }

    /**
     * Returns to the roster when there is one; otherwise this screen closes itself.
     */
    private void goBack() {
        if (tabScreen != null) {
            WindowManager.showWindow(tabScreen, true, -1, true);
        } else {
            close2(0);
        }
    }

    /**
     * The screen stays mapped to the chat and listening to it, so a reopened tab (openTab reuses
     * the screen as it is) shows the lines that came meanwhile and keeps its unsent text.
     */
    private void closeTab(ChatScreen screen) {
    }

    /**
     * Returns null when no tab is selected. Otherwise it relies on chatContacts holding the chats
     * in the same order as the tabs.
     */
    private PrivateChat getCurrentContact() {
    	int activeTabIndex = tabBar.selectedIndex;
        return activeTabIndex != -1 ? (PrivateChat) chatContacts.elementAt(activeTabIndex) : null;
    }

    private ChatScreen getCurrentChat() {
        PrivateChat curChat = getCurrentContact();
        return curChat != null ? (ChatScreen) chatsByContact.get(curChat) : null;
    }

    @Override
    public final int getCount(Object eventView) {
        return 1;
    }

    @Override
    public final Vector getItems(int eventType, Object context) {
        PrivateChat chat = (PrivateChat) context;
        Vector items = new Vector();
        if (chat != null) {
        	// Sending, smileys and URL entry are only offered for a one-to-one chat whose contact
        	// is online. For example, an online private chat with links lists _sendimmsg,
        	// _picksmile, _showchattext, _enterurlaction, _urlslist, _detailed, _whereisplaying,
        	// _tofromignore, _abuse and _close. A room lists only _showchattext, _urlslist if it
        	// has links, _abuse and _close.
        	boolean canSendOnline = !chat.isRoom() && chat.online;
            if (canSendOnline) {
                items.addElement("_sendimmsg");
                items.addElement("_picksmile");
            }
            items.addElement("_showchattext");
            if (canSendOnline) {
                items.addElement("_enterurlaction");
            }
            ChatScreen screen = getCurrentChat();
            if (screen != null) {
                urlLists = screen.getLinks();
                if (!urlLists.isEmpty()) {
                    items.addElement("_urlslist");
                }
            }

            // Profile, game and ignore options need a single person, so rooms never get them.
            if (!chat.isRoom()) {
                items.addElement("_detailed");
                items.addElement("_whereisplaying");
                items.addElement("_tofromignore");
            }
            items.addElement("_abuse");
            items.addElement("_close");
        }
        return ActionListScreen.wrapItems(items);
    }

    @Override
    public final void onChildEvent(int eventCode, View parent, View child) {
    	ChatScreen curChat;
        switch (eventCode) {
            case 2:
                if (child instanceof UrlEntryForm) {
                	curChat = getCurrentChat();
                    if (curChat != null) {
                    	// getUrl returns null when the URL field is empty, for example after the
                    	// form was cancelled, and that null is passed on unchanged.
                    	curChat.insertLink(((UrlEntryForm) child).getUrl());
                    }
                } else if (child instanceof SmilePicker) {
                    SmilePicker smilePicker;
                    // Only result code 1 means a smiley was chosen. Any other code leaves the
                    // input as it is.
                    if ((smilePicker = (SmilePicker) child).resultCode == 1) {
                        if ((curChat = getCurrentChat()) != null) {
                            curChat.setInputText(smilePicker.selectedSmile);
                        }
                    }
                }
                break;
            case 7:
                // Options are only offered while a tab is selected, and the list is only shown
                // when it has at least one item.
                if (tabBar.selectedIndex != -1) {
                	ActionListScreen actions = new ActionListScreen(-55, this, getCurrentContact());
                    if (actions.itemCount() > 0) {
                    	WindowManager.registerWindow(actions, this);
                    	WindowManager.showWindow(actions, false, 16, true);
                    }
                }
                break;
            case 8:
            	goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Can be called again for a chat that is already open. Each step checks first, so the chat is
     * listed once, gets one listener, one screen and one tab.
     */
    protected final void openTab(String userID, String tabNick, boolean select) {
        PrivateChat chat;
        if ((chat = IMService.findChat(userID, (String) null)) == null) {
        	chat = IMService.createChat(userID, tabNick, (String) null);
        }
        ChatScreen screen;
        // Adding the chat to chatContacts and registering the listener happen together, so the
        // listener is added only the first time the chat is listed.
        if (!chatContacts.contains(chat)) {
            chatContacts.addElement(chat);
            chat.addListener(this);
        }
        // The ChatScreen is also added as a key listener so it receives the keys while this screen
        // is active.
        if ((screen = (ChatScreen) chatsByContact.get(chat)) == null) {
        	screen = new ChatScreen(chat, true);
        	addKeyListener((ChatScreen) screen);
            chatsByContact.put(chat, screen);
        }

        int tabIndex;
        // After addItem the screen must be found in the tab bar. The exception stops tabIndex from
        // staying -1, which would later break selectItem and the chatContacts lookup.
        if ((tabIndex = tabBar.indexOf((View) screen)) == -1) {
            ChatTab tab = new ChatTab(this, screen);
            tabBar.addItem(screen, tab);
            if ((tabIndex = tabBar.indexOf((View) screen)) == -1) {
            	throw new RuntimeException("WTF!!! Tab index MUST be not negative");
            }

            if (tabScreen != null) {
                final Roster roster = tabScreen;
                // The bookmark entry is added only when the roster has none for this jid. It gets
                // the roster's next contact tag and is marked as typing when the chat is already
                // unread.
                if (roster.findBookmarkContact(chat.jid) == null) {
                    roster.setBookmarksDirty(true);
                    ContactItem item = new ContactItem(roster, chat);
                    item.setTag(roster.contactCounter++);
                    roster.bookmarkContacts.addElement(item);
                    roster.pendingGroup.addChild(item);
                    if (chat.isUnread()) {
                    	item.setTyping(true);
                    }
                }
            	roster.refresh();
            }
        }

        // When select is false the tab is added in the background and the current tab stays
        // selected.
        if (select) {
            tabBar.selectItem(tabIndex);
        }
    }

    @Override
    public final void onMessage(PrivateChat chat, ChatMessage message) {
    }

    @Override
    public final void onItemSelected(ActionItem optionsItem, Object context) {
        PrivateChat chat = (PrivateChat) context;
        ChatScreen curChat;
        if (chat != null) {
            String optionText = optionsItem.label;
            if (optionText.equals("_sendimmsg")) {
                if ((curChat = getCurrentChat()) != null) {
                    curChat.sendInput();
                }
            } else if (optionText.equals("_picksmile")) {
            	SmilePicker picker = new SmilePicker();
                WindowManager.registerWindow(picker, this);
                WindowManager.showWindow(picker, false, WindowManager.animationOutFlag, true);
            } else if (optionText.equals("_close")) {
                // Removes the tab that shows this chat's screen. Its chatsByContact entry is kept,
                // which is what the closeTab comment relies on.
                if ((curChat = (ChatScreen) chatsByContact.get(chat)) != null) {
                    closeTab(curChat);
                    int tabIndex = tabBar.indexOf((View) curChat);
                    tabBar.removeItem(tabIndex);
                }
                // The chat stays registered as a listener after it leaves chatContacts; openTab
                // does not add the listener twice when the chat is listed again.
                chatContacts.removeElement(chat);
                if (tabScreen != null) {
                    tabScreen.removeChatToTabPane(chat);
                }
                chat.newMessages = false;
                // Closing the last tab leaves nothing to show, so the screen goes back.
                if (chatContacts.isEmpty()) {
                	goBack();
                }
            } else if (optionText.equals("_enterurlaction")) {
            	UrlEntryForm urlEntryForm = new UrlEntryForm();
                WindowManager.registerWindow(urlEntryForm, this);
                WindowManager.showWindow(urlEntryForm, true, WindowManager.animationOutFlag, true);
            } else if (optionText.equals("_urlslist")) {
            	UrlListScreen urlSelect = new UrlListScreen(urlLists);
                WindowManager.registerWindow(urlSelect, this);
                WindowManager.showWindow(urlSelect, true, WindowManager.animationOutFlag, true);
            } else if (optionText.equals("_detailed")) {
                UserProfileScreen profile;
                WindowManager.registerWindow(profile = (UserProfileScreen) WindowManager.getWindowFactory().createBonusScreen(chat.displayName, chat.getLastTimestamp(), true), this);
                WindowManager.showWindow(profile, true, WindowManager.animationOutFlag, true);
            } else if (optionText.equals("_whereisplaying")) {
                GameServiceManager.sendGameStart(chat.getLastTimestamp());
            } else if (optionText.equals("_giftjmto")) {
            	chat.getLastTimestamp();
            	ScreenFactory.requestTransferLimits(true, chat.displayName, null);
            } else if (optionText.equals("_tofromignore")) {
            	IMService.toggleIgnore(chat.getLastTimestamp(), chat.displayName);
            } else if (optionText.equals("_showchattext")) {
                if ((curChat = getCurrentChat()) != null) {
                    curChat.openTextBox();
                }
            } else {
                if (optionText.equals("_abuse") &&
                        (curChat = getCurrentChat()) != null) {
                    AbuseReportScreen.showIfAllowed(curChat);
                }
            }
        }
    }

    @Override
    protected final void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        ChatScreen screen = getCurrentChat();
        if (screen != null) {
            screen.chat.close();
        }
    }

    @Override
    protected final void handleCommand(int commandId) {}

    @Override
    public final void onStatus(String message) {
    }

    @Override
    public final void onChatRemoved(PrivateChat chat) {
        clearUnreadMarks(chat);
    }

    @Override
    public final void onOffline() {
    }

    @Override
    public final void onOnline() {
    }

    @Override
    public final void onChatSwitched(PrivateChat chat) {
        clearUnreadMarks(chat);
    }

    @Override
    protected final void onClose() {
        ChatScreen screen;
        // For each screen, the listener is removed in the loop body and saveDraft then runs in the
        // update clause. Every chat stops notifying this closed screen and keeps its unsent text.
        for (Enumeration e = chatsByContact.elements(); e.hasMoreElements(); screen.saveDraft()) {
            (screen = (ChatScreen) e.nextElement()).chat.removeListener(this);
        }
    }
}
