// Stand-in for JSR-75 (PIM) javax.microedition.pim.PIMException; MicroEmulator 2.0.4's microemu-jsr-75 holds
// only FileConnection. Used by app.ui.ContactListLoader.
package javax.microedition.pim;

public class PIMException extends Exception {
	/**
	 * Takes only a message; the JSR-75 class also carries a reason code (getReason).
	 */
	public PIMException(String message) {
		super(message);
	}
}
