/*
 * Plays an SWF file in a WebView and forwards the on-screen controls to it. The intent extra
 * open_mode picks one of two load paths. With "http", createHTML writes swf.html into the app's
 * files folder, and a local RequestListenerThread on port 7410 serves the page; the server is
 * started in onResume and stopped in onPause and onDestroy, with FlashPlayerService started and
 * stopped alongside it. Otherwise the handler builds the HTML in memory and loads it with the
 * SWF's folder as base URL. Controls reach the page as javascript: URLs, and the page reports back
 * through CallJava.
 */
package com.dallevo.flashplayer.player;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.util.Utils;
import com.dallevo.flashplayer.webserver.RequestListenerThread;
import com.meenyo.log.L;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.io.FileUtils;

public class FlashPlayerActivity extends BaseActivity {
    private static final String TAG = "FlashPlayer";
    /**
     * SWFファイルを読み込むメッセージ
     */
    private static final int MESSAGE_LOAD_SWF = 0;

    /**
     * WebView
     */
    private FlashWebView mWebView;

    /**
     * サーバースレッド
     */
    private RequestListenerThread thread;
    /**
     * サーバーPort番号
     */
    private int serverPort = 7410;

    /**
     * コンストラクタ
     */
    public FlashPlayerActivity() {
    }

    /*
     * (非 Javadoc)
     *
     * @see com.dallevo.flashplayer.player.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.v("onCreate()");
        // Zero resources turn off the enter animation; finish() does the same for the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // loadSWF does nothing while mWebView is null, so the view must be bound before the steps
        // below.
        initView();

        // The loading dialog stays up until onPageFinished or onPause removes it.
        showDialog(DIALOG_LOADING);

        // 再生の準備
        createHTML();
        // createHTML writes a page only in http mode; loadSWF configures the WebView and schedules
        // the actual load for one second later.
        loadSWF();
    }

    /**
     * UIを初期化します
     */
    private void initView() {
        setContentView(R.layout.flashplayer);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mWebView = (FlashWebView) findViewById(R.id.contents);
        setTargetView(mWebView);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        L.v("onTouchEvent" + event.toString());
        return super.onTouchEvent(event);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.v("onConfigurationChanged()" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        L.v("onKeyDown " + keyCode + "_" + event);
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        L.v("onKeyUp " + keyCode + "_" + event);
        return super.onKeyUp(keyCode, event);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        L.v("onStart()");
        super.onStart();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        L.v("onResume()");
        // WebView.onResume exists only from API 11; resumeTimers acts on every WebView in the
        // process, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
        mWebView.resumeTimers();
        // Calls the public no-argument WebView.onResume by name through reflection; on API 11 and
        // above this repeats the direct call just above.
        callHiddenWebViewMethod("onResume");
        // In http mode the server is started again on each resume, because onPause stops it.
        startWebServer();
        super.onResume();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        L.v("onPause() isFinishing()" + isFinishing());
        // While finishing, the loading dialog is left alone and the reflective pause is skipped;
        // the steps after this block run in both cases.
        if (!isFinishing()) {
            removeDialog(DIALOG_LOADING);
            callHiddenWebViewMethod("onPause");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
        // pauseTimers is process-wide, so JavaScript timers in every WebView stop until onResume.
        mWebView.pauseTimers();
        // Stops the local server and FlashPlayerService; onResume starts them again.
        stopWebServer();
        super.onPause();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        L.v("onStop()");
        super.onStop();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        L.v("onRestart()");
        super.onRestart();
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ここで、onResumeより前にかーる
        super.onActivityResult(requestCode, resultCode, data);
        // Key settings return to the OSD; the overlay permission is checked again, and its
        // dialog appears if it is still denied on API 23 and above.
        switch (requestCode) {
            case REQUEST_KEY_SETTING:
                // OSDを表示する
                showOSD();
                break;
            case REQUEST_PERMISSION_OVERLAY:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    showDialog(DIALOG_OVERLAY_PERMISSION);// 権限が無い
                }
                break;
        }
    }

    /**
     * WebViewのメソッドをリフレクションで呼び出す
     */
    private void callHiddenWebViewMethod(String name) {

        // getMethod finds only public methods that take no arguments. Any lookup or invocation
        // failure is just logged, so a missing method leaves the WebView unchanged.
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (NoSuchMethodException e) {
                L.e("No such method: " + name, e);
            } catch (IllegalAccessException e) {
                L.e("Illegal Access: " + name, e);
            } catch (InvocationTargetException e) {
                L.e("Invocation Target Exception: " + name, e);
            }
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        L.v("dispatchTouchEvent() [" + event.getX() + "," + event.getY() + "] action=" + event.getAction() + " event=" + event);
        return super.dispatchTouchEvent(event);
    }

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        L.v("onDestroy()");

        // The pending load is dropped first because handleMessage uses mWebView without a null
        // check, and the field is cleared just below.
        handler.removeMessages(MESSAGE_LOAD_SWF);
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        // After onPause this call does nothing, because thread is already null.
        stopWebServer();

        super.onDestroy();
    }

