/*
 * OK button of the page's alert dialog: it confirms the held JsResult so that the page's alert
 * call returns.
 */
package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The page's alert: OK confirms it.
 */
class AlertOkListener implements DialogInterface.OnClickListener {
	private final JsResult result;

	AlertOkListener(IsFlashPlayerWebChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
