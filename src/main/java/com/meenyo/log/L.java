/*
 * Log helpers that write to android.util.Log under one fixed tag.
 */
package com.meenyo.log;

import android.util.Log;

public class L {
	private static final String TAG = "FlashPlayer";

	/**
	 * True when VERBOSE is loggable for the tag; none of the write methods check it.
	 */
	public static boolean isEnabled() {
		return Log.isLoggable(TAG, Log.VERBOSE);
	}

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String msg, Throwable e) {
		Log.v(TAG, msg, e);
	}

	/**
	 * Same output as v(msg).
	 */
	public static void vv(String msg) {
		Log.v(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	public static void e(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}
}
