/*
 * Stand-in for Firebase Analytics (an analytics service, not rebuilt): the project only asks for
 * the instance, so it records nothing and sends nothing.
 */
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {
	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}
}
