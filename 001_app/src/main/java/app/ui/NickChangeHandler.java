/*
 * Receives the reply to a nickname change request and stores the nickname the reply carries in the
 * profile, but only when the change was accepted. A rejected request is only logged, and the
 * stored nickname stays as it was.
 */
package app.ui;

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
        // Slot 1 means the change was accepted; only then is the nickname from the reply stored.
        if (reference.slot == 1)
            ProfileState.setNick(s);
    }
}
