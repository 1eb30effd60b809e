/*
 * Reads MMAPI system properties to tell whether the device supports video capture and snapshots,
 * and picks an encoding from a list.
 */
package app.ui;

public final class MediaSupport {

	/**
	 * Returns the first item containing needle, or null when none does or values is null.
	 */
	static String findContaining(String[] values, String needle) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				String item = values[i];
				if (item.indexOf(needle) != -1) {
					return item;
				}
			}
		}
		return null;
	}

	public static boolean supportsVideoCapture() {
		String value = System.getProperty("supports.video.capture");
		return value != null && value.equalsIgnoreCase("true");
	}

	public static boolean supportsSnapshot() {
		String value = System.getProperty("video.snapshot.encodings");
		return value != null && value.length() > 0;
	}
}
