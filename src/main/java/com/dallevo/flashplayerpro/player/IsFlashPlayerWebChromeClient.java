/*
 * Shows the page's alert and confirm calls as native dialogs, and each JsResult is resolved
 * through the button listeners. Load progress goes to the activity's window progress.
 */
package com.dallevo.flashplayerpro.player;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class IsFlashPlayerWebChromeClient extends WebChromeClient {
	final FlashPlayerActivity activity;
	
	public IsFlashPlayerWebChromeClient(FlashPlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Returning true tells the WebView that the dialog is handled here. The dialog can't be
		// cancelled, so only a button resolves the result. If showing it fails, the result is
		// cancelled so the page is not left waiting.
		try {
		new AlertDialog.Builder(activity)
		.setTitle("Alert")
		.setMessage(message)
		.setPositiveButton(android.R.string.ok,
				new AlertOkListener(this,result))
		.setCancelable(false)
		.create()
		.show();
	} catch (Exception e) {
		result.cancel();
	}
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		try {
		new AlertDialog.Builder(activity)
		.setTitle("Alert")
		.setMessage(message)
		.setPositiveButton(android.R.string.ok,
				new ConfirmOkListener(this,result))
		.setNegativeButton(android.R.string.cancel,
				new ConfirmCancelListener(this,result))
		.setCancelable(false)
		.create()
		.show();
		} catch (Exception e) {
			result.cancel();
		}
		return true;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Window progress runs from 0 to 10000, while newProgress runs from 0 to 100; for example,
		// 45 becomes 4500.
		activity.setProgress(newProgress*100);
	}
}
