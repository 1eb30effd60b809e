/*
 * Roster window with three tabs: friends (split into three friend groups by group state),
 * bookmarks, and active chats. IMService pushes bookmark, friendship, presence and chat events
 * into it. Each handler takes the FrameMgr lock, edits the item lists and marks the affected list
 * dirty. requestLayout then makes onMeasure2 run flushPendingUpdates, which re-sorts before
 * layout. As ActionModel it builds the per-item options menu in getItems and carries out the
 * chosen label in onItemSelected. A lazily created ChatTabsScreen shows the open chats and is
 * closed together with the roster.
 */
package app.ui;

import java.util.Vector;

public final class Roster extends BaseWindow implements RoomInfoListener, ActionModel
{
    /**
     * Shared by the three friend groups and by the bookmark and active-chat panels, so each of
     * those lists puts items with a status first.
     */
    private static final ValueComparator contactComparator = new ContactComparator();

    /**
     * These flags are set together with requestLayout so that onMeasure2 re-sorts before layout.
     */
    private boolean contactsDirty = false; // flush contact ordering on next refresh
    private boolean groupsDirty = false; // bookmarks list needs re-sorting
    private boolean bookmarksDirty = false; // active chats list needs re-sorting

    /**
     * Searched by findContact; holds friend items and bookmark items alike, even though the two
     * kinds are placed in different panels.
     */
    private ObjectList friendContacts = new ObjectList();
    /**
     * Items of the active chats tab, kept in step with pendingGroup and searched by
     * findBookmarkContact.
     */
    ObjectList bookmarkContacts = new ObjectList();

    /**
     * Next tag to hand out; each new item gets a distinct tag, which findContactById later matches
     * against the focused item id.
     */
    int contactCounter = 0;

    /**
     * Searched by findFriendGroup in insertion order.
     */
    private ObjectList friendGroups = new ObjectList();

    private ChatTabsScreen rosterModel;
    /**
     * Holds the three tab panes in the order friends, bookmarks, active chats.
     */
    private TabPane listContainer = new TabPane(16, true);

    private ContentPanel friendsContainer;
    private ScrollPane friendsPane;

    private ContentPanel bookmarksContainer;
    private ScrollPane bookmarksPane;

    ContentPanel pendingGroup;
    private ScrollPane pendingPane;

    public Roster()
    {
        // The tab pane gets key events and reports tab changes back to this window, which handles
        // them as event 12 in onChildEvent.
        addKeyListener(listContainer);
        listContainer.changeNotifier = this;

        friendsContainer = new ContentPanel();
        // Group ids 1, 3 and 2 are the groupState values that findFriendGroup matches; the order
        // here is the display order.
        addGroupToTree(friendsContainer,
                new FriendGroup("_groupfriends", 1, contactComparator));
        addGroupToTree(friendsContainer,
                new FriendGroup("_groupwanttobeafriend", 3, contactComparator));
        addGroupToTree(friendsContainer,
                new FriendGroup("_groupwaitingforfriendshipaccept", 2,
                        contactComparator));
        friendsPane = new ScrollPane(friendsContainer, 0, 0);
        friendsPane.setFillParent(true);
        listContainer.addItem(friendsPane, groupIcon(AppContext.titleFriends));

        bookmarksContainer = GameWindowFactory.createTitleBar(); // no sec. grouping
        bookmarksPane = new ScrollPane(bookmarksContainer, 0, 0);
        bookmarksPane.setFillParent(true);
        listContainer.addItem(bookmarksPane,
                groupIcon(AppContext.titleBookmarks));

        pendingGroup = GameWindowFactory.createTitleBar(); // no sec. grouping
        pendingPane = new ScrollPane(pendingGroup, 0, 0);
        pendingPane.setFillParent(true);
        listContainer.addItem(pendingPane,
                groupIcon(AppContext.titleActiveChats));

        ScreenFactory.getCachedBar(-18);
        initializeWithText(listContainer, title, 210, -18, true);

        // Registration comes first, so the listener is in place when IMService is asked to notify
        // the roster and bookmark data; onClose clears it again.
        IMService.setRosterListener(this);
        IMService.notifyRosterListener();
        IMService.notifyBookmarkListener();
    }

