package app.ui;

/**
 * Receives the country item that RequestService.onItem passes on, which may be null.
 */
public interface CountryCallback extends OperationHandler {
	void onCountry(final Item2 p0);
}
