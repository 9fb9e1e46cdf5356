/*
 * Sets up an activity whose Flash target is the first view in its content frame, only logs each
 * zoom, playback and go-to click, and reports the display's pixel size as the Flash size.
 */
package com.dallevo.flashplayer.player;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dallevo.flashplayerpro.player.AirPlayerBaseActivity;
import com.meenyo.log.L;

public class AirPlayerActivity extends AirPlayerBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		L.v("onCreate");
		super.onCreate(savedInstanceState);
		// Read after super.onCreate so that any view the base class added is already in place; an
		// empty frame makes getChildAt(0) pass null on.
		final FrameLayout frame = (FrameLayout) findViewById(android.R.id.content);
	    setTargetView(frame.getChildAt(0));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClickZoomIn() {
		L.v("onClickZoomIn()");
	}

	@Override
	public void onClickZoomOut() {
		L.v("onClickZoomOut()");
	}

	@Override
	public void onClickPlay() {
		L.v("onClickPlay()");
	}

	@Override
	public void onClickStop() {
		L.v("onClickStop()");
	}

	@Override
	public void onClickRewind() {
		L.v("onClickRewind()");
	}

	@Override
	public void onClickFastForward() {
		L.v("onClickFastForward()");
	}

	@Override
	public void onClickGoTo(int frame) {
		L.v("onClickGoTo() frame=" + frame);
	}

	@Override
	public void onRequestRefreshControl() {
	}

	@Override
	public int getFlashWidth() {
		// Display metrics follow the current orientation, so the reported width and height swap
		// when the device rotates.
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getFlashHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

}
