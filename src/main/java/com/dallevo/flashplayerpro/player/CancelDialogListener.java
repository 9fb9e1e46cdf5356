package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;

/**
 * Cancelling the runtime-required dialog ends the process, as its exit button does.
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {
	CancelDialogListener(AirPlayerBaseActivity activity) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AirPlayerBaseActivity.exitProcess();
	}
}
