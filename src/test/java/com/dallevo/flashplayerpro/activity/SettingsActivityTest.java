/*
 * Robolectric tests for SettingsActivity and the KeySetting screen it opens. The settings rows are
 * driven by title through the click helper, and the intents they start are read from the activity
 * shadow. The key-settings intent is then reused to build KeySetting, so that screen starts as the
 * settings row would start it. The second test turns on activity checking, so a send intent with
 * no handler falls back to a toast.
 */
package com.dallevo.flashplayerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.widget.TextView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.setting.KeySetting;
import com.meenyo.pref.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Walks the root adapter's flattened rows, skips category headers, and calls the first row
	 * whose title text matches. It invokes that row's click listener directly and returns the
	 * listener's result, and throws AssertionError when no row has that title.
	 */
	private static boolean click(PreferenceActivity activity, String title) {
		for (int i = 0; i < activity.getPreferenceScreen().getRootAdapter().getCount(); i++) {
			Preference p = (Preference) activity.getPreferenceScreen().getRootAdapter().getItem(i);
			if (!(p instanceof PreferenceCategory) && title.equals(String.valueOf(p.getTitle()))) return p.getOnPreferenceClickListener().onPreferenceClick(p);
		}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void settingsAndKeySettings() {
		// Seeded before setup, so the list value and key summary below come from the store.
		Pref.setString(context, "quality_preference", "low");
		Pref.setString(context, "keycode5", "W");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("Settings", ((TextView) settings.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString());
		assertEquals("low", ((ListPreference) settings.findPreference("quality_preference")).getValue());

		// The about row must start a view intent carrying a web address, and feedback must start
		// ACTION_SEND.
		click(settings, context.getString(R.string.about_swfplayer));
		assertEquals("http://www.swfplayer.example/about", shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, context.getString(R.string.feedback));
		assertEquals(Intent.ACTION_SEND, shadowOf(settings).getNextStartedActivity().getAction());
		// The intent is taken here, before pressing home, so it can be replayed into KeySetting
		// below.
		click(settings, context.getString(R.string.key_settings));
		Intent keys = shadowOf(settings).getNextStartedActivity();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());

		KeySetting keySetting = Robolectric.buildActivity(KeySetting.class, keys).setup().get();
		ListPreference key5 = (ListPreference) keySetting.findPreference("keycode5");
		assertEquals("W", key5.getSummary());
		// Calling the change listener directly stands in for a pick from the dialog; it must store
		// "Z" and update the summary.
		key5.getOnPreferenceChangeListener().onPreferenceChange(key5, "Z");
		assertEquals("Z", Pref.getString(context, "keycode5", null));
		assertEquals("Z", key5.getSummary());

		// Written after KeySetting is set up, so the reset has to restore the stored value, not
		// just the on-screen state.
		Pref.setString(context, "button_size_value", "80");
		click(keySetting, context.getString(R.string.key_reset));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reset runs after the dialog click, so the main looper is idled before the restored
		// values are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B", Pref.getString(context, "keycode5", null));
		assertEquals("B", key5.getSummary());
		assertEquals("60", Pref.getString(context, "button_size_value", null));
		shadowOf(keySetting).clickMenuItem(android.R.id.home);
		assertTrue(keySetting.isFinishing());
	}

	@Test
	public void feedbackWithoutMailAppShowsTheAddress() {
		// With checkActivities on, Robolectric throws ActivityNotFoundException for intents
		// nothing resolves, which drives the feedback row's fallback toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, context.getString(R.string.feedback));
		assertEquals("Can not send report! please send to email feedback@mail.example", ShadowToast.getTextOfLatestToast());
	}
}
