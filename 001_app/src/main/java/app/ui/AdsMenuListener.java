/*
 * Handles the result of the dialog built in AdsService.checkSecurity: result 1, the cashdesk
 * choice, opens the cashdesk, and any other result launches the background task.
 */
package app.ui;

final class AdsMenuListener
  implements app.ui.ChildListener
{
  @Override
  public final void onChildEvent(int event, app.ui.View owner, app.ui.View view)
  {
    app.ui.Screen screen = (app.ui.Screen)view;

    if (event == 9) {
      if (screen.resultCode == 1) {
        ScreenFactory.showCashdesk();
      } else AppShell.launchBackgroundTask();

    }
    else if ((event == 5) && 
      (ProfileState.isFlagSet("Vip"))) screen.close2(1);
  }
}
