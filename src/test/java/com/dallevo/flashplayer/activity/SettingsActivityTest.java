/*
 * Robolectric tests of the settings screen, each run on an activity that the field initializer
 * builds and resumes. The first test checks several things in turn: the six top-level entries and
 * their order, and the action-bar title. It checks the values written while the screen is built,
 * the values that clicks store, the activities and mail intent that clicks start, and that Home
 * finishes the activity. The second test makes activity resolution strict, so the mail intent
 * finds no handler and a toast naming the support address is expected instead.
 */
package com.dallevo.flashplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.setting.KeySetting;
import com.meenyo.pref.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity, already taken
	 * through create, start and resume by setup().
	 */
	private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	private void click(Preference preference) {
		// Runs the preference's own click handling, as a tap does, rather than calling a listener
		// directly.
		preference.performClick(activity.getPreferenceScreen());
	}

	/** Picks an item of the open list dialog; the dialog's own dismiss is posted to its window, which runs here only when asked. */
	public static void choose(int item) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		ShadowAlertDialog.getLatestDialog().dismiss();
		// Runs the work that the click and dismiss posted to the main looper, so the chosen value
		// is in place before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storesEveryOptionAndOpensItsLinks() {
		PreferenceScreen root = activity.getPreferenceScreen();
		int[] titles = { R.string.screen_setting, R.string.flash_player_setting, R.string.swf_player_setting,
				R.string.dallevo_net, R.string.about, R.string.bug_report };
		// The order is checked as well as the count, since a click further down reaches a
		// preference by the position of its group.
		assertEquals(titles.length, root.getPreferenceCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(activity.getString(titles[i]), root.getPreference(i).getTitle());
		}
		assertEquals(activity.getString(R.string.settings),
				((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText());
		// defaults are stored as the screen is built; a choice is stored under its key
		assertEquals("auto", Pref.getString(activity, "backgroundcolor_preference", null));
		assertEquals("/sdcard", Pref.getString(activity, "default_directory", null));
		assertTrue(Pref.getBoolean(activity, "wakelock_preference", false));
		click(activity.findPreference("open_mode_preference"));
		// Index 1 is the second entry of the list, which is expected to store "http".
		choose(1);
		assertEquals("http", Pref.getString(activity, "open_mode_preference", null));
		click(activity.findPreference("do_not_open_exit_dialog"));
		assertTrue(Pref.getBoolean(activity, "do_not_open_exit_dialog", false));

		// Fourth preference of the second group; it is reached by position, so reordering that
		// group changes what this click opens.
		click(((PreferenceGroup) root.getPreference(1)).getPreference(3));
		assertEquals(KeySetting.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(activity.findPreference("about_preference"));
		assertEquals("http://www.swfplayer.example/about", shadowOf(activity).getNextStartedActivity().getDataString());
		click(activity.findPreference("bug_report_preference"));
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@swfplayer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("SWF Player 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("fingerprint : "));

		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackWithoutMailAppShowsTheAddress() {
		// With checking on, Robolectric throws ActivityNotFoundException for an intent that no
		// activity resolves, so starting the mail intent fails here.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(activity.findPreference("bug_report_preference"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("support@swfplayer.example"));
	}
}
