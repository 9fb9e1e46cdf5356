/*
 * Base activity for a player screen that keeps the screen awake while resumed, remaps hardware
 * keys to user-configured key codes and forwards them to a subclass-supplied target view, and
 * manages a floating overlay window with screen-size, zoom, lock, virtual-keyboard, mouse and
 * playback-panel controls. Subclasses provide the target view, the video size and the playback and
 * zoom actions through the abstract methods. The overlay and the listener objects share state
 * through the package-visible fields below. onResume must fill keycodes before showOsd labels the
 * keyboard buttons, and setTargetView must be called before any remapped key arrives or the size
 * is applied.
 */
package com.dallevo.flashplayerpro.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.AppUtils;

import java.util.HashMap;

public abstract class BaseActivity extends Activity {
	/**
	 * Created once in onCreate; the wake lock, the key remapping and removeOsd all depend on these
	 * being set.
	 */
	private PowerManager powerManager;
	private WindowManager windowManager;
	private PowerManager.WakeLock wakeLock;
	private View targetView;
	private WindowManager.LayoutParams layoutParams;

	FrameLayout osdLayer;

	/**
	 * Starts locked; setOsdLock changes it and also reapplies the target view size.
	 */
	boolean osdLocked = true;
	boolean fullScreen = true;
	boolean controlPanelShown = false;
	boolean keyboardShown = false;
	boolean mouseShown = false;
	/**
	 * Multiplies either the display size or the video size in applyScreenSize; setFullScreen
	 * resets it to 1.
	 */
	float screenScale = 1.0f;

	/**
	 * Indices 0 to 11 label the twelve on-screen keyboard buttons, 12 to 16 replace D-pad centre,
	 * up, down, left and right, and 17 and 18 replace volume up and volume down.
	 */
	int[] keycodes = new int[19];
	/**
	 * Filled by showOsd in the same order as keycodes[0..11]; setKeyboardVisible iterates it, so
	 * it holds nulls until the overlay has been built once.
	 */
	View[] keyboardButtons = new View[12];
	View[] pressedKeys = new View[12];
	/**
	 * Keyed by the View object itself; getHitRect is the only shown reader and writer.
	 */
	HashMap hitRectCache = new HashMap();

	/**
	 * Each helper object is built with this activity so it can reach the fields and static helpers
	 * here.
	 */
	Handler handler = new PlayerHandler(this);
	View.OnKeyListener keyListener = new OsdKeyListener(this);
	View.OnLongClickListener longClickListener = new OsdLongClickListener(this);
	View.OnClickListener clickListener = new OsdClickListener(this);
	View.OnTouchListener keyboardTouchListener = new KeyboardTouchListener(this);
	View.OnTouchListener mouseTouchListener = new MouseTouchListener(this);
	View.OnTouchListener osdTouchListener = new OsdTouchListener(this);
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

	// Returns the cached hit rect of the view; when keepCached is true the rect
	// is measured only once, otherwise it is measured again on every call.
	static Rect getHitRect(BaseActivity activity, View view, boolean keepCached) {
		// A rect created during a keepCached=false call stays empty here and is filled by the
		// second branch in the same call. If the first call used keepCached=true, later calls with
		// true return that first measurement even after the view moves.
		if (activity.hitRectCache.get(view) == null) {
			activity.hitRectCache.put(view, new Rect());
			if (keepCached) {
				view.getHitRect((Rect) activity.hitRectCache.get(view));
			}
		}
		if (!keepCached) {
			view.getHitRect((Rect) activity.hitRectCache.get(view));
		}
		return (Rect) activity.hitRectCache.get(view);
	}

	/**
	 * Static helpers take the activity explicitly and reach its private applyScreenSize and
	 * setControlPanel.
	 */
	static void setScreenScale(BaseActivity activity, float scale) {
		activity.screenScale = scale;
		activity.applyScreenSize();
	}

