/*
 * Handles the reply to a chips-refill info request by building a panel with a message and a refill
 * button, placing it in the owner's content grid and rebuilding the owner window. The message, and
 * whether the button is enabled, depend on the remaining refill count and on whether the player's
 * total plus blocked chips already reach the refill amount. A rejected request is only logged.
 */
package app.ui;

final class ChipsRefillCallback implements TableEventListener {
   private final PriceEncoder owner;

   ChipsRefillCallback(PriceEncoder owner) {
      this.owner = owner;
   }

   @Override
   public final void removeOperationClass(Class operationClass) {
   }

   @Override
   public final void notifyOperationClass(Class operationClass, boolean rejected) {
      AppShell.getLogger().error("chips refill info request - reject");
   }

   @Override
   public final void onTableEvent(Token token, TimestampPair refillInfo) {
      boolean canRefill = false;
      // A null reply leaves the window untouched.
      if (refillInfo != null) {
         synchronized (FrameMgr.getLock()) {
            FontStyle buttonFont = FontStyle.getMediumBold();
            ContentPanel vbox = new ContentPanel();
            vbox.setPadding(0, 0, 0, buttonFont.getLineHeight());
            WindowManager.getWindowFactory();
            // The button width is AppConfig.padding percent of the frame width; for example, a 480
            // px frame with padding 50 gives 240.
            int buttonWidth = FrameMgr.getWidth() * AppConfig.padding / 100;
            WrappedText messageText = new WrappedText();
            // The refill amount comes from the offset field, narrowed from long to int.
            int refillAmount = (int)refillInfo.offset.longValue();
            String message;
            // The order of the tests matters: a count of zero wins even when chips are low.
            // Refilling is offered only when refills remain and total plus blocked chips fall
            // below the amount, for example 300 + 0 < 1000.
            if (refillInfo.count.intValue() == 0) {
               message = "_chipsrefillcountexceeded";
            } else if (ProfileState.getTotalChips() + ProfileState.getBlockedChips() >= refillAmount) {
               message = TextUtils.formatWith("_chipsrefillnotneeded", (Object)String.valueOf(refillAmount));
            } else {
               message = TextUtils.formatPlaceholders("_youcanrefillchips", new String[]{refillInfo.offset.toString(), refillInfo.count.toString()}, true);
               canRefill = true;
            }

            messageText.setText(message);
            // Vertical margins of half a medium line height are added only around non-empty text.
            if (!"".equals(message)) {
               int margin = FontStyle.getMediumPlain().getLineHeight() / 2;
               messageText.setPadding(0, margin, 0, margin);
            } else {
               messageText.setPadding(0, 0, 0, 0);
            }

            vbox.appendChild(messageText);
            Button refillButton = ScreenFactory.createSizedItem("_refillchips", 2, 1);
            refillButton.setOutlineProvider(buttonFont);
            refillButton.setTextStyle(0);
            refillButton.minWidth = buttonWidth;
            refillButton.setEnabledState(canRefill);
            vbox.appendChild(refillButton);
            // The panel goes into cell (0,0) of the owner's grid, and rebuildItems then lays the
            // window out again.
            this.owner.contentGrid.placeCell(vbox, 0, 0);
            ((BaseWindow)this.owner).rebuildItems();
         }

      }
   }
}
