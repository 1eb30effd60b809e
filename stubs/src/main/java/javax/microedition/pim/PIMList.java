// Stand-in for JSR-75 (PIM) javax.microedition.pim.PIMList: the members app.ui.ContactListLoader calls.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
	Enumeration items() throws PIMException;

	boolean isSupportedField(int field);

	String getAttributeLabel(int attribute);

	void close() throws PIMException;
}
