/*
 * Reports the outcome of one SMS send under the frame lock: it refreshes the main screen, then
 * shows a success info dialog or an error dialog, each with the target number appended after a
 * space.
 */
package app.ui;

final class SmsSendCallback implements SmsCallback {
   private final String number;

   SmsSendCallback(String number) {
      this.number = number;
   }

   @Override
   public final void onResult(boolean success) {
      synchronized (FrameMgr.getLock()) {
         WindowManager.refreshMainScreen();
         if (success) {
            WindowManager.createDialogWithListener("_info", new StringBuffer("_smssendsuccesstonumber ").append(this.number).toString(), null);
         } else {
            WindowManager.createErrorDialog(new StringBuffer("_smssenderrortonumber ").append(this.number).toString(), (ChildListener)null);
         }

      }
   }
}
