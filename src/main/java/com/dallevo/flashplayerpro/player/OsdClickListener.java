/*
 * Dispatches clicks on the overlay's buttons to the activity by view id. Toggles flip the current
 * screen-size, lock, keyboard, mouse and control bar flags, the zoom buttons scale the screen, and
 * the playback buttons call the activity's handlers.
 */
package com.dallevo.flashplayerpro.player;

import android.content.Intent;
import android.view.View;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.setting.KeySetting;

/**
 * The overlay's buttons: screen size, zoom, lock, key settings, keyboard, mouse, control bar and
 * the control bar's play, stop, rewind and fast forward.
 */
class OsdClickListener implements View.OnClickListener {
	private final BaseActivity activity;

	OsdClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after the overlay is removed do nothing.
		if (activity.osdLayer == null) return;
		switch (v.getId()) {
			case R.id.osd_screen_size_button:
				BaseActivity.setFullScreen(activity, !activity.fullScreen);
				break;
			case R.id.osd_zoom_in_button:
				// Zoom steps multiply, so zooming in then out does not return to the start: 1.0
				// goes to 1.1, then to 0.99.
				BaseActivity.setScreenScale(activity, activity.screenScale * 1.1f);
				break;
			case R.id.osd_zoom_out_button:
				BaseActivity.setScreenScale(activity, activity.screenScale * 0.9f);
				break;
			case R.id.osd_lock_button:
				BaseActivity.setOsdLock(activity, !activity.osdLocked);
				break;
			case R.id.osd_keyboard_settings_button:
				// Request code 0, so the key settings result comes back to the activity with that
				// code.
				activity.startActivityForResult(new Intent(activity, KeySetting.class), 0);
				break;
			case R.id.osd_keyboard_button:
				activity.setKeyboardVisible(!activity.keyboardShown);
				break;
			case R.id.osd_mouse_button:
				activity.setMouseVisible(!activity.mouseShown);
				break;
			case R.id.osd_control_panel:
				BaseActivity.applyControlPanel(activity, !activity.controlPanelShown);
				break;
			case R.id.osd_control_play:
				activity.onClickPlay();
				break;
			case R.id.osd_control_stop:
				activity.onClickStop();
				break;
			case R.id.osd_control_rewind:
				activity.onClickRewind();
				break;
			case R.id.osd_control_fastforward:
				activity.onClickFastForward();
				break;
		}
	}
}
