/*
 * Stand-in for the Adobe AIR runtime's activity wrapper. The runtime is another app (a host) that
 * can't be had here: this plain wrapper puts a stage view into the activity's content when the
 * activity forwards onCreate to it, and keeps the life-cycle state that the activity forwards. It
 * runs no SWF.
 */
package com.adobe.air;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AndroidActivityWrapper {
	private String state = "created";

	public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity) {
		return new AndroidActivityWrapper();
	}

	public static AndroidActivityWrapper CreateAndroidActivityWrapper(Activity activity, Boolean hasAir) {
		return new AndroidActivityWrapper();
	}

	public void onCreate(Activity activity, String[] args) {
		View stageView = new View(activity);
		stageView.setBackgroundColor(Color.BLACK);
		activity.setContentView(stageView);
	}

	public void onResume() {
		state = "resumed";
	}

	public void onPause() {
		state = "paused";
	}

	public void onStop() {
		state = "stopped";
	}

	public void onRestart() {
		state = "restarted";
	}

	public void onDestroy() {
		state = "destroyed";
	}
}
