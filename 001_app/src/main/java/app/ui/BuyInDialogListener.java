/*
 * Handles event 2 from a dialog. Result 1 destroys window 101 and then opens and shows window 8
 * with the out-animation flag. Result 3 logs the user out. Any other result does nothing.
 */
package app.ui;

final class BuyInDialogListener implements ChildListener
{
    // ----------------------------------------------
    @Override
    public final void onChildEvent(int eventType, View src, View c)
    {
        if(eventType == 2)
        {
            int res = ((BaseWindow)c).resultCode;

            if(1 == res)
            {
				WindowManager.destroyWindowById(101, false);
                WindowManager.showWindow(WindowManager.openWindowById(8), true, WindowManager.animationOutFlag, true );
            }
            else  if(3 == res)
            	ConnectionManager.logout();
        }
    }
}
