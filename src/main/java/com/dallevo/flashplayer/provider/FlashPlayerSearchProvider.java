/*
 * Supplies recent search suggestions; the constructor registers AUTHORITY with
 * DATABASE_MODE_QUERIES, so only the query text of each search is kept.
 */
package com.dallevo.flashplayer.provider;

import android.content.SearchRecentSuggestionsProvider;

public class FlashPlayerSearchProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.dallevo.flashplayer.searchprovider";
	public final static int MODE = DATABASE_MODE_QUERIES;

	public FlashPlayerSearchProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
