/*
 * Robolectric tests of the home screen against a StubServer on a free port. They cover its rows
 * and what each opens, the settings menu, and removal of an install row once its package arrives.
 * They also cover the once-a-day update check, an unreadable update file with no store app, and
 * the two-pane layout on large screens. Each test gets a fresh server, with portal.url and
 * update.url pointing at it.
 */
package com.dallevo.flashplayer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.dallevo.flashplayer.R;
import com.dallevo.flashplayer.adapter.MainListAdapter;
import com.dallevo.flashplayer.fragment.MainListFragment;
import com.dallevo.flashplayer.util.Utils;
import com.dallevo.flashplayerpro.activity.BoardListActivity;
import com.dallevo.flashplayerpro.fragment.BoardListFragment;
import com.meenyo.pref.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Home row titles with no update offered; UPDATE_ROWS appends the two rows expected while the
	 * server offers version 2.
	 */
	private static final String ROWS = "Dallevo portal, Downloads, Local files, Plugins required, "
			+ "Install Adobe Flash Player, Install Adobe AIR";
	private static final String UPDATE_ROWS = ROWS + ", Update, SWF Player Update";

	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		// Version code 2, name 2.0, for a different package, whose market page the last row opens.
		server.serveUpdate(2, "2.0", "com.dallevo.next");
		System.setProperty("portal.url", server.url());
		System.setProperty("update.url", server.url() + "/update");
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so the properties don't carry into later tests.
		System.clearProperty("portal.url");
		System.clearProperty("update.url");
	}

	static String rows(MainListFragment home) {
		MainListAdapter adapter = (MainListAdapter) home.getListAdapter();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.append(i == 0 ? "" : ", ").append(adapter.getItem(i).getTitle());
		}
		return rows.toString();
	}

	/** Starts the home screen and waits until it lists the given rows. */
	static MainListFragment start(String rows) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainListFragment home = (MainListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.titles);
		// The rows fill in asynchronously, so the wait compares the exact joined titles.
		StubServer.await(() -> rows.equals(rows(home)));
		return home;
	}

	private Intent click(ListView list, int position) {
		list.performItemClick(null, position, 0);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void homeListsTheRowsAndOpensThem() throws Exception {
		// The Local files row opens this path.
		Pref.setString(app, "default_directory", "/sdcard/swf");
		MainListFragment home = start(UPDATE_ROWS);
		// Adapter item 7, the last update row, carries the served version name in its description.
		assertEquals("2.0 update available!!", ((MainListAdapter) home.getListAdapter()).getItem(7).getDescription());
		ListView list = home.getListView();

		// The test expects list position n to open adapter row n-1: position 1 opens the first
		// row, and position 8 opens the market page of the package served for item 7.
		Intent next = click(list, 1);
		assertEquals(BoardListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("main_id", 0));
		next = click(list, 2);
		assertEquals(FileListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("path").endsWith("download/swf_player"));
		assertEquals("/sdcard/swf", click(list, 3).getStringExtra("path"));
		assertEquals("market://details?id=com.adobe.flashplayer", click(list, 5).getDataString());
		assertEquals("market://details?id=com.adobe.air", click(list, 6).getDataString());
		assertEquals("market://details?id=com.dallevo.next", click(list, 8).getDataString());

		shadowOf(home.getActivity()).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Registering the package, broadcasting PACKAGE_ADDED and idling the main looper lets the
		// screen react: its install row drops while the update rows stay.
		PackageInfo air = new PackageInfo();
		air.packageName = "com.adobe.air";
		shadowOf(app.getPackageManager()).installPackage(air);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.adobe.air")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UPDATE_ROWS.replace(", Install Adobe AIR", ""), rows(home));
	}

	@Test
	public void updateCheckRunsOnceADay() throws Exception {
		// The first start runs the check and shows version 2. The second start, on the same day,
		// must keep those rows even though the server now offers version 1.
		start(UPDATE_ROWS);
		server.serveUpdate(1, "1.0", "com.dallevo.flashplayer");
		MainListFragment home = start(UPDATE_ROWS);
		// Gives a late check time to post before the looper runs its queued work, so a changed
		// list would show up.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the same day asks no more", UPDATE_ROWS, rows(home));

		// a check on this day of the month in another month, stored as the day alone
		Pref.setInt(app, "dailyVersionCheck", Calendar.getInstance().get(Calendar.DATE));
		// A fresh screen with that stored day is expected to list only the base rows.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainListFragment again = (MainListFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.titles);
		StubServer.await(() -> ROWS.equals(rows(again)));

		server.serveUpdate(2, "2.0", "com.dallevo.next");
		// Resetting the stored day to 0 and resuming is expected to run the check again and bring
		// back the update rows.
		Pref.setInt(app, "dailyVersionCheck", 0);
		screen.pause().resume();
		StubServer.await(() -> UPDATE_ROWS.equals(rows(again)));
	}

	@Test
	public void unreadableUpdateAndNoStoreApp() {
		System.setProperty("update.url", server.url() + "/missing");
		// A missing update file makes getRemoteFileCheck return three nulls.
		assertArrayEquals(new String[3], Utils.getRemoteFileCheck(app));
		// With checkActivities on, starting an activity that nothing handles fails, and the test
		// expects startMarketActivity to show the market_not_found toast instead.
		shadowOf(app).checkActivities(true);
		Utils.startMarketActivity(Robolectric.buildActivity(Activity.class).setup().get(), "com.adobe.air");
		assertEquals(app.getString(R.string.market_not_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsTheBoardBesideTheList() throws Exception {
		// The large qualifier is expected to add a details pane holding a BoardListFragment next
		// to the list.
		MainListFragment home = start(UPDATE_ROWS);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.details) instanceof BoardListFragment);
	}
}
