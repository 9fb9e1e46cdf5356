package com.dallevo.flashplayerpro.activity;

import com.dallevo.flashplayerpro.preferences.AppUtils;

/** Shows the server's message. */
class ShowMessageRunnable implements Runnable {
	private final UserLoginActivity activity;
	private final String message;

	ShowMessageRunnable(UserLoginActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity, message);
	}
}
