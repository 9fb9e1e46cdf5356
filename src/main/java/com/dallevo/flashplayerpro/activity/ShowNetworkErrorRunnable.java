package com.dallevo.flashplayerpro.activity;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;

/** Shows that the server could not be reached. */
class ShowNetworkErrorRunnable implements Runnable {
	private final UserLoginActivity activity;

	ShowNetworkErrorRunnable(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppUtils.showToast(activity, activity.getString(R.string.load_failed_message));
	}
}
