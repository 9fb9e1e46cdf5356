package com.dallevo.flashplayerpro.loader;

/** A paged list: reload from the first window, or load the next one. */
public interface PagingListener {
	void reload();

	void loadMore();
}
