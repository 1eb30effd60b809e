/*
 * OperationHandler callback receiving a Boolean, two Long values and an Integer together.
 */
package app.ui;

public abstract interface StatusListener extends OperationHandler{
	public abstract void onStatus(Boolean aboolean, Long long0, Long long1, Integer integer);
}
