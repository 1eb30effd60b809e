/*
 * OperationHandler callback receiving a token with an array of Sample2 entries.
 */
package app.ui;

public abstract interface PlayerArrayListener extends OperationHandler {
	public abstract void onPlayerArray(Token token, Sample2[] aplayerinfo);
}
