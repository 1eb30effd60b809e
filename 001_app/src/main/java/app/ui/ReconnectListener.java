/*
 * Operation handler whose only effect is setting PreClientConnectionEstablishedHandler's state to
 * 2 when notifyOperationClass is called; removal notices are ignored.
 */
package app.ui;

final class ReconnectListener implements RefreshListener3
{

    /**
     * Reconnect atempts
     */
    private int attempts;

    ReconnectListener()
    {
        attempts = 0;
    }

    @Override
    public final void removeOperationClass(Class a)
    {
    }

    @Override
    public final void notifyOperationClass(Class a, boolean b)
    {
	PreClientConnectionEstablishedHandler.setState(2);
    }

}
