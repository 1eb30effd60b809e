/*
 * Receives the invitation text for a ScreenFactory. On the Android market build the text is handed
 * to GoogleInvitationHelper as the invitation label; on other builds it opens an InviteFriendsForm
 * window showing that text. A rejected operation shows the invite error, and removal notifications
 * are ignored.
 */
package app.ui;

import com.valvoro.client.j2me.services.invitation.google.GoogleInvitationHelper;

final class InvitationListener
implements InvitationTextCallback {
    private final ScreenFactory owner;

    InvitationListener(ScreenFactory screenFactory) {
        this.owner = screenFactory;
    }

    @Override
    public final void onInvitationText(String invitationText) {
        if (AppConfig.isAndroidMarket()) {
            GoogleInvitationHelper.setInvitationLabel(invitationText);
        } else {
            InviteFriendsForm inviteFriendsForm = new InviteFriendsForm(invitationText);
            WindowManager.registerWindow(inviteFriendsForm, null);
            WindowManager.showWindow(inviteFriendsForm, true, WindowManager.animationOutFlag, true);
        }
    }

    @Override
    public final void notifyOperationClass(Class clazz, boolean accepted) {
        if (!accepted) {
            InvitationService.showInviteError();
        }
    }

    @Override
    public final void removeOperationClass(Class clazz) {
    }
}
