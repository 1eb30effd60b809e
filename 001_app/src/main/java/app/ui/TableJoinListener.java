/*
 * Callback that receives an Ident together with a SessionInfo.
 */
package app.ui;

public interface TableJoinListener extends OperationHandler
{
    // ----------------------------------------------
    public void onRename ( Ident ticket,  SessionInfo session );
}
