/*
 * OperationHandler callback whose only method receives a single reference.
 */
package app.ui;

public abstract interface ItemListener2 extends OperationHandler {
	public abstract void onItem(Ref ref);

}
