/*
 * Constants shared by the recent-list content provider and its callers: the authority, the content
 * URI, the column names and the two MIME types that getType returns.
 */
package com.dallevo.flashplayer.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FlashPlayerData {
	public static final String AUTHORITY = "com.dallevo.flashplayerpro.provider";

	public static final class RecentList implements BaseColumns {
		public static final String PATH = "path";
		public static final String MIME_TYPE = "mimetype";
		public static final String ACCESS_TIME = "accesstime";
		/**
		 * Newest access first; query falls back to this when the caller passes no sort order.
		 */
		public static final String DEFAULT_SORT_ORDER = "accesstime DESC";

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/recentlist");

		public static final String CONTENT_TYPE = "com.dallevo.cursor.recent_list/com.dallevo.flashplayer";
		public static final String CONTENT_ITEM_TYPE = "com.dallevo.cursor.recent_list.item/com.dallevo.flashplayer";
	}

}
