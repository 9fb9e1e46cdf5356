package com.dallevo.flashplayerpro.activity;

import android.app.Activity;

/**
 * Asks the server whether the session is live: then the screen closes with RESULT_OK; otherwise
 * the progress dialog goes and the form waits.
 */
class CheckLoginRunnable implements Runnable {
	private final UserLoginActivity activity;

	CheckLoginRunnable(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final boolean loggedIn = activity.checkLogin();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.dismissDialog(0);
				if (loggedIn) {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			}
		});
	}
}