    @Override
    public void onClickZoomIn() {
        // Each control loads a javascript: URL that calls a function the generated HTML must
        // define.
        mWebView.loadUrl("javascript:zoomIn();");
    }

    @Override
    public void onClickZoomOut() {
        mWebView.loadUrl("javascript:zoomOut();");
    }

    @Override
    public void onClickPlay() {
        mWebView.loadUrl("javascript:callPlay();");
    }

    @Override
    public void onClickStop() {
        mWebView.loadUrl("javascript:callStop();");
    }

    @Override
    public void onClickRewind() {
        mWebView.loadUrl("javascript:callRewind();");
    }

    @Override
    public void onClickFastForward() {
        mWebView.loadUrl("javascript:callFastforward();");
    }

    @Override
    public void onClickGoTo(int frame) {
        // The frame is written into the script as a decimal literal; frame 25 gives
        // javascript:gotoFrame(25);.
        mWebView.loadUrl("javascript:gotoFrame(" + frame + ");");
    }

    @Override
    public void onRequestRefreshControl() {
        // Any reply arrives through CallJava.SetFlashInfo, which is registered only from API 17.
        mWebView.loadUrl("javascript:getFlashInfo();");
    }

    @Override
    public int getFlashWidth() {
        // The size given to the controls is the same header width and height used to build the
        // HTML.
        return getHeader().getWidth();
    }

    @Override
    public int getFlashHeight() {
        return getHeader().getHeight();
    }

    /**
     * アニメーションなしで終了する
     */
    @Override
    public void finish() {
        // Called before super.finish so that no exit animation plays.
        overridePendingTransition(0, 0);
        super.finish();
    }

    /**
     * HTMLを作成する
     */
    private void createHTML() {
        L.v("createHTML()");
        // Nothing is written without an SWF file; outside http mode the handler builds the HTML in
        // memory instead.
        if (getSWFFile() != null) {

            if ("http".equals(getIntent()
                    .getStringExtra("open_mode"))) {
                File file = new File(getFilesDir(),
                        "swf.html");
                // Any old swf.html is deleted first; a failed delete, for example when no file
                // exists yet, is only logged, and the write below replaces the content anyway.
                if (file.delete()) {
                    L.v("delete HTML : " + file.getAbsolutePath());
                } else {
                    L.v("delete failed HTML : " + file.getAbsolutePath());
                }
                String swfFilePath = "http://127.0.0.1:"
                        + serverPort
                        + "/" + getSWFFile().getName();
                try {
                    // The HTML carries the header width and height plus the background and border
                    // colours; an IOException here is only logged.
                    FileUtils.writeStringToFile(
                            file,
                            Utils.getHTML(getApplicationContext(),
                                    getHeader().getWidth(), getHeader().getHeight(),
                                    swfFilePath,
                                    getBackgroundColor(), getBorderColor()));
                } catch (IOException e) {
                    L.e(e);
                }
            }
        }
    }

