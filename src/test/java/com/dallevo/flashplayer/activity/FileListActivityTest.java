/*
 * Builds a folder tree in a temporary folder, stores the five open-option preferences and opens
 * FileListActivity on it. The test then drives the list through its listing order and filtering,
 * entering and leaving a folder, and both choices of the open dialog. It also checks the checkbox
 * that makes later opens skip the dialog.
 */
package com.dallevo.flashplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.fragment.FileListFragment;
import com.dallevo.flashplayer.player.AirPlayerActivity;
import com.dallevo.flashplayer.player.FlashPlayerActivity;
import com.meenyo.pref.Pref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Joins the adapter items' string forms with spaces, such as ".. games/ A.SWF b.swf".
	 */
	private static String names(FileListFragment files) {
		ListAdapter adapter = files.getListAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.append(i == 0 ? "" : " ").append(adapter.getItem(i));
		}
		return names.toString();
	}

	/**
	 * Clicks with no row view and returns the next activity the app started, or null.
	 */
	private Intent click(ListView list, int position) {
		list.performItemClick(null, position, 0);
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Each extra must mirror its preference from the test, so open_mode_preference "http" arrives
	 * as open_mode "http"; the data must be the file uri of swf.
	 */
	private void assertPlayer(Class<?> player, File swf, Intent intent) {
		assertEquals(player.getName(), intent.getComponent().getClassName());
		assertEquals(Uri.fromFile(swf), intent.getData());
		assertEquals("http", intent.getStringExtra("open_mode"));
		assertEquals("portrait", intent.getStringExtra("orientation"));
		assertEquals("gpu", intent.getStringExtra("wmode"));
		assertEquals("#FFFFFF", intent.getStringExtra("background_color"));
		assertEquals("#000000", intent.getStringExtra("border_color"));
	}

	@Test
	public void listsFoldersAndSwfFilesAndOpensAPlayer() throws Exception {
		File root = folder.newFolder("swf");
		new File(root, "games").mkdir();
		new File(root, "games/inner.swf").createNewFile();
		new File(root, "b.swf").createNewFile();
		new File(root, "A.SWF").createNewFile();
		new File(root, "notes.txt").createNewFile();
		Pref.setString(app, "open_mode_preference", "http");
		Pref.setString(app, "orientation_preference", "portrait");
		Pref.setString(app, "wmode_preference", "gpu");
		Pref.setString(app, "backgroundcolor_preference", "#FFFFFF");
		Pref.setString(app, "bordercolor_preference", "#000000");

		// main_id 3 and the root path are the activity's inputs, and setup brings it to resumed.
		FileListActivity activity = Robolectric.buildActivity(FileListActivity.class,
				new Intent(app, FileListActivity.class).putExtra("main_id", 3).putExtra("path", root.getPath()))
				.setup().get();
		FileListFragment files = (FileListFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		ListView list = files.getListView();
		// The expected order is the up row first, then folders with a trailing slash, then .swf
		// files. A.SWF shows that an uppercase extension is accepted, and notes.txt is left out.
		assertEquals(".. games/ A.SWF b.swf", names(files));
		// Row 1 enters games/, and row 0, .., returns to the root.
		click(list, 1);
		assertEquals(".. inner.swf", names(files));
		click(list, 0);
		assertEquals(".. games/ A.SWF b.swf", names(files));

		File swf = new File(root, "b.swf");
		click(list, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 1 opens AirPlayerActivity with the same extras.
		shadowOf(dialog).clickOnItem(1);
		assertPlayer(AirPlayerActivity.class, swf, shadowOf(app).getNextStartedActivity());

		click(list, 3);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.check_option)).setChecked(true);
		// Item 0, chosen with the box checked just above, opens FlashPlayerActivity and stores
		// do_not_open_option_dialog as true.
		shadowOf(dialog).clickOnItem(0);
		assertPlayer(FlashPlayerActivity.class, swf, shadowOf(app).getNextStartedActivity());
		assertTrue(Pref.getBoolean(app, "do_not_open_option_dialog", false));

		// With that flag set, a click starts the player at once; the latest dialog is still the
		// old one, so no new dialog was shown.
		assertPlayer(FlashPlayerActivity.class, swf, click(list, 3));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
