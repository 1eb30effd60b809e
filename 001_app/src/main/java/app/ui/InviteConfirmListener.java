/*
 * Confirmation handler for the invite dialog: on event 2 with result code 1 it passes the stored
 * phone numbers to InviteFriendsForm.sendInvites, and any other result sends nothing.
 */
package app.ui;

final class InviteConfirmListener implements ChildListener {
   private final InviteFriendsForm owner;
   private final String[] phoneNumbers;

   InviteConfirmListener(InviteFriendsForm owner2, String[] phoneNumbers2) {
      this.owner = owner2;
      this.phoneNumbers = phoneNumbers2;
   }

   @Override
   public final void onChildEvent(int event, View source, View child2) {
      if (event == 2) {
         BaseWindow dialog = (BaseWindow)child2;
         if (dialog.resultCode == 1) {
            InviteFriendsForm.sendInvites(this.owner, this.phoneNumbers);
         }
      }

   }
}
