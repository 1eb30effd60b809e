/*
 * Reports an SMS send outcome without a number: it refreshes the main screen under the frame lock,
 * then shows either a success dialog or an error dialog.
 */
package app.ui;

final class SmsSendResultCallback implements SmsCallback {
   @Override
   public final void onResult(boolean success) {
      synchronized (FrameMgr.getLock()) {
         WindowManager.refreshMainScreen();
         if (success) {
            WindowManager.createDialogWithListener("_info", "_smssendsuccess", null);
         } else {
            WindowManager.createErrorDialog("_smssenderror", (ChildListener)null);
         }

      }
   }
}
