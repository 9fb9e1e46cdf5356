package com.meenyo.activity;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.ActionBar;
import com.dallevo.flashplayer.R;

/**
 * A support FragmentActivity whose action bar shows the actionbar_view title and subtitle.
 */
public class MeenuuFragmentActivity extends FragmentActivity {
	private ActionBar mActionBar;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null && getActionBar() != null) {
			mActionBar = new ActionBar(getActionBar());
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(R.layout.actionbar_view);
		}
		return mActionBar;
	}
}
