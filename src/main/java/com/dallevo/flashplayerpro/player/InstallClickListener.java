/*
 * Install button of the dialog shown when the AIR runtime is missing: it calls
 * AirPlayerBaseActivity.openRuntimeDownload with the activity.
 */
package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;

/**
 * The runtime-required dialog's install button: opens the runtime's download.
 */
class InstallClickListener implements DialogInterface.OnClickListener {
	private final AirPlayerBaseActivity activity;

	InstallClickListener(AirPlayerBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AirPlayerBaseActivity.openRuntimeDownload(activity);
	}
}
