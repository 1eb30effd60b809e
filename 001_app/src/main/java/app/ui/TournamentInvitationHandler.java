/*
 * TournamentService adds this event handler while the service is active, and it acts only on event
 * type 15. If GameWindowFactory enables the feature for the owner id, it shows a six-option
 * invitation dialog; otherwise it declines at once. The dialog's InvitationDialogListener sends
 * the chosen reply with this object as reply listener. onInvitationResult then shows an error text
 * for any reply code other than 1.
 */
package app.ui;

public final class TournamentInvitationHandler implements sz, PurchaseCompleteListener
{

    @Override
    public final void onPurchaseComplete(int type, Long tournamentId, int flags, String header, Long participantCount, Boolean activityStatus, Long scheduleTime, Track mode, Long owner, int row, Document meta, String feeText)
    {
        synchronized (FrameMgr.getLock()) {
	    switch (type) {
                case 15:
		    // The inviter id comes from the document's revision. The owner argument is what
		    // onEvent passes from its trailing time value, and it is the id checked below and sent
		    // as the tournament id.
		    Long inviter = new Long(meta.revision);
		    WindowManager.getWindowFactory();
		    if (GameWindowFactory.isFeatureEnabled(owner.longValue())) {
		        FxSound.applyFxSettings();
		        /* Display invitation dialog */
		        StringBuffer tempBuffer = new StringBuffer();
		        tempBuffer.append(feeText);
		        tempBuffer.append(" _invtournamentstart ");

		        // The sit-n-go marker is added only for mode 1, and the prize with its fee text
		        // only when sequence is non-null.
		        if (meta.mode == 1) {
		            tempBuffer.append(" sit-n-go ");
		        }

		        tempBuffer.append("\"" + meta.title + "\"");
		        tempBuffer.append(" _prizepool ");

		        Long prize = meta.sequence;
		        if (prize != null) {
		            tempBuffer.append(prize + " " + TournamentHelper.getFeeText(meta));
		        }

		        String[] optionStrings = new String[] {"_yes", "_no", "_invdeclinebusy","_invdeclinealreadyplaying","_invdeclinegottago","_invdeclinemaybelater"};
		        int[] idRange = new int[] { 1, 2, 3, 4, 5, 6};
		        WrappedText[] texts = new WrappedText[optionStrings.length];
		        Button[] buttons = new Button[optionStrings.length];

		        for (int i = 0; i < optionStrings.length; i++) {
		            texts[i] = new WrappedText(optionStrings[i]);
		            texts[i].textColor = Defaults.accentColor;
		            // The four decline options, from index 2 on, use the small bold font; yes and
		            // no keep the default.
		            if (i >= 2) {
				texts[i].setOutlineProvider(FontStyle.getSmallBold());
		            }

		            buttons[i] = new Button();
		            buttons[i].setBackgroundColor(idRange[i]);
		            buttons[i].setContentBordered(texts[i], -1, -2, true);
		        }

		        InvitationDialogListener invitationDialogListener = new InvitationDialogListener(this, inviter, owner, this);

		        Screen dialog = WindowManager.createDialogWithButtons("_invtournamentdialogcaption", tempBuffer.toString(), buttons, invitationDialogListener, Defaults.footerColor);
		        dialog.defaultIndex = 3;
		        dialog.pendingTicks = 10 * 60 * 1000;
		        dialog.delayMillis = 1000L;

		        WindowManager.showWindow(dialog, false, 16, true);
		    } else {
		        // When the feature is off, no dialog appears and the invitation is answered
		        // immediately with the not-allowed reason.
		        TournamentService.sendInvitation(inviter, owner, Boolean.TRUE, "_invdeclinenotallowed", this, false);
		    }
	    }
	}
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
    public final void onInvitationResult(Ticket response)
    {
        // Code 1 shows nothing; any other code joins the localized error prefix and the server
        // message with a space and loads the text under the lock.
        if (response.code != 1) {
	    // Show the error message
	    StringBuffer rqMessage = new StringBuffer();
	    rqMessage.append(Strings.localize("_err"));
	    rqMessage.append(" ");
	    rqMessage.append(response.message);
	    String finalMessage = rqMessage.toString();

	    synchronized (FrameMgr.getLock()) {
	        ResourceCache.loadPlain(finalMessage);
	    }
        }
    }

}
