/*
 * Maps touches on twelve on-screen keys to key events sent to the activity's target view. A touch
 * down becomes a key down, an up or a cancel becomes a key up, and other motion is ignored.
 */
package com.dallevo.flashplayerpro.player;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dallevo.flashplayerpro.R;

/**
 * Turns touches on the virtual keys into the mapped key events on the target view; cancel is
 * sent as key up.
 */
class KeyboardTouchListener implements View.OnTouchListener {
	private final BaseActivity activity;

	KeyboardTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				action = KeyEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				action = KeyEvent.ACTION_UP;
				break;
			default:
				return false;
		}
		// The position in this array picks the key code in activity.keycodes, so both must list
		// the keys in the same order; for example, button_a at index 4 sends keycodes[4].
		int[] ids = { R.id.button_up, R.id.button_down, R.id.button_left, R.id.button_right,
				R.id.button_a, R.id.button_b, R.id.button_c, R.id.button_d,
				R.id.button_7, R.id.button_9, R.id.button_1, R.id.button_3 };
		for (int i = 0; i < ids.length; i++) {
			if (v.getId() == ids[i]) {
				activity.getTargetView().dispatchKeyEvent(new KeyEvent(action, activity.keycodes[i]));
			}
		}
		// Returning false lets the button handle the touch too.
		return false;
	}
}
