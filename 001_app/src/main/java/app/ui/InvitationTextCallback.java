package app.ui;

/**
 * Receives the translated invitation text from InvitationService.provideInvitationText.
 */
public interface InvitationTextCallback extends OperationHandler {
	void onInvitationText(final String p0);
}
