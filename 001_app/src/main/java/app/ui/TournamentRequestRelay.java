/*
 * Lazily created shared handler for tournament replies. For a reply with code 1, it opens window
 * 121 as a TournamentScreen, hands it the reply and shows it. Other codes and operation notices
 * are ignored.
 */
package app.ui;

public final class TournamentRequestRelay implements ItemListener3
{

    private static ItemListener3 instance;

    public static ItemListener3 getInstance()
    {
        if (instance == null) {
	    instance = new TournamentRequestRelay();
        }

        return instance;
    }

    @Override
    public final void removeOperationClass(Class a)
    {
    }
    @Override
    public final void notifyOperationClass(Class a, boolean b)
    {
    }

    @Override
    public final void onItem(Ticket response, Document details)
    {
        if (response.code == 1) {
	    TournamentScreen window = (TournamentScreen)WindowManager.openWindowById(121);
	    window.onItem(response, details);
	    WindowManager.showWindowById(121, true, 16, false);
        }
    }

}