    private static ChatTabsScreen createTabsScreen(Roster parent)
    {
        ChatTabsScreen tabsWindow = new ChatTabsScreen(parent);
        // A null parent, as refreshRoomEntries passes, registers the window without this roster.
        WindowManager.registerWindow(tabsWindow, parent);
        return tabsWindow;
    }

    private void addContact(Bookmark contactData)
    {
        // A JID already present, compared case-insensitively after resource stripping, is ignored,
        // so repeated bulk updates add each bookmark once.
        if (findContact(contactData.email) == null)
        {
            // The bookmarks panel needs re-sorting after the insert; the sort itself waits for the
            // next measure.
            setGroupsDirty(true);

            ContactItem contactItem = new ContactItem(this, contactData);
            contactItem.setTag(contactCounter++);

            friendContacts.addElement(contactItem);
            bookmarksContainer.addChild(contactItem);

            ChatRoom chatRoom = IMService.findRoom(contactItem.getContactId());

            // An unread room starts with the typing indicator shown.
            if (chatRoom != null && chatRoom.isUnread())
            {
                contactItem.setTyping(true);
            }
        }
    }

    private void addContactFromFriendship(EndpointInfo friendship)
    {
        // An item that already exists is refreshed in place instead of being added twice.
        ContactItem contactItem = findContact(friendship.host);

        if (contactItem == null)
        {
            setContactsDirty(true);

            ContactItem newContact = new ContactItem(this, friendship);
            newContact.setTag(contactCounter++);

            friendContacts.addElement(newContact);

            // groupState selects one of the ids 1, 2 or 3; any other value finds no group, so the
            // item stays only in friendContacts and an error is logged.
            FriendGroup group = findFriendGroup(newContact.groupState);

            if (group != null)
            {
                // the contact's own state change may have put it in already
                if (!group.hasContact(newContact))
                {
                    group.addContact(newContact);
                }
            }
            else
            {
                Table.logError(new StringBuffer(
                        "Can't add contact to contacts list, cuz FriendGroup not found (friendshipGroupId=")
                        .append(newContact.groupState).append(")").toString());
            }

            PrivateChat chat = IMService.findChat(newContact.getContactId(), null);

            // The item shows the typing indicator when a private chat with this contact already
            // has unread messages.
            if (chat != null && chat.isUnread())
            {
                newContact.setTyping(true);
            }
        }
        else
        {
            contactItem.refresh();
        }
    }

    private void addGroupToTree(ContentPanel groupsContainer,
            FriendGroup friendGroup)
    {
        friendGroups.addElement(friendGroup);

        // The grid is built once per group and reused if the group is added again: one column,
        // with the header in the first row, the contact panel in the second, and the group
        // painting the header cell.
        if (friendGroup.friendGroupItem == null)
        {
            friendGroup.friendGroupItem =
                    new GridView(new int[] { -200 }, new int[] { -201, -201 });

            friendGroup.friendGroupItem.enabled = false;

            friendGroup.friendGroupItem.getCell(0, 0).painter = friendGroup;
            friendGroup.friendGroupItem.placeCell(friendGroup.getView(), 0, 0);
            friendGroup.friendGroupItem.placeCell(friendGroup.getContacts(), 0,
                    1);
        }

        groupsContainer.addChild(friendGroup.friendGroupItem);
    }

    private void updateContactAuth(ContactItem contact, boolean accept)
    {
        // true leads to IMService.rejectSubscription with the item's name and false to
        // cancelAuthorization; either way, the friend item and any matching active-chat item
        // refresh their status afterwards.
        if (accept)
        {
            IMService.rejectSubscription(contact.getContactId(),
                    contact.nameText.text);
        }
        else
        {
            IMService.cancelAuthorization(contact.getContactId());
        }

        contact.refreshStatus();

        ContactItem bookmarkContact =
                findBookmarkContact(contact.getContactId());

        if (bookmarkContact != null)
        {
            bookmarkContact.refreshStatus();
        }
    }

    static void logRoster(String logLine)
    {
        Table.logInfo(new StringBuffer("[RosterWindow] ").append(logLine)
                .toString());
    }

