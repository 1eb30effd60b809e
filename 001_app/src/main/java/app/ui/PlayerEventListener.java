/*
 * OperationHandler callback whose only method receives just a token.
 */
package app.ui;

public abstract interface PlayerEventListener extends OperationHandler {
	public abstract void onPlayerEvent(Token token);

}
