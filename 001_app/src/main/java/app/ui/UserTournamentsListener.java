/*
 * onCancel registers one of these handlers per game module to receive the ids of the user's
 * tournaments. On a code 1 reply, it subscribes to each id through requestTournament with infoType
 * 0. Each id therefore raises its reference count and gets its own
 * TournamentRequestRejectListener. Other codes are ignored.
 */
package app.ui;

final class UserTournamentsListener implements IdListListener
{

    private final TournamentService service;

    UserTournamentsListener(TournamentService service)
    {
        this.service = service;
    }

    @Override
    public final void removeOperationClass(Class a)
    {
    }

    @Override
    public final void notifyOperationClass(Class a, boolean b)
    {
	AppShell.getLogger().debug("userTournamentsRequest - reject");
    }

    @Override
    public final void onIds(Ticket response__, long[] userId)
    {
	if (response__.code == 1) {
	    int i = 0;

	    AppShell.getLogger().debug("we have " + userId.length + " user tournaments");
	    for (i = 0; i < userId.length; i++) {
		TournamentService.requestTournament(userId[i], 0, Boolean.TRUE, new TournamentRequestRejectListener(this), false);
	    }
	}
    }

}
