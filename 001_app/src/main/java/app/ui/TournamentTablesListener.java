/*
 * Callback that receives an Ident, an array of SessionInfo and a count.
 */
package app.ui;

public interface TournamentTablesListener extends OperationHandler
{
    // ----------------------------------------------
    public void onSelectLimited( Ident ident, SessionInfo[] sessions, Long count );
}