	static void setFullScreen(BaseActivity activity, boolean value) {
		activity.fullScreen = value;
		((ImageButton) activity.osdLayer.findViewById(R.id.osd_screen_size_button))
				.setImageResource(value ? R.drawable.arrow_in : R.drawable.arrow_out);
		// Switching modes discards any zoom, so the new mode starts at its natural size.
		activity.screenScale = 1.0f;
		activity.applyScreenSize();
	}

	static void applyControlPanel(BaseActivity activity, boolean value) {
		activity.setControlPanel(value);
	}

	static void setOsdLock(BaseActivity activity, boolean value) {
		ImageButton imagebutton = (ImageButton) activity.osdLayer
				.findViewById(R.id.osd_lock_button);
		activity.osdLocked = value;
		imagebutton.setImageResource(value ? R.drawable.lock : R.drawable.lock_open);
		activity.applyScreenSize();
	}

	@Override
	protected void onDestroy() {
		// Clears pending messages 1, 0 and 5 so none is delivered to the handler after the
		// activity is destroyed.
		handler.removeMessages(1);
		handler.removeMessages(0);
		handler.removeMessages(5);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		// ON_AFTER_RELEASE keeps it lit a little longer after release instead of dimming at once.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "FlashPlayer");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isHeld checks keep acquire and release paired when onResume runs repeatedly without
		// a matching onPause.
		if (AppUtils.getBoolean(this, "wakelock_preference",
				true)
				&& wakeLock != null
				&& !wakeLock.isHeld())
			wakeLock.acquire();

		// Each slot reads the stored key name under "keycode" plus its index and converts it back
		// to a code; when nothing is stored, the name of the matching default code is used.
		// Reloading here picks up changes made in a settings screen while paused.
		for (int index = 0; index < 19; index++) {
			keycodes[index] = AppUtils
					.getKeyCode(AppUtils.getString(
							this,
							"keycode" + index,
							AppUtils.getKeyName(AppUtils.DEFAULT_KEYCODES[index])));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AppUtils.getBoolean(this, "wakelock_preference",
				true)
				&& wakeLock != null
				&& wakeLock.isHeld())
			wakeLock.release();
	}

	@Override
	public void onBackPressed() {
		// Message 2 is sent before the branch, so it goes out whether the activity finishes
		// directly or the confirmation dialog opens.
		handler.sendEmptyMessage(2);
		if (AppUtils.getBoolean(this, "do_not_open_exit_dialog",
				false)) {
			setResult(RESULT_OK);
			finish();
		} else {
			showDialog(2);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 2:
				LayoutInflater factory = LayoutInflater.from(this);
				final View textEntryView = factory.inflate(
						R.layout.check_dialog, null);
				// The checkbox is handed to the OK listener so its state can be read when the
				// dialog is confirmed.
				final CheckBox doNotOpenCheckBox = (CheckBox) textEntryView
						.findViewById(R.id.check_option);
				doNotOpenCheckBox.setText(R.string.do_not_open_exit_dialog);
				dialog = new AlertDialog.Builder(BaseActivity.this)
						.setView(textEntryView)
						.setPositiveButton(android.R.string.ok,
								new CloseCheckListener(this, doNotOpenCheckBox))
						.setNegativeButton(android.R.string.cancel,
								new CloseCancelListener(this))
						.setTitle(R.string.close)
						.setOnKeyListener(new CloseKeyListener(this))
						.setIcon(
								getResources().getDrawable(R.drawable.app_icon))
						.setMessage(R.string.are_you_sure_to_close).create();
				break;
			case 0:
				dialog = (new AlertDialog.Builder(BaseActivity.this))
						.setNeutralButton(android.R.string.ok,
								new OkDialogListener(this))
						.setTitle(R.string.error)
						.setMessage(R.string.load_failed_message)
						.setIcon(
								getResources().getDrawable(R.drawable.app_icon))
						.create();
				break;
			case 1:
				ProgressDialog progressdialog = new ProgressDialog(
						BaseActivity.this);
				dialog = progressdialog;
				progressdialog.setTitle(
						getResources().getText(R.string.app_name)
				);
				progressdialog.setIcon(
						getResources().getDrawable(R.drawable.app_icon)
				);
				progressdialog.setMessage(
						getResources().getText(R.string.loading)
				);
				progressdialog.setIndeterminate(true);
				// Cancelable lets the user dismiss the loading dialog with back instead of
				// waiting.
				progressdialog.setCancelable(true);
				break;
		}
		if (dialog == null)
			dialog = super.onCreateDialog(id);
		return dialog;
	}

