/*
 * Hooks into the player's WebView. A finished page removes dialog 1 and shows the view, a load
 * error gives a toast, and each link is opened by another app.
 */
package com.dallevo.flashplayerpro.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.util.AppUtils;

/**
 * Ends the loading dialog when the page is loaded, and opens links in another app.
 */
class FlashWebViewClient extends WebViewClient {
	private final FlashPlayerActivity activity;

	FlashWebViewClient(FlashPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// If the activity is closing, the view is hidden instead of shown and the dialog is left
		// alone.
		if (!activity.isFinishing()) {
			activity.removeDialog(1);
			if (activity.webView != null) activity.webView.setVisibility(View.VISIBLE);
		} else if (activity.webView != null) {
			activity.webView.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AppUtils.showToast(activity, R.string.error);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// For example, when no app handles the URL, the error text and the exception's message
			// are shown joined by "=".
			AppUtils.showError(activity, activity.getString(R.string.error) + "=" + e.getMessage());
		}
		// Returning true keeps the WebView from loading any URL itself, even when no app handled
		// it.
		return true;
	}
}
