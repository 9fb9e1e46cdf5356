/*
 * Handles the two cloud-messaging broadcasts: registration results and incoming messages. A
 * registration result shows a toast and, on success, saves the registration id through AppUtils.
 * An incoming message, unless the "show_notification" setting is off, posts a notification that
 * opens BoardShowActivity for the board named in "msgId". It then sends a local
 * "ACTION_UPDATE_BOARD_SHOW" broadcast carrying the same board id.
 */
package com.dallevo.flashplayerpro.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.activity.BoardShowActivity;
import com.dallevo.flashplayerpro.preferences.AppUtils;

public class C2DMReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these two actions are handled; any other action falls through with no effect.
		if (intent.getAction()
				.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String registrationId = intent.getStringExtra("registration_id");

			// The error extra is checked first, so an error wins even when a registration id is
			// also present; "unregistered" comes before the id for the same reason.
			if (intent.getStringExtra("error") != null) {
				// Registration failed
				Toast.makeText(context, "Registration failed ", Toast.LENGTH_SHORT).show();

			} else if (intent.getStringExtra("unregistered") != null) {
				// unregistration done

				Toast.makeText(context, "unregistration done", Toast.LENGTH_SHORT).show();
			} else if (registrationId != null) {
				// Store the registration ID.

				Toast.makeText(context, "registration complete", Toast.LENGTH_SHORT).show();

				// Saved under the same key name as the intent extra.
				AppUtils.putString(context, "registration_id", registrationId);
			}

			// Incoming message
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			// Defaults to true, so notifications are shown until the setting is stored as false.
			boolean isShowNotification = AppUtils.getBoolean(context, "show_notification", true);
			if (isShowNotification) {
				String msgFrom = intent.getStringExtra("msgFrom");
				String msgContent = intent.getStringExtra("msgContent");
				
				String msgId = intent.getStringExtra("msgId");

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// Building with the parent stack makes Back from BoardShowActivity return to its
				// declared parents. FLAG_UPDATE_CURRENT with request code 0 rewrites the extras of
				// any existing pending intent, so the newest board id wins.
				PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(
						new Intent(context, BoardShowActivity.class).putExtra(
								"board_id", Integer.parseInt(msgId)))
						.getPendingIntent(
								0,
								PendingIntent.FLAG_UPDATE_CURRENT);

				String incomingMessage = context
						.getString(R.string.incoming_message) + " : " + msgFrom;
				Notification notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.app_icon).setTicker(incomingMessage)
						.setWhen(System.currentTimeMillis()).setContentTitle(msgFrom)
						.setContentText(msgContent).setContentIntent(pendingIntent).build();

				boolean vibrate = AppUtils.getBoolean(context, "vibrate", true);
				if (vibrate)
					notification.vibrate = new long[] { 50L, 150L,
							50L, 250L };

				// Every message uses the same notification id, so each one replaces the previous
				// notification instead of stacking.
				notificationManager.notify(R.string.incoming_message,
						notification);

				String boardId = intent.getStringExtra("msgId");
				

				Intent updateIntent = new Intent("com.dallevo.flashplayerpro.ACTION_UPDATE_BOARD_SHOW")
						.putExtra("board_id",
								Integer.parseInt(boardId));

				// LocalBroadcastManager delivers the update only to receivers registered in this
				// app's process.
				LocalBroadcastManager.getInstance(context).sendBroadcast(updateIntent);
			}
		}
	}
}
