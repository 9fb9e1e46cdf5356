/*
 * A PreferenceActivity that lazily wraps the platform action bar and sends platform menu
 * selections to an overridable handler, which answers false until a subclass overrides it.
 */
package com.meenyo.activity;

import android.preference.PreferenceActivity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * A PreferenceActivity with the ActionBarSherlock calls of the other version's screens.
 */
public class MenuuPreferenceActivity extends PreferenceActivity {
	private ActionBar mActionBar;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null && getActionBar() != null) {
			mActionBar = new ActionBar(getActionBar());
		}
		return mActionBar;
	}

	@Override
	public boolean onOptionsItemSelected(final android.view.MenuItem item) {
		// The lambda implements MenuItem's single abstract method by reading the platform item's
		// id.
		return onOptionsItemSelected((MenuItem) item::getItemId);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}
