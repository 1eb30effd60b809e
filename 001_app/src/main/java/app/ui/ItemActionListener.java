/*
 * OperationHandler callback receiving a reference, an int code and a string.
 */
package app.ui;

public abstract interface ItemActionListener extends OperationHandler {
	public abstract void onItemAction(Ref ref, int i, String s);

}
