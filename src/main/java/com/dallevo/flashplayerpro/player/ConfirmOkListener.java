/*
 * OK button of the page's confirm dialog: it confirms the held JsResult, so the page's confirm
 * call returns true.
 */
package com.dallevo.flashplayerpro.player;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The page's confirm: OK confirms it.
 */
class ConfirmOkListener implements DialogInterface.OnClickListener {
	private final JsResult result;

	ConfirmOkListener(IsFlashPlayerWebChromeClient client, JsResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
