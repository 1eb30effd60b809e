/*
 * Process-wide static store of the user's profile: nick, gender, birthday, chip and jm counts, VIP
 * status, country, locale, and the authenticated and suspended flags. Most setters store the value
 * and then pass a key and value to every registered UserPropertyListener in registration order.
 * The key is a string literal that listeners may compare by reference. Getters return stored
 * fields without side effects, except getLocale's error log. setLocale notifies only on a real
 * change, and setNick updates under FrameMgr's lock.
 */
package app.ui;

import com.sixthsensegames.client.android2me.bridge.advertisement.supersonic.SupersonicMediationBridge;

import java.util.Hashtable;
import java.util.Vector;

public final class ProfileState {
	/**
	 * Indexed by gender value: 0 maps to the empty suffix, 1 and 2 to the others, in the same
	 * order as ProfileForm's dropdown.
	 */
	public static final String[] GENDER_SUFFIXES = { "", "_male", "_female" };
	public static final String[] GENDER_SHORT_SUFFIXES = { "", "_maleshort", "_femaleshort" };

	private static boolean authenticated = false;
	private static String nick = "";
	private static Range2 vipStatus = null;
	private static Hashtable flags = new Hashtable();
	/**
	 * Registration order is kept, and duplicates are skipped on add, so each listener is called
	 * once per change.
	 */
	private static Vector listeners = new Vector();
	private static int gender, totalJm, blockedJm, totalChips, blockedChips;
	private static long birthday, rewardedVideoAppId;
	private static Item2 country;
	private static String locale;
	private static boolean suspended = false;
	private static long timeoutValue = AppConfig.noValue;

	public static void setTotalJm(int totalJm)
	{
		ProfileState.totalJm = totalJm;
		notifyListeners("totaljm", new Integer(totalJm));
	}

	/**
	 * Stores the id without notifying listeners. If SupersonicBridgeHolder has a bridge, rewarded
	 * video setup starts on it; otherwise only the debug line is logged.
	 */
	public static void setRewardedVideoAppId(long rewardedVideoAppId)
	{
		ProfileState.rewardedVideoAppId = rewardedVideoAppId;

		SupersonicMediationBridge supersonicMediationBridge = SupersonicBridgeHolder.getBridge();
		FrameMgr.getLogger().debug("initRewardedVideo()"
				+ "bridge=" + supersonicMediationBridge);
		if (supersonicMediationBridge != null) {
			supersonicMediationBridge.initRewardedVideo(rewardedVideoAppId);
		}
	}

	private static void notifyListeners(String key, Object value)
	{
		// The loop indexes the live Vector. A listener that removes itself during its callback
		// shifts the next one down, and that one is not called for this change.
		for (int i = 0; i < listeners.size(); i++) {
			UserPropertyListener l = (UserPropertyListener) listeners.elementAt(i);
			l.onPropertyChanged(key, value);
		}
	}

	public static void setCountry(Item2 country)
	{
		ProfileState.country = country;
		notifyListeners("country", country);
	}

	public static void setVipStatus(Range2 vipStatus)
	{
		ProfileState.vipStatus = vipStatus;
		notifyListeners("vipstatus", vipStatus);
	}

	public static void addUserPropertiesListener(UserPropertyListener l)
	{
		StringBuffer sb2 = new StringBuffer();
		sb2.append("add user properties listener: ");
		sb2.append(l);
		AppShell.getLogger().debug(sb2.toString());
		// A null listener is logged but not stored, and one already present is not added twice.
		if (l != null) {
			if (!listeners.contains(l)) {
				listeners.addElement(l);
			}
		}
	}