    public static void refreshRoomEntries()
    {
        // Builds a fresh tab screen with no parent on each call instead of reusing the roster's
        // own.
        ChatTabsScreen chatRoomsWindow = createTabsScreen(null);

        ObjectList activeRoomsList = IMService.getActiveRooms();
        boolean unreadOnTop = false;

        for (int i = 0; i < activeRoomsList.size(); i++)
        {
            PrivateChat chatRoom = (PrivateChat) activeRoomsList.elementAt(i);
            // Only the first unread private chat gets true, and rooms never do; for example,
            // [unread room, unread chat A, unread chat B] gives false, true, false, because
            // unreadOnTop is set after A.
            boolean isRoomUnread =
                    !unreadOnTop && chatRoom.isUnread() && !chatRoom.isRoom();

            unreadOnTop |= isRoomUnread;
            chatRoomsWindow.openTab(chatRoom.jid, chatRoom.displayName,
                    isRoomUnread);
        }

        WindowManager.showWindow(chatRoomsWindow, true,
                WindowManager.animationOutFlag, false);
    }

    private static ImageItem groupIcon(int textId)
    {
        return new ImageItem(ResourceLoader.getSprite(textId));
    }

    private ContactItem findContactById(int contactId)
    {
        // Friends are searched before active chats; the first item whose tag matches is returned.
        for (int i = 0; i < friendContacts.size(); i++)
        {
            ContactItem contactItem = (ContactItem) friendContacts.elementAt(i);

            if (contactItem.getTag() == contactId)
            {
                return contactItem;
            }
        }

        for (int i = 0; i < bookmarkContacts.size(); i++)
        {
            ContactItem contactItem =
                    (ContactItem) bookmarkContacts.elementAt(i);

            if (contactItem.getTag() == contactId)
            {
                return contactItem;
            }
        }

        // null when the id matches no tag; getItems then lists only the tab-level actions.
        return null;
    }

    /**
     * Clearing does not request layout; only setting the flag does.
     */
    private void setContactsDirty(boolean dirty)
    {
        contactsDirty = dirty;

        if (dirty)
        {
            requestLayout();
        }
    }

    private void setGroupsDirty(boolean dirty)
    {
        groupsDirty = dirty;

        if (dirty)
        {
            requestLayout();
        }
    }

    private ChatTabsScreen getRosterModel()
    {
        // Created on first use and kept until onClose.
        if (rosterModel == null)
        {
            rosterModel = createTabsScreen(this);
        }

        return rosterModel;
    }

    private void flushPendingUpdates()
    {
        // Each friend group is sorted with its own comparator.
        if (contactsDirty)
        {
            for (int i = 0; i < friendGroups.size(); i++)
            {
                FriendGroup friendGroup =
                        (FriendGroup) friendGroups.elementAt(i);

                UiUtils.sortChildren(friendGroup.getContacts(),
                        friendGroup.groupComparator);
            }

            // The setters skip requestLayout when passed false, so flushing inside onMeasure2 does
            // not schedule another layout.
            setContactsDirty(false);
        }

        if (groupsDirty)
        {
            UiUtils.sortChildren(bookmarksContainer, contactComparator);
            setGroupsDirty(false);
        }

        if (bookmarksDirty)
        {
            UiUtils.sortChildren(pendingGroup, contactComparator);
            setBookmarksDirty(false);
        }
    }

    @Override
    public final int getCount(Object objectToGetCount)
    {
        // Every item gets a single options list.
        return 1;
    }

