package com.dallevo.flashplayerpro.activity;

import android.content.Intent;
import android.preference.Preference;

import com.dallevo.flashplayerpro.setting.KeySetting;

/**
 * Opens this version's key settings.
 */
class KeySettingsClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsActivity activity;

	KeySettingsClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(activity, KeySetting.class));
		return false;
	}
}
