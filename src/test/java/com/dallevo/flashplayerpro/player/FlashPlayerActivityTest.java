package com.dallevo.flashplayerpro.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.setting.KeySetting;
import com.meenyo.pref.Pref;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class FlashPlayerActivityTest {
	/** An uncompressed SWF header whose frame rectangle is 320 x 240 pixels. */
	private static final byte[] SWF = { 70, 87, 83, 10, 20, 0, 0, 0, 112, 0, 12, -128, 0, 0, -106, 0, 0, 24, 1, 0 };

	/**
	 * The port is assigned between buildActivity and setup so the lifecycle callbacks run by setup
	 * already see it. Real view animations are turned on, and idle() then lets them and any
	 * delayed posts complete.
	 */
	private static ActivityController<FlashPlayerActivity> start(String openMode, int port) throws IOException {
		ShadowView.setUseRealViewAnimations(true);
		File swf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "games/a.swf");
		FileUtils.writeByteArrayToFile(swf, SWF);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(swf)).putExtra("open_mode", openMode);
		ActivityController<FlashPlayerActivity> controller = Robolectric.buildActivity(FlashPlayerActivity.class, intent);
		controller.get().port = port;
		controller.setup();
		idle();
		return controller;
	}

	/**
	 * Advances the main looper's clock by one second, running every message due in that span,
	 * including delayed ones.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The WebView shadow's last loaded URL shows which javascript call the pressed OSD button
	 * issued.
	 */
	private static String press(FlashPlayerActivity activity, int id, boolean longPress) {
		View button = activity.osdLayer.findViewById(id);
		if (longPress) button.performLongClick(); else button.performClick();
		return shadowOf(activity.webView).getLastLoadedUrl();
	}

	/**
	 * A single touch at (5, 5) with zero down and event times.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	@Test
	public void playsAFileWithItsOverlay() throws IOException {
		ActivityController<FlashPlayerActivity> controller = start("file", 7410);
		FlashPlayerActivity activity = controller.get();
		String page = shadowOf(activity.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("src=\"a.swf\" type=\"application/x-shockwave-flash\" width=\"320\" height=\"240\""));
		// The base URL is the SWF's folder with a trailing slash, so the relative src "a.swf" in
		// the page resolves to the file.
		assertEquals(Uri.fromFile(activity.swfFile.getParentFile()) + "/", shadowOf(activity.webView).getLastLoadDataWithBaseURL().baseUrl);
		File other = new File(activity.swfFile.getParentFile(), "b.swf");
		FileUtils.writeByteArrayToFile(other, SWF);
		// A new intent on the running activity must switch swfFile to the new file.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
		assertEquals(other, activity.swfFile);

		// MENU key-up shows the OSD control row; zoom is bound to long presses.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, activity.osdLayer.findViewById(R.id.osd_control).getVisibility());
		assertEquals("javascript:zoomIn();", press(activity, R.id.osd_zoom_in_button, true));
		assertEquals("javascript:zoomOut();", press(activity, R.id.osd_zoom_out_button, true));
		// Opening the panel requests flash info only after a delay, so the looper is idled before
		// the URL is checked.
		press(activity, R.id.osd_control_panel, false);
		idle();
		assertEquals("javascript:getFlashInfo();", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals("javascript:callPlay();", press(activity, R.id.osd_control_play, false));
		assertEquals("javascript:callStop();", press(activity, R.id.osd_control_stop, false));
		assertEquals("javascript:callRewind();", press(activity, R.id.osd_control_rewind, false));
		assertEquals("javascript:callFastforward();", press(activity, R.id.osd_control_fastforward, false));
		SeekBar seekBar = activity.osdLayer.findViewById(R.id.seekbar);
		((JsBridge) shadowOf(activity.webView).getJavascriptInterface("CallJava")).SetFlashInfo(120, 40);
		assertEquals(40, seekBar.getProgress());
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5, true);
		assertEquals("javascript:gotoFrame(5);", shadowOf(activity.webView).getLastLoadedUrl());
		// Keyboard settings start KeySetting for a result, not as a plain launch.
		press(activity, R.id.osd_keyboard_settings_button, false);
		assertEquals(KeySetting.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// Records key events as "action:code" and touches as "touch action"; ACTION_DOWN is 0, so
		// "0:" entries are key-downs.
		final List<String> events = new ArrayList<>();
		View player = new View(activity);
		player.setLayoutParams(new FrameLayout.LayoutParams(320, 240));
		player.setOnKeyListener((v, code, event) -> events.add(event.getAction() + ":" + code));
		player.setOnTouchListener((v, event) -> events.add("touch " + event.getAction()));
		// The substitute player view is made the target of overlay input.
		activity.setTargetView(player);
		press(activity, R.id.osd_keyboard_button, false);
		touch(activity.osdLayer.findViewById(R.id.button_a), MotionEvent.ACTION_DOWN);
		press(activity, R.id.osd_mouse_button, false);
		touch(activity.osdLayer.findViewById(R.id.mouse_left_button), MotionEvent.ACTION_DOWN);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		// In order: keyboard mode turns button_a into a KEYCODE_A key-down, mouse mode turns the
		// left button into a touch, and DPAD_CENTER becomes an ENTER key-down.
		assertEquals(List.of("0:" + KeyEvent.KEYCODE_A, "touch 0", "0:" + KeyEvent.KEYCODE_ENTER), events);
		// a second finger that lands on a hidden key and lifts elsewhere leaves later touches to the player
		activity.osdLayer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at 800 x 480 gives the overlay views real bounds, so button_a's
		// hit rect is usable below.
		activity.osdLayer.layout(0, 0, 800, 480);
		press(activity, R.id.osd_keyboard_button, false);
		Rect key = new Rect();
		activity.osdLayer.findViewById(R.id.button_a).getHitRect(key);
		View layer = activity.osdLayer.findViewById(R.id.osd_layer);
		com.dallevo.flashplayer.player.FlashPlayerActivityTest.secondFinger(layer, MotionEvent.ACTION_POINTER_DOWN, key.centerX(), key.centerY());
		com.dallevo.flashplayer.player.FlashPlayerActivityTest.secondFinger(layer, MotionEvent.ACTION_POINTER_UP, 400, 0);
		// Cleared so that only the touch after the second finger lifts is checked.
		events.clear();
		Display display = activity.getWindowManager().getDefaultDisplay();
		// A plain touch at the display centre on the layer must reach the player as exactly one
		// "touch 0".
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, display.getWidth() / 2, display.getHeight() / 2, 0));
		assertEquals(List.of("touch 0"), events);

		// The confirm dialog's negative button must cancel the JsResult passed in.
		JsResult confirm = new JsResult(null);
		shadowOf(activity.webView).getWebChromeClient().onJsConfirm(null, null, "sure?", confirm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(shadowOf(confirm).wasCancelled());

		// BACK key-up removes the OSD layer and opens the exit dialog. Ticking its option and
		// confirming finishes the activity and stores do_not_open_exit_dialog as true.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(activity.osdLayer);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.check_option)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(Pref.getBoolean(activity, "do_not_open_exit_dialog", false));
	}

	@Test
	public void aPathThatIsNoUriFinishesCanceled() {
		// '^' is not allowed unescaped in a java.net.URI. With open_mode "http", create alone must
		// finish the activity with RESULT_CANCELED.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a^b.swf")).putExtra("open_mode", "http");
		ActivityController<FlashPlayerActivity> controller = Robolectric.buildActivity(FlashPlayerActivity.class, intent).create();
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
		controller.destroy();
	}

	@Test
	public void servesTheSwfWhileResumedInHttpMode() throws IOException {
		int port;
		// Binding port 0 gets a free port from the system; closing the socket frees it for the
		// activity to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		ActivityController<FlashPlayerActivity> controller = start("http", port);
		// In http mode, the WebView loads swf.html from the local server, and the page's src is an
		// absolute URL on that same server.
		assertEquals("http://127.0.0.1:" + port + "/swf.html", shadowOf(controller.get().webView).getLastLoadedUrl());
		String page = IOUtils.toString(new URL("http://127.0.0.1:" + port + "/swf.html"), "UTF-8");
		assertTrue(page.contains("src=\"http://127.0.0.1:" + port + "/a.swf\" type=\"application/x-shockwave-flash\" width=\"320\" height=\"240\""));
		assertEquals(SWF.length, IOUtils.toByteArray(new URL("http://127.0.0.1:" + port + "/a.swf")).length);
		// A file written into the games folder after start is also served, and the '+' in its name
		// is fetched as it stands.
		FileUtils.writeByteArrayToFile(new File(controller.get().getCacheDir(), "games/bonus+1.swf"), SWF);
		assertEquals(SWF.length, IOUtils.toByteArray(new URL("http://127.0.0.1:" + port + "/bonus+1.swf")).length);
		controller.pause();
		// Binding the same port again only succeeds if pausing released the activity's server
		// socket; otherwise it throws.
		new ServerSocket(port).close();
	}
}