    @Override
    public final Vector getItems(int i, Object itemId)
    {
        // itemId is the focused ContactItem or null; with null, only the tab-level entries at the
        // end are added.
        ContactItem selectedContact = (ContactItem) itemId;
        Vector menuItems = new Vector();

        final boolean isBookmarksTab =
                listContainer.isSelected(bookmarksPane);
        final boolean isFriendsTab = listContainer.isSelected(friendsPane);
        final boolean isPendingTab = listContainer.isSelected(pendingPane);

        if (selectedContact != null)
        {
            // Saved items get room and bookmark actions; all other items get person actions.
            if (selectedContact.isSaved())
            {
                menuItems.addElement("_roomopen");

                if (selectedContact.hasContactData())
                {
                    // The checkbox mirrors contactData.verified and is kept in the item's data
                    // field, so onItemSelected toggles the same instance.
                    CheckBox autoJoinCheckBox = new CheckBox();
                    autoJoinCheckBox.setGravity(2);
                    autoJoinCheckBox
                            .setChecked(selectedContact.contactData.verified
                                    .booleanValue());
                    FontStyle menuItemFont = FontStyle.getMediumBold();
                    ActionItem autoJoinItem =
                            new ActionItem(autoJoinCheckBox, "_autojoinroom",
                                    menuItemFont);
                    autoJoinItem.data = autoJoinCheckBox;
                    menuItems.addElement(autoJoinItem);
                    menuItems.addElement("_editbookmarkname");
                }
            }
            else
            {
                menuItems.addElement("_msg");
                menuItems.addElement("_detailed");
                menuItems.addElement("_whereisplaying");

                if (isFriendsTab)
                {
                    // _authorize and _refuseauthreq appear only in the friends tab and only for
                    // available contacts.
                    if (selectedContact.isAvailable())
                    {
                        menuItems.addElement("_authorize");
                        menuItems.addElement("_refuseauthreq");
                    }

                    if (selectedContact.isPendingRequest()
                            && GameConfig.CHAT_FLAG_B)
                    {
                        menuItems.addElement("_unsubscribe");
                    }

                    menuItems.addElement("_editcontactname");
                }

                menuItems.addElement("_tofromignore");
            }

            // Unsaved items whose lastSeen value IMService does not report as a friend get
            // _addtofriends.
            if (!IMService.isFriend(selectedContact.getLastSeen())
                    && !selectedContact.isSaved())
            {
                menuItems.addElement("_addtofriends");
            }

            if (selectedContact.isSaved())
            {
                menuItems.addElement("_roominfo");
            }

            // The active chats tab offers no remove entry.
            if (!isPendingTab)
            {
                if (selectedContact.isSaved())
                {
                    menuItems.addElement("_removebookmark");
                }
                else
                {
                    menuItems.addElement("_removecontact");
                }
            }
        }

        if (isBookmarksTab)
        {
            menuItems.addElement("_publicrooms");
        }

        if (isFriendsTab)
        {
            menuItems.addElement("_srchplr");
        }

        // Labels are keys such as "_msg"; onItemSelected branches on the label text.
        return ActionListScreen.wrapItems(menuItems);
    }

    public final ContactItem findContact(String jid)
    {
        // The resource part is stripped before ids are compared case-insensitively; only
        // friendContacts is searched, so active-chat items need findBookmarkContact.
        String strippedJid = IMService.stripResource(jid);
        ContactItem contactItem = null;

        for (int i = 0; i < friendContacts.size(); i++)
        {
            contactItem = (ContactItem) friendContacts.elementAt(i);

            if (contactItem.getContactId().equalsIgnoreCase(strippedJid))
            {
                return contactItem;
            }
        }

        return null;
    }

    @Override
    protected final void handleCommand(int type)
    {
    }

    @Override
    public final void onChildEvent(int eventType, View childView,
            View windowView)
    {
        // Event 8 closes the window, 12 is a tab change and 7 opens the options menu; other events
        // are ignored.
        switch (eventType)
        {
            case 8:
                close2(0);
                break;
            case 12:
                String tabTitle = null;

                // The friends tab refreshes the title even when it is unchanged.
                if (listContainer.isSelected(friendsPane))
                {
                    tabTitle = "_friends";
                    updateTitle();
                }
                else if (listContainer.isSelected(bookmarksPane))
                {
                    tabTitle = "_bookmarks";
                }
                else if (listContainer.isSelected(pendingPane))
                {
                    tabTitle = "_activechats";
                }

                // Titles are compared by reference; string literals are interned, so selecting the
                // tab whose title is already set skips the update.
                if (tabTitle != null && tabTitle != title)
                {
                    title = tabTitle;
                    updateTitle();
                }
                break;
            case 7:
                // The focused item's tag maps back to its ContactItem.
                ContactItem selectedContact =
                        findContactById(getFocusedItemId());
                ActionListScreen optionsMenu = new ActionListScreen(-55, this,
                        selectedContact);

                // An empty menu is not shown.
                if (optionsMenu.itemCount() > 0)
                {
                    WindowManager.registerWindow(optionsMenu, this);
                    WindowManager.showWindow(optionsMenu, false, 16, true);
                }

                break;
        }
    }

