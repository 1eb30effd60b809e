package app.ui;

/**
 * One phone number of a phone book contact, as ContactListLoader collects them: the contact's
 * name, the number, the PIM attribute bits of the number and the label of its kind.
 */
public final class ContactInfo {
	public final String name;
	public final String phone;
	/**
	 * PIM attribute bits of this number. A contact with several numbers gives several entries with
	 * the same name.
	 */
	public final int flags;
	public final String label;

	public ContactInfo(String name, String phone, int flags, String label) {
		this.name = name;
		this.phone = phone;
		this.flags = flags;
		this.label = label;
	}
}
