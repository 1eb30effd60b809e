/*
 * Delivers a member record with a status; ProfileForm treats status 1 as success.
 */
package app.ui;

public interface MemberListener extends OperationHandler {
	public void onMemberResult(PageInfo clubMemberOrErrorAck, int status);
}
