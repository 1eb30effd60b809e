/*
 * Gives the color, opening tag and closing tag for style 1, its fixed value: 0xFFBF00, "<b>" and
 * "</b>". Any other style would give null or empty strings.
 */
package app.ui;

public final class StyleTags {
	int color;
	int size;
	private int style = 1;

	public StyleTags(int color, int size) {
		this.color = color;
		this.size = size;
	}

	public final Integer colorValue() {
		Integer result = null;

		switch (style) {
		case 1: {
			result = new Integer(0xFFBF00);
		}
		}

		return result;
	}

	public final String openTag() {
		String result = "";

		switch (style) {
		case 1: {
			result = "<b>";
		}
		}

		return result;
	}

	public final String closeTag() {
		String result = "";

		switch (style) {
		case 1: {
			result = "</b>";
		}
		}

		return result;
	}
}
