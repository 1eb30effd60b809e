/*
 * OperationHandler callback whose only method receives a single token.
 */
package app.ui;

public abstract interface PlayerListener2 extends OperationHandler {
	public abstract void onPlayer(Token token);

}