	public abstract void onClickZoomIn();

	public abstract void seekTo(int position);

	public abstract void onClickZoomOut();

	public abstract void onClickPlay();

	public abstract void onClickStop();

	public abstract void onClickRewind();

	public abstract void onClickFastForward();

	public abstract void onRequestRefreshControl();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public final View getTargetView() {
		return targetView;
	}

	public void setTargetView(View view) {
		targetView = view;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts as true, so every case that does not reassign it reports the key as consumed,
		// including search, which is swallowed.
		boolean result = true;
		switch (event.getKeyCode()) {
			default:
				result = super.dispatchKeyEvent(event);
				break;
			case KeyEvent.KEYCODE_SEARCH:
				break;
			case KeyEvent.KEYCODE_MENU:
				// Only key-up toggles the overlay, so one press toggles once; key-down still goes
				// to the normal dispatch.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (isOsdVisible())
						hideOsd();
					else
						showOsd();
					break;
				}
				result = super.dispatchKeyEvent(event);
				break;
			case KeyEvent.KEYCODE_BACK:
				// Key-down of back is consumed without action, so onBackPressed runs once per
				// press, on release.
				if (event.getAction() == KeyEvent.ACTION_UP)
					onBackPressed();
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Forwards the same action with the mapped code to the target view. The result is
				// true only when a nonzero code is mapped, so with slot 18 at 0 the key is left
				// unhandled by this activity.
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[18]));
				result = keycodes[18] != 0;
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[17]));
				result = keycodes[17] != 0;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// D-pad events are always reported as consumed, whatever code is mapped.
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[12]));
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[16]));
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[15]));
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[14]));
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				targetView.dispatchKeyEvent(new KeyEvent(event.getAction(),
						keycodes[13]));
				break;
		}
		return result;
	}

	/**
	 * Sizes the target view from its FrameLayout parameters, so the view must sit directly in a
	 * FrameLayout. In full screen the display is scaled, e.g. 800x480 at scale 1.5 becomes
	 * 1200x720; otherwise the video is scaled, e.g. 320x240 at scale 2 becomes 640x480. The float
	 * product is truncated by the int cast.
	 */
	private void applyScreenSize() {
		if (fullScreen) {
			FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) targetView
					.getLayoutParams();
			layoutparams.width = (int) ((float) getWindowManager()
					.getDefaultDisplay().getWidth() * screenScale);
			layoutparams.height = (int) ((float) getWindowManager()
					.getDefaultDisplay().getHeight() * screenScale);
			targetView.requestLayout();
			targetView.invalidate();
		} else {
			FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) targetView
					.getLayoutParams();
			layoutparams.width = (int) ((float) getVideoWidth() * screenScale);
			layoutparams.height = (int) ((float) getVideoHeight() * screenScale);
			targetView.requestLayout();
			targetView.invalidate();
		}
	}

	private void setControlPanel(boolean value) {
		ImageButton imagebutton = (ImageButton) osdLayer
				.findViewById(R.id.osd_control_panel);
		// The flag is stored first because showOsd calls this with the saved flag to restore the
		// panel after the overlay is rebuilt.
		controlPanelShown = value;
		imagebutton
				.setImageResource(value ? R.drawable.control_panel_delete
						: R.drawable.control_panel_add);
		if (value) {
			// Message 5 is sent while the panel is shown and removed when it is hidden, so the two
			// branches keep it paired.
			handler.sendEmptyMessage(5);
			osdLayer.findViewById(R.id.osd_bottom_control).setVisibility(View.VISIBLE);
			// Only the "http" open mode shows rewind and fast-forward; any other or missing mode
			// hides them and gives the seek bar a transparent thumb.
			if ("http".equals(getIntent().getStringExtra(
					"open_mode")))
				{
				osdLayer.findViewById(R.id.osd_control_rewind).setVisibility(View.VISIBLE);
				osdLayer.findViewById(R.id.osd_control_fastforward)
						.setVisibility(View.VISIBLE);
			} else {
				osdLayer.findViewById(R.id.osd_control_rewind).setVisibility(View.GONE);
				osdLayer.findViewById(R.id.osd_control_fastforward)
						.setVisibility(View.GONE);
				SeekBar seekbar = (SeekBar) osdLayer.findViewById(R.id.seekbar);
				seekbar.setThumb(getResources().getDrawable(
						android.R.color.transparent
				));
			}
			SeekBar seekbar = (SeekBar) osdLayer.findViewById(R.id.seekbar);
			// The listener is attached on every show, in both branches above.
			seekbar.setOnSeekBarChangeListener(seekBarListener);
		} else {
			handler.removeMessages(5);
			osdLayer.findViewById(R.id.osd_bottom_control).setVisibility(View.GONE);
		}
	}

	/**
	 * Needs the overlay built by showOsd, since it dereferences osdLayer and each entry of
	 * keyboardButtons.
	 */
	final void setKeyboardVisible(boolean value) {
		ImageButton imagebutton = (ImageButton) osdLayer
				.findViewById(R.id.osd_keyboard_button);
		keyboardShown = value;
		imagebutton
				.setImageResource(value ? R.drawable.keyboard_delete
						: R.drawable.keyboard_add);
		if (value) {
			for (View view : keyboardButtons) {
				view.setVisibility(View.VISIBLE);
			}

			osdLayer.findViewById(R.id.layout_keyboard).setVisibility(View.VISIBLE);
			// Touch listeners are bound only while the keyboard is visible and cleared in the else
			// branch, so hidden buttons react to no touches.
			osdLayer.findViewById(R.id.button_up).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_down).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_left).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_right).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_a).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_b).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_c).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_d).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_7).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_9).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_1).setOnTouchListener(
					keyboardTouchListener
			);
			osdLayer.findViewById(R.id.button_3).setOnTouchListener(
					keyboardTouchListener
			);
			// Positions are recomputed from preferences on every show, so changed size, margin or
			// offset values take effect the next time the keyboard appears.
			layoutArrowButtons();
			layoutActionButtons();
		} else {
			for (View view : keyboardButtons) {
				view.setVisibility(View.GONE);
			}

			osdLayer.findViewById(R.id.layout_keyboard).setVisibility(View.GONE);
			osdLayer.findViewById(R.id.button_up).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_down).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_left).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_right).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_a).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_b).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_c).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_d).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_7).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_9).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_1).setOnTouchListener(null);
			osdLayer.findViewById(R.id.button_3).setOnTouchListener(null);
		}
	}

	final void setMouseVisible(boolean value) {
		ImageButton imagebutton = (ImageButton) osdLayer
				.findViewById(R.id.osd_mouse_button);
		mouseShown = value;
		imagebutton
				.setImageResource(value ? R.drawable.mouse_delete
						: R.drawable.mouse_add);
		if (value) {
			osdLayer.findViewById(R.id.layout_mouse).setVisibility(View.VISIBLE);
			// Padding pushes the mouse layout's content to start at the display centre, e.g. 400
			// left and 240 top on an 800x480 display.
			osdLayer.findViewById(R.id.layout_mouse)
					.setPadding(
							getWindowManager().getDefaultDisplay().getWidth() /
									2,
							getWindowManager().getDefaultDisplay().getHeight() /
									2, 0, 0
					);
		} else {
			osdLayer.findViewById(R.id.layout_mouse).setVisibility(View.GONE);
		}
	}

	public final void removeOsd() {
		if (osdLayer != null) {
			// Setting the field to null afterwards makes the next showOsd inflate and add a fresh
			// layer, and makes the null checks here and in hideOsd skip a second removal.
			windowManager.removeView(osdLayer);
			osdLayer = null;
		}
	}

	private boolean isOsdVisible() {
		// Counts as visible only when both the zoom and the main control groups are shown; a layer
		// kept alive by the keyboard, mouse or panel after hideOsd counts as hidden, so menu
		// reopens it.
		return osdLayer != null
				&& osdLayer
				.findViewById(R.id.zoom_control)
				.getVisibility() == View.VISIBLE && osdLayer
				.findViewById(R.id.osd_control)
				.getVisibility() == View.VISIBLE;
	}

	public final void showOsd() {
		if (osdLayer == null) {
			// The layer is its own system-alert window above the activity. FLAG_NOT_FOCUSABLE
			// leaves key focus with the activity, so dispatchKeyEvent keeps receiving hardware
			// keys while the overlay is up.
			layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSLUCENT
			);
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			// The stored value is parsed as a float, with "0.8" when nothing is stored; a value
			// that is not a number throws NumberFormatException here.
			layoutParams.alpha = Float.parseFloat(AppUtils.getString(this,
					"osd_alpha_value", "0.8"));
			osdLayer = (FrameLayout) LayoutInflater.from(BaseActivity.this)
					.inflate(
							R.layout.flashplayer_layer_osd,
							null
					);
			osdLayer.findViewById(R.id.osd_layer).setOnTouchListener(
					osdTouchListener
			);
			osdLayer.findViewById(R.id.multitouch_layer).setOnTouchListener(
					osdTouchListener
			);
			// A single click listener serves all of these buttons, and the zoom buttons also get a
			// long-click listener.
			osdLayer.findViewById(R.id.osd_screen_size_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_zoom_in_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_zoom_out_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_zoom_in_button).setOnLongClickListener(
					longClickListener
			);
			osdLayer.findViewById(R.id.osd_zoom_out_button).setOnLongClickListener(
					longClickListener
			);
			osdLayer.findViewById(R.id.osd_control_panel).setOnClickListener(
					clickListener
			);
			osdLayer.findViewById(R.id.osd_lock_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_keyboard_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_keyboard_settings_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_mouse_button).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_control_play).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_control_stop).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_control_rewind).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.osd_control_fastforward).setOnClickListener(clickListener);
			osdLayer.findViewById(R.id.mouse_move_button).setOnTouchListener(
					mouseTouchListener
			);
			osdLayer.findViewById(R.id.mouse_left_button).setOnTouchListener(
					mouseTouchListener
			);
			osdLayer.findViewById(R.id.mouse_right_button).setOnTouchListener(
					mouseTouchListener
			);
			((Button) osdLayer.findViewById(R.id.button_up))
					.setText(AppUtils.getKeyName(keycodes[0]));
			((Button) osdLayer.findViewById(R.id.button_down))
					.setText(AppUtils.getKeyName(keycodes[1]));
			((Button) osdLayer.findViewById(R.id.button_left))
					.setText(AppUtils.getKeyName(keycodes[2]));
			((Button) osdLayer.findViewById(R.id.button_right))
					.setText(AppUtils.getKeyName(keycodes[3]));
			((Button) osdLayer.findViewById(R.id.button_a))
					.setText(AppUtils.getKeyName(keycodes[4]));
			((Button) osdLayer.findViewById(R.id.button_b))
					.setText(AppUtils.getKeyName(keycodes[5]));
			((Button) osdLayer.findViewById(R.id.button_c))
					.setText(AppUtils.getKeyName(keycodes[6]));
			((Button) osdLayer.findViewById(R.id.button_d))
					.setText(AppUtils.getKeyName(keycodes[7]));
			((Button) osdLayer.findViewById(R.id.button_7))
					.setText(AppUtils.getKeyName(keycodes[8]));
			((Button) osdLayer.findViewById(R.id.button_9))
					.setText(AppUtils.getKeyName(keycodes[9]));
			((Button) osdLayer.findViewById(R.id.button_1))
					.setText(AppUtils.getKeyName(keycodes[10]));
			((Button) osdLayer.findViewById(R.id.button_3))
					.setText(AppUtils.getKeyName(keycodes[11]));
			// Key listeners are bound only on the top-row buttons; the keyboard and playback
			// buttons get none.
			osdLayer.findViewById(R.id.osd_screen_size_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_zoom_in_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_zoom_out_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_control_panel).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_lock_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_keyboard_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_keyboard_settings_button).setOnKeyListener(keyListener);
			osdLayer.findViewById(R.id.osd_mouse_button).setOnKeyListener(keyListener);
			// The array order must match the label order above, because index k of keyboardButtons
			// corresponds to keycodes[k].
			keyboardButtons[0] = osdLayer.findViewById(R.id.button_up);
			keyboardButtons[1] = osdLayer.findViewById(R.id.button_down);
			keyboardButtons[2] = osdLayer.findViewById(R.id.button_left);
			keyboardButtons[3] = osdLayer.findViewById(R.id.button_right);
			keyboardButtons[4] = osdLayer.findViewById(R.id.button_a);
			keyboardButtons[5] = osdLayer.findViewById(R.id.button_b);
			keyboardButtons[6] = osdLayer.findViewById(R.id.button_c);
			keyboardButtons[7] = osdLayer.findViewById(R.id.button_d);
			keyboardButtons[8] = osdLayer.findViewById(R.id.button_7);
			keyboardButtons[9] = osdLayer.findViewById(R.id.button_9);
			keyboardButtons[10] = osdLayer.findViewById(R.id.button_1);
			keyboardButtons[11] = osdLayer.findViewById(R.id.button_3);
			((ImageButton) osdLayer.findViewById(R.id.osd_lock_button))
					.setImageResource(osdLocked ? R.drawable.lock : R.drawable.lock_open);
			((ImageButton) osdLayer
					.findViewById(R.id.osd_screen_size_button))
					.setImageResource(fullScreen ? R.drawable.arrow_in
							: R.drawable.arrow_out);

			// Added only once per layer; later calls skip the whole block and just re-show the
			// control groups.
			windowManager.addView(osdLayer, layoutParams);
		}
		if (osdLayer != null) {
			osdLayer.findViewById(R.id.zoom_control).setVisibility(View.VISIBLE);
			osdLayer.findViewById(R.id.osd_control).setVisibility(View.VISIBLE);
			osdLayer.startAnimation(AnimationUtils.loadAnimation(
					BaseActivity.this, android.R.anim.fade_in
			));
		}
		// Reapplying the saved flags rebinds the touch listeners and layout of the newly inflated
		// views each time the overlay is shown.
		setKeyboardVisible(keyboardShown);
		setMouseVisible(mouseShown);
		setControlPanel(controlPanelShown);
	}

	public final void hideOsd() {
		if (osdLayer != null) {
			// The fade-out starts before the controls are hidden.
			osdLayer.startAnimation(AnimationUtils.loadAnimation(
					BaseActivity.this, android.R.anim.fade_out
			));
			osdLayer.findViewById(R.id.zoom_control).setVisibility(View.GONE);
			osdLayer.findViewById(R.id.osd_control).setVisibility(View.GONE);

			// The window is kept while the keyboard, mouse or control panel is shown, so those
			// stay on screen; with none shown the whole layer is removed.
			if (!keyboardShown && !mouseShown
					&& !controlPanelShown)
				removeOsd();
		}
	}

	/**
	 * Lays the four arrow buttons on a 3x3 grid anchored by left and bottom margins, with -1
	 * marking empty cells. Width and height read the same preference, so the buttons are square.
	 * With size 60, margin 10 and offsets 0, up gets left 70 and bottom 140, left gets 0 and 70,
	 * right gets 140 and 70, and down gets 70 and 0.
	 */
	private void layoutArrowButtons() {

		// Each value is stored as a string and parsed as an int; when none is stored, a fixed
		// entry of a resource array is used, and a non-numeric stored value throws
		// NumberFormatException.
		final int B_WIDTH = Integer.parseInt(
				AppUtils.getString(this, "button_size_value",
						getResources().getStringArray(R.array.button_size_value)[1])
		);
		final int B_HEIGHT = Integer.parseInt(
				AppUtils.getString(this, "button_size_value",
						getResources().getStringArray(R.array.button_size_value)[1])
		);

		final int offsetX = Integer.parseInt(
				AppUtils.getString(this, "arrow_position_x_value",
						getResources().getStringArray(R.array.button_position_value)[0])
		);
		final int offsetY = Integer.parseInt
				(AppUtils.getString(this, "arrow_position_y_value",
						getResources().getStringArray(R.array.button_position_value)[0])
				);

		final int MARGIN = Integer.parseInt(
				AppUtils.getString(this, "button_margin_value",
						getResources().getStringArray(R.array.button_margin_value)[1])
		);

		int[][] button_id = {
				{-1, R.id.button_up, -1},
				{R.id.button_left, -1, R.id.button_right},
				{-1, R.id.button_down, -1}};

		// Row i is placed (2 - i) steps up from the bottom, so row 0 ends up on top.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (button_id[i][j] == -1) continue;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).leftMargin =
						j * (B_WIDTH + MARGIN) + offsetX;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).bottomMargin =
						2 * (B_HEIGHT + MARGIN) -
								i * (B_HEIGHT + MARGIN) + offsetY;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).width = B_WIDTH;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).height = B_HEIGHT;
			}
		}
	}

	/**
	 * Mirrors the arrow grid from the right edge for the eight action buttons, leaving the centre
	 * empty. With size 60, margin 10 and offsets 0, button_7 in row 0 column 0 gets right 140 and
	 * bottom 140, and button_3 in row 2 column 2 gets right 0 and bottom 0.
	 */
	private void layoutActionButtons() {

		final int B_WIDTH = Integer.parseInt(
				AppUtils.getString(this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1])
		);
		final int B_HEIGHT = Integer.parseInt(
				AppUtils.getString(this, "button_size_value", getResources().getStringArray(R.array.button_size_value)[1])
		);

		// Offsets come from their own position preferences, but size and margin are shared with
		// the arrow grid.
		final int offsetX = Integer.parseInt(
				AppUtils.getString(this, "button_position_x_value", getResources().getStringArray(R.array.button_position_value)[0])
		);
		final int offsetY = Integer.parseInt
				(AppUtils.getString(this, "button_position_y_value", getResources().getStringArray(R.array.button_position_value)[0])
				);

		final int MARGIN = Integer.parseInt(
				AppUtils.getString(this, "button_margin_value", getResources().getStringArray(R.array.button_margin_value)[1])
		);

		int[][] button_id = {
				{R.id.button_7, R.id.button_a, R.id.button_9},
				{R.id.button_c, -1, R.id.button_b},
				{R.id.button_1, R.id.button_d, R.id.button_3}};

		// Column j is placed (2 - j) steps in from the right, so column 0 ends up on the left as
		// in the array.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (button_id[i][j] == -1) continue;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).rightMargin =
						2 * (B_WIDTH + MARGIN) -
								j * (B_WIDTH + MARGIN) + offsetX;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).bottomMargin =
						2 * (B_HEIGHT + MARGIN) -
								i * (B_HEIGHT + MARGIN) + offsetY;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).width = B_WIDTH;

				((FrameLayout.LayoutParams)
						osdLayer.findViewById(button_id[i][j])
								.getLayoutParams()).height = B_HEIGHT;
			}
		}
	}
}
