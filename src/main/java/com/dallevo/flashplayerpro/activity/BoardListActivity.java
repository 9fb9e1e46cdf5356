package com.dallevo.flashplayerpro.activity;

import android.os.Bundle;

import com.dallevo.flashplayerpro.fragment.BoardListFragment;
import com.meenyo.activity.MeenuuFragmentActivity;

/** The portal's board on its own screen: BoardListFragment for the extra main_id. */
public class BoardListActivity extends MeenuuFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					BoardListFragment.newInstance(getIntent().getIntExtra("main_id", 1))).commit();
		}
	}
}
