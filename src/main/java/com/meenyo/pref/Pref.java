/*
 * Static typed reads and writes on the app's default SharedPreferences; each setter commits
 * synchronously, so the value is stored when it returns.
 */
package com.meenyo.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Pref {
	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Getters return defValue when the key is absent and throw ClassCastException when it holds
	 * another type, such as getString on a key written by setInt.
	 */
	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}
}
