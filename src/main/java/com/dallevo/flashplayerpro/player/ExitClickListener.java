package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;

/**
 * The runtime-required dialog's exit button: ends the process.
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	ExitClickListener(AirPlayerBaseActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AirPlayerBaseActivity.exitProcess();
	}
}
