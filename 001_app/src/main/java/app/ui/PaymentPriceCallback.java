/*
 * Handles the payment-system price reply by opening the title of the record at the stored index as
 * a URL. Android Market builds use BrowserLauncher and others use AppShell.openUrl; both then load
 * the followed-URL resource.
 */
package app.ui;

final class PaymentPriceCallback implements ItemsNamedListener {
   private final PriceEncoder owner;
   private final int index;

   PaymentPriceCallback(PriceEncoder owner, int index) {
      this.owner = owner;
      this.index = index;
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean rejected) {
      AppShell.getLogger().error("paymentSystemPriceRequest - reject");
   }

   @Override
   public final void onItemsNamed(Ref ref, GameRecord[] records, String text) {
      if (AppConfig.isAndroidMarket()) {
         // records must hold more than index entries, or the access throws
         // ArrayIndexOutOfBoundsException.
         BrowserLauncher.show(records[this.index].title);
      } else {
         AppShell.openUrl(records[this.index].title, false);
      }

      ResourceCache.loadEncoded("_paysysurlfollowed");
   }
}
