/*
 * Exposes the "recentlist" SQLite table through two URI forms: code 1 for the whole list and code
 * 2 for one row by numeric id. Queries go through a projection map and default to the newest
 * access time first. insert fills in missing columns. Every insert, update and delete notifies
 * observers, and query cursors watch their URI so they refresh after those changes.
 */
package com.dallevo.flashplayerpro.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dallevo.flashplayer.provider.FlashPlayerData;
import com.dallevo.flashplayer.provider.FlashPlayerProvider.DatabaseHelper;

import java.util.HashMap;

public class FlashPlayerProvider extends ContentProvider {
	
	private static final UriMatcher URI_MATCHER;
	private static HashMap projectionMap;

	private DatabaseHelper dbHelper;
	
	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI("com.dallevo.flashplayerpro.provider", "recentlist", 1);
		// "#" matches only digits, so path segment 1 of a code-2 URI is always a numeric id when
		// it is concatenated into SQL below.
		URI_MATCHER.addURI("com.dallevo.flashplayerpro.provider", "recentlist/#", 2);
		
		projectionMap = new HashMap();
		// Maps each of the four column names to itself for the query builder.
		projectionMap.put("_id", "_id");
		projectionMap.put("path", "path");
		projectionMap.put("accesstime", "accesstime");
		projectionMap.put("mimetype", "mimetype");
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("recentlist");
		
		switch (URI_MATCHER.match(uri)) {
			case 1: {
				qb.setProjectionMap(projectionMap);
				break;
			}
			case 2: {
				qb.setProjectionMap(projectionMap);
				// Segment 0 is "recentlist", so segment 1 is the id; recentlist/5 adds the
				// condition _id=5.
				qb.appendWhere("_id=" + uri.getPathSegments().get(1));
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}

		// Get the database and run the query
		String orderBy = (TextUtils.isEmpty(sortOrder)) ? "accesstime DESC" : sortOrder;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}
	
	@Override
	public String getType(Uri uri) {
		switch (URI_MATCHER.match(uri)) {
			case 1 : {
				// The list URI and the item URI get distinct MIME types.
				return "com.dallevo.cursor.recent_list/com.dallevo.flashplayerpro";
			}
			case 2 : {
				return "com.dallevo.cursor.recent_list.item/com.dallevo.flashplayerpro";
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Rows can be inserted only through the list URI; an item URI is rejected.
		if (URI_MATCHER.match(uri) != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		ContentValues values;
		if (initialValues != null) {
			// Copies the caller's values so that filling in the defaults below leaves them
			// untouched.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		
		// A missing accesstime becomes the current time, and a missing path or mimetype becomes an
		// empty string.
		Long now = Long.valueOf(System.currentTimeMillis());
		if (values.containsKey("accesstime") == false) {
			values.put("accesstime", now);
		}
		if (values.containsKey("path") == false) {
			values.put("path", "");
		}
		if (values.containsKey("mimetype") == false) {
			values.put("mimetype", "");
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// "path" is the null-column hack that SQLite needs when values is empty, although the
		// defaults above already fill it.
		long rowId = db.insert("recentlist", "path", values);

		// insert returns -1 on failure; a new row 5 yields CONTENT_URI/5, which observers are told
		// about and which is returned.
		if (rowId > 0) {
			Uri locationUri = ContentUris.withAppendedId(FlashPlayerData.RecentList.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(locationUri, null);
			return locationUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
			case 1: {
				count = db.delete("recentlist", where, whereArgs);
				break;
			}
			case 2: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete("recentlist"
						, "_id=" + segment + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),  whereArgs);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}

		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
			case 1: {
				count = db.update("recentlist", values, where, whereArgs);
				break;
			}
			case 2: {
				String segment = uri.getPathSegments().get(1);
				count = db.update("recentlist", values
						, "_id=" + segment + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
