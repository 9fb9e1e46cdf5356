/*
 * Holds the methods the page's script calls on its CallJava object. They pass log lines through,
 * report frame progress to the overlay seek bar, restart the whole app and record a not-installed
 * result.
 */
package com.dallevo.flashplayerpro.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.SeekBar;

import com.dallevo.flashplayerpro.R;
import com.meenyo.log.L;

/**
 * The page's CallJava object.
 */
class JsBridge {
	private final FlashPlayerActivity activity;

	JsBridge(FlashPlayerActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void log(String message) {
		// Written to the app log at verbose level with a fixed prefix.
		L.v("JavaScript Log=" + message);
	}

	/**
	 * Moves the overlay's seek bar; does nothing while the overlay is removed.
	 */
	@JavascriptInterface
	public void SetFlashInfo(int totalFrame, int currentFrame) {
		if (activity.osdLayer != null) {
			SeekBar seekBar = (SeekBar) activity.osdLayer.findViewById(R.id.seekbar);
			seekBar.setProgress(currentFrame);
			seekBar.setMax(totalFrame);
		}
	}

	/**
	 * Starts the app again a second later and ends the process.
	 */
	@JavascriptInterface
	public void restartSWFPlayer() {
		Intent i = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 and flags 0. The launch intent with CLEAR_TOP is wrapped so that the
		// alarm can start it after this process is gone.
		PendingIntent intent = PendingIntent.getActivity(activity, 0, i, 0);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The RTC alarm fires one second from now by wall-clock time and does not wake the device.
		// System.exit then ends the process at once.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
		System.exit(0);
	}

	@JavascriptInterface
	public void notInstalled() {
		// This only sets the result; the activity keeps running until something else finishes it.
		activity.setResult(Activity.RESULT_CANCELED);
	}
}