	public static void setAuthenticated(boolean authenticated)
	{
		ProfileState.authenticated = authenticated;
		notifyListeners("authenticated", authenticated ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * For a suspended profile it shows the registration prompt and returns false; otherwise it
	 * returns true with no UI.
	 */
	public static boolean isActive()
	{
		boolean res;
		if (!suspended) {
			res = true;
		} else {
			ScreenFactory.createRegistrationPrompt();
			res = false;
		}
		return res;
	}

	/**
	 * Set means an entry exists with a positive expiresAt. Example: expiresAt 1 gives true, while
	 * 0, -5, null or a missing entry give false.
	 */
	public static boolean isFlagSet(String flagName)
	{
		FlagEntry fe = (FlagEntry) flags.get(flagName);
		long v;
		if (fe != null) {
			Long to = fe.expiresAt;
			v = (to != null) ? to.longValue() : 0L;
		} else {
			v = 0L;
		}
		return v > 0L;
	}

	public static void setBlockedJm(int blockedJm)
	{
		ProfileState.blockedJm = blockedJm;
		notifyListeners("blockedjm", new Integer(blockedJm));
	}

	/**
	 * 0 is stored like any other value; ProfileForm sends 0 for a cleared date.
	 */
	public static void setBirthday(long birthday)
	{
		ProfileState.birthday = birthday;
		notifyListeners("birthday", new Long(birthday));
	}

	public static void setNick(final String nick)
	{
		// The shared lock makes the nick write and the listener callbacks atomic with respect to
		// ProfileForm.onMemberResult.
		synchronized (FrameMgr.getLock()) {
			ProfileState.nick = nick;
			notifyListeners("nick", nick);
		}
	}

	public static void removeUserPropertiesListener(UserPropertyListener l)
	{
		StringBuffer sb2 = new StringBuffer();
		sb2.append("remove user properties listener: ");
		sb2.append(l);
		AppShell.getLogger().debug(sb2.toString());
		// Removing a listener that was never added leaves the list unchanged.
		listeners.removeElement(l);
	}

	public static boolean isAuthenticated()
	{
		return authenticated;
	}

	public static Item2 getCountry()
	{
		return country;
	}

	public static void setTotalChips(int totalChips)
	{
		ProfileState.totalChips = totalChips;
		notifyListeners("totalchips", new Integer(totalChips));
	}

	public static void setLocale(String locale)
	{
		// The comparison ignores case, so "EN" after "en" neither stores nor notifies. A null
		// stored locale lets the first call through, and a null argument throws.
		if (!locale.equalsIgnoreCase(ProfileState.locale)) {
			ProfileState.locale = locale;
			notifyListeners("locale", locale);
		}
	}

	public static String getNick()
	{
		return nick;
	}

	public static void setBlockedChips(int blockedChips)
	{
		ProfileState.blockedChips = blockedChips;
		notifyListeners("blockedchips", new Integer(blockedChips));
	}

	public static int getTotalJm()
	{
		return totalJm;
	}

	public static void setGender(int gender)
	{
		ProfileState.gender = gender;
		notifyListeners("gender", new Integer(gender));
	}

	public static int getBlockedJm()
	{
		return blockedJm;
	}

	public static int getTotalChips()
	{
		return totalChips;
	}

	public static int getBlockedChips()
	{
		return blockedChips;
	}

	public static String getLocale()
	{
		if (locale == null) {
			// The error is only logged; null is still returned.
			AppShell.getLogger().error("locale is not set");
		}
		return locale;
	}

	public static boolean isSuspended()
	{
		return suspended;
	}

	public static void resume()
	{
		// With the flag cleared, isActive returns true again without showing anything.
		suspended = false;
	}

	/**
	 * A guest: connects to the guest server and plays without registration.
	 */
	public static void suspend()
	{
		suspended = true;
	}

	public static void logout()
	{
		// Clears the stored login and sends "loginreset" with a null value; other profile fields
		// keep their values.
		AppSettings.setLogin("");
		notifyListeners("loginreset", null);
	}

	public static long getRewardedVideoAppId()
	{
		return rewardedVideoAppId;
	}

	public static Range2 getVipStatus()
	{
		return vipStatus;
	}

	public static int getGender()
	{
		return gender;
	}

	public static long getBirthday()
	{
		return birthday;
	}
}
