package com.dallevo.flashplayerpro.preferences;

import android.content.Context;
import android.widget.Toast;

import com.dallevo.flashplayer.util.Utils;
import com.meenyo.pref.Pref;

/**
 * The other version's helpers, handed on to Utils and Pref.
 */
public class AppUtils {
	public static final String[] keyNames = Utils.keys;
	public static final int[] defaultKeyCodes = Utils.defaultKeyCodes;
	public static final int[] DEFAULT_KEYCODES = defaultKeyCodes;

	public static String getKeyName(int keyCode) {
		return Utils.keysCodesToKey(keyCode);
	}

	public static int getKeyCode(String keyName) {
		return Utils.keysToKeyCodes(keyName);
	}

	public static String getPreferenceValue(Context context, String key, String defValue) {
		return Pref.getString(context, key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return Pref.getString(context, key, defValue);
	}

	public static String getStringPreference(Context context, String key, String defValue) {
		return Pref.getString(context, key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		Pref.setString(context, key, value);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return Pref.getBoolean(context, key, defValue);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
