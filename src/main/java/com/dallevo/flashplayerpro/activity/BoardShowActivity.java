package com.dallevo.flashplayerpro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dallevo.flashplayerpro.fragment.BoardDetailFragment;
import com.meenyo.activity.MeenuuFragmentActivity;

/**
 * One post, the extra board_id, shown by BoardDetailFragment; it reloads when a board-update
 * broadcast of either version names the post.
 */
public class BoardShowActivity extends MeenuuFragmentActivity {
	private BoardDetailFragment detail;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("board_id", -1) == getIntent().getIntExtra("board_id", -1)) {
				detail.load();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detail = (BoardDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (detail == null) {
			detail = new BoardDetailFragment();
			Bundle args = new Bundle();
			args.putInt("board_id", getIntent().getIntExtra("board_id", -1));
			detail.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commit();
		}
		IntentFilter filter = new IntentFilter("com.dallevo.flashplayer.ACTION_UPDATE_BOARD_SHOW");
		filter.addAction("com.dallevo.flashplayerpro.ACTION_UPDATE_BOARD_SHOW");
		LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
}
