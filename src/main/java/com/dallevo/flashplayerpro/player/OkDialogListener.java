/*
 * OK button of the load-failure dialog: it finishes the player activity with RESULT_OK.
 */
package com.dallevo.flashplayerpro.player;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The load-failure dialog's OK closes the player.
 */
class OkDialogListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	OkDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