    public final void onCredentials(int changeType, Bookmark[] contacts)
    {
        // List and panel changes happen under the frame lock, the same lock the other update
        // handlers take.
        synchronized (FrameMgr.getLock())
        {
            // Type 1 carries all bookmarks; types 2, 3 and 4 use only contacts[0]: 2 adds it, 4
            // renames the friend and active-chat items to its token, and 3 removes it from
            // friendContacts and the bookmarks panel.
            if (changeType == 1)
            {
                for (int i = 0; i < contacts.length; i++)
                {
                    addContact(contacts[i]);
                }
            }
            else if (changeType == 2)
            {
                addContact(contacts[0]);
            }
            else if (changeType == 4)
            {
                ContactItem contactItem = findContact(contacts[0].email);

                if (contactItem != null)
                {
                    contactItem.setNameText(contacts[0].token);
                }

                contactItem = findBookmarkContact(contacts[0].email);

                if (contactItem != null)
                {
                    contactItem.setNameText(contacts[0].token);
                }
            }
            else if (changeType == 3)
            {
                Bookmark contactData = contacts[0];

                if (contactData != null)
                {
                    ContactItem contactItem = findContact(contactData.email);
                    friendContacts.removeElement(contactItem);
                    bookmarksContainer.removeChild(contactItem);
                }
            }

            // rebuildItems runs for every change type, including unknown ones.
            super.rebuildItems();
        }
    }

    public final void onItems(int friendAction,
            EndpointInfo[] friendshipsOrSubscriptions, Status status)
    {
        synchronized (FrameMgr.getLock())
        {
            // Calls that carry a status object are ignored here.
            if (status == null)
            {
                switch (friendAction)
                {
                    // Bulk load: all items are added and then sorted at once instead of waiting
                    // for layout.
                    case 1:
                        for (int i = 0; i < friendshipsOrSubscriptions.length; i++)
                        {
                            addContactFromFriendship(
                                    friendshipsOrSubscriptions[i]);
                        }

                        flushPendingUpdates();
                        break;
                    case 2:
                    case 3:
                    case 4:
                        EndpointInfo friendship = friendshipsOrSubscriptions[0];
                        ContactItem contactItem = findContact(friendship.host);

                        // 4 removes, 2 adds or refreshes, and 3 refreshes both the friend and the
                        // active-chat item, creating the friend item if it is missing.
                        if (friendAction == 4)
                        {
                            if (contactItem != null)
                            {
                                friendContacts.removeElement(contactItem);

                                FriendGroup friendGroup =
                                        findFriendGroup(contactItem.groupState);
                                // State 0 has no group: such a contact is in none.
                                if (friendGroup != null)
                                {
                                    friendGroup.removeContact(contactItem);
                                }

                                // When the item is not a child of friendsContainer, removeChild
                                // gives false and the bookmarks panel is tried next.
                                if (!friendsContainer.removeChild(contactItem))
                                {
                                    bookmarksContainer.removeChild(contactItem);
                                }
                            }
                        }
                        else if (friendAction == 2)
                        {
                            addContactFromFriendship(friendship);
                        }
                        else if (friendAction == 3)
                        {
                            if (contactItem != null)
                            {
                                contactItem.refresh();
                            }
                            else
                            {
                                addContactFromFriendship(friendship);
                            }

                            contactItem = findBookmarkContact(friendship.host);

                            if (contactItem != null)
                            {
                                contactItem.refresh();
                            }
                        }
                        break;
                }

                super.rebuildItems();
            }
        }
    }

    final void openChatTab(String peerJid, String peerName)
    {
        // Opens or selects the tab, then shows the tab screen.
        getRosterModel().openTab(peerJid, peerName, true);
        WindowManager.showWindow(getRosterModel(), true, -1, true);
    }

    protected final void updateChatStatus(String jid, String name, int event)
    {
        synchronized (FrameMgr.getLock())
        {
            // Events 1 to 3 open a tab with the flag false and sync each matching item's typing
            // indicator with the chat's unread state; other events do nothing.
            switch (event)
            {
                case 3:
                case 2:
                case 1:
                    getRosterModel().openTab(jid, name, false);

                    PrivateChat chatRoom = IMService.findChat(jid, null);
                    ContactItem contactItem = findContact(jid);

                    // The indicator changes only when the chat exists; otherwise it is left as it
                    // was.
                    if (contactItem != null && chatRoom != null)
                    {
                        contactItem.setTyping(chatRoom.isUnread());
                    }

                    contactItem = findBookmarkContact(jid); //bookmark

                    if (contactItem != null && chatRoom != null)
                    {
                        contactItem.setTyping(chatRoom.isUnread());
                    }
                    break;
            }
        }
    }

