/*
 * Builds, in code, a settings screen that maps 19 controls to key names and sets button position,
 * size, margin and alpha values. createPreferenceHierarchy groups the controls by index into
 * categories: 0-3 arrows, 4-7 keys, 8-11 additional keys, 12-16 trackball and 17-18 volume. Each
 * control is added through addKeySettingItem, which also fills listPreferences so the reset action
 * can reach every slot later. Key choices are stored under keycode0 to keycode18, with defaults
 * from Utils.defaultKeyCodes converted by Utils.keysCodesToKey. The reset item restores all key
 * mappings plus the position, size and margin values.
 */
package com.dallevo.flashplayer.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.activity.AppCompatPreferenceActivity;
import com.dallevo.flashplayer.util.Utils;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

public class KeySetting extends AppCompatPreferenceActivity {
	/**
	 * Number of mappable controls. listPreferences, iconDrawableID, the button_name array and
	 * Utils.defaultKeyCodes are all read at indexes 0 to COUNT_KEY_MAP - 1.
	 */
	public final static int COUNT_KEY_MAP = 19;

	/**
	 * Filled only by addKeySettingItem. After createPreferenceHierarchy all 19 slots hold a
	 * preference, which the reset loop relies on.
	 */
	private ListPreference listPreferences[] = new ListPreference[COUNT_KEY_MAP];

