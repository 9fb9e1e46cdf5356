/*
 * Points the portal.url and update.url properties at a local StubServer and builds, through setup,
 * the launcher activity named by the package manager. It waits until the update check has added
 * its row, then prints the screen title and every home row.
 */
package com.dallevo.flashplayer;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import com.dallevo.flashplayer.entry.MainEntry;
import com.dallevo.flashplayer.fragment.MainListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start example (README, Start: mvn -q -B test -Dtest=StartExample): starts the stand-in
 * server with a newer version at its update address, launches the manifest's launcher activity
 * under Robolectric and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Port 0 takes a free port; url() reports the one in use.
		StubServer server = new StubServer(0);
		server.serveUpdate(2, "2.0", "com.dallevo.flashplayer");
		// Set before the activity is built so that its first requests reach the server.
		System.setProperty("portal.url", server.url());
		System.setProperty("update.url", server.url() + "/update");
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is loaded by name and cast unchecked, hence the suppression; it must
		// be a FragmentActivity.
		FragmentActivity activity = Robolectric.buildActivity(
				(Class<? extends FragmentActivity>) Class.forName(launcher.getComponent().getClassName()), launcher)
				.setup().get();
		ListAdapter rows = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.titles))
				.getListAdapter();
		// The update row arrives asynchronously, so await waits until the last row has
		// ITEM_ID_UPDATE.
		StubServer.await(() -> ((MainEntry) rows.getItem(rows.getCount() - 1)).getId() == MainListFragment.ITEM_ID_UPDATE);

		System.out.println("Server stand-in at " + server.url() + "; launched " + activity.getClass().getName());
		System.out.println("[" + activity.getTitle() + "]");
		for (int i = 0; i < rows.getCount(); i++) {
			MainEntry row = (MainEntry) rows.getItem(i);
			// Type 1 rows print as headings, and other rows as indented title: description.
			System.out.println(row.getType() == 1 ? "-- " + row.getTitle() + " --"
					: "  " + row.getTitle() + ": " + row.getDescription());
		}
		server.stop();
	}
}
