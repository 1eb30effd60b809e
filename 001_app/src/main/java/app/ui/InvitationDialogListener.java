/*
 * Receives child events from the invitation dialog built by TournamentInvitationHandler and, for
 * reason 2 only, turns the window's result code into a reply sent through
 * TournamentService.sendInvitation. Code 1 sends FALSE with the oneshot flag set, then calls
 * onTick with the invitee id. Codes 3 to 6 send TRUE with the matching decline key, so code 4
 * sends TRUE with "_invdeclinealreadyplaying". Any other code sends TRUE with no message.
 */
package app.ui;

final class InvitationDialogListener implements ChildListener
{

    private final TournamentInvitationHandler owner;
    private Long inviteeId;
    private Long tournamentId;
    private sz listener;

    public InvitationDialogListener(TournamentInvitationHandler owner, Long inviteeId,  Long tournamentId, sz listener)
    {
      this.owner = owner;
      this.inviteeId = inviteeId;
      this.tournamentId = tournamentId;
      this.listener = listener;
    }

    @Override
    public final void onChildEvent(int reason, View source, View result)
    {
        if (reason == 2) {
	    BaseWindow window = (BaseWindow)result;
	    int code = window.resultCode;
	    Boolean accepted = Boolean.TRUE;
	    boolean decline = false;
	    String message = null;

	    switch(code) {
	        case 1:
		    decline = true;
		    accepted = Boolean.FALSE;
		    break;
		case 3:
		    message = "_invdeclinebusy";
		    break;
		case 4:
		    message = "_invdeclinealreadyplaying";
		    break;
		case 5:
		    message = "_invdeclinegottago";
		    break;
		case 6:
		    message = "_invdeclinemaybelater";
		    break;
	    }

	    TournamentService.sendInvitation(inviteeId, tournamentId, accepted, message, listener, decline);
	    if (!accepted.booleanValue()) {
	        WindowManager.getWindowFactory().onTick(inviteeId.longValue());
	    }
        }
    }
}
