/*
 * Handles the answer to a chips refill request. Token code 19 shows the token's name in a
 * five-second info dialog, any other code goes to CashManager.reportError, and a rejection is
 * logged.
 */
package app.ui;

final class ChipsRefillRequestCallback implements TableStateListener {
   private final PriceEncoder owner;

   ChipsRefillRequestCallback(PriceEncoder owner) {
      this.owner = owner;
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean rejected) {
      AppShell.getLogger().error("chips refill request - reject");
   }

   @Override
   public final void onTableState(Token token, TimestampPair refillInfo) {
      if (token.code == 19) {
         WindowManager.createTimedDialog("_info", token.name, 5000);
      } else {
         CashManager.reportError(token);
      }

   }
}
