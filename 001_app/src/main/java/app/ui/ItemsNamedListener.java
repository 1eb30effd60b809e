/*
 * OperationHandler callback receiving a reference, GameRecord entries and a string.
 */
package app.ui;

public abstract interface ItemsNamedListener extends OperationHandler{
	public abstract void onItemsNamed(Ref ref, GameRecord atournamentinfo[], String s);
}
