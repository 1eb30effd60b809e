/*
 * Handler passed with each user-tournament subscription request; it ignores the tournament reply
 * in onItem and only logs a reject line from notifyOperationClass.
 */
package app.ui;

final class TournamentRequestRejectListener implements ItemListener3
{

    private final UserTournamentsListener parent;

    TournamentRequestRejectListener(UserTournamentsListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void removeOperationClass(Class a)
    {
    }

    @Override
    public final void notifyOperationClass(Class a, boolean b)
    {
	AppShell.getLogger().debug("tournamentRequest - reject");
    }

    @Override
    public final void onItem(Ticket response__, Document details)
    {
    }

}
