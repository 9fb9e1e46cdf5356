package com.dallevo.flashplayerpro.activity;

/** Shows the login-failed alert, dialog 1. */
class ShowLoginFailureRunnable implements Runnable {
	private final UserLoginActivity activity;

	ShowLoginFailureRunnable(UserLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showDialog(1);
	}
}
