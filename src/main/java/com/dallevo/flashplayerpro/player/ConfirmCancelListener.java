/*
 * Cancel button of the page's confirm dialog: it cancels the held JsResult, so the page's confirm
 * call returns false.
 */
package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The page's confirm: cancel cancels it.
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
	private final JsResult result;

	ConfirmCancelListener(IsFlashPlayerWebChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
