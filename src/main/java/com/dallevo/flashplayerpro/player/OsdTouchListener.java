/*
 * Splits overlay touches between the activity's on-screen keys and its target view. Down, up and
 * pointer down/up events that land in a key's hit rect go to that key, visible or not, in the
 * key's own coordinates. activity.pressedKeys records, by pointer id, the visible key each pointer
 * holds. Move events cancel a held key once its pointer leaves it, or press a visible key that a
 * free pointer slides onto. While any key is held the event stops there; otherwise it is shifted
 * into the target's frame and dispatched, and an unlocked move also drags the target by its
 * margins.
 */
package com.dallevo.flashplayerpro.player;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Routes overlay touches: a touch on a visible virtual key goes to that key, any other to the
 * target view; with the lock off, a drag also moves the target view. pressedKeys holds the key
 * each pointer is pressing, by pointer id.
 */
class OsdTouchListener implements View.OnTouchListener {
	private final BaseActivity activity;
	/**
	 * First-pointer position of the last event that reached the target; moves take their drag
	 * delta from it.
	 */
	private int prevX, prevY;

	OsdTouchListener(BaseActivity activity) {
		this.activity = activity;
	}

	private boolean hits(View view, boolean keepCached, MotionEvent event, int index) {
		return BaseActivity.getHitRect(activity, view, keepCached).contains((int) event.getX(index), (int) event.getY(index));
	}

	/**
	 * Copy with the given pointer's position made relative to the view: a touch at (300,500) on a
	 * key at left 250, top 450 gives (50,50).
	 */
	private static MotionEvent moved(MotionEvent event, int index, View view) {
		MotionEvent newEvent = MotionEvent.obtain(event);
		newEvent.setLocation((int) event.getX(index) - view.getLeft(), (int) event.getY(index) - view.getTop());
		return newEvent;
	}

	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		View[] keys = activity.keyboardButtons;
		View[] pressed = activity.pressedKeys;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Pointer index bits, used only by pointer down/up: an action of 0x0105 gives action 5,
		// ACTION_POINTER_DOWN, with index 1.
		int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				for (View key : keys) {
					if (hits(key, false, event, 0)) {
						key.dispatchTouchEvent(moved(event, 0, key));
						if (action == MotionEvent.ACTION_DOWN) {
							if (key.getVisibility() == View.VISIBLE) pressed[event.getPointerId(0)] = key;
						} else {
							pressed[event.getPointerId(0)] = null;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					int id = event.getPointerId(i);
					if (pressed[id] != null) {
						// Once the pointer leaves a still-visible held key, that key gets a cancel
						// copy at the event's own coordinates and the slot is freed.
						if (!hits(pressed[id], true, event, i) && pressed[id].getVisibility() == View.VISIBLE) {
							MotionEvent newEvent = MotionEvent.obtain(event);
							newEvent.setAction(MotionEvent.ACTION_CANCEL);
							pressed[id].dispatchTouchEvent(newEvent);
							pressed[id] = null;
						}
					} else {
						for (View key : keys) {
							if (hits(key, true, event, i) && key.getVisibility() == View.VISIBLE) {
								MotionEvent newEvent = MotionEvent.obtain(event);
								newEvent.setAction(MotionEvent.ACTION_DOWN);
								pressed[id] = key;
								key.dispatchTouchEvent(newEvent);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				for (View key : keys) {
					if (hits(key, false, event, pointerIndex)) {
						key.dispatchTouchEvent(moved(event, pointerIndex, key));
						pressed[event.getPointerId(pointerIndex)] = action == MotionEvent.ACTION_POINTER_DOWN
								&& key.getVisibility() == View.VISIBLE ? key : null;
					}
				}
				break;
		}
		// A held key swallows the event, so the target neither gets it nor moves.
		for (View key : pressed) {
			if (key != null) return true;
		}

		View target = activity.getTargetView();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) target.getLayoutParams();
		int screenX = activity.getWindowManager().getDefaultDisplay().getWidth();
		int screenY = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The target sits centred and offset by its margins: on a 1080-wide screen, an 800-wide
		// target with leftMargin 20 starts at 160, so a touch at 400 gives x 240.
		float x = event.getX() - ((screenX - target.getWidth()) / 2 + lp.leftMargin);
		float y = event.getY() - ((screenY - target.getHeight()) / 2 + lp.topMargin);
		MotionEvent targetEvent = MotionEvent.obtain(event);
		targetEvent.setLocation(x, y);
		if (x >= 0 && x <= screenX && y >= 0 && y <= screenY) target.dispatchTouchEvent(targetEvent);
		if (event.getAction() == MotionEvent.ACTION_MOVE && !activity.osdLocked) {
			// Margins move by the finger's delta since prevX/prevY, clamped to plus or minus the
			// screen size; events swallowed by a held key leave prevX/prevY unchanged.
			lp.leftMargin = Math.max(-screenX, Math.min(screenX, lp.leftMargin + (int) (event.getX() - prevX)));
			lp.topMargin = Math.max(-screenY, Math.min(screenY, lp.topMargin + (int) (event.getY() - prevY)));
			target.requestLayout();
		}
		prevX = (int) event.getX();
		prevY = (int) event.getY();
		return true;
	}
}
