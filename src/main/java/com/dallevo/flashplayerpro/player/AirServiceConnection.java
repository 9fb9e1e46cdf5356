package com.dallevo.flashplayerpro.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Waits for the AIR runtime's service; once it is up, loads the runtime and runs the wrapper, or
 * ends the process when no runtime could be loaded.
 */
class AirServiceConnection implements ServiceConnection {
	private final AirPlayerBaseActivity activity;

	AirServiceConnection(AirPlayerBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.unbindService(this);
		activity.loadSharedRuntimeDex();
		if (AirPlayerBaseActivity.runtimeLoaded) {
			AirPlayerBaseActivity.createWrapper(activity);
			AirPlayerBaseActivity.startWrapper(activity);
		} else {
			AirPlayerBaseActivity.exitProcess();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
