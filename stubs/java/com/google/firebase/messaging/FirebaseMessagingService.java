/*
 * Stand-in for Firebase Cloud Messaging's service (a push service, not rebuilt): the push host,
 * whoever delivers a message, calls onMessageReceived with a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
