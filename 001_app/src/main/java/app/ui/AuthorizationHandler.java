/*
 * Reacts to the closing of an authorization dialog for one contact by reading the dialog's result
 * code and making the matching IMService call. The jid, nick and contact id are fixed when the
 * handler is built and are passed unchanged to those calls.
 */
package app.ui;

/**
 * Provides UI for handling user's authorization.
 */
final class AuthorizationHandler implements ChildListener {
    private final String jid;
    private final String nick;
    private final long contactId;

    AuthorizationHandler(String jid, String nick, long contactId) {
        this.jid = jid;
        this.nick = nick;
        this.contactId = contactId;
    }

    @Override
    public final void onChildEvent(int eventType, View parent, View child) {
        // Only event 9 is handled, and its child must be a Screen because it is cast without a
        // check.
        if (eventType == 9) {
            BaseWindow dialog = (Screen) child;
            int classCode;
            // Codes 1, 0, 3 and 4 close the dialog before acting. Code 2 leaves it open and shows
            // a profile screen on top, so the user can come back and decide. Any other code does
            // nothing.
            if ((classCode = dialog.resultCode) == 1) {
            	dialog.close2(0);
                IMService.logInfo("Authorization granted jid=" + IMService.stripResource(jid) + " nick=" + nick);
                IMService.rejectSubscription(jid, nick);
            } else if (classCode == 0) {
            	dialog.close2(0);
                IMService.logInfo("Authorization cancelled jid=" + IMService.stripResource(jid));
                IMService.cancelAuthorization(jid);
            } else if (classCode == 2) {
                UserProfileScreen profile = (UserProfileScreen) WindowManager.getWindowFactory().createBonusScreen(nick, contactId, false);
                WindowManager.registerWindow(profile, null);
                WindowManager.showWindow(profile, true, WindowManager.animationOutFlag, true);
            } else if (classCode == 3) {
            	dialog.close2(0);
            } else if (classCode == 4) {
            	dialog.close2(0);
                // Ignoring the contact also drops the pending request, so no separate cancel step
                // is needed.
                IMService.toggleIgnore(contactId, nick);
                IMService.cancelAuthorization(jid);
            }
        }
    }
}
