package com.dallevo.flashplayerpro.player;

import android.os.Handler;
import android.os.Message;

/**
 * Message 5 refreshes the control bar and comes again a second later; message 2 removes the
 * overlay.
 */
class PlayerHandler extends Handler {
	private final BaseActivity activity;

	PlayerHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 5:
				activity.onRequestRefreshControl();
				sendEmptyMessageDelayed(5, 1000);
				break;
			case 2:
				activity.removeOsd();
				break;
		}
	}
}
