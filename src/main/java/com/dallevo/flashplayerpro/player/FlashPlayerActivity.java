/*
 * Plays a local SWF file inside a FlashWebView, forwarding playback controls to JavaScript
 * functions in the loaded page. loadIntent resolves the SWF path (copying content URIs into a
 * private file), reads the SWF header, and picks the orientation and colours. onCreate then
 * configures the WebView and, in "http" open mode, writes swf.html pointing at a loopback URL. In
 * that mode onResume starts a LocalHttpServer on the same port, given the SWF's directory and that
 * page, and onPause and onDestroy stop it, so the server runs only while the activity is in the
 * foreground.
 */
package com.dallevo.flashplayerpro.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brooksandrus.utils.swf.SWFHeader;
import com.google.analytics.tracking.android.EasyTracker;
import com.dallevo.flashplayer.player.FlashPlayerService;
import com.dallevo.flashplayer.player.FlashWebView;
import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.server.LocalHttpServer;
import com.dallevo.flashplayerpro.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;

import org.apache.commons.io.FileUtils;

public class FlashPlayerActivity extends BaseActivity {

	/**
	 * Non-null only between a successful start in onResume and stopServer; while it is null, the
	 * next onResume may start a new server.
	 */
	private LocalHttpServer server;
	/**
	 * Shared by the loopback URL built in onCreate and the server created in onResume, so both
	 * always name the same port.
	 */
	int port = 7410;
	private String swfPath;
	File swfFile; 
	SWFHeader swfInfo;
	private String wmode;
	String backgroundColor, borderColor;
	FlashWebView webView;
    /**
     * Receives the delayed startup message posted at the end of onCreate; onDestroy drops any
     * message still pending.
     */
    Handler startupHandler = new StartupHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Disables the enter animation; finish does the same for the exit.
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);

		// Fills swfFile, swfInfo and the colour fields that the page generation below reads.
		loadIntent(getIntent());

		setContentView(R.layout.flashplayer);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		webView = (FlashWebView)findViewById(R.id.contents);

		setTargetView(webView);
		
		// Dialog 1 stays up until onPause removes it while the activity is not finishing.
		showDialog(1);

		// The page is written only in "http" mode and only when loadIntent resolved a file; other
		// modes skip this block.
		if (swfFile != null && "http".equals(getIntent().getStringExtra("open_mode"))) {
			// remove the previously generated page before writing a new one
			File lpf = new File(getFilesDir(), "swf.html");
			lpf.delete();
			String url = "http://127.0.0.1:" + port + "/" + swfFile.getName();
			try {
				// The page size comes from the SWF header read in loadIntent, and the colours from
				// the intent extras or their defaults.
				FileUtils.writeStringToFile(lpf, AppUtils.generateHtml(getApplicationContext(), swfInfo.getWidth(), swfInfo.getHeight(), url, backgroundColor, borderColor));
			} catch (IOException e) {
				AppUtils.showError(this, getString(R.string.error) + ":" + e.getMessage());
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		if (webView != null) {
			// FROYO and later use setPluginState; older platforms reach setPluginsEnabled by
			// reflection, and any failure there is ignored, leaving the plugin setting unchanged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			} else {
				try {
					Method m = webView.getSettings().getClass().getMethod("setPluginsEnabled", boolean.class);
					m.invoke(webView.getSettings(), true);
				} catch (Exception e) {
				}
			}
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.getSettings().setAllowFileAccess(true);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setUseWideViewPort(false);

 			// All WebView zoom is switched off; onClickZoomIn and onClickZoomOut zoom through the
 			// page's own functions instead.
 			webView.getSettings().setBuiltInZoomControls(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.getSettings().setDisplayZoomControls(false);
			}
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUseWideViewPort(false);
			// Below API 17 the page could reach every public method through the bridge.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(new JsBridge(this), "CallJava");
			}
	        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			webView.setBackgroundColor(Color.BLACK);
			
			webView.setWebViewClient(new FlashWebViewClient(this));
			
			webView.setWebChromeClient(new IsFlashPlayerWebChromeClient(this));
			
	        // Posts message 0 to StartupHandler after 1000 ms.
	        startupHandler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Updates the SWF and colour fields before super; the WebView is not reconfigured and
		// swf.html is not rewritten here. getIntent() still returns the first intent, so the
		// open_mode checks elsewhere keep reading the original extras.
		loadIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void loadIntent(Intent i) {
		Uri u = i.getData();
		if (u != null) {
			try {
				if (i.getDataString().startsWith("file://")) {
					swfPath = i.getDataString();
				} else {
					File ctf = new File(getFilesDir(), "cached_file.swf");
					AppUtils.copyStreamToFile(getContentResolver().openInputStream(u), ctf);
					swfPath = Uri.fromFile(ctf).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// swfPath is a field, so this fallback to the last remembered path applies only while
			// no earlier intent has set it.
			if (swfPath == null) {
				swfPath = AppUtils.getPreference(this, "last_swf", null);
				if (swfPath == null) {
					AppUtils.showToast(this, R.string.error);
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
			} else {
				AppUtils.setPreference(this, "last_swf", swfPath);
			}
			try {
				swfFile = new File(URI.create(swfPath.replace(" ", "%20")));
			} catch (Exception e) {
				AppUtils.showError(this, getString(R.string.error) + ":" + e.getMessage());
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			swfInfo = new SWFHeader(swfFile);
			// An intent extra overrides the stored preference, which defaults to landscape.
			String oset = i.getStringExtra("orientation");
			if (oset == null){
				oset = AppUtils.getPreference(this, "orientation_preference", "landscape");
			}
			if ("portrait".equalsIgnoreCase(oset)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ("landscape".equalsIgnoreCase(oset)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ("auto".equalsIgnoreCase(oset)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				// Unrecognised values fall back to landscape.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			wmode = i.getStringExtra("wmode");
			backgroundColor = i.getStringExtra("background_color");
			borderColor = i.getStringExtra("border_color");
			// Each missing extra gets a default: wmode and the background become "auto", and the
			// border becomes black.
			if (wmode == null) wmode = "auto";
			if (backgroundColor == null) backgroundColor = "auto";
			if (borderColor == null) borderColor = "#000000";
		} else {
			// An intent without data cannot name a file, so the activity ends with
			// RESULT_CANCELED.
			AppUtils.showToast(this, R.string.file_not_support);
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
    }
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// webView.onResume is public from HONEYCOMB on; the reflective call below repeats it there
		// and does nothing on older platforms, where the method is not found.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onResume();
		}
		webView.resumeTimers();

		invokeWebViewMethod("onResume");

		// The server starts only once per resume cycle, because stopServer clears it in onPause.
		if ("http".equals(getIntent().getStringExtra("open_mode"))) {
			if (server == null) {
				startService(new Intent().setClass(this, FlashPlayerService.class));
				try {
					server = new LocalHttpServer(port,swfFile.getParentFile().getPath(), new File(getFilesDir(), "swf.html").getAbsolutePath());
					server.start();
				} catch (IOException e) {
					e.printStackTrace();
					// If the start fails, the service is stopped and server stays null, so the
					// next onResume tries again.
					stopService(new Intent().setClass(this, FlashPlayerService.class));
				}
			}
		}
	    super.onResume();
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onPause() {
		// When finishing, onDestroy tears everything down, so the dialog and the reflective
		// onPause are skipped.
		if (!isFinishing()) {
			removeDialog(1);

			invokeWebViewMethod("onPause");
		}

		removeOsd();
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
		// pauseTimers is process-wide; the resumeTimers call in onResume undoes it.
		webView.pauseTimers();

		stopServer();
		super.onPause();
	    EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 shows the OSD again whatever the result code; other codes are passed on
		// unchanged.
		switch(requestCode) {
			case 0: {
				showOsd();
				break;
			}
			default: {
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	
	/**
	 * Looks up a public no-argument WebView method by name and calls it. A missing method or a
	 * failed call is silently ignored, so the call does nothing on platforms that lack the method.
	 */
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				WebView.class.getMethod(method).invoke(webView);
			} catch (NoSuchMethodException e) {
		    } catch (IllegalAccessException e) {
		    } catch (InvocationTargetException e) {
		    }

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		// Drops the pending startup message before the view is destroyed and nulled.
		startupHandler.removeMessages(0);
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		stopServer();
		super.onDestroy();
	}

	
	@Override
	public void finish() {
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public final void onClickZoomIn() {
		// Each control calls a JavaScript function defined in the loaded page; nothing is returned
		// to Java here.
		webView.loadUrl("javascript:zoomIn();");
	}

	@Override
	public final void onClickZoomOut() {
		webView.loadUrl("javascript:zoomOut();");
	}

	@Override
	public final void onClickPlay() {
		webView.loadUrl("javascript:callPlay();");
	}

	@Override
	public final void onClickStop() {
		webView.loadUrl("javascript:callStop();");
	}

	@Override
	public final void onClickRewind() {
		webView.loadUrl("javascript:callRewind();");
	}

	@Override
	public final void onClickFastForward() {
		webView.loadUrl("javascript:callFastforward();");
	}

	@Override
	public final void seekTo(int pos) {
		// pos is placed straight into the script, so seekTo(120) runs gotoFrame(120).
		webView.loadUrl("javascript:gotoFrame("+pos+");");
	}

	@Override
	public final void onRequestRefreshControl() {
		webView.loadUrl("javascript:getFlashInfo();");
	}

	@Override
	public final int getVideoWidth() {
		// The size comes from the header parsed in loadIntent, not from the view.
		return swfInfo.getWidth();
	}

	@Override
	public final int getVideoHeight() {
		return swfInfo.getHeight();
	}

	/**
	 * Acts only in "http" mode with a running server; it stops the service and clears server, so a
	 * later onResume can start a fresh one.
	 */
	private void stopServer() {
		if ("http".equals(getIntent().getStringExtra("open_mode"))) {
			if (server != null) {
				stopService(new Intent().setClass(this, FlashPlayerService.class));
				server.stop();
				server = null;
			}
		}
	}
}
