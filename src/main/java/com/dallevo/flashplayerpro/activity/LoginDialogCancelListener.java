package com.dallevo.flashplayerpro.activity;

import android.content.DialogInterface;

/** Cancelling the progress dialog leaves the login screen. */
class LoginDialogCancelListener implements DialogInterface.OnCancelListener {
	private final UserLoginActivity activity;

	LoginDialogCancelListener(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
