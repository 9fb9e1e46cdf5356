/*
 * Runs an Adobe AIR activity wrapper inside this Activity and routes the Activity's callbacks to
 * it by reflection. onCreate looks for the wrapper class in this app's own class path first. If it
 * is not there, onCreate loads it from the installed runtime package through a DexClassLoader,
 * binds to the runtime's service, or shows a dialog asking the user to install the runtime. Once
 * found, the static fields wrapperClass and wrapperInstance are shared by every override. Each
 * override calls the framework method and forwards the same call to the wrapper method of the same
 * name. createActivityWrapper must fill wrapperInstance before invokeWrapperOnCreate or any
 * forwarded callback can reach a wrapper object.
 */
package com.dallevo.flashplayerpro.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dallevo.flashplayer.player.BaseActivity;
import com.dallevo.flashplayerpro.R;
import com.dallevo.flashplayerpro.preferences.ReflectHelper;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

/**
 * Abstract base for player activities. Because the loaded class, the wrapper object and the loaded
 * flag are static, they are shared by every instance in the process and last until the process
 * ends; onDestroy ends the process.
 */
public abstract class AirPlayerBaseActivity extends BaseActivity {

	/**
	 * Class object of the wrapper, set either by ReflectHelper.loadClass in onCreate or by the
	 * DexClassLoader in loadSharedRuntimeDex; every reflective lookup below uses it.
	 */
	private static Class wrapperClass = null;
	/**
	 * Kept in a static field so the loader of the runtime's classes stays referenced for as long
	 * as the process runs.
	 */
	private static DexClassLoader dexLoader = null;
	/**
	 * Package of the shared runtime; it is used for the install checks, the store URI, the package
	 * context and the service binding.
	 */
	static String airPackageName = "com.adobe.air";
	/**
	 * Object returned by the wrapper's static factory; every forwarded callback is invoked on it.
	 */
	private static Object wrapperInstance = null;
	/**
	 * Set once the wrapper class has been found; it is static, so a second activity in the same
	 * process skips the install checks and reloading.
	 */
	static boolean runtimeLoaded = false;

	public AirPlayerBaseActivity() {
	}

	// Entry points used by the service connection and the dialog listeners.
	static void createWrapper(AirPlayerBaseActivity activity) {
		// false selects the one-argument factory, which is the form used for a runtime that is not
		// bundled with the app.
		activity.createActivityWrapper(false);
	}

	static void startWrapper(AirPlayerBaseActivity activity) {
		// Must follow createWrapper, since the wrapper's onCreate is invoked on the instance that
		// createWrapper stores.
		activity.invokeWrapperOnCreate();
	}

