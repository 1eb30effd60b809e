/*
 * Declares a callback interface with separate activation and dismissal notifications.
 */
package app.ui;

public interface Callback2 {

	void onActivate();

	void onDismiss();
}
