/*
 * OperationHandler callback receiving a reference with an array of PlayerInfo entries.
 */
package app.ui;

public abstract interface ItemArrayListener extends OperationHandler {
	public abstract void onItemArray(Ref ref, PlayerInfo aplayerinfo[]);

}
