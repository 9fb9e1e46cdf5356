/*
 * Stand-in for Firebase Cloud Messaging's message (a push service, not rebuilt): built from the
 * Bundle the push host delivers; "from" is the sender, "gcm.notification.body" the notification's
 * body, every other key the data payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final Bundle bundle;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}

	public String getFrom() {
		return bundle.getString("from");
	}

	public Map<String, String> getData() {
		Map<String, String> data = new HashMap<String, String>();
		for (String key : bundle.keySet()) {
			if (!key.equals("from") && !key.startsWith("gcm.")) {
				data.put(key, String.valueOf(bundle.get(key)));
			}
		}
		return data;
	}

	public Notification getNotification() {
		String body = bundle.getString("gcm.notification.body");
		return body == null ? null : new Notification(body);
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
