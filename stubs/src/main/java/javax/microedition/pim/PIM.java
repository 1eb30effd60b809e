// Stand-in for JSR-75 (PIM) javax.microedition.pim.PIM; MicroEmulator 2.0.4 has no PIM. The contact list is the
// address book of this machine's user, read from a vCard file: the file named by the system property
// "contacts.file", else ~/.contacts.vcf (UTF-8). Read are the one-line FN, N and TEL properties of each
// BEGIN:VCARD..END:VCARD block (TEL types HOME/WORK/CELL/FAX/PAGER/CAR).
// A missing file makes openPIMList throw PIMException (the list is not available). Used by app.ui.ContactListLoader.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	public static PIM getInstance() {
		return new PIM();
	}

	/**
	 * mode is ignored and the list is always read-only, whatever JSR-75 mode is asked for.
	 */
	public PIMList openPIMList(int pimListType, int mode) throws PIMException {
		if (pimListType != CONTACT_LIST) {
			throw new PIMException("only the contact list is available");
		}
		String path = System.getProperty("contacts.file");
		File file = new File(path != null ? path : System.getProperty("user.home") + File.separator + ".contacts.vcf");
		try {
			return new VCardList(file);
		} catch (IOException e) {
			throw new PIMException("cannot read " + file + ": " + e);
		}
	}

	static final class VCardList implements ContactList {
		private static final String[] TYPES = { "HOME", "WORK", "CELL", "FAX", "PAGER", "CAR" };
		private static final int[] ATTRS = { Contact.ATTR_HOME, Contact.ATTR_WORK, Contact.ATTR_MOBILE,
				Contact.ATTR_FAX, Contact.ATTR_PAGER, Contact.ATTR_AUTO };
		private static final String[] LABELS = { "Home", "Work", "Mobile", "Fax", "Pager", "Car" };
		private final Vector contacts = new Vector();

		VCardList(File file) throws IOException {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				VCard card = null;
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					int colon = line.indexOf(':');
					if (colon < 0) {
						continue;
					}
					// "item1.TEL;TYPE=CELL,VOICE:+123" -> name TEL, parameters TYPE=CELL,VOICE
					String[] params = line.substring(0, colon).toUpperCase().split(";");
					String name = params[0].substring(params[0].lastIndexOf('.') + 1);
					String value = line.substring(colon + 1).trim();
					if (name.equals("BEGIN")) {
						card = new VCard();
					} else if (card == null) {
						continue;
					} else if (name.equals("END")) {
						contacts.addElement(card);
						card = null;
					} else if (name.equals("FN") && value.length() > 0) {
						card.formattedName = value;
					} else if (name.equals("N")) {
						String[] parts = value.split(";");
						card.name = new String[5];
						for (int i = 0; i < parts.length && i < 5; i++) {
							card.name[i] = parts[i].length() > 0 ? parts[i] : null;
						}
					} else if (name.equals("TEL")) {
						String types = ",";
						for (int i = 1; i < params.length; i++) {
							types += params[i].substring(params[i].indexOf('=') + 1).replace('"', ',') + ",";
						}
						int attr = 0;
						for (int i = 0; i < TYPES.length; i++) {
							if (types.indexOf("," + TYPES[i] + ",") >= 0) {
								attr |= ATTRS[i];
							}
						}
						card.tels.addElement(value);
						card.telAttributes.addElement(new Integer(attr));
					}
				}
			} finally {
				in.close();
			}
		}

		/**
		 * Still answers after close(), whereas a closed JSR-75 list throws PIMException.
		 */
		public Enumeration items() {
			return contacts.elements();
		}

		public boolean isSupportedField(int field) {
			return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
		}

		public String getAttributeLabel(int attribute) {
			for (int i = 0; i < ATTRS.length; i++) {
				if (ATTRS[i] == attribute) {
					return LABELS[i];
				}
			}
			throw new IllegalArgumentException("attribute " + attribute);
		}

		// The file was read whole when the list opened, so nothing stays open.
		public void close() {
		}
	}

	static final class VCard implements Contact {
		String formattedName;
		String[] name;
		final Vector tels = new Vector();
		final Vector telAttributes = new Vector();

		public int countValues(int field) {
			if (field == TEL) {
				return tels.size();
			}
			// Any other field counts NAME; JSR-75 rejects a field that is not valid.
			return (field == FORMATTED_NAME ? formattedName : (Object) name) != null ? 1 : 0;
		}

		public String getString(int field, int index) {
			if (field == TEL) {
				return (String) tels.elementAt(index);
			}
			if (field != FORMATTED_NAME) {
				throw new IllegalArgumentException("field " + field);
			}
			if (formattedName == null || index != 0) {
				throw new IndexOutOfBoundsException("no value " + index);
			}
			return formattedName;
		}

		public String[] getStringArray(int field, int index) {
			if (field != NAME) {
				throw new IllegalArgumentException("field " + field);
			}
			if (name == null || index != 0) {
				throw new IndexOutOfBoundsException("no value " + index);
			}
			return name;
		}

		public int getAttributes(int field, int index) {
			// Only TEL has attributes here; JSR-75 answers for any supported field.
			if (field != TEL) {
				throw new IllegalArgumentException("field " + field);
			}
			return ((Integer) telAttributes.elementAt(index)).intValue();
		}
	}
}
