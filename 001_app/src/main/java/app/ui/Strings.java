package app.ui;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

public final class Strings {

	public static String[] supportedLocales;
	private static String currentLocale;
	private static Object lock;
	private static Hashtable locales;
	private static String defaultLocale;

	static {
		lock = new Object();
		locales = new Hashtable();
	}

	/*
	 * Detects current preferred locale of phone by "microedition.locale"
	 * property and supported locales.
	 * 
	 * @see #setSupportedLocales(String[])
	 */
	public static String detectLocale() {
		String countryCode = "en";

		String locale = System.getProperty("microedition.locale");
		if (locale != null) {
			// Takes the first two characters as the language, so a property shorter than two
			// characters throws here.
			countryCode = locale.substring(0, 2);
			if (supportedLocales != null) {
				for (int i = 0; i < supportedLocales.length; i++)
					if (countryCode.equals(supportedLocales[i]))
						return countryCode;
			}
		}

		// Unsupported or absent languages always fall back to "en", never to the extracted code.
		return "en";
	}

	/*
	 * Translates locale specific string (beginning with '_')
	 */
	public static String translate(String str) {
		return resolveKey(str, defaultLocale);
	}

	/*
	 * Translates strings within given string and keys.
	 */
	public static String translateIn(String str, String locale) {
		LocaleBundle bundle = findBundle(locale);
		// Results are cached per bundle keyed by the whole input string; a missing bundle disables
		// caching.
		String cached = bundle == null ? null : (String) bundle.cache.get(str);
		if (cached != null)
			return cached;

		StringBuffer buf = new StringBuffer();

		int pos = 0;
		int maxPos = str.length() - 1;

		while (pos <= maxPos) {
			int idx = str.indexOf('_', pos);
			if (idx < 0)
				break;

			// copy everything up to '_'
			buf.append(str.substring(pos, idx));
			pos = idx + 1;

			// non consumed content of str should be a key, translate it
			int start = pos;

			int len = 0;
			// A key is '_' followed by a run of digits and lowercase letters; e.g. "a _ok!" yields
			// key "_ok" and leaves "!" as text.
			for (int j = pos; j <= maxPos; j++) {
				char ch = str.charAt(j);
				if (Character.isDigit(ch) || (ch >= 'a' && ch <= 'z'))
					len++;
				else
					break;
			}

			// if we have key
			if (len > 0) {
				// translate it and copy to output
				buf.append(resolveKey(str.substring(start - 1, start + len),
						locale));
				pos += len;
			} else{
				// copy '_'
				buf.append('_');

				//handle '__' and '_?'
				if (pos <= maxPos) {
					char ch = str.charAt(pos);
					if(ch != '_'){
						buf.append(str.charAt(pos));
					} 
					pos++;
				}
			}
		}

		// copy rest of string
		if (pos <= maxPos) {
			buf.append(str.substring(pos));
		}

		// cache and return result
		String result = buf.toString();
		if (bundle != null)
			bundle.cache.put(str, result);
		return result;
	}

	/*
	 * Load strings from stream for specified locale.
	 */
	public static void load(DataInputStream in, String locale) {
		// Entries are read into a fresh table outside the lock, then swapped in whole, so readers
		// never see a partial load.
		Hashtable entries = new Hashtable();

		String lang = "ULANG"; // unknown language

		try {
			for (;;) {
				String key = in.readUTF();
				if (key == null)
					break;

				String val = in.readUTF();
				// A key starting with '#' ends reading, and that entry and all after it are
				// dropped.
				if (val == null || key.charAt(0) == '#')
					break;
				// The "lang" entry names the language reported by getCurrentLocale and is not
				// stored as a key.
				if (key.equals("lang")) {
					lang = val;
					continue;
				}

				entries.put(key, val);
			}

			in.close();
		} catch (EOFException e) {
			// ignore
		} catch (IOException e) {
			e.printStackTrace();
		}

		synchronized (lock) {
			LocaleBundle bundle = findBundle(locale);
			if (bundle == null) {
				bundle = new LocaleBundle();
				locales.put(locale, bundle);
				System.out.println("adding new locale: " + locale);
			}

			bundle.entries.clear();
			// Cached translations are cleared because they were built from the previous entries.
			bundle.cache.clear();
			bundle.entries = entries;

			currentLocale = lang;
			// The most recently loaded locale becomes the one used by translate and localize.
			defaultLocale = locale;
		}
	}

	/*
	 * Set list of locale IDs that are supported by system.
	 */
	public static void setSupportedLocales(String[] locales) {
		supportedLocales = locales;
	}

	/*
	 * Returns language of the last loaded locale.
	 */
	public static String getCurrentLocale() {
		return currentLocale;
	}

	/*
	 * Translates keys within given string using the default locale.
	 */
	public static String localize(String str) {
		return translateIn(str, defaultLocale);
	}

	private static String resolveKey(String key, String loc) {
		if (key.charAt(0) == '_') {
			String val;

			synchronized (lock) {
				LocaleBundle bundle = findBundle(loc);
				val = bundle != null ? (String) bundle.entries.get(key) : null;
			}

			if (val != null)
				return val;
			// Missing keys render as "!!key!!" so untranslated text is visible on screen.
			return "!!" + key + "!!";
		}

		return key;
	}

	private static LocaleBundle findBundle(String loc) {
		LocaleBundle result = (LocaleBundle) locales.get(loc);
		if (result == null) {
			System.out.println("locale not found: " + loc);
		}

		return result;
	}
}
