// Stand-in for JSR-75 (PIM) javax.microedition.pim.PIMItem: the members app.ui.ContactListLoader calls.
package javax.microedition.pim;

public interface PIMItem {
	int countValues(int field);

	String getString(int field, int index);

	String[] getStringArray(int field, int index);

	int getAttributes(int field, int index);
}
