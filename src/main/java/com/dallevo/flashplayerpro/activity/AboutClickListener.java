package com.dallevo.flashplayerpro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

/**
 * Opens the about page in a browser, or shows its address when no browser is installed.
 */
class AboutClickListener implements Preference.OnPreferenceClickListener {
	private final SettingsActivity activity;

	AboutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String url = "http://www.swfplayer.example/about";
		// With no browser installed, the address is shown instead.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, url, Toast.LENGTH_LONG).show();
		}
		return false;
	}
}
