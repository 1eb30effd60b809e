/*
 * Receives the close of the agreement window. On acceptance it saves that choice, then checks the
 * agreement again.
 */
package app.ui;

final class AgreementHandler implements ChildListener
{
	private final ConnectionManager owner;

	AgreementHandler(ConnectionManager owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onChildEvent(int eventType, View child, View childName)
	{
		if(eventType == 2)
		{
			// Result 1 means accepted. Any other result saves nothing, so checkAgreement refuses
			// the connection.
			if(((BaseWindow)childName).resultCode == 1)
			{
				ConnectionManager.log("user has accepted agreement - saving login to RMS");
				AppSettings.markAgreementAccepted();
			}
			ConnectionManager.checkAgreement();
		}
	}
}
