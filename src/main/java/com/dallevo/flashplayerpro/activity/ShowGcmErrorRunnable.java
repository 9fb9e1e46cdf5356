package com.dallevo.flashplayerpro.activity;

import com.dallevo.flashplayerpro.preferences.AppUtils;

/** Shows the server's error on the push id. */
class ShowGcmErrorRunnable implements Runnable {
	private final UserLoginActivity activity;
	private final String error;

	ShowGcmErrorRunnable(UserLoginActivity activity, String error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity, error);
	}
}
