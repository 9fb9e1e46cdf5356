/*
 * Recomputes the fragment's visible positions on every scroll callback by passing the list to
 * BoardListFragment.updateVisiblePositions; changes of scroll state are ignored.
 */
package com.dallevo.flashplayerpro.fragment;

import android.widget.AbsListView;

/** Keeps the fragment's visible window up to date. */
class ScrollListener implements AbsListView.OnScrollListener {
	private final BoardListFragment fragment;

	ScrollListener(BoardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		BoardListFragment.updateVisiblePositions(fragment, view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
