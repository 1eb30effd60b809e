/*
 * OperationHandler callback receiving a token together with a TimestampPair for events.
 */
package app.ui;

public abstract interface TableEventListener extends OperationHandler {
	public abstract void onTableEvent(Token token, TimestampPair tstpair);
}
