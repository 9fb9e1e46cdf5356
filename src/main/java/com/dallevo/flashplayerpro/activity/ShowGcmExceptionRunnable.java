package com.dallevo.flashplayerpro.activity;

import com.dallevo.flashplayerpro.preferences.AppUtils;

/** Shows why sending the push id failed. */
class ShowGcmExceptionRunnable implements Runnable {
	private final UserLoginActivity activity;
	private final Exception exception;

	ShowGcmExceptionRunnable(UserLoginActivity activity, Exception exception) {
		this.activity = activity;
		this.exception = exception;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity, exception.getMessage());
	}
}
