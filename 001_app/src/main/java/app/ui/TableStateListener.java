/*
 * OperationHandler callback receiving a token together with a TimestampPair for state.
 */
package app.ui;

public abstract interface TableStateListener extends OperationHandler {
	public abstract void onTableState(Token token, TimestampPair tstpair);
}
