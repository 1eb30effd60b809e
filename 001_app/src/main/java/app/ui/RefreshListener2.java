/*
 * Callback invoked to request a refresh.
 */
package app.ui;

public interface RefreshListener2 extends OperationHandler
{
    // ----------------------------------------------
    public void onRefresh();
}
