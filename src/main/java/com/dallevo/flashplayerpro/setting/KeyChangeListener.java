package com.dallevo.flashplayerpro.setting;

import android.preference.Preference;

/**
 * Stores the key name chosen for slot id and shows it as the slot's summary.
 */
class KeyChangeListener implements Preference.OnPreferenceChangeListener {
	private final KeySetting activity;
	private final int id;

	KeyChangeListener(KeySetting activity, int id) {
		this.activity = activity;
		this.id = id;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.keyPreferences[id].setValue((String) newValue);
		activity.keyPreferences[id].setSummary((String) newValue);
		return false;
	}
}