	/**
	 * Opens the page where the runtime can be downloaded, launching whatever app handles the URI.
	 */
	static void openRuntimeDownload(AirPlayerBaseActivity activity) {
		Bundle metaData;
		try {
			// Reads the meta-data block declared for this activity's own component; if the
			// component cannot be found, the code behaves as if no meta-data were declared.
			metaData = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			metaData = null;
		}
		String downloadUrl;
		if (metaData != null) {
			// A manifest value named airDownloadURL overrides the store link; with no such key the
			// lookup yields null and the fallback below applies.
			downloadUrl = (String) metaData.get("airDownloadURL");
		} else {
			downloadUrl = null;
		}
		// Fall back to the store page of the AIR runtime.
		String uri = downloadUrl == null ? "market://details?id=" + airPackageName : downloadUrl;
		try {
			// ACTION_VIEW is set after parsing, so it replaces any action the URI string carried;
			// a failure to parse or launch is swallowed and the method just returns.
			activity.startActivity(Intent.parseUri(uri, 0)
					.setAction(Intent.ACTION_VIEW)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (URISyntaxException e) {
		} catch (ActivityNotFoundException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Kills the current process outright instead of finishing the activity, which also drops all
	 * the static state above.
	 */
	static void exitProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Chooses one of four outcomes. A bundled wrapper class creates and starts the wrapper
	 * directly. A missing runtime shows the install dialog and returns. An installed runtime whose
	 * code loads creates and starts the wrapper with the one-argument factory. Otherwise the
	 * activity binds to the runtime's service and leaves the rest to the connection.
	 */
	public void onCreate(Bundle savedInstanceState) {
		boolean hasCaptiveRuntime = false;
		super.onCreate(savedInstanceState);
		// Success here means the wrapper class is on this app's own class path, so the
		// installed-runtime checks are skipped.
		wrapperClass = ReflectHelper.loadClass("com.adobe.air.AndroidActivityWrapper");
		if(wrapperClass != null){
			runtimeLoaded = true;
			hasCaptiveRuntime = true;
		}
		if (!hasCaptiveRuntime) {

			boolean runtimeOnSDCard = false;
			// The dialog appears only when no earlier load in this process succeeded and the
			// runtime package is not installed.
			if (!(runtimeLoaded || isRuntimeInstalled())) {

				// Whether the package sits on external storage changes only the wording that
				// follows the common first sentence of the dialog.
				if (isRuntimeOnExternalStorage()) {
					runtimeOnSDCard = true;
				}
				String message = getString(R.string.text_runtime_required);
				if (runtimeOnSDCard)
					message += getString(R.string.text_runtime_on_external_storage);
				else
					message += getString(R.string.text_install_runtime);
				showRuntimeRequiredDialog(message);
				// Returning here leaves wrapperInstance unset; the process continues only through
				// the dialog listeners.
				return;
			} else {
				// On any failure this leaves runtimeLoaded false, so the code below falls through
				// to binding the service.
				loadSharedRuntimeDex();
			}
		}

		if (runtimeLoaded) {
			// A bundled class gets the two-argument factory (hasCaptiveRuntime is true); a class
			// loaded from the installed package gets the one-argument form.
			createActivityWrapper(hasCaptiveRuntime);
			invokeWrapperOnCreate();
		} else if (hasCaptiveRuntime) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			try {
				// Binds to the runtime package's service by explicit class name; BIND_AUTO_CREATE
				// starts the service if it is not running, and a failure to bind is swallowed.
				Intent intent = new Intent("com.adobe.air.AIRServiceAction");
				intent.setClassName(airPackageName, "com.adobe.air.AIRService");
				bindService(intent, new AirServiceConnection(this),
						Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
			}
		}
	}

	public void onRestart() {
		super.onRestart();
		// The wrapper receives onRestart only after its class has been loaded; the same check
		// guards onResume and onPause.
		if (runtimeLoaded) {
			Method methodReflect = ReflectHelper.findMethod(wrapperClass,
					"onRestart");
			ReflectHelper.invoke(wrapperInstance, null, methodReflect,
					new Object[] {});
		}
	}

	public void onResume() {
		super.onResume();
		
		if (runtimeLoaded) {
			Method methodReflect = ReflectHelper.findMethod(wrapperClass,
					"onResume");
			ReflectHelper.invoke(wrapperInstance, null, methodReflect,
					new Object[] {});
		}
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
 		super.onStop();
		// Forwarded to the wrapper after the framework's onStop has run.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onStop");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	public void onPause() {
		super.onPause();
		if (runtimeLoaded) {
			Method methodReflect = ReflectHelper.findMethod(wrapperClass,
					"onPause");
			ReflectHelper.invoke(wrapperInstance, null, methodReflect,
					new Object[] {});
		}
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The saved state Bundle reaches the wrapper unchanged, after the framework's
		// onPostCreate.
		Method method = ReflectHelper.findMethod(wrapperClass,
				"onPostCreate", Bundle.class);
		ReflectHelper.invoke(wrapperInstance, null, method,
				new Object[] { savedInstanceState });
	}

	protected void onPostResume() {
		super.onPostResume();
		Method method = ReflectHelper.findMethod(wrapperClass,
				"onPostResume");
		ReflectHelper.invoke(wrapperInstance, null, method, new Object[] {});
	}

	/**
	 * Starts the wrapper by calling its onCreate(Activity, String[]) with this activity and a
	 * fixed argument array.
	 */
	private void invokeWrapperOnCreate() {
		Boolean hasAir = false;
		Boolean debug = true;
		String debugCfg = "";
		String debugPort = "";
		String watchFiles = "-nodebug";
		// The array holds, in order: "", "", "-nodebug", "false" (from hasAir) and "true" (from
		// debug).
		String[] args = new String[] { debugCfg, debugPort,
				watchFiles, hasAir.toString(), debug.toString() };
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreate", Activity.class, String[].class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				this, args });
	}

	/**
	 * Builds the wrapper through its static CreateAndroidActivityWrapper factory, called with no
	 * instance, and stores the result in wrapperInstance for every later forwarded call.
	 */
	private void createActivityWrapper(boolean hasAir) {
		if (hasAir) {
			// The Activity, Boolean overload is chosen only when the class was found bundled with
			// the app; here hasAir is always true and is passed boxed.
			Method methodReflect = ReflectHelper.findMethod(wrapperClass,
					"CreateAndroidActivityWrapper", Activity.class,
					Boolean.class);
			wrapperInstance = ReflectHelper.invoke(null, null, methodReflect,
					new Object[] { this, hasAir });
		} else {
			Method methodReflect = ReflectHelper.findMethod(wrapperClass,
					"CreateAndroidActivityWrapper", Activity.class);
			wrapperInstance = ReflectHelper.invoke(null, null, methodReflect,
					new Object[] { this });
		}
	}

	/**
	 * Reports whether the runtime package is installed; only whether getPackageInfo throws
	 * NameNotFoundException decides the result, and the GIDs it returns are ignored.
	 */
	private boolean isRuntimeInstalled() {
		boolean result = false;
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(airPackageName,
					PackageManager.GET_GIDS);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * GET_UNINSTALLED_PACKAGES lets the lookup also see a package whose files are not currently
	 * available, so a runtime on removed or unmounted storage is still detected.
	 */
	private boolean isRuntimeOnExternalStorage() {
		boolean result = false;
		PackageManager packageManager = getPackageManager();
		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					airPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			// The test is true only when the FLAG_EXTERNAL_STORAGE bit is set in the package's
			// flags.
			result = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Loads the wrapper class from the installed runtime's code; it does nothing once
	 * runtimeLoaded is true, and any exception leaves the state unchanged.
	 */
	final void loadSharedRuntimeDex() {
		try {
			if (!runtimeLoaded) {
				// CONTEXT_INCLUDE_CODE gives the package context a class loader for the runtime's
				// code; that loader becomes the parent below.
				Context sharedContext = createPackageContext(
						airPackageName,
						Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
				String dexPath = airPackageName;
				// This app's files directory receives the loader's optimized output; with no
				// native library path, lookups go through the runtime package's class loader as
				// parent.
				dexLoader = new DexClassLoader(
						dexPath,
						this.getFilesDir().getAbsolutePath(),
						null,
						sharedContext.getClassLoader());
				wrapperClass = dexLoader
						.loadClass("com.adobe.air.AndroidActivityWrapper");
				if (wrapperClass != null) {
					runtimeLoaded = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The three listeners each receive this activity, so they can reach the static entry points
	 * above.
	 */
	private void showRuntimeRequiredDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_adobe_air);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.button_install,
				new InstallClickListener(this));
		builder.setNegativeButton(R.string.button_exit,
				new ExitClickListener(this));
		builder.setOnCancelListener(new CancelDialogListener(this));
		builder.show();
	}

	/**
	 * TargetApi is there because generic motion dispatch only exists from API 12.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public boolean dispatchGenericMotionEvent(MotionEvent motionevent) {
		// The wrapper sees the event with false as its flag. Its return value is ignored, and the
		// framework's dispatch result is returned.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"dispatchGenericMotionEvent", MotionEvent.class, boolean.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				motionevent, new Boolean(false) });
		return super.dispatchGenericMotionEvent(motionevent);
	}

	public boolean dispatchKeyEvent(KeyEvent keyevent) {
		// Same as generic motion: the wrapper is told first, and the framework's dispatch decides
		// the return value.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"dispatchKeyEvent", KeyEvent.class, boolean.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				keyevent, new Boolean(false) });
		return super.dispatchKeyEvent(keyevent);
	}

	public void finishActivityFromChild(Activity activity, int requestCode) {
		super.finishActivityFromChild(activity, requestCode);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"finishActivityFromChild", Activity.class, int.class);
		// requestCode is boxed because reflective arguments are passed as objects.
		Integer integer = new Integer(requestCode);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				activity, integer });
	}

	public void finishFromChild(Activity activity) {
		super.finishFromChild(activity);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"finishFromChild", Activity.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				activity });
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The result is forwarded only to the wrapper; this override makes no framework call.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onActivityResult", int.class, int.class, Intent.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				new Integer(requestCode), new Integer(resultCode), intent });
	}

	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onApplyThemeResource", Resources.Theme.class,
				int.class, boolean.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				theme, new Integer(resid), new Boolean(first) });
	}

	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onAttachedToWindow");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	public void onBackPressed() {
		super.onBackPressed();
		// The wrapper hears about back presses after the framework's default handling has run.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onBackPressed");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	protected void onChildTitleChanged(Activity activity, CharSequence title) {
		super.onChildTitleChanged(activity, title);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onChildTitleChanged", Activity.class, CharSequence.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				activity, title });
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onConfigurationChanged", Configuration.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				newConfig });
	}

	public void onContentChanged() {
		super.onContentChanged();
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onContentChanged");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	/**
	 * Pattern shared by every boolean callback below. The framework result is computed first and
	 * passed both as the second argument of ReflectHelper.invoke and as the wrapper's last
	 * argument. The Boolean the wrapper returns becomes the final result. For example, if super
	 * returns false, the wrapper receives false and its answer is what the activity returns.
	 */
	public boolean onContextItemSelected(MenuItem menuitem) {
		boolean flag = super.onContextItemSelected(menuitem);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onContextItemSelected", MenuItem.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance, new Boolean(
				flag), methodReflect, new Object[] { menuitem,
				new Boolean(flag) })).booleanValue();
		return flag;
	}

	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onContextMenuClosed", Menu.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] { menu });
	}

	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			android.view.ContextMenu.ContextMenuInfo contextmenuinfo) {
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateContextMenu", ContextMenu.class,
				View.class,
				ContextMenu.ContextMenuInfo.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				contextmenu, view, contextmenuinfo });
	}

	public CharSequence onCreateDescription() {
		// The framework's description is passed in, and whatever CharSequence the wrapper returns
		// replaces it.
		CharSequence charsequence = super.onCreateDescription();
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateDescription", CharSequence.class);
		charsequence = (CharSequence) ReflectHelper.invoke(wrapperInstance,
				charsequence, methodReflect, new Object[] { charsequence });
		return charsequence;
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		// The dialog from super is passed last, and the wrapper's returned Dialog is what the
		// activity hands back.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateDialog", int.class, Dialog.class);
		dialog = (Dialog) ReflectHelper.invoke(wrapperInstance, dialog,
				methodReflect, new Object[] { Integer.valueOf(id), dialog });
		return dialog;
	}

	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = super.onCreateDialog(id, bundle);
		// The Bundle overload is matched by its distinct parameter list (int, Bundle, Dialog).
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateDialog", int.class,
				Bundle.class, Dialog.class);
		dialog = (Dialog) ReflectHelper.invoke(wrapperInstance, dialog,
				methodReflect, new Object[] { Integer.valueOf(id), bundle, dialog });
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// The framework's menu result is passed in as the last argument, and the wrapper's Boolean
		// is the value returned.
		boolean flag = super.onCreateOptionsMenu(menu);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateOptionsMenu", Menu.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { menu,
						new Boolean(flag) })).booleanValue();
		return flag;
	}

	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// featureId is boxed; the wrapper's Boolean replaces the framework's panel decision.
		boolean flag = super.onCreatePanelMenu(featureId, menu);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreatePanelMenu", int.class, Menu.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { Integer.valueOf(featureId),
						menu, Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public View onCreatePanelView(int featureId) {
		// The framework's view, which may be null, is passed in and replaced by the wrapper's
		// result.
		View view = super.onCreatePanelView(featureId);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreatePanelView", int.class,
				View.class);
		view = (View) ReflectHelper.invoke(wrapperInstance, view, methodReflect,
				new Object[] { Integer.valueOf(featureId), view });
		return view;
	}

	public boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas) {
		// The thumbnail decision follows the Boolean pattern: the framework's answer goes in and
		// the wrapper's answer comes out.
		boolean flag = super.onCreateThumbnail(bitmap, canvas);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateThumbnail", Bitmap.class,
				Canvas.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { bitmap, canvas,
						Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public View onCreateView(String name, Context context, AttributeSet attributeset) {
		// The framework's inflated view goes in, and the wrapper's returned View is returned
		// directly without a local copy.
		View view = super.onCreateView(name, context, attributeset);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onCreateView", String.class, Context.class,
				AttributeSet.class, View.class);
		return (View) ReflectHelper.invoke(wrapperInstance, view,
				methodReflect, new Object[] { name, context, attributeset, view });
	}

	public void onDestroy() {
		super.onDestroy();
		// The framework's onDestroy runs first and the wrapper's second, both before the process
		// is killed below.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
		"onDestroy");

		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
		new Object[] {});
		
		// End the whole process once the wrapper has been destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The detach notice reaches the wrapper after the framework's handling.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onDetachedFromWindow");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean flag = super.onKeyDown(keyCode, keyevent);
		// keyCode is boxed for the int.class parameter; the wrapper's Boolean decides whether the
		// key counts as handled.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onKeyDown", int.class, KeyEvent.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(keyCode), keyevent, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent keyevent) {
		boolean flag = super.onKeyLongPress(keyCode, keyevent);
		// Long presses follow the same Boolean pattern as onKeyDown.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onKeyLongPress", int.class,
				KeyEvent.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(keyCode), keyevent, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyevent) {
		boolean flag = super.onKeyMultiple(keyCode, repeatCount, keyevent);
		// repeatCount is boxed along with keyCode, and the framework's result is the wrapper's
		// last argument.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onKeyMultiple", int.class, int.class,
				KeyEvent.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(keyCode), Integer.valueOf(repeatCount), keyevent,
						Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public boolean onKeyUp(int keyCode, KeyEvent keyevent) {
		boolean flag = super.onKeyUp(keyCode, keyevent);
		// Key release follows the same pattern; the wrapper's Boolean is returned.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onKeyUp", int.class, KeyEvent.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(keyCode), keyevent, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	public void onLowMemory() {
		// Only the wrapper is told; this override does not call the framework.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onLowMemory");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {});
	}

	public boolean onMenuItemSelected(int featureId, MenuItem menuitem) {
		boolean flag = super.onMenuItemSelected(featureId, menuitem);
		// featureId and the framework's result are both passed, and the wrapper's Boolean is
		// returned.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onMenuItemSelected", int.class,
				MenuItem.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(featureId), menuitem, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		boolean flag = super.onMenuOpened(featureId, menu);
		// The wrapper decides whether the menu opens, given the framework's answer.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onMenuOpened", int.class, Menu.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						Integer.valueOf(featureId), menu, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new Intent is passed on after the framework has handled it.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onNewIntent", Intent.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				intent });
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean flag = super.onOptionsItemSelected(menuitem);
		// The options item result follows the shared Boolean pattern.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onOptionsItemSelected", MenuItem.class, boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] {
						menuitem, Boolean.valueOf(flag) }))
				.booleanValue();
		return flag;
	}

	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// The closed menu is forwarded with no return value.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onOptionsMenuClosed", Menu.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] { menu });
	}

	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
		// featureId is boxed, and nothing is returned from the wrapper.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onPanelClosed", int.class, Menu.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				Integer.valueOf(featureId), menu });
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The two-argument and three-argument overloads map to the wrapper methods with the same
		// parameter lists.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onPrepareDialog", int.class, Dialog.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				Integer.valueOf(id), dialog });
	}

	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog, bundle);
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onPrepareDialog", int.class, Dialog.class, Bundle.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				Integer.valueOf(id), dialog, bundle });
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean flag = super.onPrepareOptionsMenu(menu);
		// The wrapper can change whether the options menu is shown by returning a different
		// Boolean.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onPrepareOptionsMenu", Menu.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { menu,
						Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		boolean flag = super.onPreparePanel(featureId, view, menu);
		// Four arguments are passed, and the framework's result comes last.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onPreparePanel", int.class,
				View.class, Menu.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { Integer.valueOf(featureId),
						view, menu, Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		// The restored Bundle reaches the wrapper after the framework has applied it.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onRestoreInstanceState", Bundle.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				bundle });
	}

	public Object onRetainNonConfigurationInstance() {
		Object retained = super.onRetainNonConfigurationInstance();
		// The wrapper receives the framework's retained object and may return a different one,
		// which is what is retained.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onRetainNonConfigurationInstance", Object.class);
		retained = ReflectHelper.invoke(wrapperInstance, retained, methodReflect,
				new Object[] { retained });
		return retained;
	}

	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The wrapper writes into the same Bundle after the framework's own state has been saved.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onSaveInstanceState", Bundle.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				bundle });
	}

	public boolean onSearchRequested() {
		boolean flag = super.onSearchRequested();
		// The framework's answer is the wrapper's only argument, and the wrapper's Boolean is
		// returned.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onSearchRequested", boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect,
				new Object[] { Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// color is boxed for the int.class parameter.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onTitleChanged", CharSequence.class, int.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				title, Integer.valueOf(color) });
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		boolean flag = super.onTouchEvent(motionevent);
		// Touch handling follows the Boolean pattern: the framework's verdict goes in and the
		// wrapper's comes out.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onTouchEvent", MotionEvent.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { motionevent,
						Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public boolean onTrackballEvent(MotionEvent motionevent) {
		boolean flag = super.onTrackballEvent(motionevent);
		// Trackball events are handled like touch events.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onTrackballEvent", MotionEvent.class,
				boolean.class);
		flag = ((Boolean) ReflectHelper.invoke(wrapperInstance,
				new Boolean(flag), methodReflect, new Object[] { motionevent,
						Boolean.valueOf(flag) })).booleanValue();
		return flag;
	}

	public void onUserInteraction() {
		super.onUserInteraction();
		// Forwarded after the framework hook, with no arguments.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onUserInteraction");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Forwarded after the framework hook, with no arguments.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onUserLeaveHint");
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] {});
	}

	public void onWindowAttributesChanged(WindowManager.LayoutParams layoutparams) {
		super.onWindowAttributesChanged(layoutparams);
		// The window's new LayoutParams are passed on after the framework has handled them.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onWindowAttributesChanged", WindowManager.LayoutParams.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect, new Object[] {
				layoutparams });
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The focus flag is boxed for the boolean.class parameter and is forwarded after the
		// framework call.
		Method methodReflect = ReflectHelper.findMethod(wrapperClass,
				"onWindowFocusChanged", boolean.class);
		ReflectHelper.invoke(wrapperInstance, null, methodReflect,
				new Object[] { Boolean.valueOf(hasFocus) });
	}
}
