/*
 * Records past search queries as recent suggestions under the provider's own authority.
 */
package com.dallevo.flashplayerpro.provider;

import android.content.SearchRecentSuggestionsProvider;

public class FlashPlayerSearchProvider extends SearchRecentSuggestionsProvider {
	public FlashPlayerSearchProvider() {
		setupSuggestions("com.dallevo.flashplayerpro.searchprovider", DATABASE_MODE_QUERIES);
	}
}
