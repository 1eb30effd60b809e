/*
 * Callback receiving an inviter's nick; RegistrationConfirmScreen fills its invite field from it.
 */
package app.ui;

public interface InviteCodeListener {
   void onInviteCode(String inviterNick);
}
