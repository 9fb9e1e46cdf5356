package com.dallevo.flashplayerpro.activity;

import android.preference.Preference;

/**
 * Sends the feedback mail.
 */
class BugReportClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsActivity activity;

	BugReportClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		SettingsActivity.sendBugReport(activity);
		return false;
	}
}
