package com.dallevo.flashplayerpro.player;

import android.view.View;

import com.dallevo.flashplayerpro.R;

/**
 * A long press on zoom in or out calls the page's zoomIn() or zoomOut().
 */
class OsdLongClickListener implements View.OnLongClickListener {
	private final BaseActivity activity;

	OsdLongClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.osd_zoom_in_button:
				activity.onClickZoomIn();
				break;
			case R.id.osd_zoom_out_button:
				activity.onClickZoomOut();
				break;
		}
		return true;
	}
}
