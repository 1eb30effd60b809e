/*
 * Holds one locale's key-to-text entries and its cache of translated strings.
 */
package app.ui;

import java.util.Hashtable;

final class LocaleBundle {
	Hashtable entries = new Hashtable();
	Hashtable cache = new Hashtable();
}
