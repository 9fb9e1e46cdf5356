package com.dallevo.flashplayerpro.player;

import android.widget.SeekBar;

/**
 * A drag of the control bar's seek bar goes to that frame; progress set by the page does not.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final BaseActivity activity;

	SeekBarListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) activity.seekTo(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
