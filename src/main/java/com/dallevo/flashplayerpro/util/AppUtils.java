/*
 * Static pass-throughs: page HTML and file copies go to Utils, string preferences go to Pref, and
 * both toast helpers go to Utils.toast.
 */
package com.dallevo.flashplayerpro.util;

import android.content.Context;

import com.dallevo.flashplayer.util.Utils;
import com.meenyo.pref.Pref;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The other version's player helpers, handed on to Utils and Pref.
 */
public class AppUtils {
	/**
	 * All six arguments pass unchanged; StartupHandler gives the SWF's bare file name as swfPath,
	 * read against the page's base folder.
	 */
	public static String generateHtml(Context context, int width, int height, String swfPath, String backgroundColor, String borderColor) {
		return Utils.getHTML(context, width, height, swfPath, backgroundColor, borderColor);
	}

	public static void copyStreamToFile(InputStream in, File file) throws IOException {
		Utils.copyFile(in, file);
	}

	public static String getPreference(Context context, String key, String defValue) {
		return Pref.getString(context, key, defValue);
	}

	public static void setPreference(Context context, String key, String value) {
		Pref.setString(context, key, value);
	}

	public static void showToast(Context context, int resId) {
		Utils.toast(context, resId);
	}

	/**
	 * Shows the given text as a toast, where showToast takes a string resource.
	 */
	public static void showError(Context context, String message) {
		Utils.toast(context, message);
	}
}
