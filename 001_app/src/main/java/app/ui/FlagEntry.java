/*
 * Flag record read by ProfileState.isFlagSet; a null or non-positive expiresAt counts as unset.
 */
package app.ui;

public final class FlagEntry {
	public Long expiresAt;
}
