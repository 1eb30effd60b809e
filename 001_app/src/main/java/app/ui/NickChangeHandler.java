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
        Platform.getLogger().error("change nick request - reject");
    }

    @Override
    public final void onNickResult(ItemRef reference, String s)
    {
        Platform.getLogger().info((new StringBuffer("change nick response: ")).append(s).toString());
        // The nickname from the reply is stored in the session as given, even if it is null.
        UserSession.setNick(s);
    }
}
