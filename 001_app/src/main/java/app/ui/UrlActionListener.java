/*
 * Confirmation handler that, on event 2 with result code 1, sends data to url. Android Market
 * builds use SmsNotifier and show errorMessage in an info dialog if that throws; other builds use
 * PriceEncoder.sendSms.
 */
package app.ui;

final class UrlActionListener implements ChildListener {
   private final PriceEncoder owner;
   private final String url;
   private final String data;
   private final String errorMessage;

   UrlActionListener(PriceEncoder owner, String url2, String data2, String errorMessage2) {
      this.owner = owner;
      this.url = url2;
      this.data = data2;
      this.errorMessage = errorMessage2;
   }

   @Override
   public final void onChildEvent(int event, View source, View child2) {
      if (event == 2) {
         BaseWindow dialog = (BaseWindow)child2;
         if (dialog.resultCode == 1) {
            if (AppConfig.isAndroidMarket()) {
               // Catching Throwable covers errors as well as exceptions from the notifier, so the
               // user sees a message instead of the failure propagating.
               try {
                  SmsNotifier.showSmsNotice(this.url, this.data);
               } catch (Throwable e) {
                  WindowManager.createDialogWithListener("_info", this.errorMessage, null);
               }
            } else {
               PriceEncoder.sendSms(this.url, this.data);
            }
         }
      }

   }
}
