/*
 * Profile editing window with nick, gender, birthday and about-me fields. The constructor builds
 * the rows and registers the form as a ProfileState property listener, and onClose removes it
 * again. onMemberResult fills the fields from a server record, and onPropertyChanged keeps the
 * nick field current. An event 1 from a child tagged 0, or event 7, runs syncProfile. It compares
 * each field with ProfileState, or with the last loaded slogan, and starts a change request with a
 * matching callback for every field that differs. Those callbacks write accepted values back into
 * ProfileState.
 */
package app.ui;

public final class ProfileForm extends BaseWindow implements RefreshableListener, MemberListener, UserPropertyListener {

	private TextFieldItem nickField = null;
	private DropDown genderField = null;
	private DateField birthdayField = null;
	private TextFieldItem sloganField = null;
	/**
	 * Slogan from the last member record; syncProfile compares the slogan field against this,
	 * ignoring case, rather than against ProfileState.
	 */
	private String lastSlogan = null;
	private boolean pendingReload;
	private boolean showButtons = true;

	public ProfileForm(String title)
	{
		super(title);
		ScreenFactory.getCachedBar(-11);
		ViewGroup ttb = ScreenFactory.createRowContainer();

		nickField = createField(ttb, "_nick:");

		ViewGroup hb = new ContentPanel();
		View l = new TextLabel("_gender:");
		l.setGravity(20);
		hb.addChild(l);
		genderField = ScreenFactory.createOptionList(ProfileState.GENDER_SUFFIXES);
		// Index i matches ProfileState gender value i and GENDER_SUFFIXES[i], so syncProfile can
		// compare the index directly.
		genderField.setSelectedIndex(0);
		genderField.setGravity(33);
		// Integer math: a 240-pixel frame gives 240 * 4 / 5 = 192 pixels.
		genderField.setWidth(FrameMgr.getWidth() * 4 / 5);
		hb.addChild(genderField);
		View c2 = new ContainerGroup(hb);
		ttb.addChild(c2);

		hb = new ContentPanel();
		TextLabel bdayLabel = new TextLabel("_bday:");
		bdayLabel.setGravity(20);
		hb.addChild(bdayLabel);
		birthdayField = new DateField(System.currentTimeMillis()
									  - AppConfig.fontSize * 31558464000L);
		birthdayField.label = bdayLabel;
		birthdayField.setGravity(33);
		birthdayField.setWidth(FrameMgr.getWidth() * 4 / 5);
		hb.addChild(birthdayField);
		// The button reports its taps to onChildEvent (event 1, tag 3).
		Button clearBirthday = ScreenFactory.createSizedItem("_clearbirthday", 3, 3);
		clearBirthday.changeNotifier = this;
		hb.addChild(clearBirthday);
		ttb.addChild(hb);

		// Once registered, ProfileState keeps a reference to this form until onClose unregisters
		// it.
		ProfileState.addUserPropertiesListener(this);
		sloganField = createField(ttb, "_abtme:");
		if (!showButtons) {
			ttb.removeChild(ScreenFactory.createSizedItem("_ok", 0, 3));
		}
		initializeWithText(ttb, title, 13, -11, true);
	}

	/**
	 * Static accessor that lets GenderChangeCallback read the selection when its reply arrives.
	 */
	static DropDown getGenderField(ProfileForm me)
	{
		return me.genderField;
	}

	/**
	 * Adds a labelled text field row to cont and widens it to four fifths of the frame width.
	 */
	private static TextFieldItem createField(ChildContainer cont, String labelText)
	{
		TextFieldItem res = ScreenFactory.addPanel(cont, labelText, null, true);
		res.setWidth(FrameMgr.getWidth() * 4 / 5);
		return res;
	}

