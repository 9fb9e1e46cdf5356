/*
 * Base activity for a SWF player screen. It takes a file or content URI from the launching intent
 * and stages it as cached.swf under the app's cache directory. It then parses the file's header
 * and applies orientation, wmode and colour extras, leaving rendering to a subclass through the
 * target view and the abstract hooks. A floating on-screen display window, added through the
 * window manager, carries zoom, lock, exit, playback, virtual keypad and virtual mouse controls,
 * and its listeners turn touches into key events or translated touch events for the target view.
 * Every resume reloads the key mappings from preferences into mKeyMapping, which both virtual keys
 * and hardware keys index, and the subclass must call setTargetView before input arrives.
 */
package com.dallevo.flashplayer.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.brooksandrus.utils.swf.SWFHeader;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.setting.KeySetting;
import com.dallevo.flashplayer.util.ShellInterface;
import com.dallevo.flashplayer.util.Utils;
import com.meenyo.log.L;
import com.meenyo.pref.Pref;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply the flash content size, playback actions, zoom actions and a periodic refresh;
 * this class owns input routing, the overlay window lifecycle and the intent parsing.
 */
abstract public class BaseActivity extends Activity {
	private static final String TAG = "FlashPlayer";

	/**
	 * Dialog ids passed to showDialog and built in onCreateDialog; as managed dialogs, the
	 * framework creates each one on first show and reuses it afterwards.
	 */
	static public final int DIALOG_LOAD_FAILED_MESSAGE = 0;
	static public final int DIALOG_LOADING = 1;
	static public final int DIALOG_CONFIRM_CLOSE = 2;
	static public final int DIALOG_OVERLAY_PERMISSION = 3;

	/**
	 * Request codes for the two startActivityForResult calls: the key settings screen and the
	 * system overlay permission screen.
	 */
	static public final int REQUEST_KEY_SETTING = 0;
	static public final int REQUEST_PERMISSION_OVERLAY = 1;

	/**
	 * Message id for the handler's self-rescheduling refresh loop, which runs only while the
	 * control panel is switched on.
	 */
	private static final int MESSAGE_REFRESH_CONTROL = 5;
	/**
	 * Window parameters for the overlay, built once by initOSD the first time the overlay is
	 * created.
	 */
	private WindowManager.LayoutParams mOSDLayoutlp;

	/**
	 * Panel state flags. They outlive removeOSD, so showOSD can rebuild the keypad, mouse and
	 * control panel as they were. mOSDLock true means a drag on the overlay layer does not move
	 * the target view.
	 */
	private boolean mOSDLock = true;
	private boolean mFullScreen = true;
	private boolean mControl = false;
	private boolean mKeyboard = false;
	private boolean mMouse = false;

	/**
	 * Multiplier applied in applyScreenSize to either the screen size or the flash size; the zoom
	 * buttons scale it and toggling full screen resets it to 1.0.
	 */
	private float mScreenRatio = 1.0f;
	/**
	 * Null whenever no overlay window is attached; removeOSD clears it and initOSD inflates a
	 * fresh layout, so OSD views must be looked up again after each recreation.
	 */
	private FrameLayout mOSDLayout;

	private View targetView;

	private WindowManager mWm;

	private PowerManager mPm;
	private PowerManager.WakeLock mWakeLock;
	private File mSWFFile;
	private String mWmode;
	private String mBackgroundColor;
	private String mBorderColor;
	private String mDataUri;

	private SWFHeader header;

	/**
	 * Key codes indexed by role: 0 to 3 are the virtual up, down, left and right keys, 4 to 11 are
	 * buttons a, b, c, d, 7, 9, 1, 3, 12 is D-pad center, 13 to 16 are D-pad up, down, left,
	 * right, and 17 and 18 are volume up and down.
	 */
	private int[] mKeyMapping = new int[19];
	/**
	 * childView holds the twelve virtual key buttons in the same order as mKeyMapping slots 0 to
	 * 11. pressed records, per pointer id, which key that finger is holding, so ids 0 to 11 fit.
	 */
	private View[] childView = new View[12];
	private View[] pressed = new View[12];
	/**
	 * Cache of hit rectangles per key view, filled and refreshed by getRectByView.
	 */
	private HashMap<View, Rect> rectByView = new HashMap<View, Rect>();

