/*
 * Drives a virtual mouse pointer. Each touch on a mouse button updates the pointer position and
 * moves the drawn pointer. It then converts the position into the target view's coordinates and
 * forwards the event according to the button.
 */
package com.dallevo.flashplayerpro.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dallevo.flashplayerpro.R;

/**
 * The virtual mouse: drags move the pointer (drawn by padding layout_mouse), and the buttons
 * send the pointer's moves and clicks to the target view.
 */
class MouseTouchListener implements View.OnTouchListener {
	private final BaseActivity activity;
	/**
	 * Pointer position in screen pixels, and where the current touch went down.
	 */
	private int currentX, currentY, downX, downY;

	MouseTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
		}
		View target = activity.getTargetView();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
		int screenX = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenY = activity.getWindowManager().getDefaultDisplay().getHeight();
		// A down event changes nothing, and each later event adds its offset from the down point.
		// For example, a down at x 50 and a move at 60 add 10.
		currentX = (int) event.getX() + currentX - downX;
		currentY = (int) event.getY() + currentY - downY;
		if (activity.osdLayer != null) {
			activity.osdLayer.findViewById(R.id.layout_mouse).setPadding(currentX, currentY, 0, 0);
		}
		// Treats the target as centered on screen and shifted by its margins. For example, a
		// screen 800 wide, a target 600 wide and margin 0 give an offset of 100, so pointer x 300
		// becomes 200.
		event.setLocation(currentX - ((screenX - target.getWidth()) / 2 + lp.leftMargin),
				currentY - ((screenY - target.getHeight()) / 2 + lp.topMargin));
		// The left button forwards only press and release, the move button only moves, and the
		// right button every action.
		switch (v.getId()) {
			case R.id.mouse_left_button:
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
					target.dispatchTouchEvent(event);
				}
				break;
			case R.id.mouse_right_button:
				target.dispatchTouchEvent(event);
				break;
			case R.id.mouse_move_button:
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					target.dispatchTouchEvent(event);
				}
				break;
		}
		return false;
	}
}