	/**
	 * Each field that differs starts its own showPrompt call with its own callback, so one change
	 * can be accepted while another is rejected.
	 */
	private void syncProfile()
	{
		if (!ProfileState.getNick().equals(nickField.getText())) {
			UiNavigator.showPrompt(new NickChangeCallback(this), nickField.getText());
		}

		if (ProfileState.getGender() != genderField.selectedIndex) {
			UiNavigator.showPrompt(new GenderChangeCallback(this), genderField.selectedIndex);
		}

		// A cleared date gives 0, and the test below then starts a request even if ProfileState
		// already holds 0. Example: date null, so currentBd is 0 and a request is made with 0.
		long currentBd = (birthdayField.date != null) ? birthdayField.date.getTime() : 0L;
		if ((currentBd == 0) || ProfileState.getBirthday() != currentBd) {
			UiNavigator.showPrompt(new BirthdayChangeCallback(this, currentBd), currentBd);
		}

		// equalsIgnoreCase returns false for a null lastSlogan, so before any member record loads,
		// every sync starts a slogan request.
		if (!sloganField.getText().equalsIgnoreCase(lastSlogan)) {
			UiNavigator.showPrompt(sloganField.getText(), new SloganChangeCallback(this));
		}
	}

	protected void handleCommand(int cmd)
	{
	}

	public void onChildEvent(int eventType, View parent, final View child)
	{
		// The base class sees every event first; this form then handles its own.
		super.onChildEvent(eventType, parent, child);
		switch(eventType){
			case 1:
			{
				int tag = child.getTag();
				if (tag == 0) {
					syncProfile();
					break;
				}
				// Tag 3 is the clear-birthday button created in the constructor.
				if (tag == 3) {
					birthdayField.clearDate();
				}
				break;
			}

			case 2:
				if (child.getTag() != 36 && child.getTag() != 37 && child.getTag() == 2
						&& "profile_updated" == ((BaseWindow) child).title) {
					close2(1);
				}
				break;

			case 7:
				syncProfile();
				break;

			// Closes with result 1 when buttons are shown and a reload is pending; otherwise
			// closes with 0.
			case 8:
				if (showButtons && pendingReload) {
					close2(1);
					break;
				}
				close2(0);
				break;

			default:
				break;
		}
	}

	public void removeOperationClass(Class clazz)
	{
	}

	public void notifyOperationClass(Class clazz, boolean canceled)
	{
	}

	protected void onClose()
	{
		ProfileState.removeUserPropertiesListener(this);
	}

	public void onMemberResult(final PageInfo m, final int result)
	{
		// This is the same lock that ProfileState.setNick holds while it notifies listeners, so
		// field updates don't interleave with that callback.
		final Object _mainLock = FrameMgr.getLock();
		synchronized (_mainLock) {
			if (result == 1) {
				if (m != null) {
					// The record maps name to nick, createdAt to birthday, pageNumber to gender
					// index and description to slogan. lastSlogan is reset so that an unchanged
					// slogan starts no request.
					nickField.setText(m.name);
					if (m.createdAt != null) {
						birthdayField.setDate(m.createdAt.longValue());
					} else {
						birthdayField.clearDate();
					}
					genderField.setSelectedIndex(m.pageNumber);
					sloganField.setText(m.description);
					lastSlogan = m.description;
				}
			} else {
				// For any result other than 1, m.name is read, so m must be non-null here.
				UiNavigator.showStatus(result, m.name, null);
			}

		}
	}

	public void onPropertyChanged(String key, Object value)
	{
		// Keys are compared by reference; this works because ProfileState passes the same string
		// literals.
		// A nick saved meanwhile (the nickname window over this form) is what the form shows.
		if (key == "nick") {
			nickField.setText((String) value);
		}
		if (key == "country") {
			final Item2 cinfo = (Item2) value;
			if (cinfo != null) {
				new Item2(cinfo.title, cinfo.url, cinfo.description, cinfo.rank);
			}
		}
	}

	protected void onActiveChanged(boolean active)
	{
		super.onActiveChanged(active);
		if (active) {
			// This runs on every activation, so reactivating the window repeats the call.
			UiNavigator.showPrompt(ProfileState.getRewardedVideoAppId(), this);
		}
	}
}
