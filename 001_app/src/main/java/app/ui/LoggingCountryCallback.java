/*
 * Country callback that RequestService.onComplete uses. It stores a non-null country in
 * ProfileState, logs a debug line when the country is null, and logs an error on
 * notifyOperationClass.
 */
package app.ui;

final class LoggingCountryCallback implements CountryCallback {
	private final RequestService service;

	LoggingCountryCallback(RequestService service) {
		this.service = service;
	}

	@Override
	public final void removeOperationClass(final Class clazz) {
	}

	@Override
	public final void notifyOperationClass(final Class clazz, final boolean b) {
		AppShell.getLogger().error("request country - on reject");
	}

	@Override
	public final void onCountry(final Item2 item) {
		if (item != null) {
			ProfileState.setCountry(item);
		} else {
			AppShell.getLogger().debug("user country == null");
		}
	}
}
