/*
 * Plain WebView subclass with the two-argument constructor that layout inflation calls, so player
 * layouts can declare it.
 */
package com.dallevo.flashplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView
 */
public class FlashWebView extends WebView {
    private static final String TAG = "IsWebView";

    /**
     * コンストラクタ
     */
    public FlashWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
