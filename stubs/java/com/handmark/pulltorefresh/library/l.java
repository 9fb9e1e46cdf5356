/*
 * Stand-in for the pull-to-refresh library's refresh listener (see PullToRefreshListView).
 */
package com.handmark.pulltorefresh.library;

public interface l {
	/** The list was pulled down past its top. */
	void reload();

	/** The list was pulled up past its end. */
	void loadMore();
}
