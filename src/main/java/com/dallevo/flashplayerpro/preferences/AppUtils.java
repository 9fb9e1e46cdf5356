package com.dallevo.flashplayerpro.preferences;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dallevo.flashplayer.util.Utils;
import com.meenyo.pref.Pref;

import java.io.File;
import java.util.Locale;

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

	/** The type the platform knows for the file's extension, or null. */
	public static String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(dot + 1).toLowerCase(Locale.US));
	}

	/** Keeps the read grant of a content uri across restarts, where its provider allows it. */
	public static void persistUri(Activity activity, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try {
				activity.getContentResolver().takePersistableUriPermission(uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (SecurityException e) {
				// the provider gave no persistable grant: the grant lasts while the app runs
			}
		}
	}

	/** The name to show for a uri: its provider's display name, else its last path segment. */
	public static String getDisplayName(Context context, Uri uri) {
		String name = query(context, uri, OpenableColumns.DISPLAY_NAME);
		return name != null ? name : uri.getLastPathSegment();
	}

	private static String query(Context context, Uri uri, String column) {
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
