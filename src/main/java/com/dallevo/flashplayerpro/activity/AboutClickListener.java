package com.dallevo.flashplayerpro.activity;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the about page in a browser.
 */
class AboutClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsActivity activity;

	AboutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.swfplayer.example/about")));
		return false;
	}
}
