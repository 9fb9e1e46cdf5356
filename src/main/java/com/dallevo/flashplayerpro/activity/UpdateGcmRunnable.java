package com.dallevo.flashplayerpro.activity;

/** Sends the stored push registration id to the server. */
class UpdateGcmRunnable implements Runnable {
	private final UserLoginActivity activity;

	UpdateGcmRunnable(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateGcmId();
	}
}
