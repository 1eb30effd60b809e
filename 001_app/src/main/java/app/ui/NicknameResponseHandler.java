/*
 * Fills NicknameScreen's input with a suggested nick when the request succeeds (code 1), replacing
 * the text under the shared FrameMgr lock. Other codes are ignored, and a rejection is only
 * logged.
 */
package app.ui;

final class NicknameResponseHandler implements dd {
   private final NicknameScreen screen;

   NicknameResponseHandler(NicknameScreen nickScreen) {
      this.screen = nickScreen;
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean success) {
      AppShell.getLogger().error("generateNicknameRequest: reject");
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void onNicknameResult(ErrorDetail2 errorDetail, String nick) {
      if(errorDetail.code == 1) {
         Object lock = FrameMgr.getLock();
         synchronized(lock) {
            this.screen.nickInput.clearText();
            this.screen.nickInput.appendText(nick);
         }
      }

   }
}