    public final void updatePresence(ContactResources resources,
            boolean isSubscribed)
    {
        synchronized (FrameMgr.getLock())
        {
            ContactItem contactItem = findContact(resources.jid);

            if (contactItem != null)
            {
                // Only a change in hasStatus affects sort order: a friend without contact data
                // marks the friend groups, one with data marks the bookmarks panel, and the active
                // chats list is marked in both cases.
                boolean hadStatus = contactItem.hasStatus;
                contactItem.setPresence(resources, isSubscribed);

                if (hadStatus != contactItem.hasStatus)
                {
                    if (!contactItem.hasContactData())
                    {
                        setContactsDirty(true);
                    }
                    else
                    {
                        setGroupsDirty(true);
                    }

                    setBookmarksDirty(true);
                }
            }

            // The active-chat item gets the same presence but triggers no re-sort of its own.
            contactItem = findBookmarkContact(resources.jid); //bookmark

            if (contactItem != null)
            {
                contactItem.setPresence(resources, isSubscribed);
            }
        }
    }

    @Override
    public final void onItemSelected(ActionItem selectedItem,
            Object selectedItemId)
    {
        ContactItem contactItem;
        String selectedAction = selectedItem.label;

        // _srchplr needs no selected item and opens window 116.
        if (selectedAction.equals("_srchplr"))
        {
            WindowManager.showWindow(WindowManager.openWindowById(116), true,
                    WindowManager.animationOutFlag, true);
        }
        else
        {
            contactItem = (ContactItem) selectedItemId;

            if (contactItem != null)
            {
                if (selectedAction.equals("_roomopen"))
                {
                    // The room is added through IMService before its tab opens.
                    IMService.addContact(contactItem.getContactId());
                    openChatTab(contactItem.getContactId(),
                            contactItem.nameText.text);
                }
                else if (selectedAction.equals("_autojoinroom"))
                {
                    // Toggles the checkbox instance stored by getItems, so the menu and the
                    // request agree.
                    CheckBox autoJoinCheckBox = (CheckBox) selectedItem.data;
                    autoJoinCheckBox.toggle();
                    IMService.setBookmarkAutojoin(contactItem.getContactId(),
                            autoJoinCheckBox.isChecked());
                }
                else if (selectedAction.equals("_msg"))
                {
                    openChatTab(contactItem.getContactId(),
                            contactItem.nameText.text);
                }
                else if (selectedAction.equals("_authorizerequest"))
                {
                    IMService.focusChat(contactItem.getContactId());
                }
                else if (selectedAction.equals("_authorize"))
                {
                    updateContactAuth(contactItem, true);
                }
                else if (selectedAction.equals("_refuseauthreq"))
                {
                    updateContactAuth(contactItem, false);
                }
                else if (selectedAction.equals("_removecontact")
                        || selectedAction.equals("_removebookmark"))
                {
                    // Button codes 1 and 2 map to _ok and _cancel; RemoveContactListener acts only
                    // on 1.
                    WindowManager.createOptionDialog(
                            "_removecontactcaption",
                            TextUtils
                                    .formatPlaceholders(
                                            contactItem.isSaved() ? "_removebmconfirm"
                                                    : "_removefriendconfirm",
                                            new String[] { contactItem.nameText.text },
                                            true),
                            new String[] { "_ok", "_cancel" }, new int[] { 1,
                                    2 },
                            new RemoveContactListener(this, contactItem), -1,
                            -1, -17, DefaultColors.dialogColor);
                }
                else if (selectedAction.equals("_unsubscribe"))
                {
                    // CHAT_FLAG_B also decides whether getItems offers this entry.
                    if (GameConfig.CHAT_FLAG_B)
                    {
                        IMService.declineSubscription(contactItem.getContactId());
                    }
                }
                else if (selectedAction.equals("_detailed")
                        || selectedAction.equals("_roominfo"))
                {
                    // Rooms request info with this window as listener, answered in
                    // onRoomInfoChanged; people open a profile screen.
                    if (contactItem.isSaved())
                    {
                        IMService.requestRoomInfo(contactItem.getContactId(),
                                this);
                    }
                    else
                    {
                        UserProfileScreen profileWindow =
                                (UserProfileScreen) WindowManager
                                        .getWindowFactory()
                                        .createBonusScreen(
                                                contactItem.nameText.text,
                                                contactItem.getLastSeen(), true);

                        WindowManager.registerWindow(profileWindow, this);
                        WindowManager.showWindow(profileWindow, true,
                                WindowManager.animationOutFlag, true);
                    }
                }
                else if (selectedAction.equals("_roombookmark"))
                {
                    IMService.addBookmark(contactItem.getContactId(),
                            contactItem.nameText.text);
                }
                else if (selectedAction.equals("_addtofriends"))
                {
                    IMService.openChat(contactItem.getLastSeen(),
                            contactItem.nameText.text);
                }
                else if (selectedAction.equals("_editbookmarkname"))
                {
                    TextInput2 renameBookmarkWindow =
                            new TextInput2(contactItem.nameText.text,
                                    "_enterbookmarkname");
                    // Names are capped at GameConfig.CHAT_SIZE characters; the listener runs when
                    // the input window reports event 2.
                    renameBookmarkWindow.field
                            .editor.maxLength = GameConfig.CHAT_SIZE;
                    WindowManager.registerWindow(renameBookmarkWindow,
                            new RenameBookmarkListener(this,
                                    renameBookmarkWindow, contactItem));
                    WindowManager.showWindow(renameBookmarkWindow, true,
                            WindowManager.animationOutFlag, true);
                }
                else if (selectedAction.equals("_editcontactname"))
                {
                    TextInput2 renameContactWindow =
                            new TextInput2(contactItem.nameText.text,
                                    "_entercontactname");
                    renameContactWindow.field
                            .editor.maxLength = GameConfig.CHAT_SIZE;
                    WindowManager.registerWindow(renameContactWindow,
                            new RenameContactListener(this,
                                    renameContactWindow, contactItem));
                    WindowManager.showWindow(renameContactWindow, true,
                            WindowManager.animationOutFlag, true);
                }
                else if (selectedAction.equals("_whereisplaying"))
                {
                    GameServiceManager.sendGameStart(contactItem
                            .getLastSeen());
                }
                else if (selectedAction.equals("_buyjmto"))
                {
                    String friendNickname = contactItem.nameText.text;

                    // Without an active cash manager a confirm dialog with a server URL appears;
                    // otherwise the nick is stored before the payment page opens.
                    if (!CashManager.getInstance().active)
                    {
                        AppShell.showConfirmDialog(AppShell
                                .formatServerUrl("_buyjmurladd"));
                    }
                    else
                    {
                        CashManager.setUserNick(friendNickname);
                        ScreenFactory.openPaymentPage("jm", "_jm");
                    }
                }
                else if (selectedAction.equals("_giftjmto"))
                {
                    contactItem.getLastSeen();
                    ScreenFactory.requestTransferLimits(true,
                            contactItem.nameText.text, null);
                }
                else if (selectedAction.equals("_tofromignore"))
                {
                    IMService.toggleIgnore(contactItem.getLastSeen(),
                            contactItem.nameText.text);
                }
            }

            // Checked outside the contact branch, because this entry is offered even when no item
            // is selected.
            if (selectedAction.equals("_publicrooms"))
            {
                PublicRoomsList publicRoomsWindow = new PublicRoomsList((byte) 0);
                WindowManager.registerWindow(publicRoomsWindow, null);
                WindowManager.showWindow(publicRoomsWindow, true,
                        WindowManager.animationOutFlag, true);
            }

        }
    }

