package com.dallevo.flashplayer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dallevo.flashplayer.fragment.FileListFragment;

/**
 * Shows the folder of the extra "path" through FileListFragment.
 */
public class FileListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content,
					FileListFragment.newInstance(getIntent().getIntExtra("main_id", 0),
							getIntent().getStringExtra("path"))).commit();
		}
	}
}
