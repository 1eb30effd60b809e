/*
 * Reports whether an SMS send succeeded or could not be attempted.
 */
package app.ui;

public interface SmsCallback {
	void onResult(boolean success);
}
