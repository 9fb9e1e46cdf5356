/*
 * Plays a generated 550×400 SWF in AirPlayerActivity and follows a static wrapper through each
 * lifecycle step. After setup, the runtime package is expected to be unpacked under the cache
 * directory, with cached.swf resolving to the opened file. The first child of the content frame is
 * expected to serve as the target view. The back key then shows and hides the overlay, and zoom in
 * widens that view. Each controller step must leave the wrapper's state string naming the callback
 * just run.
 */
package com.dallevo.flashplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayerpro.player.AirPlayerBaseActivity;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AirPlayerActivityTest {
	@Test
	public void runsTheRuntimeWrapperUnderTheOverlay() throws IOException {
		// Real view animations and a granted overlay permission let the back key actually show the
		// overlay.
		ShadowView.setUseRealViewAnimations(true);
		ShadowSettings.setCanDrawOverlays(true);
		Context app = RuntimeEnvironment.getApplication();
		File swf = new File(app.getExternalFilesDir(null), "game.swf");
		FileUtils.writeByteArrayToFile(swf, FlashPlayerActivityTest.swf(false, 550, 400));
		ActivityController<AirPlayerActivity> controller = Robolectric.buildActivity(AirPlayerActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(swf), app, AirPlayerActivity.class)).setup();
		AirPlayerActivity activity = controller.get();

		File assets = new File(activity.getCacheDir(), "app/swfplayer.air/assets");
		assertTrue(new File(assets, "META-INF/AIR/application.xml").isFile());
		// Canonical paths resolve links, so this passes only if cached.swf leads to the written
		// file itself rather than to a copy.
		assertEquals(swf.getCanonicalPath(), new File(assets, "cached.swf").getCanonicalPath());
		View stage = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(stage, activity.getTargetView());
		// The wrapper lives in a static field, so it is read by reflection, and its state is
		// compared as a string.
		Object wrapper = ReflectionHelpers.getStaticField(AirPlayerBaseActivity.class, "wrapperInstance");
		assertEquals("resumed", ReflectionHelpers.getField(wrapper, "state"));

		activity.onBackPressed();
		assertTrue(activity.isVisibleOSD());
		View osd = FlashPlayerActivityTest.osd(activity);
		osd.findViewById(R.id.osd_zoom_in_button).performClick();
		// Zoom in sets the width to the display width times 1.1, cut to an int; a 480-pixel
		// display gives 528.
		assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 1.1f), stage.getLayoutParams().width);
		activity.onBackPressed();
		assertFalse(activity.isVisibleOSD());

		controller.pause();
		assertEquals("paused", ReflectionHelpers.getField(wrapper, "state"));
		controller.stop();
		assertEquals("stopped", ReflectionHelpers.getField(wrapper, "state"));
		controller.restart();
		assertEquals("restarted", ReflectionHelpers.getField(wrapper, "state"));
		controller.start().resume();
		assertEquals("resumed", ReflectionHelpers.getField(wrapper, "state"));
		controller.pause().stop().destroy();
		assertEquals("destroyed", ReflectionHelpers.getField(wrapper, "state"));
	}
}
