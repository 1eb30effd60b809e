/*
 * OperationHandler callback receiving an array of Account entries and no token.
 */
package app.ui;

public abstract interface ResultArrayListener extends OperationHandler{
	public abstract void onResults(Account arraccount[]);
}
