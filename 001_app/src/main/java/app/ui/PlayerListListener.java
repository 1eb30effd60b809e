/*
 * Callback that receives a list of player Location entries.
 */
package app.ui;

public interface PlayerListListener extends OperationHandler
{
    // ----------------------------------------------
    public void onPlayerList( Location[] list );
}
