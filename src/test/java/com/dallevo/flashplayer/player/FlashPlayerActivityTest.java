/*
 * Robolectric tests of FlashPlayerActivity, which shows a SWF in a WebView with an overlay window
 * of controls. Helpers build a minimal SWF header, write it to the external files directory and
 * open it with a VIEW intent, then let a second of main-looper time pass. Other helpers reach the
 * WebView's shadow, find the overlay among the window manager's views, and fetch from the player's
 * local server on port 7410. The tests cover page building for file and content URIs, HTTP mode,
 * page dialogs and the seek bar, overlay buttons and drag, key remapping, the exit dialog and the
 * overlay-permission prompt.
 */
package com.dallevo.flashplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.setting.KeySetting;
import com.meenyo.pref.Pref;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.apache.commons.io.IOUtils;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FlashPlayerActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A SWF file's header and frame rectangle for a stage of width x height, FWS or CWS. */
	static byte[] swf(boolean compressed, int width, int height) throws IOException {
		// The leading five-bit field 01111 tells the reader that each of the four rectangle values
		// takes 15 bits.
		StringBuilder bits = new StringBuilder("01111");
		// The rectangle is xmin, xmax, ymin, ymax in twips, 20 to a pixel, and each value is
		// left-padded to 15 binary digits, so it must stay below 32768 (a width of at most 1638).
		// For 550×400 the values are 0, 11000, 0 and 8000, giving 5 + 60 = 65 bits.
		for (int v : new int[] { 0, width * 20, 0, height * 20 }) {
			bits.append(String.format("%15s", Integer.toBinaryString(v)).replace(' ', '0'));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Packs the bit string eight digits at a time; the last group is padded on the right with
		// zeros, so 65 bits become 9 bytes.
		for (int i = 0; i < bits.length(); i += 8) {
			body.write(Integer.parseInt((bits.substring(i) + "0000000").substring(0, 8), 2));
		}
		// Four more bytes fill the frame-rate and frame-count fields that follow the rectangle.
		body.write(new byte[] { 0, 24, 1, 0 });
		// The length counts the whole uncompressed file, the 8-byte header plus the body: 8 + 13 =
		// 21 for 550×400.
		int length = 8 + body.size();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write((compressed ? "CWS" : "FWS").getBytes());
		// Version byte, then the length as a 32-bit little-endian number; only the low two bytes
		// are set, which holds while the file stays under 65536 bytes.
		out.write(new byte[] { 10, (byte) length, (byte) (length >> 8), 0, 0 });
		if (compressed) {
			// CWS compresses only what follows the 8-byte header, in zlib form. Closing the stream
			// also closes out, which a ByteArrayOutputStream allows while keeping its bytes.
			try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
				body.writeTo(z);
			}
		} else {
			body.writeTo(out);
		}
		return out.toByteArray();
	}

	/**
	 * Writes under a fixed name, so a second call with the same name replaces the file.
	 */
	File write(String name, byte[] data) throws IOException {
		File file = new File(app.getExternalFilesDir(null), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	@Before
	public void realAnimations() {
		// the overlay fades as the window's root view, which Robolectric's own animation runner cannot step
		ShadowView.setUseRealViewAnimations(true);
	}

	/** Opens the SWF as the file list does; extras come as name, value pairs. */
	ActivityController<FlashPlayerActivity> start(Uri uri, String... extras) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri, app, FlashPlayerActivity.class);
		// Extras must come in pairs; an odd count reads past the end of the array.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		ActivityController<FlashPlayerActivity> controller = Robolectric.buildActivity(FlashPlayerActivity.class, intent).setup();
		// Lets a second of main-looper time pass, so work the activity posts with a delay has run
		// before the test looks at the page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.contents));
	}

	/** The overlay window that the player added, or null. */
	static View osd(Activity activity) {
		// Among all views added through the activity's window manager, the overlay is the one
		// holding osd_layer.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
			if (view.findViewById(R.id.osd_layer) != null) return view;
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String get(String path) throws IOException {
		// The fixed local port is where the player's server listens in HTTP mode.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7410/" + path).openConnection();
		// A status other than 200 comes back as its number, so callers can compare with "404".
		if (c.getResponseCode() != 200) return String.valueOf(c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			// ISO-8859-1 maps each byte to one char, so a binary SWF can be compared as a string.
			return c.getContentType() + " " + IOUtils.toString(in, "ISO-8859-1");
		}
	}

	@Test
	public void playsFileAndContentSwfAtTheirOwnSize() throws IOException {
		// The space in the name checks that src carries the plain file name, relative to the base
		// URL.
		File file = write("game one.swf", swf(false, 550, 400));
		Pref.setString(app, "quality_preference", "low");
		ActivityController<FlashPlayerActivity> controller = start(Uri.fromFile(file));
		FlashPlayerActivity activity = controller.get();
		ShadowWebView.LoadDataWithBaseURL page = web(activity).getLastLoadDataWithBaseURL();
		// The base URL is the file's folder with a trailing slash, so the relative src resolves
		// inside it.
		assertEquals(Uri.fromFile(file.getParentFile()) + "/", page.baseUrl);
		assertTrue(page.data.contains("src=\"game one.swf\" type=\"application/x-shockwave-flash\" width=\"550\" height=\"400\" quality=\"low\""));
		// Without a background_color extra, the embed tag has no bgcolor.
		assertFalse(page.data.contains("bgcolor"));
		// The wake lock is held while the wakelock preference is unset.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		File other = write("game two.swf", swf(false, 320, 240));
		// A new intent to the running activity switches files and records the new URI as last_swf.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
		assertEquals(other, activity.getSWFFile());
		assertEquals(Uri.fromFile(other).toString(), Pref.getString(app, "last_swf", null));

		Uri content = Uri.parse("content://downloads/game");
		// A compressed SWF served through a content URI; its size can only be read after the body
		// is inflated.
		shadowOf(app.getContentResolver()).registerInputStream(content,
				new ByteArrayInputStream(swf(true, 320, 240)));
		// With the wakelock preference off before this second start, the newest wake lock must not
		// be held.
		Pref.setBoolean(app, "wakelock_preference", false);
		activity = start(content, "background_color", "#FFFFFF").get();
		page = web(activity).getLastLoadDataWithBaseURL();
		assertTrue(page.data.contains("src=\"cached.swf\" type=\"application/x-shockwave-flash\" width=\"320\" height=\"240\""));
		assertTrue(page.data.contains("bgcolor=\"#FFFFFF\""));
		// Data from the content URI is written to cached.swf in the base URL's folder.
		assertTrue(new File(Uri.parse(page.baseUrl).getPath(), "cached.swf").isFile());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void noDataFinishesCanceled() {
		// With no data URI, the activity finishes at once with RESULT_CANCELED.
		FlashPlayerActivity activity = Robolectric.buildActivity(FlashPlayerActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void servesPageAndSwfInHttpModeWhileResumed() throws IOException {
		File file = write("game.swf", swf(false, 550, 400));
		// The open_mode extra picks HTTP mode instead of loading the page from data.
		ActivityController<FlashPlayerActivity> controller = start(Uri.fromFile(file), "open_mode", "http");
		FlashPlayerActivity activity = controller.get();
		try {
			assertEquals("http://127.0.0.1:7410/swf.html", web(activity).getLastLoadedUrl());
			// HTTP mode also starts FlashPlayerService.
			assertEquals(FlashPlayerService.class.getName(),
					shadowOf(activity).getNextStartedService().getComponent().getClassName());
			assertTrue(get("swf.html").contains("src=\"http://127.0.0.1:7410/game.swf\""));
			assertEquals("application/x-shockwave-flash " + new String(swf(false, 550, 400), "ISO-8859-1"), get("game.swf"));
			// Only the opened SWF is served; another name and an encoded ../ path both give 404.
			assertEquals("404", get("other.swf"));
			assertEquals("404", get("..%2Fgame.swf"));
			// Permission is granted only now, so the overlay can open on the next back press.
			ShadowSettings.setCanDrawOverlays(true);
			activity.onBackPressed();
			osd(activity).findViewById(R.id.osd_control_panel).performClick();
			assertEquals(View.VISIBLE, osd(activity).findViewById(R.id.osd_control_rewind).getVisibility());
		} finally {
			// Pausing in finally stops the server even when an assertion fails, so later tests can
			// bind the port again.
			controller.pause();
		}
		// Binding 7410 throws unless pausing released it.
		new ServerSocket(7410).close();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pageDialogsSeekBarAndLinks() throws IOException {
		ShadowSettings.setCanDrawOverlays(true);
		FlashPlayerActivity activity = start(Uri.fromFile(write("game.swf", swf(false, 550, 400)))).get();
		final List<Boolean> answers = new ArrayList<>();
		// The JsResult's receiver records the answer; the alert's positive button should give
		// true.
		web(activity).getWebChromeClient().onJsAlert(null, null, "hello", new JsResult(result -> answers.add(result.getResult())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A JsResult with no receiver; its shadow records that the negative button cancelled it.
		JsResult confirm = new JsResult(null);
		web(activity).getWebChromeClient().onJsConfirm(null, null, "sure?", confirm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the button clicks posted before the answers are checked.
		idle();
		assertEquals(List.of(true), answers);
		assertTrue(shadowOf(confirm).wasCancelled());

		activity.onBackPressed();
		((FlashPlayerActivity.CallJava) web(activity).getJavascriptInterface("CallJava")).SetFlashInfo(120, 40);
		SeekBar seekBar = osd(activity).findViewById(R.id.seekbar);
		assertEquals(120, seekBar.getMax());
		assertEquals(40, seekBar.getProgress());

		// A link to another site is handled by the client, which returns true and starts a VIEW
		// intent for that URL.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(null, "http://example.com/"));
		assertEquals("http://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	static void touch(View view, int action, int x, int y) {
		// A single-pointer event at time 0 with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A second finger, pointer id 1, goes down or up at x, y while the first stays at 160, 200. */
	public static void secondFinger(View view, int action, int x, int y) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[1].id = 1;
		coords[0].x = 160;
		coords[0].y = 200;
		coords[1].x = x;
		coords[1].y = y;
		// The action carries pointer index 1, so it reads as the second finger going down or up.
		// The remaining arguments are meta and button state, precision 1, device, edge flags,
		// source and flags, all zero.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void overlayButtonsDriveThePlayer() throws IOException {
		ShadowSettings.setCanDrawOverlays(true);
		ActivityController<FlashPlayerActivity> controller = start(Uri.fromFile(write("game.swf", swf(false, 550, 400))));
		FlashPlayerActivity activity = controller.get();
		// Releasing back toggles the overlay: the first release shows it, the second removes its
		// window.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isVisibleOSD());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(osd(activity));
		activity.onBackPressed();
		View osd = osd(activity);

		// The assertions below read this object after each action, so they rely on the activity
		// changing the WebView's layout params in place.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.findViewById(R.id.contents).getLayoutParams();
		osd.findViewById(R.id.osd_zoom_in_button).performClick();
		// Zoom in scales the width from the display width by 1.1.
		assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 1.1f), lp.width);
		// A long press on zoom out is passed to the page's script rather than resizing the view.
		osd.findViewById(R.id.osd_zoom_out_button).performLongClick();
		assertEquals("javascript:zoomOut();", web(activity).getLastLoadedUrl());
		// Screen size returns the view to the SWF's own 550×400.
		osd.findViewById(R.id.osd_screen_size_button).performClick();
		assertEquals(550, lp.width);
		assertEquals(400, lp.height);
		View layer = osd.findViewById(R.id.osd_layer);
		// Before the lock button is pressed, dragging the layer leaves the margins at 0.
		touch(layer, MotionEvent.ACTION_DOWN, 100, 100);
		touch(layer, MotionEvent.ACTION_MOVE, 130, 150);
		assertEquals(0, lp.leftMargin);
		// After the lock button, moves drag the view by the change since the previous move. Going
		// from 130,150 to 160,200 gives margins of 30 and 50, not the 60 and 100 measured from the
		// down point.
		osd.findViewById(R.id.osd_lock_button).performClick();
		touch(layer, MotionEvent.ACTION_MOVE, 160, 200);
		assertEquals(30, lp.leftMargin);
		assertEquals(50, lp.topMargin);
		// a second finger that lands on a hidden key and lifts elsewhere leaves the drag working
		osd.findViewById(R.id.osd_keyboard_button).performClick();
		// The first click shows the keys, and measuring and laying out at 800×480 gives button_a a
		// real hit rect; the second click hides them again.
		osd.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		osd.layout(0, 0, 800, 480);
		osd.findViewById(R.id.osd_keyboard_button).performClick();
		Rect key = new Rect();
		osd.findViewById(R.id.button_a).getHitRect(key);
		secondFinger(layer, MotionEvent.ACTION_POINTER_DOWN, key.centerX(), key.centerY());
		secondFinger(layer, MotionEvent.ACTION_POINTER_UP, 400, 0);
		// The drag still follows the first finger: moving from 160 to 170 takes the left margin
		// from 30 to 40.
		touch(layer, MotionEvent.ACTION_MOVE, 170, 200);
		assertEquals(40, lp.leftMargin);

		// The mouse button shows the mouse layout.
		osd.findViewById(R.id.osd_mouse_button).performClick();
		assertEquals(View.VISIBLE, osd.findViewById(R.id.layout_mouse).getVisibility());
		// Opening the control panel asks the page for frame info once posted work runs; rewind
		// stays gone here, unlike in HTTP mode above.
		osd.findViewById(R.id.osd_control_panel).performClick();
		idle();
		assertEquals("javascript:getFlashInfo();", web(activity).getLastLoadedUrl());
		assertEquals(View.VISIBLE, osd.findViewById(R.id.osd_bottom_control).getVisibility());
		assertEquals(View.GONE, osd.findViewById(R.id.osd_control_rewind).getVisibility());
		osd.findViewById(R.id.osd_control_play).performClick();
		assertEquals("javascript:callPlay();", web(activity).getLastLoadedUrl());
		osd.findViewById(R.id.osd_control_stop).performClick();
		assertEquals("javascript:callStop();", web(activity).getLastLoadedUrl());
		SeekBar seekBar = osd.findViewById(R.id.seekbar);
		// A change made by the user sends a gotoFrame call with the new progress.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5, true);
		assertEquals("javascript:gotoFrame(5);", web(activity).getLastLoadedUrl());

		osd.findViewById(R.id.osd_keyboard_settings_button).performClick();
		// Key settings are opened for a result.
		Intent keySetting = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(KeySetting.class.getName(), keySetting.getComponent().getClassName());
		// Pausing takes the overlay window away; an OK result followed by resume brings it back
		// with the bottom controls still showing.
		controller.pause();
		assertNull(osd(activity));
		shadowOf(activity).receiveResult(keySetting, Activity.RESULT_OK, null);
		controller.resume();
		assertTrue(activity.isVisibleOSD());
		assertEquals(View.VISIBLE, osd(activity).findViewById(R.id.osd_bottom_control).getVisibility());
	}

	@Test
	public void keyboardAndHardKeysReachThePlayerRemapped() throws IOException {
		// Three keys are stored under indexed names; the expected list at the end shows where each
		// one lands.
		Pref.setString(app, "keycode4", "Z");
		Pref.setString(app, "keycode13", "W");
		Pref.setString(app, "keycode17", "SPACE");
		ShadowSettings.setCanDrawOverlays(true);
		FlashPlayerActivity activity = start(Uri.fromFile(write("game.swf", swf(false, 550, 400)))).get();
		final List<String> keys = new ArrayList<>();
		View player = new View(activity);
		// Records the action and key code of each event that reaches the player, 0 for down and 1
		// for up.
		player.setOnKeyListener((v, code, event) -> keys.add(event.getAction() + ":" + code));
		// Key events from the overlay and from hardware keys are sent to this view.
		activity.setTargetView(player);

		activity.onBackPressed();
		View osd = osd(activity);
		osd.findViewById(R.id.osd_keyboard_button).performClick();
		Button a = osd.findViewById(R.id.button_a);
		assertEquals(View.VISIBLE, a.getVisibility());
		assertEquals("Z", a.getText());
		assertEquals("UP", ((Button) osd.findViewById(R.id.button_up)).getText());
		FrameLayout.LayoutParams up = (FrameLayout.LayoutParams) osd.findViewById(R.id.button_up).getLayoutParams();
		assertEquals(List.of(60, 70, 140), List.of(up.width, up.leftMargin, up.bottomMargin));
		// Touching the A button sends a down and an up of its stored key, Z.
		touch(a, MotionEvent.ACTION_DOWN, 5, 5);
		touch(a, MotionEvent.ACTION_UP, 5, 5);

		// Hardware keys reach the player remapped: DPAD_UP as W, DPAD_CENTER as ENTER and
		// VOLUME_UP as SPACE.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// VOLUME_DOWN is not consumed, yet a down with key code 0 still reaches the player as the
		// last entry.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(List.of("0:" + KeyEvent.KEYCODE_Z, "1:" + KeyEvent.KEYCODE_Z, "0:" + KeyEvent.KEYCODE_W,
				"0:" + KeyEvent.KEYCODE_ENTER, "0:" + KeyEvent.KEYCODE_SPACE, "0:0"), keys);
	}

	@Test
	public void exitAsksUntilDontAskAgainIsStored() throws IOException {
		ShadowSettings.setCanDrawOverlays(true);
		Uri uri = Uri.fromFile(write("game.swf", swf(false, 550, 400)));
		FlashPlayerActivity activity = start(uri).get();
		activity.onBackPressed();
		// The exit button closes the overlay and asks first; the negative button brings the
		// overlay back.
		osd(activity).findViewById(R.id.osd_exit).performClick();
		assertNull(osd(activity));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isVisibleOSD());
		// The second exit click must show the same dialog object kept from the first, since the
		// checkbox and button below use that reference.
		osd(activity).findViewById(R.id.osd_exit).performClick();
		((CheckBox) dialog.findViewById(R.id.check_option)).setChecked(true);
		// With the checkbox ticked, the positive button finishes the activity with RESULT_OK and
		// stores the choice.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// A new activity, with the choice stored, exits at once and shows no dialog.
		activity = start(uri).get();
		activity.onBackPressed();
		osd(activity).findViewById(R.id.osd_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithoutOverlayPermissionAsksForIt() throws IOException {
		// No overlay permission was granted, so back shows a dialog instead of the overlay.
		FlashPlayerActivity activity = start(Uri.fromFile(write("game.swf", swf(false, 550, 400)))).get();
		activity.onBackPressed();
		assertNull(osd(activity));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.overlay_permission_denied_message), shadowOf(dialog).getMessage());
		// The positive button opens the system's overlay-permission screen for a result.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Back again shows the dialog kept above, and its negative button finishes the activity.
		activity.onBackPressed();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
