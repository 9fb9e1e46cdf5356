/*
 * Stand-in for the pull-to-refresh library's mode (see PullToRefreshListView): BOTH lets the list
 * be pulled at its top and at its end.
 */
package com.handmark.pulltorefresh.library;

public enum h {
	BOTH
}
