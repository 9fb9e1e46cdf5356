package com.dallevo.flashplayerpro.player;

import android.view.KeyEvent;
import android.view.View;

/**
 * Leaves the overlay buttons' keys to normal handling.
 */
class OsdKeyListener implements View.OnKeyListener {
	OsdKeyListener(BaseActivity activity) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
