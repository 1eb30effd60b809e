/*
 * Country callback that stores a non-null country in ProfileState. It ignores a null result and
 * both operation notifications.
 */
package app.ui;

final class DefaultCountryCallback implements CountryCallback {
	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
	}

	@Override
	public final void onCountry(final Item2 item) {
		if (item != null) {
			ProfileState.setCountry(item);
		}
	}
}
