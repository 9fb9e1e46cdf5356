package com.dallevo.flashplayerpro.fragment;

import android.widget.ListView;

/** Scrolls the list to its last post, the newest; the footer, which can't be selected, follows. */
class ScrollToBottomTask implements Runnable {
	private final BoardListFragment fragment;

	ScrollToBottomTask(BoardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ListView list = fragment.getListView();
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
	}
}
