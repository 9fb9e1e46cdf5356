/*
 * Handles incoming push messages. Each message is logged first. If the show_notification
 * preference is on (default true) and the data payload carries a non-empty msgId, the message
 * becomes a notification. It is also broadcast inside the app with msgId as an int board_id. The
 * notification opens BoardShowActivity for that board, and the broadcast lets any registered
 * receiver of the update action refresh. msgId must be a decimal integer, because both paths pass
 * it to Integer.parseInt.
 */
package com.dallevo.flashplayer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallevo.flashplayer.R;
import com.dallevo.flashplayerpro.activity.BoardShowActivity;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

public class FlashFirebaseMessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		L.d("From: " + remoteMessage.getFrom());

		if (remoteMessage.getData().size() > 0) {
			L.d("Message data payload: " + remoteMessage.getData());
		}

		if (remoteMessage.getNotification() != null) {
			L.d("Message Notification Body: "
					+ remoteMessage.getNotification().getBody());
		}

		if (Pref.getBoolean(this, "show_notification", true)) {
			String msgFrom = remoteMessage.getFrom();
			String msgContent = remoteMessage.getData().get(
					"msgContent");
			String msgId = remoteMessage.getData().get(
					"msgId");
			L.v("showNotification() msgFrom=" + msgFrom + " msgContent="
					+ msgContent + " id=" + msgId);

			// Messages without msgId, such as those carrying only a notification payload, produce
			// neither a notification nor a broadcast.
			if (!TextUtils.isEmpty(msgId)) {
				showNotification(this, msgFrom, msgContent, msgId);
				sendBoardShowUpdate(this, msgFrom, msgContent, msgId);
			}
		}
	}

	private void sendBoardShowUpdate(Context context, String from,
			String message, String id) {
		// Goes through LocalBroadcastManager, so only receivers registered in this app's process
		// get it.
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("com.dallevo.flashplayer.ACTION_UPDATE_BOARD_SHOW")
						.putExtra("board_id", Integer.parseInt(id)));
	}

	private void showNotification(Context context, String from, String message,
			String id) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The PendingIntent to launch our activity if the user selects this
		// notification
		PendingIntent contentIntent = TaskStackBuilder.create(context)
				.addNextIntentWithParentStack(
						new Intent(context, BoardShowActivity.class).putExtra(
								"board_id", Integer.parseInt(id)))
				.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		String tickerText = context.getString(R.string.incoming_message) + " : "
				+ from;

		// Set the info for the views that show in the notification panel.

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle(from);
		builder.setContentText(message);
		// artwork
		builder.setSmallIcon(R.drawable.app_icon);
		// vibrate
		if (Pref.getBoolean(context, "vibrate", true)) {
			// Pattern in milliseconds, alternating off and on: wait 50, vibrate 150, wait 50,
			// vibrate 250.
			builder.setVibrate(new long[] { 50, 150, 50, 250 });
		}
		// ticker text
		builder.setTicker(tickerText);
		// time shown on the notification
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(contentIntent);

		Notification notif = builder.build();
		// The id is a fixed resource constant, so each new message replaces the previous
		// notification instead of adding another.
		nm.notify(R.string.incoming_message, notif);
	}
}
