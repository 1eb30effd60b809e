/*
 * Background thread that reads the device address book through the PIM API and adds one
 * ContactInfo per phone number to the shared results list. For each contact with phone numbers it
 * builds a display name, then labels each number with the first matching type attribute. Errors
 * are logged, not thrown. In every case the list is closed and the main screen refreshed. The
 * callback then receives whatever was collected, so a failure can give a partial or empty list.
 */
package app.ui;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class ContactListLoader extends Thread {
	private final LogSink logger;
	private final ObjectList results;
	private final ContactListCallback callback;

	public ContactListLoader(LogSink logger, ObjectList results, ContactListCallback callback) {
		this.logger = logger;
		this.results = results;
		this.callback = callback;
	}

	@Override
	public final void run() {
		PIM pim = PIM.getInstance();
		PIMList pimList = null;
		try {
			// Opened read-only; if opening fails, pimList stays null, which the finally block
			// checks.
			pimList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			Enumeration enumeration = pimList.items();
			boolean use_formatted_names = pimList.isSupportedField(Contact.FORMATTED_NAME);
			while (enumeration.hasMoreElements()) {
				Contact contact = (Contact) enumeration.nextElement();
				int count = contact.countValues(Contact.TEL);
				// Contacts without any phone number are skipped entirely.
				if (count > 0) {
					String name = null;
					if (use_formatted_names) {
						try {
							// A contact without this value throws IndexOutOfBoundsException, which
							// leaves name null and falls through to the structured name.
							name = contact.getString(Contact.FORMATTED_NAME, 0);
						} catch (IndexOutOfBoundsException e) {
						}
					}
					if (name == null) {
						try {
							String fName = "";
							String lName = "";
							// The name is built as the given name, a space, then the family name,
							// and a missing part drops the space. Example: given Ann and family
							// Lee give "Ann Lee"; family only gives "Lee".
							String[] names = contact.getStringArray(Contact.NAME, 0);
							if (names.length == 0) {
								logger.error("PIM, retrieveContactList(): names is empty!");
							} else {
								if (names[Contact.NAME_FAMILY] != null) {
									lName = names[Contact.NAME_FAMILY];
								}
								if (names.length < 2) {
									logger.error("PIM, retrieveContactList(): names contains 1 field only!");
								} else if (names[Contact.NAME_GIVEN] != null) {
									fName = names[Contact.NAME_GIVEN];
								}
							}
							if (fName != null && fName.length() > 0 && lName.length() > 0) {
								fName = fName + " ";
							}
							name = fName + lName;
						} catch (IndexOutOfBoundsException e) {
						}
					}
					// A contact with no usable name is still kept, under an empty name.
					if (name == null) {
						name = "";
					}
					for (int i = 0; i < count; ++i) {
						int attribute = contact.getAttributes(Contact.TEL, i);
						String tel = contact.getString(Contact.TEL, i);
                        String attr_label = "";
                        // Attributes are checked in a fixed order, so a number flagged both home
                        // and mobile is labelled home; if none match, the label stays empty.
                        if (BitFlags.hasFlag(attribute, Contact.ATTR_HOME)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_HOME);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_FAX)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_FAX);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_MOBILE)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_MOBILE);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_WORK)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_WORK);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_AUTO)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_AUTO);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_ASST)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_ASST);
                        } else if (BitFlags.hasFlag(attribute, Contact.ATTR_PAGER)) {
                            attr_label = pimList.getAttributeLabel(Contact.ATTR_PAGER);
                        }
						results.addElement(new ContactInfo(name, tel, attribute, attr_label));
					}
				}
			}
		} catch (PIMException e) {
			logger.error("Contact List not available! " + e.toString());
		} catch (SecurityException ex) {
			logger.error("The application is not allowed to access the contact list! " + ex.toString());
		} catch (Exception ex) {
			logger.error("Some exeption occurs while retrieve Contact List! " + ex.toString());
			ex.printStackTrace();
		} finally {
			if (pimList != null) {
				try {
					pimList.close();
				} catch (PIMException e) {
					logger.error("Contact List could not be closed! " + e.toString());
				}
			}
			// Runs on success and failure alike, always before the callback.
			WindowManager.refreshMainScreen();
		}
		callback.onLoaded(results);
	}
}
