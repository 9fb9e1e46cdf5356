package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;

/**
 * The close dialog's cancel brings the overlay back.
 */
class CloseCancelListener implements DialogInterface.OnClickListener {
	private final BaseActivity activity;

	CloseCancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showOsd();
	}
}
