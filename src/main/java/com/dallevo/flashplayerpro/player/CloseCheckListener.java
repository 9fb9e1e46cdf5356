/*
 * OK button of the close dialog: if the box is checked it saves do_not_open_exit_dialog as true,
 * then finishes the activity with RESULT_OK.
 */
package com.dallevo.flashplayerpro.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.meenyo.pref.Pref;

/**
 * The close dialog's OK: stores a checked don't-ask-again box and closes the player.
 */
class CloseCheckListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;
	private final CheckBox checkBox;

	CloseCheckListener(BaseActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This only ever sets the flag; an unchecked box leaves any earlier stored value as it
		// was.
		if (checkBox.isChecked()) Pref.setBoolean(activity, "do_not_open_exit_dialog", true);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
