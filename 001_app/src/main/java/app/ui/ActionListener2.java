/*
 * Reacts to a dialog event in a PriceEncoder flow: when event 2 arrives and the dialog's result
 * code is 1, it calls PriceEncoder.sendSms with this listener's url and title fields.
 */
package app.ui;

final class ActionListener2 implements ChildListener {
   private final PriceEncoder owner;
   private final String url;
   private final String title;

   ActionListener2(PriceEncoder owner, String url2, String title2) {
      this.owner = owner;
      this.url = null;
      this.title = null;
   }

   @Override
   public final void onChildEvent(int event, View source, View child2) {
      // Only event 2 is handled, and child2 is cast to BaseWindow, so that event must carry a
      // BaseWindow or the cast throws.
      if (event == 2) {
         BaseWindow dialog = (BaseWindow)child2;
         if (dialog.resultCode == 1) {
            PriceEncoder.sendSms(this.url, this.title);
         }
      }

   }
}
