package app.ui;

/**
 * Handles the reply to a nickname change that follows nickname generation.
 */
final class NickChangeHandler implements NickChangeListener
{

    private final NickGenerateHandler owner;

    NickChangeHandler(NickGenerateHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public final void removeOperationClass(Class operationClass)
    {
    }

    @Override
    public final void notifyOperationClass(Class operationClass, boolean isNetworkError)
    {
        AppShell.getLogger().error("change nick request - reject");
    }

    @Override
    public final void onNickResult(ItemRef reference, String s)
    {
        AppShell.getLogger().debug((new StringBuffer("change nick response: ")).append(s).toString());
        // The nickname from the reply is stored in the session as given, even if it is null.
        ProfileState.setNick(s);
    }
}
