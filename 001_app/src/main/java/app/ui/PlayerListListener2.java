/*
 * OperationHandler callback receiving a token with an array of Settings entries.
 */
package app.ui;

public abstract interface PlayerListListener2 extends OperationHandler {
	public abstract void onPlayerList(Token token, Settings asettings[]);

}
