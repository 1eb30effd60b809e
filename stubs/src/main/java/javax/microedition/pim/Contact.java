// Stand-in for JSR-75 (PIM) javax.microedition.pim.Contact: the constants app.ui.ContactListLoader uses,
// with the JSR-75 values.
package javax.microedition.pim;

public interface Contact extends PIMItem {
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int TEL = 115;

	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;

	int ATTR_ASST = 1;
	int ATTR_AUTO = 2;
	int ATTR_FAX = 4;
	int ATTR_HOME = 8;
	int ATTR_MOBILE = 16;
	int ATTR_PAGER = 64;
	int ATTR_WORK = 512;
}
