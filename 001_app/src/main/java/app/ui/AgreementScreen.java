/*
 * Shows the agreement text with an accept button and a read-terms button. Accepting closes the
 * screen with result 1 and event 8 closes it with 0. Read-terms opens a confirm dialog for
 * AppShell.rulesUrl and leaves the screen open.
 */
package app.ui;

public final class AgreementScreen extends BaseWindow {
   public AgreementScreen() {
      // Called only for its effect, with the same id -22 that initializeWithText receives later;
      // the return value is not kept.
      ScreenFactory.getCachedBar(-22);

      WrappedText wrappedText = new WrappedText("_agrmnttxt");
      wrappedText.setGravity(20);
      // The second argument (1 here, 2 for accept) matches the tag that onChildEvent compares
      // against.
      Button readTerms = ScreenFactory.createSizedItem("_readagrmnt", 1, 3);
      Button accept = ScreenFactory.createSizedItem("_acceptagreement", 2, 3);
      // The buttons report to onChildEvent (event 1), where their logic is.
      readTerms.changeNotifier = this;
      accept.changeNotifier = this;
      ContentPanel bodyGroup = new ContentPanel();
      bodyGroup.setPadding(5, Defaults.getTopPadding(), 5, 10);
      bodyGroup.setSpacing(AppConfig.TIMER_STEP);
      // Append order sets the child order: text, then accept, then read-terms.
      bodyGroup.appendChild(wrappedText).appendChild(accept).appendChild(readTerms);
      this.initializeWithText(bodyGroup, "_agrmnttitle", 10, -22, true);
    }

   @Override
   protected final void handleCommand(int command) {
   }

   @Override
   public final void onChildEvent(int eventId, View source, View target) {
      switch(eventId) {
      case 1:
         int targetId = target.getTag();
         if(targetId == 1) {
            AppShell.showConfirmDialog(AppShell.rulesUrl);
         } else if(targetId == 2) {
            this.close2(1);
         }
         break;
      case 8:
         this.close2(0);
      }

   }
}
