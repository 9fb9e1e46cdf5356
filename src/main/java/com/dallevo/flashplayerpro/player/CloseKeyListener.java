package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back dismisses the close dialog without a button, so the overlay comes back here too.
 */
class CloseKeyListener implements DialogInterface.OnKeyListener {
	private final BaseActivity activity;

	CloseKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) activity.showOsd();
		return false;
	}
}
