/*
 * Shows the current IM room's chat inside a game window and acts as the action model for that
 * chat's options menu. The constructor wraps the room in a ChatScreen and picks the button bar by
 * whether the room is online. getItems builds the menu and caches the chat's links, and
 * onItemSelected acts on the chosen label, reusing that cache for the links list. Windows opened
 * from the menu report back through onChildEvent, and onClose saves the unsent draft.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameChatScreen extends BaseWindow implements ActionModel {
    private ChatScreen chat;
    /**
     * Links captured by the most recent getItems call. onItemSelected hands this same Vector to
     * the links list, so that list shows the links as they were when the menu was built.
     */
    private Vector urls = null;

    public GameChatScreen() {
        setTag(220);
        int buttonBarId;
        boolean isOnline = false;
        setFocusable(false);
        ChatRoom chatRoom = IMService.getCurrentRoom();
        // With no current room, chat stays null, the bar id falls to -14 and initializeWithText
        // receives null as its content.
        if (chatRoom != null) {
            isOnline = chatRoom.roomOnline;
            this.chat = new ChatScreen(chatRoom, true);
            this.chat.setOpaqueBackground(false);
            this.chat.setBackgroundColor(GameConfig.chatTextColor);
            this.chat.setCustomStyle(ResourceLoader.getFont(GameConfig.defaultGameType));
            // Only an offline room's chat is attached as a child view here. An online room's chat
            // is passed to initializeWithText alone.
            if (!isOnline) {
                setChild(this.chat);
            }
        }
        // The button bar id depends only on the room's online flag: -18 when online, -14 otherwise
        // or when there is no room.
        if (isOnline) {
            buttonBarId = -18;
        } else {
            buttonBarId = -14;
        }
        ScreenFactory.getCachedBar(buttonBarId);
        initializeWithText(this.chat, "_gamechat", getTag(), buttonBarId, true);
    }

    @Override
    public final int getCount(Object obj) {
        return 1;
    }

    @Override
    public final Vector getItems(int itemIndex, Object modelData) {
        PrivateChat friend = (PrivateChat) modelData;
        Vector items = new Vector();
        // A null model object yields an empty list. For example, an offline chat with no links
        // gives only _showchattext and _abuse, while an online chat with links gives all six
        // labels in the order they are added.
        if (friend != null) {
            boolean isOnline = this.chat.online;
            if (isOnline) {
                items.addElement("_sendimmsg");
                items.addElement("_picksmile");
            }
            items.addElement("_showchattext");
            if (isOnline) {
                items.addElement("_enterurlaction");
            }
            this.urls = this.chat.getLinks();
            if (!this.urls.isEmpty()) {
                items.addElement("_urlslist");
            }
            items.addElement("_abuse");
        }
        return ActionListScreen.wrapItems(items);
    }

    /**
     * These empty overrides mean the base class versions of command handling, background painting
     * and background colour setting are not run for this window.
     */
    @Override
    protected final void handleCommand(int buttonId) {
    }

    @Override
    protected final void paintBackground(Graphics g) {
    }

    @Override
    public final void onChildEvent(int eventType, View parent, View child) {
        switch (eventType) {
            // Event 2 delivers a finished child window. A URL form inserts its link, and a smile
            // picker inserts its smile only when its resultCode is 1.
            case 2:
                if (child instanceof UrlEntryForm) {
                    this.chat.insertLink(((UrlEntryForm) child).getUrl());
                    return;
                } else if (child instanceof SmilePicker) {
                    SmilePicker picker = (SmilePicker) child;
                    if (picker.resultCode == 1) {
                        this.chat.setInputText(picker.selectedSmile);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case 7:
                // Event 7 opens the options menu with the chat's model object, which becomes
                // modelData in getItems and onItemSelected. The menu is shown only when it has at
                // least one item.
                ActionListScreen actionList = new ActionListScreen(-55, this, this.chat != null ? this.chat.chat : null);
                if (actionList.itemCount() > 0) {
                    WindowManager.registerWindow(actionList, this);
                    WindowManager.showWindow(actionList, false, 16, true);
                    return;
                }
                return;
            case 8:
                close2(0);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemSelected(ActionItem item, Object modelData) {
        // Dispatches on the item label. A null model object does nothing, matching the empty list
        // that getItems returns for it.
        PrivateChat friend = (PrivateChat) modelData;
        if (friend != null) {
            String id = item.label;
            if (id.equals("_sendimmsg")) {
                if (this.chat != null) {
                    this.chat.sendInput();
                }
            } else if (id.equals("_picksmile")) {
                SmilePicker picker = new SmilePicker();
                WindowManager.registerWindow(picker, this);
                WindowManager.showWindow(picker, false, WindowManager.animationOutFlag, true);
            } else if (id.equals("_enterurlaction")) {
                UrlEntryForm urlForm = new UrlEntryForm();
                WindowManager.registerWindow(urlForm, this);
                WindowManager.showWindow(urlForm, true, WindowManager.animationOutFlag, true);
            } else if (id.equals("_urlslist")) {
                UrlListScreen urlSelect = new UrlListScreen(this.urls);
                WindowManager.registerWindow(urlSelect, this);
                WindowManager.showWindow(urlSelect, true, WindowManager.animationOutFlag, true);
            } else if (id.equals("_showchattext")) {
                this.chat.openTextBox();
            } else if (id.equals("_abuse")) {
                AbuseReportScreen.showIfAllowed(this.chat);
            }
        }
    }

    @Override
    public final void setBackgroundColor(int color) {
    }

    /**
     * Keeps the typed but unsent text when the window closes. This is skipped when no room existed
     * at construction.
     */
    @Override
    public final void onClose() {
        if (this.chat != null) {
            this.chat.saveDraft();
        }
    }
}
