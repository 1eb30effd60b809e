/*
 * Operation handler that receives the reply to sendInvitation through onCommit.
 */
package app.ui;

public interface sz extends OperationHandler
{

    public void onInvitationResult(Ticket response);

}
