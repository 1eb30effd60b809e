/*
 * Listens for event 2 from a Screen and, when its result code is 1, shows an SMS notice through
 * SmsNotifier with the listener's url and title fields; every other event or result is ignored.
 */
package app.ui;

final class ItemSelectListener implements ChildListener {
   private final PriceEncoder owner;
   private final String url;
   private final String title;

   ItemSelectListener(PriceEncoder owner, String url2, String title2) {
      this.owner = owner;
      this.url = null;
      this.title = null;
   }

   @Override
   public final void onChildEvent(int event, View source, View child2) {
      switch (event) {
         case 2: {
            // child2 must be a Screen for event 2, or the cast throws.
            int resultCode = ((Screen)child2).resultCode;
            if (resultCode >= 0 && resultCode == 1) {
               SmsNotifier.showSmsNotice(this.url, this.title);
            }
            break;
         }
         default:
            break;
      }

   }
}