    @Override
    protected final void onActiveChanged(boolean active)
    {
        super.onActiveChanged(active);

        if (active)
        {
            // On activation, tabs open for all active rooms, pending sorts are applied, and then
            // focus is chosen.
            ObjectList activeRooms = IMService.getActiveRooms();

            for (int i = 0; i < activeRooms.size(); i++)
            {
                PrivateChat activeRoom =
                        (PrivateChat) activeRooms.elementAt(i);
                getRosterModel().openTab(activeRoom.jid,
                        activeRoom.displayName, false);
            }

            flushPendingUpdates();

            View focusedContact = null;
            int selectedTabIndex = listContainer.selectedIndex;

            // By default focus goes to the first child of the friends panel, the friends group
            // grid, and the selected tab stays as it was.
            if (friendsContainer.childCount() != 0)
            {
                focusedContact = friendsContainer.getChild(0);
            }

            // The first active chat that shows the typing indicator wins: its tab is selected and
            // it gets focus.
            for (int i = 0; i < pendingGroup.childCount(); i++)
            {
                ContactItem activeContact =
                        (ContactItem) pendingGroup.getChild(i);

                if (activeContact.typing)
                {
                    selectedTabIndex = listContainer.indexOf(pendingPane);
                    focusedContact = activeContact;
                    break;
                }
            }

            listContainer.selectItem(selectedTabIndex);

            if (focusedContact != null)
            {
                FrameMgr.setFocusedChild(focusedContact);
            }
        }
    }

