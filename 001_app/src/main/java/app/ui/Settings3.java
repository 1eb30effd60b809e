/*
 * Key-value settings store that loads from and stores into a Hashtable.
 */
package app.ui;

import java.util.Hashtable;

public interface Settings3 {
	public void load(Hashtable params);
	public void store(Hashtable params);

	public Object get2(String aKey, Object aDefault);
	public void put(String aKey, Object aValue);
}
