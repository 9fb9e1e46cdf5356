/*
 * Builds, entirely in code, a settings screen for remapping nineteen keys and tuning the button
 * overlay's position, size, margin and transparency. onCreate creates a root PreferenceScreen and
 * adds titled categories in a fixed order. It fills the first five categories through
 * addKeyPreference, using the contiguous index ranges 0-3, 4-7, 8-11, 12-16 and 17-18. It then
 * adds position, size, margin and alpha lists and a reset row, and installs the screen last. Each
 * key row is stored under "keycode" plus its index and hands changes to KeyChangeListener with
 * that same index.
 */
package com.dallevo.flashplayerpro.setting;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.view.MenuItem;
import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;
import com.meenyo.activity.MenuuPreferenceActivity;

public class KeySetting extends MenuuPreferenceActivity {
    /**
     * Indexed by key id 0 to 18, matching the loop ranges in onCreate. buttonIcons and the
     * button_name string array are read with the same index, so all three must keep at least
     * nineteen entries in the same order.
     */
    ListPreference[] keyPreferences = new ListPreference[19];

    /**
     * Dialog icon per key id, in loop order: 0-3 arrows, 4-7 coloured buttons, 8-11 blue extras,
     * and 12-18 white for the trackball and volume keys.
     */
    private int[] buttonIcons = {
            R.drawable.up, R.drawable.down, R.drawable.left, R.drawable.right,
            R.drawable.button_yellow, R.drawable.button_red, R.drawable.button_green, R.drawable.button_orange,
            R.drawable.button_blue, R.drawable.button_blue, R.drawable.button_blue, R.drawable.button_blue,
            R.drawable.button_white, R.drawable.button_white, R.drawable.button_white,
            R.drawable.button_white, R.drawable.button_white, R.drawable.button_white, R.drawable.button_white
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The hierarchy is assembled here rather than inflated from XML, and only becomes visible
		// when setPreferenceScreen is called at the end of onCreate.
		PreferenceScreen rootPreference = getPreferenceManager().createPreferenceScreen(this);
		
		
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(R.string.arrow_key_settings);
		rootPreference.addPreference(category);
		// Each loop's upper bound is the next loop's start, so every id from 0 to 18 is created
		// exactly once and lands in one category.
		for(int i=0;i<4;i++) {
			addKeyPreference(category, i);
		}

		category = new PreferenceCategory(this);
		category.setTitle(R.string.key_settings);
		rootPreference.addPreference(category);
		for(int i=4;i<8;i++) {
			addKeyPreference(category, i);
		}
		
		category = new PreferenceCategory(this);
		category.setTitle(R.string.addtional_key_settings);
		rootPreference.addPreference(category);
		for(int i=8;i<12;i++) {
			addKeyPreference(category, i);
		}
		
		category = new PreferenceCategory(this);
		category.setTitle(R.string.track_ball);
		rootPreference.addPreference(category);
		// The trackball group spans five ids, 12 through 16, unlike the four-key groups above it.
		for(int i=12;i<17;i++) {
			addKeyPreference(category, i);
		}

		category = new PreferenceCategory(this);
		category.setTitle(R.string.volume_key_control);
		rootPreference.addPreference(category);
		// The final bound of 19 equals the array length, so ids 17 and 18 are the last valid
		// slots.
		for(int i=17;i<19;i++) {
			addKeyPreference(category, i);
		}

		category = new PreferenceCategory(this);
		category.setTitle(R.string.key_position);
		rootPreference.addPreference(category);
		
		// All four position lists share one entries/values pair and default to the first value.
		// They differ only in title and storage key, so the X and Y axes of the arrows and the
		// buttons are saved separately.
		ListPreference positionListPreferences = new ListPreference(this); 
		positionListPreferences.setEntries(R.array.button_position);
		positionListPreferences.setEntryValues(R.array.button_position_value);
		positionListPreferences.setDialogTitle(getString(R.string.arrow_button)+" X "+getString(R.string.position));
		positionListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_position_value)[0]);
		positionListPreferences.setKey("arrow_position_x_value");
		positionListPreferences.setTitle(getString(R.string.arrow_button)+" X "+getString(R.string.key_position));
		category.addPreference(positionListPreferences);

		positionListPreferences = new ListPreference(this);
		positionListPreferences.setEntries(R.array.button_position);
		positionListPreferences.setEntryValues(R.array.button_position_value);
		positionListPreferences.setDialogTitle(getString(R.string.arrow_button)+" Y "+getString(R.string.position));
		positionListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_position_value)[0]);
		positionListPreferences.setKey("arrow_position_y_value");
		positionListPreferences.setTitle(getString(R.string.arrow_button)+" Y "+getString(R.string.key_position));
		category.addPreference(positionListPreferences);

		
		positionListPreferences = new ListPreference(this);
		positionListPreferences.setEntries(R.array.button_position);
		positionListPreferences.setEntryValues(R.array.button_position_value);
		positionListPreferences.setDialogTitle(getString(R.string.button)+" X "+getString(R.string.position));
		positionListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_position_value)[0]);
		positionListPreferences.setKey("button_position_x_value");
		positionListPreferences.setTitle(getString(R.string.button)+" X "+getString(R.string.position));
		category.addPreference(positionListPreferences);

		positionListPreferences = new ListPreference(this);
		positionListPreferences.setEntries(R.array.button_position);
		positionListPreferences.setEntryValues(R.array.button_position_value);
		positionListPreferences.setDialogTitle(getString(R.string.button)+" Y "+getString(R.string.position));
		positionListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_position_value)[0]);
		positionListPreferences.setKey("button_position_y_value");
		positionListPreferences.setTitle(getString(R.string.button)+" Y "+getString(R.string.position));
		category.addPreference(positionListPreferences);



		category = new PreferenceCategory(this);
		category.setTitle(R.string.button_size);
		rootPreference.addPreference(category);

		ListPreference sizeListPreferences = new ListPreference(this);
		sizeListPreferences.setEntries(R.array.button_size);
		sizeListPreferences.setEntryValues(R.array.button_size_value);
		sizeListPreferences.setDialogTitle(getString(R.string.button_size));
		// Defaults to the second value (index 1), so button_size_value needs at least two items or
		// this line throws ArrayIndexOutOfBoundsException.
		sizeListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_size_value)[1]);
		sizeListPreferences.setKey("button_size_value");
		sizeListPreferences.setTitle(getString(R.string.button_size));
		category.addPreference(sizeListPreferences);
		
		
		category = new PreferenceCategory(this);
		category.setTitle(R.string.button_margin);
		rootPreference.addPreference(category);

		ListPreference marginListPreferences = new ListPreference(this);
		marginListPreferences.setEntries(R.array.button_margin);
		marginListPreferences.setEntryValues(R.array.button_margin_value);
		marginListPreferences.setDialogTitle(getString(R.string.button_margin));
		// As with size, the default is the value at index 1 of the margin array.
		marginListPreferences.setDefaultValue(getResources().getStringArray(R.array.button_margin_value)[1]);
		marginListPreferences.setKey("button_margin_value");
		marginListPreferences.setTitle(getString(R.string.button_margin));
		category.addPreference(marginListPreferences);
		
		
		category = new PreferenceCategory(this);
		category.setTitle(R.string.key_alpha);
		rootPreference.addPreference(category);

		ListPreference alphaListPreferences = new ListPreference(this);
		alphaListPreferences.setEntries(R.array.osd_alpha);
		alphaListPreferences.setEntryValues(R.array.osd_alpha_value);
		alphaListPreferences.setDialogTitle(R.string.key_alpha);
		// Defaults to the value at index 7, so osd_alpha_value must have at least eight entries.
		alphaListPreferences.setDefaultValue(getResources().getStringArray(R.array.osd_alpha_value)[7]);
		alphaListPreferences.setKey("osd_alpha_value");
		alphaListPreferences.setTitle(R.string.key_alpha);
		category.addPreference(alphaListPreferences);
		
		category = new PreferenceCategory(this);
		category.setTitle(R.string.key_reset);
		rootPreference.addPreference(category);

		// A nested PreferenceScreen used only as a clickable row; it stores no value of its own,
		// and the click is handled by ResetClickListener.
		PreferenceScreen resetButton = getPreferenceManager().createPreferenceScreen(this);
		resetButton.setKey("init_preference");
		resetButton.setTitle(R.string.key_reset);
		resetButton.setOnPreferenceClickListener(new ResetClickListener(this));
		category.addPreference(resetButton);

		
		setPreferenceScreen(rootPreference);

		
	}
    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
			break;
		}

		return r;
	}

    /**
     * Entries and entry values are both AppUtils.keyNames, so the stored preference is the key's
     * name rather than a numeric code. The default is the name of defaultKeyCodes[id]. For
     * example, id 5 is saved under "keycode5" and falls back to the name of defaultKeyCodes[5].
     */
    private void addKeyPreference(PreferenceCategory category, int id) {
		keyPreferences[id] = new ListPreference(this);
		keyPreferences[id].setEntries(AppUtils.keyNames);
		keyPreferences[id].setEntryValues(AppUtils.keyNames);
		keyPreferences[id].setDialogIcon(buttonIcons[id]);
		keyPreferences[id].setDialogTitle(getResources().getStringArray(R.array.button_name)[id]);
		keyPreferences[id].setDefaultValue(AppUtils.getKeyName(AppUtils.defaultKeyCodes[id]));
		keyPreferences[id].setKey("keycode"+id);
		// The summary is read once, when the screen is built, using the same key and default as
		// above, so the row shows the current binding even before any value has been saved.
		keyPreferences[id].setSummary(AppUtils.getPreferenceValue(this, "keycode"+id, AppUtils.getKeyName(AppUtils.defaultKeyCodes[id])));
		keyPreferences[id].setTitle(getResources().getStringArray(R.array.button_name)[id]);
		// The listener receives the id so it can relate a change back to this slot; the array
		// entry is filled before the listener is attached.
		keyPreferences[id].setOnPreferenceChangeListener(new KeyChangeListener(this, id));
		category.addPreference(keyPreferences[id]);
	}

}