    /**
     * SWFを再生する
     */
    private void loadSWF() {
        L.v("loadSWF()");
        // All settings and the delayed load depend on mWebView; if it is null, nothing is
        // scheduled.
        if (mWebView != null) {
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);

            /**
             * Prior to Android 4.1 (API level 16), any plug-ins enabled will be enabled for all plug-in content, including those loaded using an HTML <object> element.Android 4.1 and higher will
             * only enable plug-ins specifically declared with in your application manifest.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // Plugin content runs only when PluginState is ON; below API 8 the older
                // setPluginsEnabled is called by reflection, and a failure is logged.
                mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            } else {
                try {
                    Method method = mWebView.getSettings().getClass()
                            .getMethod("setPluginsEnabled", boolean.class);
                    method.invoke(mWebView.getSettings(), true);
                } catch (Exception e) {
                    L.e(e);
                }
            }

            mWebView.getSettings().setAllowFileAccess(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            // JavaScript is required, because every control and every CallJava callback goes
            // through page scripts.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings()
                    .setJavaScriptCanOpenWindowsAutomatically(true);

            // ワイド画面の読み込み
            mWebView.getSettings().setUseWideViewPort(false);
            // 画面のズームコントロールを使わない
            mWebView.getSettings().setBuiltInZoomControls(false);
            /**
             * If built-in zoom mechanisms are enabled, hide screen zoom controls on Android 3.0 (i.e. Honeycomb) and above.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.getSettings().setDisplayZoomControls(false);
            }
            // 画面のズームを許可しない
            mWebView.getSettings().setSupportZoom(false);

            mWebView.getSettings().setUseWideViewPort(false);

            // JavaScriptから、呼ばれるメソッドの指定
            // Below API 17 the page could reach every public method through the bridge, so it is
            // added from API 17 on only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mWebView.addJavascriptInterface(new CallJava(this), "CallJava");
            }
            // スクロールバーを内側に重ねて表示する
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

            mWebView.setBackgroundColor(Color.BLACK);
            mWebView.setWebViewClient(new IsFlashPlayerClient());
            mWebView.setWebChromeClient(new IsFlashPlayerWebChromeClient());
            // 再生の開始
            handler.sendEmptyMessageDelayed(MESSAGE_LOAD_SWF, 1000L);
        }
    }

    /**
     * メッセージ
     */
    Handler handler = new Handler() {
        // The handler is bound to the main thread's looper, since it is created with the activity.
        // In http mode it fetches swf.html from the local server; otherwise it builds the HTML
        // here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_SWF:
                    // 再生の開始
                    if ("http".equals(getIntent().getStringExtra("open_mode"))) {
                        // This URL must be answered by the thread started in onResume, which was
                        // given the path of the file createHTML wrote.
                        mWebView.loadUrl(
                                "http://127.0.0.1:"
                                        + serverPort
                                        + "/"
                                        + "swf.html");
                    } else {
                        L.v("swfFilePath=" + Uri.fromFile(getSWFFile())
                                + " base="
                                + getSWFFile().getParentFile()
                                .getAbsolutePath());
                        // Here the HTML names the SWF by file name only, so the base URL is what
                        // resolves it.
                        String data = Utils.getHTML(
                                getApplicationContext(),
                                getHeader().getWidth(), getHeader().getHeight(),
                                getSWFFile().getName(),
                                getBackgroundColor(), getBorderColor());
                        mWebView.loadDataWithBaseURL(
                                Uri.fromFile(getSWFFile().getParentFile()).toString()
                                        + File.separator, data, "text/html",
                                "utf-8", null);
                    }
                    break;
            }
        }
    };

    /**
     * JavaScriptのダイアログと読み込みの進捗を扱うWebChromeClient
     */
    public class IsFlashPlayerWebChromeClient extends WebChromeClient {
        /* (非 Javadoc)
         * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // A dialog that cannot be cancelled, whose OK confirms the result, so the page's
            // alert() stays blocked until the user taps OK.
            try {
                new AlertDialog.Builder(FlashPlayerActivity.this)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
            } catch (Exception e) {
                L.e("onJsAlert()", e);
                // If the dialog cannot be built or shown, the result is cancelled so that the page
                // is not left waiting.
                result.cancel();
            }

            // Returning true means this client answers the JsResult; the dialog cannot be
            // cancelled, so OK is the only way out. A dialog that fails to show cancels it above.
            return true;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // OK confirms and Cancel cancels, so the page's confirm() returns true or false; back
            // press cannot close the dialog.
            try {
                new AlertDialog.Builder(FlashPlayerActivity.this)
                        .setTitle("Alert")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                }).setCancelable(false).create().show();
            } catch (Exception e) {
                L.e("onJsConfirm()", e);
                result.cancel();
            }

            // As in onJsAlert, returning true stops the WebView from showing its own dialog for
            // this result.
            return true;
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            L.v("onProgressChanged " + progress);
            // WebView progress runs 0 to 100 and the window progress bar runs 0 to 10000, so
            // multiplying scales it; for example, 45 becomes 4500.
            FlashPlayerActivity.this.setProgress(progress * 100);
        }

    }

    /**
     * WebViewClient
     */
    private class IsFlashPlayerClient extends WebViewClient {
        /* (非 Javadoc)
         * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            L.v("onPageFinished()");
            // While the activity is finishing, the view is hidden instead of shown, and the
            // loading dialog is left for the teardown.
            if (!isFinishing()) {
                removeDialog(DIALOG_LOADING);
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }

            super.onPageFinished(view, url);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String fallingUrl) {
            // The error code, description and URL are ignored; the user sees only the generic
            // error text.
            Utils.toast(FlashPlayerActivity.this, R.string.error);
        }

        /*
         * (非 Javadoc)
         *
         * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java .lang.String)
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.v("shouldOverrideUrlLoading() url=" + url);
            // Every navigation the page starts is handed to another app through ACTION_VIEW.
            // Returning true means the WebView never loads that URL itself, so the player page
            // stays in place.
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(it);
            } catch (Exception e) {
                // An unparsable URL, or one no app can open, ends in a toast with the exception
                // message.
                Utils.toast(
                        FlashPlayerActivity.this,
                        getString(R.string.error) + "="
                                + e.getMessage());
            }

            return true;
        }
    }

    /**
     * JavascriptからJavaMethodを呼び出せるように、Javaのメソッドを入れるためのクラス。
     */
    public static class CallJava {
        /**
         * The activity whose progress and result the page updates; JavascriptInterface methods run
         * on a WebView background thread, not on the main thread.
         */
        FlashPlayerActivity flashPlayerActivity;

        public CallJava(FlashPlayerActivity flashPlayerActivity) {
            this.flashPlayerActivity = flashPlayerActivity;
        }

        @JavascriptInterface
        public void log(String message) {
            L.v("JavaScript Log=" + message);
        }

        @JavascriptInterface
        public void SetFlashInfo(int totalframe, int currentframe) {
            L.v("SetFlashInfo=" + totalframe + "/" + currentframe);
            // Both values come straight from the page; the current frame is set before the
            // maximum.
            flashPlayerActivity.setProgressCount(currentframe);// 再生中の現在のコマ
            flashPlayerActivity.setProgressMax(totalframe);
        }

        @JavascriptInterface
        public void restartSWFPlayer() {
            L.v("restartSWFPlayer");

            // 1秒後にアプリを起動し直し、プロセスを終了する
            Intent i = flashPlayerActivity.getPackageManager().getLaunchIntentForPackage(flashPlayerActivity.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent intent = PendingIntent.getActivity(flashPlayerActivity, 0, i, 0);
            AlarmManager mgr = (AlarmManager) flashPlayerActivity.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
            // The process ends immediately, so onPause and onDestroy do not run and the server is
            // not stopped through them.
            System.exit(0);
        }

        /**
         * Pluginがインストールされていないなど、処理しようがない場合<br>
         * <br>
         * ResultCodeを0にして戻す。
         */
        @JavascriptInterface
        public void notInstalled() {
            L.v("Flash Plugin not Installed!!");
            // Only the result is set; the activity keeps running, and the caller sees
            // RESULT_CANCELED once it finishes.
            flashPlayerActivity.setResult(RESULT_CANCELED);
        }

    }

    /**
     * サーバーの停止
     */
    private void stopWebServer() {
        // Acts only in http mode and only while a thread exists, so the repeated calls from
        // onPause and onDestroy are harmless.
        if ("http".equals(getIntent()
                .getStringExtra("open_mode"))
                && thread != null) {
            stopService(new Intent().setClass(FlashPlayerActivity.this,
                    FlashPlayerService.class));
            thread.stopServer();
            thread = null;
        }
    }

    /**
     * サーバーの開始
     */
    private void startWebServer() {
        if ("http".equals(getIntent()
                .getStringExtra("open_mode"))) {
            if (thread == null) {
                // The service is started before the server and is stopped again if the server
                // cannot be created, which keeps the two in step.
                startService(new Intent().setClass(FlashPlayerActivity.this,
                        FlashPlayerService.class));
                try {
                    // The thread gets the port, the SWF folder and the absolute path of swf.html;
                    // on an IOException thread stays null, so the next onResume tries again.
                    thread = new RequestListenerThread(serverPort,
                            getSWFFile().getParentFile().getPath(), new File(
                            getFilesDir(), "swf.html")
                            .getAbsolutePath());
                    thread.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    stopService(new Intent().setClass(FlashPlayerActivity.this,
                            FlashPlayerService.class));
                }
            }
        }

    }
}
