/*
 * Shows a yes/no dialog from the reset preference and, on yes, writes default values. Each key
 * slot gets the name of its default key code, and the four position preferences get the first
 * button_position_value entry. Size and margin get the second entry of their arrays.
 */
package com.dallevo.flashplayerpro.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;

/**
 * Asks to reset the key settings; yes restores every key slot, position, size and margin default.
 */
class ResetClickListener implements Preference.OnPreferenceClickListener, DialogInterface.OnClickListener {
	private final KeySetting activity;

	ResetClickListener(KeySetting activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// No has no listener and changes nothing.
		new AlertDialog.Builder(activity)
				.setPositiveButton(android.R.string.yes, this)
				.setNegativeButton(android.R.string.no, null)
				.setTitle(R.string.key_reset)
				.setMessage(activity.getString(R.string.is_key_reset))
				.show();
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Slot i takes DEFAULT_KEYCODES[i], so that array needs at least as many entries as
		// keyPreferences.
		for (int i = 0; i < activity.keyPreferences.length; i++) {
			activity.keyPreferences[i].setValue(AppUtils.getKeyName(AppUtils.DEFAULT_KEYCODES[i]));
			activity.keyPreferences[i].setSummary(AppUtils.getKeyName(AppUtils.DEFAULT_KEYCODES[i]));
		}
		String position = activity.getResources().getStringArray(R.array.button_position_value)[0];
		AppUtils.putString(activity, "arrow_position_x_value", position);
		AppUtils.putString(activity, "arrow_position_y_value", position);
		AppUtils.putString(activity, "button_position_x_value", position);
		AppUtils.putString(activity, "button_position_y_value", position);
		// Size and margin take index 1 of their arrays, not 0 as the positions do.
		AppUtils.putString(activity, "button_size_value", activity.getResources().getStringArray(R.array.button_size_value)[1]);
		AppUtils.putString(activity, "button_margin_value", activity.getResources().getStringArray(R.array.button_margin_value)[1]);
	}
}
