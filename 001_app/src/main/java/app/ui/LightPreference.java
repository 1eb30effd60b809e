/*
 * Settings screen with one backlight checkbox stored under key "light", default false. Loading
 * sets the box from the map, and saving stops the backlight controller when the box is off.
 */
package app.ui;

import java.util.Hashtable;

public final class LightPreference extends ConfigScreen {

	private CheckBox lightCheckBox;

	public LightPreference() {
		ContentPanel row = ScreenFactory.createRowContainer();
		lightCheckBox = createLabel("_lght");
		ConfigScreen.addItem(row, lightCheckBox);
		initializeWithText(row, "_lght", 350, -21, true);
		load();
		rebuildItems();
	}

	@Override
	protected final Object loadValue(String key) {
		if (key.equals("light")) {
			return toBooleanObject(lightCheckBox.isChecked());
		}
		return null;
	}

	@Override
	protected final void applyValues(Hashtable settings) {
		// Throws if the map lacks a Boolean under "light"; createSettings supplies one.
		lightCheckBox.setChecked(((Boolean) settings.get("light")).booleanValue());
	}

	@Override
	protected final void saveValues(Hashtable settings) {
		boolean lightOn = ((Boolean) settings.get("light")).booleanValue();
		if (lightOn) {
			// When the light is on, only the controller instance is fetched.
			BacklightController.getInstance();
		} else {
			BacklightController.getInstance().stop();
		}
	}

	@Override
	protected final Hashtable createSettings() {
		Hashtable settings = new Hashtable();
		settings.put("light", Boolean.FALSE);
		return settings;
	}
}
