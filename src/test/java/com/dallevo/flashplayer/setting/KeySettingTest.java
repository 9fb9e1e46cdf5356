/*
 * Robolectric tests for the KeySetting preference screen. Values written through Pref before
 * buildActivity(...).setup() seed what the screen reads. The tests then check each key slot's
 * summary and stored name, remap a key and a layout value through their list dialogs, and run the
 * reset entry through its confirmation dialog, idling the main looper so the posted work finishes.
 */
package com.dallevo.flashplayer.setting;

import static com.dallevo.flashplayer.activity.SettingsActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;

import com.dallevo.flashplayer.util.Utils;
import com.meenyo.pref.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class KeySettingTest {
	/**
	 * The application context shares one preference store with the activity, so writes here before
	 * setup are what the screen starts from.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Slot n maps to the key "keycode" + n; for example, slot 5 reads "keycode5". The cast assumes
	 * each slot is a ListPreference.
	 */
	private ListPreference key(KeySetting activity, int slot) {
		return (ListPreference) activity.findPreference("keycode" + slot);
	}

	@Test
	public void remapsKeysAndKeepsTheLayoutValues() {
		// A non-default value in slot 4 shows that a stored name wins over the default.
		Pref.setString(context, "keycode4", "Z");
		KeySetting activity = Robolectric.buildActivity(KeySetting.class).setup().get();
		// For each of the COUNT_KEY_MAP slots, both the summary and the stored string must equal
		// the default name, except slot 4, which keeps "Z". So setup writes defaults for slots
		// that had nothing stored.
		for (int i = 0; i < KeySetting.COUNT_KEY_MAP; i++) {
			String name = i == 4 ? "Z" : Utils.keysCodesToKey(Utils.defaultKeyCodes[i]);
			assertEquals(name, key(activity, i).getSummary());
			assertEquals(name, Pref.getString(context, "keycode" + i, null));
		}
		assertEquals("NONE", key(activity, 18).getSummary());
		// No layout values were seeded, so 60, 10 and 0.8 are the values setup stores by default.
		assertEquals("60", Pref.getString(context, "button_size_value", null));
		assertEquals("10", Pref.getString(context, "button_margin_value", null));
		assertEquals("0.8", Pref.getString(context, "osd_alpha_value", null));

		// Clicking with the screen opens the list dialog. Choosing entry 6 must then both store
		// "SPACE" and refresh the summary.
		key(activity, 0).performClick(activity.getPreferenceScreen());
		choose(6);
		assertEquals("SPACE", Pref.getString(context, "keycode0", null));
		assertEquals("SPACE", key(activity, 0).getSummary());
		activity.findPreference("arrow_position_x_value").performClick(activity.getPreferenceScreen());
		choose(2);
		assertEquals("40", Pref.getString(context, "arrow_position_x_value", null));
	}

	@Test
	public void resetAsksThenRestoresKeysPositionsSizeAndMargin() {
		// Every seeded value differs from its default, so the reset below shows which keys it
		// restores and which it leaves alone.
		Pref.setString(context, "keycode5", "Z");
		Pref.setString(context, "button_position_y_value", "60");
		Pref.setString(context, "button_size_value", "80");
		Pref.setString(context, "button_margin_value", "20");
		Pref.setString(context, "osd_alpha_value", "0.5");
		KeySetting activity = Robolectric.buildActivity(KeySetting.class).setup().get();
		activity.findPreference("init_preference").performClick(activity.getPreferenceScreen());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must leave everything as stored, so keycode5 still reads "Z" after
		// the looper idles.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Z", Pref.getString(context, "keycode5", null));

		activity.findPreference("init_preference").performClick(activity.getPreferenceScreen());
		// After confirming, keys, Y position, size and margin return to defaults (slot 5 becomes
		// "B"), while osd_alpha_value keeps the seeded 0.5.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("B", Pref.getString(context, "keycode5", null));
		assertEquals("B", key(activity, 5).getSummary());
		assertEquals("0", Pref.getString(context, "button_position_y_value", null));
		assertEquals("60", Pref.getString(context, "button_size_value", null));
		assertEquals("10", Pref.getString(context, "button_margin_value", null));
		assertEquals("0.5", Pref.getString(context, "osd_alpha_value", null));
	}
}
