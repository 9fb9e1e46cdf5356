package com.dallevo.flashplayerpro.activity;

import android.app.Activity;
import android.widget.TextView;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;

/**
 * Stores the typed name and password under the keys the form is filled from and logs in; success
 * closes the screen with RESULT_OK.
 */
class LoginRunnable implements Runnable {
	private final UserLoginActivity activity;
	private final String userName;
	private final String password;

	LoginRunnable(UserLoginActivity activity) {
		this.activity = activity;
		userName = ((TextView) activity.findViewById(R.id.editTextName)).getText().toString();
		password = ((TextView) activity.findViewById(R.id.editTextPassword)).getText().toString();
	}

	@Override
	public void run() {
		AppUtils.putString(activity, "dallevo_net_name", userName);
		AppUtils.putString(activity, "dallevo_net_password", password);
		if (activity.login(userName, password)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			});
		}
	}
}