    @Override
    protected final void onMeasure2(int widthSpec, int heightSpec)
    {
        // Sorting must come before measuring, or children would be laid out in the old order.
        flushPendingUpdates();
        super.onMeasure2(widthSpec, heightSpec);
    }

    /**
     * Mirror of findContact over the active-chat items, with the same resource stripping and
     * case-insensitive match.
     */
    public final ContactItem findBookmarkContact(String jid)
    {
        String strippedJid = IMService.stripResource(jid);
        ContactItem contactItem = null;

        for (int i = 0; i < bookmarkContacts.size(); i++)
        {
            contactItem = (ContactItem) bookmarkContacts.elementAt(i);

            if (contactItem.getContactId().equalsIgnoreCase(strippedJid))
            {
                return contactItem;
            }
        }

        return null;
    }

    @Override
    protected final void onClose()
    {
        // The tab screen exists only if getRosterModel has run.
        if (rosterModel != null)
        {
            rosterModel.close2(0);
        }

        // Clears this window as IMService's roster listener, undoing the registration in the
        // constructor.
        IMService.setRosterListener(null);
    }

    @Override
    public final void onRoomInfoChanged(String roomJid, String roomInfo,
            Integer roomSoftinfo)
    {
        // Shown under the frame lock, like the other callbacks.
        synchronized (FrameMgr.getLock())
        {
            WindowManager.createDialogWithListener(
                    "_roominfo",
                    PublicRoomsList.buildRoomInfo(roomJid, roomInfo,
                            roomSoftinfo), null);
        }
    }

    /**
     * Takes the chat's entry out of the active chats, the reverse of what ChatTabsScreen.openTab
     * adds.
     */
    final void removeChatToTabPane(PrivateChat chat)
    {
        ContactItem contactItem = findBookmarkContact(chat.jid);

        // Unknown chats are ignored; otherwise the list and the panel lose the item together and
        // the tab is marked for re-sorting.
        if (contactItem != null)
        {
            logRoster("removing active chat " + UiUtils.quote(chat.displayName));
            bookmarkContacts.removeElement(contactItem);
            pendingGroup.removeChild(contactItem);
            setBookmarksDirty(true);
        }
    }

    final void setBookmarksDirty(boolean dirty)
    {
        bookmarksDirty = dirty;

        if (dirty)
        {
            requestLayout();
        }
    }

    @Override
    public final boolean dispatchKeyUp(int keyCode)
    {
        boolean result = true;

        // Key code 48 is the '0' key in MIDP; it opens the chat tabs screen and counts as handled.
        if (keyCode == 48)
        {
            WindowManager.showWindow(getRosterModel(), true, -1, true);
        }
        else
        {
            result = super.dispatchKeyUp(keyCode);
        }

        return result;
    }

    final FriendGroup findFriendGroup(int targetGroupId)
    {
        for (int i = 0; i < friendGroups.size(); i++)
        {
            FriendGroup friendGroup = (FriendGroup) friendGroups.elementAt(i);

            // Returns the first match by id; 0 or any id other than 1, 2 and 3 gives null.
            if (friendGroup.groupId == targetGroupId)
            {
                return friendGroup;
            }
        }

        return null;
    }
}
