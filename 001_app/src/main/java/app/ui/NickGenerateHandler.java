/*
 * Takes a nickname generated by the server and submits it as a nick change, whose reply
 * NickChangeHandler receives. A rejection is only logged.
 */
package app.ui;

final class NickGenerateHandler implements dd
{
	@Override
	public final void removeOperationClass(Class operationClass)
	{
	}

	@Override
	public final void notifyOperationClass(Class operationClass, boolean isNetworkError)
	{
		AppShell.getLogger().error("generate nick name request - reject");
	}

	@Override
	public final void onNicknameResult(ErrorDetail2 errorType, String nick)
	{
		AppShell.getLogger().debug((new StringBuffer("generate nick name response: ")).append(nick).toString());
		// A null nick sends no change request.
		if(nick != null)
			UiNavigator.changeNick(new NickChangeHandler(this), nick);
	}
}