	/**
	 * Dialog icon for each control index: four arrows (0-3), four colored buttons (4-7), four blue
	 * (8-11) and seven white (12-18) for the trackball and volume entries. Its 19 entries match
	 * COUNT_KEY_MAP.
	 */
	private int iconDrawableID[] = { R.drawable.up, R.drawable.down,
			R.drawable.left, R.drawable.right, R.drawable.button_yellow,
			R.drawable.button_red, R.drawable.button_green,
			R.drawable.button_orange, R.drawable.button_blue,
			R.drawable.button_blue, R.drawable.button_blue,
			R.drawable.button_blue, R.drawable.button_white,
			R.drawable.button_white, R.drawable.button_white,
			R.drawable.button_white, R.drawable.button_white,
			R.drawable.button_white, R.drawable.button_white,

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceHierarchy());
		setupActionbar();
	}

	private void setupActionbar() {
		// Any exception, for example from a null getSupportActionBar result, skips the remaining
		// calls and goes to L.e instead of ending the activity.
		try {
			ActionBar ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayUseLogoEnabled(false);
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
			ab.setCustomView(R.layout.actionbar_view);
			ab.setIcon(null);
		} catch (Exception e) {
			L.e(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		L.v("onOptionsItemSelected()");
		boolean result = true;
		switch (item.getItemId()) {
		// The home arrow finishes the activity and reports the item as handled.
		case android.R.id.home:
			finish();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Creates the categories in a fixed order. Together the addKeySettingItem calls below cover
	 * every index from 0 to 18 exactly once.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		// Arrow key settings
		PreferenceCategory arrowKeyCategory = new PreferenceCategory(this);
		arrowKeyCategory.setTitle(R.string.arrow_key_settings);
		root.addPreference(arrowKeyCategory);
		for (int i = 0; i < 4; i++) {
			addKeySettingItem(arrowKeyCategory, i);
		}
		// Key settings
		PreferenceCategory keyCategory = new PreferenceCategory(this);
		keyCategory.setTitle(R.string.key_settings);
		root.addPreference(keyCategory);
		for (int i = 4; i < 8; i++) {
			addKeySettingItem(keyCategory, i);
		}
		// Addtion key settings
		PreferenceCategory additionalKeyCategory = new PreferenceCategory(this);
		additionalKeyCategory.setTitle(R.string.addtional_key_settings);
		root.addPreference(additionalKeyCategory);
		for (int i = 8; i < 12; i++) {
			addKeySettingItem(additionalKeyCategory, i);
		}
		// Track ball
		PreferenceCategory trackBallCategory = new PreferenceCategory(this);
		trackBallCategory.setTitle(R.string.track_ball);
		root.addPreference(trackBallCategory);
		// The trackball group takes five indexes, 12 to 16, where the groups above take four each.
		for (int i = 12; i < 17; i++) {
			addKeySettingItem(trackBallCategory, i);
		}
		// Volume Key Control
		PreferenceCategory volumeKeyCategory = new PreferenceCategory(this);
		volumeKeyCategory.setTitle(R.string.volume_key_control);
		root.addPreference(volumeKeyCategory);
		// The volume entries use the last two indexes, 17 and 18, which completes all 19 slots.
		addKeySettingItem(volumeKeyCategory, 17);
		addKeySettingItem(volumeKeyCategory, 18);

		{// Key Position
			PreferenceCategory keyPositionCategory = new PreferenceCategory(
					this);
			keyPositionCategory.setTitle(R.string.key_position);
			root.addPreference(keyPositionCategory);

			// Each position list stores the chosen button_position_value entry under its key and
			// defaults to the first entry (index 0); the reset dialog writes that same first entry
			// back.
			ListPreference buttonPositionXValuePref = new ListPreference(this);
			buttonPositionXValuePref.setEntries(R.array.button_position);
			buttonPositionXValuePref
					.setEntryValues(R.array.button_position_value);
			buttonPositionXValuePref.setDialogTitle(getString(R.string.arrow_button) + " X " + getString(R.string.position));
			buttonPositionXValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_position_value)[0]);
			buttonPositionXValuePref.setKey("arrow_position_x_value");
			buttonPositionXValuePref
					.setTitle(getString(R.string.arrow_button) + " X " + getString(R.string.key_position));
			keyPositionCategory.addPreference(buttonPositionXValuePref);

			ListPreference buttonPositionYValuePref = new ListPreference(this);
			buttonPositionYValuePref.setEntries(R.array.button_position);
			buttonPositionYValuePref
					.setEntryValues(R.array.button_position_value);
			buttonPositionYValuePref.setDialogTitle(getString(R.string.arrow_button) + " Y " + getString(R.string.position));
			buttonPositionYValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_position_value)[0]);
			buttonPositionYValuePref.setKey("arrow_position_y_value");
			buttonPositionYValuePref
					.setTitle(getString(R.string.arrow_button) + " Y " + getString(R.string.key_position));
			keyPositionCategory.addPreference(buttonPositionYValuePref);

			ListPreference keyPositionXValuePref = new ListPreference(this);
			keyPositionXValuePref.setEntries(R.array.button_position);
			keyPositionXValuePref
					.setEntryValues(R.array.button_position_value);
			keyPositionXValuePref.setDialogTitle(getString(R.string.button) + " X " + getString(R.string.position));
			keyPositionXValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_position_value)[0]);
			keyPositionXValuePref.setKey("button_position_x_value");
			keyPositionXValuePref.setTitle(getString(R.string.button) + " X " + getString(R.string.position));
			keyPositionCategory.addPreference(keyPositionXValuePref);

			ListPreference keyPositionYValuePref = new ListPreference(this);
			keyPositionYValuePref.setEntries(R.array.button_position);
			keyPositionYValuePref
					.setEntryValues(R.array.button_position_value);
			keyPositionYValuePref.setDialogTitle(getString(R.string.button) + " Y " + getString(R.string.position));
			keyPositionYValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_position_value)[0]);
			keyPositionYValuePref.setKey("button_position_y_value");
			keyPositionYValuePref.setTitle(getString(R.string.button) + " Y " + getString(R.string.position));
			keyPositionCategory.addPreference(keyPositionYValuePref);
		}

		{// Button Size Setting
			PreferenceCategory buttonSizeValueCategory = new PreferenceCategory(
					this);
			buttonSizeValueCategory.setTitle(R.string.button_size);
			root.addPreference(buttonSizeValueCategory);

			ListPreference buttonSizeValuePref = new ListPreference(this);
			buttonSizeValuePref.setEntries(R.array.button_size);
			buttonSizeValuePref.setEntryValues(R.array.button_size_value);
			buttonSizeValuePref.setDialogTitle(getString(R.string.button_size));
			// Size and margin default to the second value of their arrays (index 1), the same
			// entry the reset writes.
			buttonSizeValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_size_value)[1]);
			buttonSizeValuePref.setKey("button_size_value");
			buttonSizeValuePref.setTitle(getString(R.string.button_size));
			buttonSizeValueCategory.addPreference(buttonSizeValuePref);
		}

		{// Button Margin Setting
			PreferenceCategory buttonMarginValueCategory = new PreferenceCategory(
					this);
			buttonMarginValueCategory.setTitle(R.string.button_margin);
			root.addPreference(buttonMarginValueCategory);

			ListPreference buttonMarginValuePref = new ListPreference(this);
			buttonMarginValuePref.setEntries(R.array.button_margin);
			buttonMarginValuePref.setEntryValues(R.array.button_margin_value);
			buttonMarginValuePref.setDialogTitle(getString(R.string.button_margin));
			buttonMarginValuePref.setDefaultValue(getResources()
					.getStringArray(R.array.button_margin_value)[1]);
			buttonMarginValuePref.setKey("button_margin_value");
			buttonMarginValuePref.setTitle(getString(R.string.button_margin));
			buttonMarginValueCategory.addPreference(buttonMarginValuePref);
		}

		{// Key Alpha Setting
			PreferenceCategory keyAlphaValueCategory = new PreferenceCategory(
					this);
			keyAlphaValueCategory.setTitle(R.string.key_alpha);
			root.addPreference(keyAlphaValueCategory);

			ListPreference keyAlphaValuePref = new ListPreference(this);
			keyAlphaValuePref.setEntries(R.array.osd_alpha);
			keyAlphaValuePref.setEntryValues(R.array.osd_alpha_value);
			keyAlphaValuePref.setDialogTitle(R.string.key_alpha);
			// Alpha defaults to the entry at index 7 of osd_alpha_value, so that array needs at
			// least eight entries.
			keyAlphaValuePref.setDefaultValue(getResources().getStringArray(
					R.array.osd_alpha_value)[7]);
			keyAlphaValuePref.setKey("osd_alpha_value");
			keyAlphaValuePref.setTitle(R.string.key_alpha);
			keyAlphaValueCategory.addPreference(keyAlphaValuePref);
		}

		// Reset key map setting
		PreferenceCategory keyResetCategory = new PreferenceCategory(this);
		keyResetCategory.setTitle(R.string.key_reset);
		root.addPreference(keyResetCategory);

		// An empty PreferenceScreen serves as a clickable row; its click listener asks for
		// confirmation before anything is reset.
		PreferenceScreen initPreferencePref = getPreferenceManager()
				.createPreferenceScreen(this);
		initPreferencePref.setKey("init_preference");
		initPreferencePref.setTitle(R.string.key_reset);
		initPreferencePref
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						new AlertDialog.Builder(KeySetting.this)
								.setPositiveButton(
										android.R.string.yes,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// For each of the 19 controls, sets both the stored
												// value and the visible summary to the default key
												// name, so the rows show the reset without reopening
												// the screen.
												for (int i = 0; i < COUNT_KEY_MAP; i++) {
													listPreferences[i]
															.setValue(Utils
																	.keysCodesToKey(Utils.defaultKeyCodes[i]));
													listPreferences[i]
															.setSummary(Utils
																	.keysCodesToKey(Utils.defaultKeyCodes[i]));
												}

												// Writes the position, size and margin keys through
												// Pref.setString, using the default entries the
												// ListPreferences use: index 0 for positions, 1 for
												// size and margin.
												Pref.setString(
														KeySetting.this,
														"arrow_position_x_value",
														getResources()
																.getStringArray(
																		R.array.button_position_value)[0]);
												Pref.setString(
														KeySetting.this,
														"arrow_position_y_value",
														getResources()
																.getStringArray(
																		R.array.button_position_value)[0]);
												Pref.setString(
														KeySetting.this,
														"button_position_x_value",
														getResources()
																.getStringArray(
																		R.array.button_position_value)[0]);
												Pref.setString(
														KeySetting.this,
														"button_position_y_value",
														getResources()
																.getStringArray(
																		R.array.button_position_value)[0]);
												Pref.setString(
														KeySetting.this,
														"button_size_value",
														getResources()
																.getStringArray(
																		R.array.button_size_value)[1]);
												Pref.setString(
														KeySetting.this,
														"button_margin_value",
														getResources()
																.getStringArray(
																		R.array.button_margin_value)[1]);
											}
										})
								.setNegativeButton(android.R.string.no, null)
								.setTitle(R.string.key_reset)
								.setMessage(
										String.format(
												getString(R.string.is_key_reset)))
								.show();
						// Only shows the dialog here; the reset runs when the positive button is
						// pressed, and the negative button just closes the dialog.
						return false;
					}
				});
		keyResetCategory.addPreference(initPreferencePref);
		return root;
	}

	/**
	 * Creates the list for control i, using Utils.keys as both labels and stored values, so the
	 * stored string is the key name itself. The summary comes from Pref.getString for keycode plus
	 * i, falling back to the default key name, so it shows the saved choice when the screen opens.
	 * For example, i = 5 uses key keycode5, icon button_red and title button_name[5].
	 */
	private void addKeySettingItem(PreferenceCategory category, final int i) {
		listPreferences[i] = new ListPreference(this);
		listPreferences[i].setEntries(Utils.keys);
		listPreferences[i].setEntryValues(Utils.keys);
		listPreferences[i].setDialogIcon(iconDrawableID[i]);

		listPreferences[i].setDialogTitle(getResources().getStringArray(
				R.array.button_name)[i]);
		listPreferences[i].setDefaultValue(Utils
				.keysCodesToKey(Utils.defaultKeyCodes[i]));
		listPreferences[i].setKey("keycode" + i);
		listPreferences[i].setSummary(Pref
				.getString(this, "keycode" + i, Utils.keysCodesToKey(Utils.defaultKeyCodes[i])));
		L.v("listPreferences[i].getValue()" + listPreferences[i].getValue());

		listPreferences[i].setTitle(getResources().getStringArray(
				R.array.button_name)[i]);
		listPreferences[i]
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Stores the new value with setValue and updates the summary, then returns
						// false so the framework does not store the same value a second time.
						listPreferences[i].setValue((String) newValue);
						listPreferences[i].setSummary((String) newValue);
						return false;
					}
				});
		category.addPreference(listPreferences[i]);
	}
}
