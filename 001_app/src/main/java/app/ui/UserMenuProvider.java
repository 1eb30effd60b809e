/*
 * Builds the action menu for a user entry and carries out the chosen action. getItems turns a user
 * record from the context into action label strings and wraps them for ActionListScreen.
 * onItemSelected matches the selected label and opens a profile screen or a chat, sends a game
 * start, requests transfer limits, or toggles ignore.
 */
package app.ui;

import java.util.Vector;

public final class UserMenuProvider implements ActionModel {
    ListPage extraItems;
    BaseWindow messageWindow;
    ChildListener detailListener;
    String userName;

    @Override
    public final int getCount(Object contextData) {
        return 1;
    }

    @Override
    public final Vector getItems(int arg1, Object contextData) {
        Value2 userInfo = (Value2) contextData;
        Vector items = new Vector();
        // Ids of zero or below yield an empty list, which is still wrapped.
        if (userInfo.userId > 0) {
            // The user whose id equals the rewarded-video app id gets only the detail action.
            boolean isRewardedVideoUser = userInfo.userId == ProfileState.getRewardedVideoAppId();
            if (!isRewardedVideoUser) {
                if (this.userName != null) {
                    items.addElement(this.userName);
                }
                items.addElement("_detailed");
                items.addElement("_sendprivatemsg");
                // Add-to-friends is offered only to users who are not already friends.
                if (!IMService.isFriend(userInfo.userId)) {
                    items.addElement("_addtofriends");
                }
                items.addElement("_whereisplaying");
                items.addElement("_tofromignore");
            } else {
                items.addElement("_detailed");
            }
            // Extra actions are appended after the built-in ones for the same user.
            if (this.extraItems != null) {
                this.extraItems.addActions(items, userInfo);
            }
        }
        return ActionListScreen.wrapItems(items);
    }

    @Override
    public final void onItemSelected(ActionItem selectedItem, Object contextData) {
        String actionId = selectedItem.label;
        Value2 userInfo = (Value2) contextData;
        // Labels are compared with equals; a label that matches no branch does nothing.
        if (actionId.equals("_detailed")) {
            UserProfileScreen profileScreen = (UserProfileScreen) WindowManager.getWindowFactory().createBonusScreen(userInfo.name, userInfo.userId, true);
            // Registering with detailListener routes the profile screen's events to that listener
            // through WindowManager.
            WindowManager.registerWindow(profileScreen, this.detailListener);
            WindowManager.showWindow(profileScreen, true, WindowManager.animationOutFlag, true);
        } else if (actionId.equals("_addtofriends")) {
            // The network actions run only when checkConnectionAllowed returns true; otherwise the
            // selection is dropped.
            if (ConnectionManager.checkConnectionAllowed()) {
                IMService.openChat(userInfo.userId, userInfo.name);
            }
        } else if (actionId.equals("_sendprivatemsg")) {
            if (ConnectionManager.checkConnectionAllowed()) {
                ChatTabsScreen.openChat(IMService.buildJid(userInfo.userId), userInfo.name);
                // Once the chat is open, the message window, if one is set, is closed.
                if (this.messageWindow != null) {
                    this.messageWindow.close2(0);
                }
            }
        } else if (actionId.equals("_whereisplaying")) {
            if (ConnectionManager.checkConnectionAllowed()) {
                GameServiceManager.sendGameStart(userInfo.userId);
            }
        } else if (actionId.equals("_giftjmto")) {
            ScreenFactory.requestTransferLimits(true, userInfo.name, null);
        } else if (actionId.equals("_tofromignore")) {
            IMService.toggleIgnore(userInfo.userId, userInfo.name);
        }
    }
}
