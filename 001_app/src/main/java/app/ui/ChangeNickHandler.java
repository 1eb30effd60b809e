/*
 * Receives the result of a nickname change started from NicknameScreen. Slot 1 stores the nick in
 * ProfileState and closes the screen with 0; any other slot shows an error dialog with the
 * returned label.
 */
package app.ui;

final class ChangeNickHandler implements NickChangeListener {
   private final NicknameScreen screen;

   ChangeNickHandler(NicknameScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean success) {
      // Logs a rejection whatever the success flag says.
      AppShell.getLogger().error("changeNickrequest - reject");
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void onNickResult(ItemRef errorRef, String nick) {
      switch(errorRef.slot) {
      case 1:
         ProfileState.setNick(nick);
         this.screen.close2(0);
         return;
      default:
         WindowManager.createErrorDialog(errorRef.label, (ChildListener) null);
      }
   }
}
