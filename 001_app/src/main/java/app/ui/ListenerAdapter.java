/*
 * ConfirmListener that holds an InviteCodeListener. Both operation notification methods have empty
 * bodies.
 */
package app.ui;

public final class ListenerAdapter implements ConfirmListener {
	private final InviteCodeListener delegate;

	public ListenerAdapter(final InviteCodeListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {

	}
}