	// Handler
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Calls the subclass refresh hook and reposts itself after 1000 ms, so the subclass is
			// polled about once a second; setControl(false) and onDestroy remove the pending
			// message to stop the loop.
			case MESSAGE_REFRESH_CONTROL:
				onRequestRefreshControl();
				sendEmptyMessageDelayed(MESSAGE_REFRESH_CONTROL, 1000);
				break;
			}
		}
	};

	/**
	 * Returns false, so key presses on OSD buttons continue through normal view handling.
	 */
	View.OnKeyListener onKeyListner = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			L.v("onKey keyListner " + v + " " + keyCode + " " + event);

			return false;
		}
	};
	/**
	 * A long press on a zoom button calls the subclass zoom hook instead of the 10 percent step.
	 * Returning true consumes the long press, so the click listener does not also fire for it.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			switch (v.getId()) {
			case R.id.osd_zoom_in_button:
				onClickZoomIn();
				break;
			case R.id.osd_zoom_out_button:
				onClickZoomOut();
				break;

			}
			return true;
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			L.v("onClickListener - onClick()" + v.getId() + "_" + v);

			// Every setter below dereferences mOSDLayout, so a click that arrives after the
			// overlay has been removed is ignored here.
			if (mOSDLayout == null) {
				L.v("mOSDLayout is null!");
				return;
			}
			switch (v.getId()) {
				case R.id.osd_screen_size_button:
					setFullScreen(!mFullScreen);
					break;

				case R.id.osd_zoom_in_button:
					// Steps compound rather than add: 1.0 becomes 1.1 and then 1.21, and one zoom
					// out from 1.21 gives 1.089, so in and out do not cancel exactly.
					setScreenSize(mScreenRatio * 1.1f);
					break;
				case R.id.osd_zoom_out_button:
					setScreenSize(mScreenRatio * 0.9f);
					break;

				case R.id.osd_lock_button:
					setOSDLock(!mOSDLock);
					break;

				// New mappings are read back in onResume when this activity returns, and the
				// button labels pick them up the next time initOSD builds the overlay.
				case R.id.osd_keyboard_settings_button:
					Intent intent = new Intent(BaseActivity.this, KeySetting.class);
					startActivityForResult(intent, REQUEST_KEY_SETTING);
					break;
				case R.id.osd_keyboard_button:
					setKeyboard(!mKeyboard);
					break;

				case R.id.osd_mouse_button:
					setMouse(!mMouse);
					break;

				case R.id.osd_control_panel:
					setControl(!mControl);
					break;

				case R.id.osd_exit:
					exit();
					break;


				case R.id.osd_control_play:
					onClickPlay();
					break;

				case R.id.osd_control_stop:
					onClickStop();
					break;

				case R.id.osd_control_rewind:
					onClickRewind();
					break;

				case R.id.osd_control_fastforward:
					onClickFastForward();
					break;
			}
		}
	};

	/**
	 * Turns a touch on a virtual key into a key event for the code mapped to that key: touch down
	 * becomes key down, and up or cancel become key up; moves are ignored. Returning false lets
	 * the button still run its own touch handling, such as its pressed state.
	 */
	View.OnTouchListener onVirtualKeyTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			Utils.dumpEvent("onVirtualKeyTouchListener", event);

			L.v("event=" + event);
			if (event.getAction() == MotionEvent.ACTION_DOWN ||
				event.getAction() == MotionEvent.ACTION_UP ||
				event.getAction() == MotionEvent.ACTION_CANCEL) {

				// The three branches below cover every action the outer condition lets in, so the
				// raw motion action assigned here is always replaced.
				int action = event.getAction();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					action = KeyEvent.ACTION_DOWN;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					action = KeyEvent.ACTION_UP;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					action = KeyEvent.ACTION_UP;
				}

				// Button ids map to fixed slots, and up, down, left, right are not in id order:
				// button_left reads slot 2 and button_down slot 1, matching the childView order
				// built in initOSD.
				switch (v.getId()) {
				case R.id.button_up:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[0]));
					break;

				case R.id.button_left:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[2]));
					break;

				case R.id.button_down:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[1]));
					break;

				case R.id.button_right:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[3]));
					break;

				case R.id.button_a:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[4]));
					break;
				case R.id.button_b:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[5]));
					break;
				case R.id.button_c:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[6]));
					break;
				case R.id.button_d:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[7]));
					break;
				case R.id.button_7:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[8]));
					break;
				case R.id.button_9:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[9]));
					break;
				case R.id.button_1:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[10]));
					break;
				case R.id.button_3:
					getTargetView().dispatchKeyEvent( new KeyEvent(action, mKeyMapping[11]));
					break;
				}
			}

			return false;
		}

	};

	/**
	 * Drives an on-screen pointer shared by the three mouse buttons. current_x and current_y
	 * persist across touches; dx and dy are reset only on touch down, so every later event adds
	 * the finger's offset from that down point again. For example, with the pointer at 300, a down
	 * at 100 and two moves at 110, the pointer goes to 310 and then 320.
	 */
	View.OnTouchListener onVirtualMouseTouchListener = new View.OnTouchListener() {

		int current_x, current_y, dx, dy;
		public boolean onTouch(View v, MotionEvent event) {

			if (L.isEnabled()) Utils.dumpEvent("onVirtualMouseTouchListener", event);

			L.v("event=" + event);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// event coordinates are relative to the touched mouse button, not to the screen.
				dx = (int)(event.getX());
				dy = (int)(event.getY());
			}
			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getTargetView().getLayoutParams();
			int screenx = getWindowManager().getDefaultDisplay().getWidth();
			int screeny = getWindowManager().getDefaultDisplay().getHeight();
			current_x = (int)event.getX() + current_x - dx;
			current_y = (int)event.getY() + current_y - dy;

			if (mOSDLayout != null) {
				if (mOSDLayout.findViewById(R.id.layout_mouse) != null) {
					try {
						// Padding on the mouse layout moves its drawn cursor to the pointer
						// position.
						mOSDLayout.findViewById(R.id.layout_mouse).setPadding(current_x, current_y, 0, 0);
					} catch (Exception e) {
						L.e(e);
					}
				}
			}


			// Converts the pointer from screen space into target-view space, treating the target
			// as centred on screen and then shifted by its margins. Example: screen 1280 wide,
			// target 800 wide, leftMargin 0 gives a left edge of 240, so pointer x 500 becomes
			// 260.
			float mouse_x = current_x - ((screenx - getTargetView().getWidth()) / 2 + lp.leftMargin);
			float mouse_y = current_y - ((screeny - getTargetView().getHeight()) / 2 + lp.topMargin);
			// The same event object is rewritten in place and dispatched, so the button itself
			// also sees the translated coordinates.
			event.setLocation(mouse_x, mouse_y);

			switch (v.getId()) {
				// The left button forwards only down and up, which gives a click at the pointer.
				// The right button forwards every action, including moves, which gives a drag. The
				// move button forwards only moves, so the target sees motion without a press.
				case R.id.mouse_left_button:
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
						getTargetView().dispatchTouchEvent(event);
					}
					break;
				case R.id.mouse_right_button:
					getTargetView().dispatchTouchEvent(event);
					break;
				case R.id.mouse_move_button:

					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						getTargetView().dispatchTouchEvent(event);
					}
					break;
			}

			return false;
		}

	};

	/**
	 * Handles touches on the two full-screen overlay layers. It first hit-tests the virtual keys
	 * by hand so several fingers can hold different keys, recording each hold in pressed by
	 * pointer id. While any key is held it consumes the touch. Otherwise it forwards the touch to
	 * the target view, and when unlocked it drags the target.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		private int prevx;
		private int prevy;

		public synchronized boolean onTouch(View v, MotionEvent event) {

			L.v("event=" + event);

			final int action = (event.getAction() & MotionEvent.ACTION_MASK);
			// For pointer down and up the upper bits of the action carry the index of the pointer
			// that changed; ACTION_POINTER_ID_SHIFT has the same value as the index shift
			// constant.
			final int actionPointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);

			switch (action) {
				// The first finger: rectangles are refreshed rather than cached because key layout
				// may have changed since the last gesture. Each key under the point gets a copy of
				// the event with coordinates made relative to that key's left and top.
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					int length = childView.length;
					for (int j = 0; j < length; j++) {

						if (getRectByView(childView[j], false).contains((int)event.getX(), (int)event.getY())) {
							MotionEvent newEvent = MotionEvent.obtain(event);
							newEvent.setLocation((int)event.getX() - childView[j].getLeft(),
									(int)event.getY() - childView[j].getTop());

							childView[j].dispatchTouchEvent(newEvent);
							// Only visible keys are recorded, since hidden keys keep their
							// rectangles; an up clears the slot whether or not the key was
							// visible.
							if (action == MotionEvent.ACTION_DOWN) {
								if (childView[j].getVisibility() == View.VISIBLE)
									pressed[event.getPointerId(0)] = childView[j];
							} else if (action == MotionEvent.ACTION_UP) {
								pressed[event.getPointerId(0)] = null;
							}
						}
					}
					break;

				// Lets fingers slide between keys. A finger holding a key that leaves the key's
				// cached rectangle sends it a cancel and frees its slot. A free finger that enters
				// a visible key's rectangle sends that key a synthetic down and claims the slot.
				// For example, sliding from button_up onto button_right cancels up on one move
				// event and presses right on a later one.
				case MotionEvent.ACTION_MOVE:

					for (int i = 0; i < event.getPointerCount(); i++) {
						if (pressed[event.getPointerId(i)] != null) {
							if (!getRectByView(pressed[event.getPointerId(i)], true).contains((int)event.getX(i),
									(int)event.getY(i))) {

								MotionEvent newEvent = MotionEvent.obtain(event);
								newEvent.setAction(MotionEvent.ACTION_CANCEL);

								if (pressed[event.getPointerId(i)].getVisibility() == View.VISIBLE) {
									pressed[event.getPointerId(i)].dispatchTouchEvent(newEvent);
									pressed[event.getPointerId(i)] = null;
								}
							}
						} else {

							length = childView.length;
							for (int j = 0; j < length; j++) {
								if (getRectByView(childView[j], true).contains((int)event.getX(i),
										(int)event.getY(i))) {
									MotionEvent newEvent = MotionEvent.obtain(event);
									newEvent.setAction(MotionEvent.ACTION_DOWN);
									if (childView[j].getVisibility() == View.VISIBLE) {
										pressed[event.getPointerId(i)] = childView[j];
										pressed[event.getPointerId(i)].dispatchTouchEvent(newEvent);
									}
								}
							}
						}
					}

					break;

				// Second and later fingers: the changing pointer is located through
				// actionPointerIndex, and the copy is rewritten to a plain down or up so the key
				// sees a single-pointer gesture.
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:

					length = childView.length;
					for (int j = 0; j < length; j++) {
						if (getRectByView(childView[j], false).contains((int)event.getX(actionPointerIndex),
								(int)event.getY(actionPointerIndex))) {
							MotionEvent newEvent = MotionEvent.obtain(event);
							newEvent.setLocation((int)event.getX(actionPointerIndex) - childView[j].getLeft(),
									(int)event.getY(actionPointerIndex) - childView[j].getTop());

							if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
								newEvent.setAction(MotionEvent.ACTION_UP);
							} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
								newEvent.setAction(MotionEvent.ACTION_DOWN);
							}
							childView[j].dispatchTouchEvent(newEvent);

							// Stored by pointer id, as the other cases read it, and for visible keys only.
							if (action == MotionEvent.ACTION_POINTER_DOWN) {
								if (childView[j].getVisibility() == View.VISIBLE)
									pressed[event.getPointerId(actionPointerIndex)] = childView[j];
							} else if (action == MotionEvent.ACTION_POINTER_UP) {
								pressed[event.getPointerId(actionPointerIndex)] = null;
							}
						}
					}
					break;
			}

			// While any finger holds a key, the touch is consumed here and never reaches or drags
			// the target view.
			for (int i = 0; i < pressed.length; i++) {
				if (pressed[i] != null) return true;
			}

			final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getTargetView().getLayoutParams();
			int screenx = getWindowManager().getDefaultDisplay().getWidth();
			int screeny = getWindowManager().getDefaultDisplay().getHeight();

			switch (v.getId()) {
				case R.id.multitouch_layer:
				case R.id.osd_layer:
					// Same centring translation as the virtual mouse: subtract the target's left
					// and top edge, derived from its size, the screen size and its margins.
					float x = event.getX() - ((screenx - getTargetView().getWidth()) / 2 + lp.leftMargin);
					float y = event.getY() - ((screeny - getTargetView().getHeight()) / 2 + lp.topMargin);
					MotionEvent webViewEvent = MotionEvent.obtain(event);
					webViewEvent.setLocation(x, y);

					// Points left of or above the target are dropped; the upper bound compared is
					// the screen size, not the target's size.
					if (!(x < 0 || x > screenx) && !(y < 0 || y > screeny)) {
						try {
							getTargetView().dispatchTouchEvent(webViewEvent);
						} catch (NullPointerException e) {
							L.v("onTouch() NullPointerException", e);
						}
					}
					switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							// When unlocked, a move drags the target by the delta since the
							// previous event, and the margins are clamped to plus or minus the
							// screen size. Example: screen 1280 wide, leftMargin 1250, and a 50
							// pixel drag gives 1300, which is clamped to 1280.
							if (mOSDLock == false) {
								lp.leftMargin += (int)(event.getX() - prevx);
								lp.topMargin += (int)(event.getY() - prevy);

								if (lp.leftMargin > screenx) {
									lp.leftMargin = screenx;
								} else if (lp.leftMargin < -screenx) {
									lp.leftMargin = -screenx;
								}

								if (lp.topMargin > screeny) {
									lp.topMargin = screeny;
								} else if (lp.topMargin < -screeny) {
									lp.topMargin = -screeny;
								}
								getTargetView().requestLayout();
							}
							break;
					}

					// Updated on every event including down, so the first move's delta is measured
					// from the touch-down point.
					prevx = (int)event.getX();
					prevy = (int)event.getY();
					break;

			}

			return true;
		}
	};

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			L.v("onProgressChanged() progress" + progress + ",fromuser" + fromUser);
			// Only user drags seek; programmatic updates from setProgressCount have fromUser
			// false, so they do not call back into onClickGoTo.
			if (fromUser) onClickGoTo(progress);
		}
	};

	// Activity
	@Override
	protected void onDestroy() {
		// Stops the refresh loop, so the handler no longer calls the subclass hook once the
		// activity is destroyed.
		handler.removeMessages(MESSAGE_REFRESH_CONTROL);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPm = (PowerManager)getSystemService(POWER_SERVICE);
		mWm = (WindowManager)getSystemService(WINDOW_SERVICE);
		// The wake lock is only created here; onResume acquires it and onPause releases it, both
		// gated on the same preference. ON_AFTER_RELEASE keeps the screen on briefly after
		// release.
		mWakeLock = mPm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);

		// initExtra may call finish; the remaining steps in onCreate still run in that case.
		initExtra(getIntent());

		toggleHideyBar();

		// Both callbacks are empty, so the outcome of the storage permission request has no effect
		// in this class.
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {

			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

			}

		};


		new TedPermission(this)
				.setPermissionListener(permissionlistener)
				.setDeniedMessage(R.string.permission_denied_message)
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();

		// On API 23 and later the overlay window needs draw-over-apps permission, so the user is
		// asked for it before any showOSD call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				showDialog(DIALOG_OVERLAY_PERMISSION);
			}
		}
	}

	/**
	 * Only adds flags, never clears them: each call ORs hide-navigation, fullscreen, sticky
	 * immersive and layout-fullscreen onto the current flags, each gated by the API level that
	 * introduced it. isImmersiveModeEnabled only chooses which message is written.
	 */
	public void toggleHideyBar() {

		int uiOptions = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			uiOptions = getWindow().getDecorView().getSystemUiVisibility();
		}
		int newUiOptions = uiOptions;
		boolean isImmersiveModeEnabled =
				((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
		if (isImmersiveModeEnabled) {
			L.i("Turning immersive mode mode off. ");
		} else {
			L.i("Turning immersive mode mode on.");
		}

		// Navigation bar hiding:  Backwards compatible to ICS.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}

		// Sticky immersive mode
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			newUiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		if (Pref.getBoolean(BaseActivity.this, "wakelock_preference", true)) {
			if (mWakeLock != null) {
				if (!mWakeLock.isHeld()) {
					L.v("wake lock acquire()");
					mWakeLock.acquire();
				}
			}
		}
		// All 19 slots are re-read on every resume, which is how changes saved by the key settings
		// screen take effect. Each preference "keycodeN" stores a key name; the default converts
		// Utils.defaultKeyCodes[N] to a name, and keysToKeyCodes converts the result back to a
		// code.
		for (int i = 0; i < 19; i++) {
			mKeyMapping[i] = Utils.keysToKeyCodes(Pref.getString(this, "keycode" + i, Utils.keysCodesToKey(Utils.defaultKeyCodes[i])));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Pref.getBoolean(BaseActivity.this, "wakelock_preference", true)) {
			if (mWakeLock != null) {
				if (mWakeLock.isHeld()) {
					L.v("wake lock release()");
					mWakeLock.release();
				}
			}
		}
		// The overlay is a separate window added through the window manager rather than part of
		// this activity's view tree, so it is taken down explicitly when the activity pauses.
		removeOSD();
	}

	@Override
	public void onBackPressed() {
		L.v("onBackPressed()");

		// Back toggles the overlay: it removes a visible OSD, and otherwise shows it, first asking
		// for overlay permission on API 23 and later if it is missing.
		if (isVisibleOSD()) {
			removeOSD();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!Settings.canDrawOverlays(this)) {
					showDialog(DIALOG_OVERLAY_PERMISSION);
				} else {
					showOSD();
				}
			} else {
				showOSD();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		L.v("onNewIntent()");
		// getIntent is not replaced here, so later getIntent reads, such as the open_mode check in
		// setControl, still see the first intent.
		initExtra(intent);
		super.onNewIntent(intent);
	}

	// Wraps a path in single quotes so the shell takes it literally
	private static String shellQuote(String path) {
		// Each embedded quote closes the quoted run, adds an escaped quote and reopens it: a'b
		// becomes 'a'\''b'.
		return "'" + path.replace("'", "'\\''") + "'";
	}

	/**
	 * Stages the content named by the intent data: it builds cache/app/<id>/assets, copies
	 * application.xml into META-INF/AIR under it and deletes any earlier cached.swf. A file URI is
	 * symlinked to cached.swf through a shell command and recorded as-is; any other URI is copied
	 * into cached.swf and the copy's file URI is recorded. It then resolves mSWFFile, parses the
	 * header and reads the orientation, wmode and colour extras.
	 */
	private void initExtra(Intent intent) {

		Uri uri = intent.getData();

		if (uri != null) {
			File metaDir = new File(getCacheDir(), "app" + File.separator + getUniqueAppId() + File.separator + "assets" + File.separator + "META-INF" + File.separator + "AIR");
			metaDir.mkdirs();
			Utils.copyAsset(this, "META-INF/AIR/application.xml", new File(metaDir, "application.xml").getAbsolutePath());

			File appDir = new File(getCacheDir(), "app" + File.separator + getUniqueAppId() + File.separator + "assets");
			File swfFile = new File(appDir, "cached.swf");
			// delete also returns false when no earlier copy exists, so this branch only warns and
			// processing continues.
			if (swfFile.delete() == false) L.w(swfFile + " delete failed!");
			try {
				if (intent.getDataString().startsWith("file://")) {
					mDataUri = intent.getDataString();
					File targeFile = new File(intent.getData().getPath());
					// For file URIs mDataUri keeps the source file's URI, so mSWFFile below refers
					// to the source file rather than the symlink.
					ShellInterface.doExec(new String[] { "ln -s " + shellQuote(targeFile.getAbsolutePath()) + " " + shellQuote(swfFile.getAbsolutePath()) }, false, new Handler());
				} else {
					Utils.copyFile(getContentResolver().openInputStream(uri), swfFile);
					mDataUri = Uri.fromFile(swfFile).toString();
				}
			} catch (Exception e) {
				L.e(e);
			}

			// mDataUri is a field and is not cleared first, so a failed staging keeps the value
			// from an earlier intent. Only when none exists does it fall back to the last
			// successfully staged URI saved in preferences, and with neither the activity
			// finishes.
			if (mDataUri == null) {
				mDataUri = Pref.getString(BaseActivity.this, "last_swf", null);
				if (mDataUri == null) {
					Utils.toast(this, R.string.error);
					setResult(Activity.RESULT_CANCELED);
					finish();
					return;
				}
			} else {
				Pref.setString(BaseActivity.this, "last_swf", mDataUri);
			}

			L.v(mDataUri);

			try {
				mSWFFile = new File(URI.create(mDataUri.replace(" ", "%20")));
			} catch (Exception e) {
				Utils.toast(this, getString(R.string.error) + "=" + e.getMessage());
				setResult(Activity.RESULT_CANCELED);
				finish();
				return;
			}

			header = new SWFHeader(mSWFFile);

			L.v("MDATA : " + mDataUri);

			String orientation = intent.getStringExtra("orientation");
			// The intent extra wins over the saved preference, which defaults to landscape; any
			// unrecognised value also falls back to landscape.
			if (orientation == null) orientation = Pref.getString(BaseActivity.this, "orientation_preference", "landscape");

			if ("portrait".equalsIgnoreCase(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if ("landscape".equalsIgnoreCase(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if ("auto".equalsIgnoreCase(orientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			// Missing extras become "auto", "auto" and black, so the getters below never return
			// null after a successful initExtra.
			mWmode = intent.getStringExtra("wmode");
			if (mWmode == null) {
				mWmode = "auto";
			}

			mBackgroundColor = intent.getStringExtra("background_color");
			if (mBackgroundColor == null) {
				mBackgroundColor = "auto";
			}

			mBorderColor = intent.getStringExtra("border_color");
			if (mBorderColor == null) {
				mBorderColor = "#000000";
			}

		} else {
			Utils.toast(this, R.string.file_not_support);
			setResult(Activity.RESULT_CANCELED);
			finish();
			// Passing 0 for both transitions closes the activity without an exit animation.
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Reads the "uniqueappversionid" meta-data from this activity's manifest entry. It returns
	 * null when the entry has no meta-data, lacks that key or cannot be found, and initExtra
	 * concatenates the result straight into its cache paths.
	 */
	private String getUniqueAppId() {
		ActivityInfo ai;
		String versioId = null;
		try {
			ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				versioId = ai.metaData.getString("uniqueappversionid");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versioId;
	}

	// DIALOG
	@Override
	protected Dialog onCreateDialog(int id) {
		L.v("onCreateDialog()");
		Dialog dialog;
		// The overlay window sits above normal app windows, so it is removed before any dialog is
		// built; the close and permission dialogs can bring it back.
		removeOSD();

		switch (id) {
			case DIALOG_LOAD_FAILED_MESSAGE:
				dialog = new AlertDialog.Builder(this).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						L.v("onClick() DIALOG_LOAD_FAILED_MESSAGE");
						// Acknowledging a load failure closes the player and reports RESULT_OK.
						setResult(Activity.RESULT_OK);
						finish();
					}
				}).setTitle(R.string.error).setMessage(R.string.load_failed_message).setIcon(
						getResources().getDrawable(R.drawable.app_icon)).create();

				break;
			case DIALOG_LOADING:
				final ProgressDialog pDialog = new ProgressDialog(this);
				dialog = pDialog;
				pDialog.setTitle(getResources().getText(R.string.swf_player));
				pDialog.setIcon(getResources().getDrawable(R.drawable.app_icon));
				pDialog.setMessage(getResources().getText(R.string.loading));
				pDialog.setIndeterminate(true);
				// Cancelable, so back dismisses the loading indicator without closing the
				// activity.
				pDialog.setCancelable(true);
				break;

			case DIALOG_CONFIRM_CLOSE:

				LayoutInflater li = LayoutInflater.from(this);
				View view = li.inflate(R.layout.check_dialog, null);
				final CheckBox check = (CheckBox)view.findViewById(R.id.check_option);

				check.setText(R.string.do_not_open_exit_dialog);
				dialog = new AlertDialog.Builder(this).setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						L.v("onClick() DIALOG_CONFIRM_CLOSE OK");
						// The preference is written only when checked and no path here clears it,
						// so once set exit() always closes without asking. The managed dialog is
						// reused, so the checkbox keeps its state between showings.
						if (check.isChecked()) Pref.setBoolean(BaseActivity.this, "do_not_open_exit_dialog", check.isChecked());

						setResult(Activity.RESULT_OK);
						finish();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						L.v("onClick() DIALOG_CONFIRM_CLOSE Cancel");
						showOSD();
					}
				}).setTitle(R.string.close).setOnKeyListener(new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Back reopens the OSD; returning false lets the dialog still handle back
						// and dismiss itself.
						if ((event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)) showOSD();
						return false;
					}
				}).setIcon(getResources().getDrawable(R.drawable.app_icon)).setMessage(R.string.are_you_sure_to_close).create();
				break;

			case DIALOG_OVERLAY_PERMISSION:
				dialog = new AlertDialog.Builder(this)

						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								L.v("onClick() DIALOG_OVERLAY_PERMISSION");
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									// The OK button only opens the system permission screen; the
									// grant is checked again on the next onBackPressed.
									startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), REQUEST_PERMISSION_OVERLAY);
								}
							}
						}).setNegativeButton(R.string.button_exit, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int whichButton){
								finish();
							}
						})
						.setTitle(R.string.error)
						.setMessage(R.string.overlay_permission_denied_message)
						.setIcon(getResources().getDrawable(R.drawable.app_icon)).create();

				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/**
	 * Null until a subclass calls setTargetView; the touch and key routing here dereference it
	 * without checks.
	 */
	public View getTargetView() {
		return targetView;
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	/**
	 * Remaps hardware keys onto flash keys through mKeyMapping. Search is swallowed. Back is
	 * swallowed on down and opens or closes the OSD on up. Volume keys are forwarded but count as
	 * handled only when their slot is non-zero. The D-pad keys are forwarded and always consumed.
	 * Every other key takes normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = true;
		L.v("dispatchKeyEvent() hash=" + event.hashCode() + " istrancking=" + event.isTracking() + " code=" +
			event.getKeyCode() +
			" action=" +
			event.getAction() +
			" isVisibleOSD()=" +
			isVisibleOSD());

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_SEARCH:
				break;

			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP) {
					onBackPressed();
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[17]));
				// With slot 17 at 0 the event is still sent to the target, but false reports the
				// volume key as unhandled.
				ret = mKeyMapping[17] != 0;
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[18]));
				ret = mKeyMapping[18] != 0;
				break;

			case KeyEvent.KEYCODE_DPAD_UP:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[13]));
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[14]));
				break;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[15]));
				break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[16]));
				break;

			case KeyEvent.KEYCODE_DPAD_CENTER:
				getTargetView().dispatchKeyEvent(new KeyEvent(event.getAction(), mKeyMapping[12]));
				break;

			default:
				ret = super.dispatchKeyEvent(event);
				break;
		}

		return ret;
	}

	/**
	 * Keeps the current full-screen mode and only changes the multiplier before resizing.
	 */
	private void setScreenSize(float ratio) {
		mScreenRatio = ratio;
		applyScreenSize();
	}

	/**
	 * Requires the overlay to exist for the icon update; switching mode always resets the zoom to
	 * 1.0.
	 */
	private void setFullScreen(boolean bFullScreen) {
		L.vv("setFullScreen() value=" + bFullScreen);
		mFullScreen = bFullScreen;
		ImageButton image = (ImageButton)mOSDLayout.findViewById(R.id.osd_screen_size_button);
		image.setImageResource(bFullScreen ? R.drawable.arrow_in : R.drawable.arrow_out);
		mScreenRatio = 1.0f;
		applyScreenSize();
	}

	/**
	 * Sizes the target to the screen or to the flash content size, times mScreenRatio. Example:
	 * full screen on 1280x720 at ratio 1.1 gives 1408x792; flash content of 550x400 at ratio 1.0
	 * stays 550x400. Margins are left as they are.
	 */
	private void applyScreenSize() {
		L.vv("applyScreenSize() mFullScreen=" + mFullScreen);

		if (mFullScreen) {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)getTargetView().getLayoutParams();
			flp.width = (int)(getWindowManager().getDefaultDisplay().getWidth() * mScreenRatio);
			flp.height = (int)(getWindowManager().getDefaultDisplay().getHeight() * mScreenRatio);
			getTargetView().requestLayout();
			getTargetView().invalidate();
		} else {
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)getTargetView().getLayoutParams();
			flp.width = (int)(getFlashWidth() * mScreenRatio);
			flp.height = (int)(getFlashHeight() * mScreenRatio);
			getTargetView().requestLayout();
			getTargetView().invalidate();
		}
	}

	/**
	 * Only changes whether drags move the target; reapplying the size keeps the current margins.
	 */
	private void setOSDLock(boolean bIsLock) {
		L.vv("setOSDLock() value=" + bIsLock);
		final ImageButton lockButton = (ImageButton)mOSDLayout.findViewById(R.id.osd_lock_button);
		mOSDLock = bIsLock;
		lockButton.setImageResource(bIsLock ? R.drawable.lock : R.drawable.lock_open);
		applyScreenSize();
	}

	/**
	 * Showing the panel starts the refresh loop and reveals the bottom controls. Rewind and
	 * fast-forward appear only when the first intent's open_mode is "http"; otherwise they are
	 * hidden and the seek bar thumb is made transparent. Hiding stops the loop and hides the
	 * panel.
	 */
	private void setControl(boolean bIsControl) {
		L.vv("setControl() value=" + bIsControl);

		final ImageButton button = (ImageButton)mOSDLayout.findViewById(R.id.osd_control_panel);
		mControl = bIsControl;
		button.setImageResource(bIsControl ? R.drawable.control_panel_delete : R.drawable.control_panel_add);
		if (bIsControl) {
			handler.sendEmptyMessage(MESSAGE_REFRESH_CONTROL);

			mOSDLayout.findViewById(R.id.osd_bottom_control).setVisibility(View.VISIBLE);
			if ("http".equals(getIntent().getStringExtra("open_mode"))) {
				mOSDLayout.findViewById(R.id.osd_control_rewind).setVisibility(View.VISIBLE);
				mOSDLayout.findViewById(R.id.osd_control_fastforward).setVisibility(View.VISIBLE);
			} else {
				mOSDLayout.findViewById(R.id.osd_control_rewind).setVisibility(View.GONE);
				mOSDLayout.findViewById(R.id.osd_control_fastforward).setVisibility(View.GONE);

				SeekBar seekBar = (SeekBar)mOSDLayout.findViewById(R.id.seekbar);
				seekBar.setThumb(getResources().getDrawable(android.R.color.transparent));
			}

			((SeekBar)mOSDLayout.findViewById(R.id.seekbar)).setOnSeekBarChangeListener(onSeekBarChangeListener);
		} else {
			handler.removeMessages(MESSAGE_REFRESH_CONTROL);
			mOSDLayout.findViewById(R.id.osd_bottom_control).setVisibility(View.GONE);
		}
	}

	/**
	 * Shows or hides all twelve key views and their container, and attaches or detaches the
	 * virtual key listener. Both clusters are repositioned either way, so preference changes
	 * apply. Requires initOSD to have filled childView, since the loops dereference every entry.
	 */
	private void setKeyboard(boolean bIsKeyboard) {
		L.vv("setKeyboard() value=" + bIsKeyboard);
		final ImageButton button = (ImageButton)mOSDLayout.findViewById(R.id.osd_keyboard_button);
		mKeyboard = bIsKeyboard;
		button.setImageResource(bIsKeyboard ? R.drawable.keyboard_delete : R.drawable.keyboard_add);
		if (bIsKeyboard) {

			for (View v : childView)
				v.setVisibility(View.VISIBLE);
			mOSDLayout.findViewById(R.id.layout_keyboard).setVisibility(View.VISIBLE);
			mOSDLayout.findViewById(R.id.button_up).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_down).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_left).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_right).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_a).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_b).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_c).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_d).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_7).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_9).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_1).setOnTouchListener(onVirtualKeyTouchListener);
			mOSDLayout.findViewById(R.id.button_3).setOnTouchListener(onVirtualKeyTouchListener);
			setArrowPosition();
			setButtonPosition();
		} else {
			for (View v : childView)
				v.setVisibility(View.GONE);
			mOSDLayout.findViewById(R.id.layout_keyboard).setVisibility(View.GONE);
			mOSDLayout.findViewById(R.id.button_up).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_down).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_left).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_right).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_a).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_b).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_c).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_d).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_7).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_9).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_1).setOnTouchListener(null);
			mOSDLayout.findViewById(R.id.button_3).setOnTouchListener(null);
			setArrowPosition();
			setButtonPosition();
		}
	}

	private void setMouse(boolean bIsMouse) {
		L.vv("setMouse() value=" + bIsMouse);
		final ImageButton button = (ImageButton)mOSDLayout.findViewById(R.id.osd_mouse_button);
		mMouse = bIsMouse;
		button.setImageResource(bIsMouse ? R.drawable.mouse_delete : R.drawable.mouse_add);
		if (bIsMouse) {
			mOSDLayout.findViewById(R.id.layout_mouse).setVisibility(View.VISIBLE);
			// The drawn cursor is reset to the screen centre each time the mouse is shown; the
			// mouse listener's stored pointer position is kept separately and is not reset here.
			mOSDLayout.findViewById(R.id.layout_mouse).setPadding(getWindowManager().getDefaultDisplay().getWidth() / 2,getWindowManager().getDefaultDisplay().getHeight() / 2, 0,0);
		} else {
			mOSDLayout.findViewById(R.id.layout_mouse).setVisibility(View.GONE);
		}
	}

	private void exit() {
		removeOSD();

		// Once "do not open exit dialog" has been saved, exit closes immediately with RESULT_OK.
		if (Pref.getBoolean(BaseActivity.this, "do_not_open_exit_dialog", false)) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			showDialog(DIALOG_CONFIRM_CLOSE);
		}
	}

	/**
	 * Builds the overlay only when none exists. Opacity comes from a string preference (default
	 * 0.8, and a non-numeric value throws); 1.0 or more selects a transparent format, anything
	 * lower a translucent one. The window is not focusable, so key events keep reaching this
	 * activity's dispatchKeyEvent, and not touch-modal, so touches outside it pass through.
	 */
	private void initOSD() {
		L.vv("initOSD()");
		if (mOSDLayout == null) {
			final float alpha = Float.parseFloat(Pref.getString(BaseActivity.this, "osd_alpha_value", "0.8"));
			int pixelFormat = alpha >= 1.0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;

			mOSDLayoutlp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, pixelFormat);

			this.mOSDLayoutlp.gravity = Gravity.TOP | Gravity.LEFT;
			this.mOSDLayoutlp.alpha = alpha;
			mOSDLayout = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.flashplayer_layer_osd, null);
			FrameLayout layout = mOSDLayout;

			layout.findViewById(R.id.osd_layer).setOnTouchListener(onTouchListener);
			layout.findViewById(R.id.multitouch_layer).setOnTouchListener(onTouchListener);

			layout.findViewById(R.id.osd_screen_size_button).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_zoom_in_button).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_zoom_out_button).setOnClickListener(onClickListener);

			layout.findViewById(R.id.osd_zoom_in_button).setOnLongClickListener(onLongClickListener);
			layout.findViewById(R.id.osd_zoom_out_button).setOnLongClickListener(onLongClickListener);

			layout.findViewById(R.id.osd_control_panel).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_exit).setOnClickListener(onClickListener);

			layout.findViewById(R.id.osd_lock_button).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_keyboard_button).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_keyboard_settings_button).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_mouse_button).setOnClickListener(onClickListener);

			layout.findViewById(R.id.osd_control_play).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_control_stop).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_control_rewind).setOnClickListener(onClickListener);
			layout.findViewById(R.id.osd_control_fastforward).setOnClickListener(onClickListener);

			layout.findViewById(R.id.mouse_move_button).setOnTouchListener(onVirtualMouseTouchListener);
			layout.findViewById(R.id.mouse_left_button).setOnTouchListener(onVirtualMouseTouchListener);
			layout.findViewById(R.id.mouse_right_button).setOnTouchListener(onVirtualMouseTouchListener);

			((Button)layout.findViewById(R.id.button_up)).setText(Utils.keysCodesToKey(mKeyMapping[0]));
			((Button)layout.findViewById(R.id.button_down)).setText(Utils.keysCodesToKey(mKeyMapping[1]));
			((Button)layout.findViewById(R.id.button_left)).setText(Utils.keysCodesToKey(mKeyMapping[2]));
			((Button)layout.findViewById(R.id.button_right)).setText(Utils.keysCodesToKey(mKeyMapping[3]));
			((Button)layout.findViewById(R.id.button_a)).setText(Utils.keysCodesToKey(mKeyMapping[4]));
			((Button)layout.findViewById(R.id.button_b)).setText(Utils.keysCodesToKey(mKeyMapping[5]));
			((Button)layout.findViewById(R.id.button_c)).setText(Utils.keysCodesToKey(mKeyMapping[6]));
			((Button)layout.findViewById(R.id.button_d)).setText(Utils.keysCodesToKey(mKeyMapping[7]));
			((Button)layout.findViewById(R.id.button_7)).setText(Utils.keysCodesToKey(mKeyMapping[8]));
			((Button)layout.findViewById(R.id.button_9)).setText(Utils.keysCodesToKey(mKeyMapping[9]));
			((Button)layout.findViewById(R.id.button_1)).setText(Utils.keysCodesToKey(mKeyMapping[10]));
			((Button)layout.findViewById(R.id.button_3)).setText(Utils.keysCodesToKey(mKeyMapping[11]));

			layout.findViewById(R.id.osd_screen_size_button).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_zoom_in_button).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_zoom_out_button).setOnKeyListener(onKeyListner);

			layout.findViewById(R.id.osd_control_panel).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_exit).setOnKeyListener(onKeyListner);

			layout.findViewById(R.id.osd_lock_button).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_keyboard_button).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_keyboard_settings_button).setOnKeyListener(onKeyListner);
			layout.findViewById(R.id.osd_mouse_button).setOnKeyListener(onKeyListner);

			// The order fixes three rules together: slots 0 to 11 of mKeyMapping, the label
			// bindings above, and the hit-testing order in onTouchListener.
			childView[0] = layout.findViewById(R.id.button_up);
			childView[1] = layout.findViewById(R.id.button_down);
			childView[2] = layout.findViewById(R.id.button_left);
			childView[3] = layout.findViewById(R.id.button_right);
			childView[4] = layout.findViewById(R.id.button_a);
			childView[5] = layout.findViewById(R.id.button_b);
			childView[6] = layout.findViewById(R.id.button_c);
			childView[7] = layout.findViewById(R.id.button_d);
			childView[8] = layout.findViewById(R.id.button_7);
			childView[9] = layout.findViewById(R.id.button_9);
			childView[10] = layout.findViewById(R.id.button_1);
			childView[11] = layout.findViewById(R.id.button_3);

			((ImageButton)layout.findViewById(R.id.osd_lock_button)).setImageResource(mOSDLock ? R.drawable.lock : R.drawable.lock_open);
			((ImageButton)layout.findViewById(R.id.osd_screen_size_button)).setImageResource(mFullScreen ? R.drawable.arrow_in : R.drawable.arrow_out);

			// The window stays attached until removeOSD; a second initOSD call without removal
			// does nothing because mOSDLayout is non-null.
			mWm.addView(layout, mOSDLayoutlp);
		}
	}

	public void removeOSD() {
		L.vv("removeOSD()");
		// Only the view and its window go away; the panel flags stay, so the next showOSD restores
		// the same panels.
		if (mOSDLayout != null) {
			mWm.removeView(mOSDLayout);
			mOSDLayout = null;
		}
	}

	public boolean isVisibleOSD() {
		if (mOSDLayout != null) {
			// Both control groups must be visible, so an overlay kept alive after hideOSD for the
			// keypad, mouse or control panel counts as hidden.
			return mOSDLayout.findViewById(R.id.zoom_control).getVisibility() == View.VISIBLE &&
				mOSDLayout.findViewById(R.id.osd_control).getVisibility() == View.VISIBLE;
		}
		return false;
	}

	public void showOSD() {
		L.vv("showOSD()");
		initOSD();
		if (mOSDLayout != null) {
			mOSDLayout.findViewById(R.id.zoom_control).setVisibility(View.VISIBLE);
			mOSDLayout.findViewById(R.id.osd_control).setVisibility(View.VISIBLE);
			mOSDLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		}

		// Reapplied on every show because a recreated layout starts with default visibilities and
		// no touch listeners on the keys; this also requires mOSDLayout to be non-null at this
		// point.
		setKeyboard(mKeyboard);
		setMouse(mMouse);
		setControl(mControl);
	}

	public void hideOSD() {
		L.vv("hideOSD()");
		if (mOSDLayout != null) {
			mOSDLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			mOSDLayout.findViewById(R.id.zoom_control).setVisibility(View.GONE);
			mOSDLayout.findViewById(R.id.osd_control).setVisibility(View.GONE);
			// The window stays attached while any of the three panels is in use, so only the
			// control groups disappear.
			if (!mKeyboard && !mMouse && !mControl) removeOSD();
		}
	}

	/**
	 * Lays the arrow keys on a 3x3 grid with the left and bottom margins, row 0 at the top. The
	 * size, offsets and spacing come from string preferences, with the defaults taken from
	 * resource arrays. Example: size 60, margin 10, offsets 0 puts button_up at left 70, bottom
	 * 140, button_left at left 0, bottom 70 and button_down at left 70, bottom 0.
	 */
	private void setArrowPosition() {
		int width = Integer.parseInt(Pref.getString(BaseActivity.this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1]));
		int height = Integer.parseInt(Pref.getString(BaseActivity.this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1]));

		int x = Integer.parseInt(Pref.getString(BaseActivity.this, "arrow_position_x_value", getResources().getStringArray(R.array.button_position_value)[0]));
		int y = Integer.parseInt(Pref.getString(BaseActivity.this, "arrow_position_y_value", getResources().getStringArray(R.array.button_position_value)[0]));
		int margin = Integer.parseInt(Pref.getString(BaseActivity.this, "button_margin_value", getResources().getStringArray(R.array.button_margin_value)[1]));

		int[][] layout = { { -1, R.id.button_up, -1 }, { R.id.button_left, -1, R.id.button_right }, { -1, R.id.button_down, -1 } };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (layout[i][j] != -1) {
					final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mOSDLayout.findViewById(layout[i][j]).getLayoutParams();

					flp.leftMargin = (width + margin) * j + x;
					flp.bottomMargin = (height + margin) * 2 - (height + margin) * i + y;

					flp.width = width;
					flp.height = height;

					mOSDLayout.findViewById(layout[i][j]).setLayoutParams(flp);
				}
			}
		}
	}

	/**
	 * Mirror of setArrowPosition using right margins, so column 0 sits farthest from the right
	 * edge and the centre cell stays empty. Example: size 60, margin 10, offsets 0 puts button_7
	 * at right 140, bottom 140 and button_3 at right 0, bottom 0.
	 */
	private void setButtonPosition() {
		int width = Integer.parseInt(Pref.getString(BaseActivity.this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1]));
		int height = Integer.parseInt(Pref.getString(BaseActivity.this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1]));

		int x = Integer.parseInt(Pref.getString(BaseActivity.this, "button_position_x_value", getResources().getStringArray(R.array.button_position_value)[0]));
		int y = Integer.parseInt(Pref.getString(BaseActivity.this, "button_position_y_value", getResources().getStringArray(R.array.button_position_value)[0]));
		int margin = Integer.parseInt(Pref.getString(BaseActivity.this, "button_margin_value", getResources().getStringArray(R.array.button_margin_value)[1]));

		int[][] layout = { { R.id.button_7, R.id.button_a, R.id.button_9 }, { R.id.button_c, -1, R.id.button_b }, { R.id.button_1, R.id.button_d, R.id.button_3 } };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (layout[i][j] != -1) {
					final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mOSDLayout.findViewById(layout[i][j]).getLayoutParams();

					flp.rightMargin = (width + margin) * 2 - (width + margin) * j + x;
					flp.bottomMargin = (height + margin) * 2 - (height + margin) * i + y;

					flp.width = width;
					flp.height = height;

					mOSDLayout.findViewById(layout[i][j]).setLayoutParams(flp);
				}
			}
		}
	}

	/**
	 * A no-op when no overlay exists, so subclasses may call it at any time.
	 */
	public void setProgressCount(int currentframe) {
		if (mOSDLayout != null) {
			SeekBar seekBar = (SeekBar)mOSDLayout.findViewById(R.id.seekbar);
			seekBar.setProgress(currentframe);
		}
	}

	/**
	 * Like setProgressCount, this is silently skipped when the overlay is absent, so the maximum
	 * must be set again after the overlay is recreated.
	 */
	public void setProgressMax(int totalframe) {
		if (mOSDLayout != null) {
			SeekBar seekBar = (SeekBar)mOSDLayout.findViewById(R.id.seekbar);
			seekBar.setMax(totalframe);
		}
	}

	/**
	 * With useCache false the rectangle is recomputed on every call. With true it is computed only
	 * when the view is first seen and then returned unchanged, which keeps move handling cheap.
	 * The same Rect instance is handed out each time, in the key's parent coordinates.
	 */
	private Rect getRectByView(View view, boolean useCache) {
		if (rectByView.get(view) == null) {
			rectByView.put(view, new Rect());
			if (useCache) view.getHitRect(rectByView.get(view));
		}
		if (useCache == false) view.getHitRect(rectByView.get(view));
		return rectByView.get(view);
	}

	/**
	 * Flash content size in pixels; applyScreenSize uses it only when not in full-screen mode.
	 */
	abstract public int getFlashWidth();

	abstract public int getFlashHeight();

	abstract public void onClickZoomIn();

	abstract public void onClickZoomOut();

	abstract public void onClickPlay();

	abstract public void onClickStop();

	abstract public void onClickRewind();

	abstract public void onClickFastForward();

	/**
	 * Called about once a second from the handler while the control panel is on, typically to
	 * update the seek bar through setProgressCount.
	 */
	abstract public void onRequestRefreshControl();

	/**
	 * Receives the seek bar position, and only for changes made by the user.
	 */
	abstract public void onClickGoTo(int progress);

	/**
	 * Null until initExtra has parsed a file; the other getters below are likewise unset before a
	 * successful initExtra.
	 */
	public SWFHeader getHeader() {
		return header;
	}

	public File getSWFFile() {
		return mSWFFile;
	}

	public String getBackgroundColor() {
		return mBackgroundColor;
	}

	public String getBorderColor() {
		return mBorderColor;
	}

	public String getDataUri() {
		return mDataUri;
	}

}
