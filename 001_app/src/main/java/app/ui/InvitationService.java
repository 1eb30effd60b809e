/*
 * Singleton operation service built on a ReplyDispatcher that mostly offers UI helpers. It
 * provides the invitation text, translated from one of two keys depending on whether billing is
 * enabled, and shows an error dialog. Its completion callbacks only discard a pending
 * InvitationStatusListener or InvitationErrorListener without calling it.
 */
package app.ui;

public final class InvitationService extends OperationService implements CompletionListener {
	private static InvitationService instance;

	private InvitationService() {
		super(11, true);
	}

	public static InvitationService getInstance() {
		if (instance == null) {
			instance = new InvitationService();
		}
		return instance;
	}

	public static void provideInvitationText(final InvitationTextCallback invitationTextCallback) {
		// The callback is invoked at once on the caller's thread; nothing is registered or sent.
		invitationTextCallback.onInvitationText(Strings.translate(AppConfig.isBillingEnabled() ? "_invitationandroidtext" : "_invitationtext"));
	}

	public static void showInviteError() {
		WindowManager.createErrorDialog("_invfriendserrtrylater", (ChildListener) null);
	}

	@Override
	protected final boolean isServiceReady() {
		return true;
	}

	@Override
	protected final ByteConsumer createMessageSender() {
		return new ReplyDispatcher(NetworkManager.getMessageSender(), this);
	}

	@Override
	public final void onFinished() {
		removeOperation(InvitationStatusListener.class);
	}

	@Override
	public final void onFailed() {
		removeOperation(InvitationErrorListener.class);
	}
}
