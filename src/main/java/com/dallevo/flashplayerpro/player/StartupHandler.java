/*
 * Loads the player page into the activity's WebView on message 0 and ignores any other message.
 */
package com.dallevo.flashplayerpro.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dallevo.flashplayerpro.util.AppUtils;

import java.io.File;

/**
 * Message 0 loads the page: from the local server in http mode, else the page built on the
 * SWF's folder.
 */
class StartupHandler extends Handler {
	private final FlashPlayerActivity activity;

	StartupHandler(FlashPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) return;
		if ("http".equals(activity.getIntent().getStringExtra("open_mode"))) {
			activity.webView.loadUrl("http://127.0.0.1:" + activity.port + "/swf.html");
		} else {
			String data = AppUtils.generateHtml(activity.getApplicationContext(), activity.swfInfo.getWidth(),
					activity.swfInfo.getHeight(), activity.swfFile.getName(), activity.backgroundColor, activity.borderColor);
			activity.webView.loadDataWithBaseURL(Uri.fromFile(activity.swfFile.getParentFile()).toString() + File.separator,
					data, "text/html", "utf-8", null);
		}
	}
}
