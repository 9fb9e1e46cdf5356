/*
 * Keeps a list of entries, each a path, a MIME type and an access time, in one SQLite table and
 * serves it through the content provider API. Each of query, insert, update and delete first
 * classifies the URI with sUriMatcher as either the whole list or one row. The row form adds an
 * _ID condition taken from the second path segment. DatabaseHelper opens the database lazily on
 * the first getWritableDatabase call. Writes notify the content resolver, and query registers its
 * cursor for the URI, so cursor observers can reload after changes.
 */
package com.dallevo.flashplayer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.meenyo.log.L;

import java.util.HashMap;

public class FlashPlayerProvider extends ContentProvider {
	private static final String TAG = "IsFlashPlayerProvider";
	private static final String DATABASE_NAME = "swf_player.db";
	/**
	 * Raising this number makes onUpgrade drop the table with every stored row and recreate it
	 * empty.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String RECENTLIST_TABLE_NAME = "recentlist";

	/**
	 * Identity map over the four columns. With it set, a null projection selects all four columns,
	 * and a requested column missing from the map makes SQLiteQueryBuilder throw
	 * IllegalArgumentException.
	 */
	private static HashMap<String, String> sRecentListProjectionMap;

	/**
	 * Codes returned by sUriMatcher: RECENT_LIST for .../recentlist, RECENT_LIST_ID for
	 * .../recentlist followed by a number.
	 */
	private static final int RECENT_LIST = 1;
	private static final int RECENT_LIST_ID = 2;

	private static final UriMatcher sUriMatcher;

	public static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			L.v("DatabaseHelper onCreate()");
			// _ID is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out.
			db.execSQL("CREATE TABLE " + RECENTLIST_TABLE_NAME + " ("
					+ FlashPlayerData.RecentList._ID + " INTEGER PRIMARY KEY,"
					+ FlashPlayerData.RecentList.PATH + " TEXT,"
					+ FlashPlayerData.RecentList.MIME_TYPE + " TEXT,"
					+ FlashPlayerData.RecentList.ACCESS_TIME + " INTEGER"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			L.v("DatabaseHelper onUpgrade()");
			L.w("Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + RECENTLIST_TABLE_NAME);
			// Recreates the same schema, so after an upgrade the table exists but holds no rows.
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		L.v("onCreate()");
		// Only builds the helper; the database file is created or upgraded on the first
		// getWritableDatabase call in one of the methods below.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		L.v("query()");
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(RECENTLIST_TABLE_NAME);
		switch (sUriMatcher.match(uri)) {
		case RECENT_LIST:
			qb.setProjectionMap(sRecentListProjectionMap);
			break;
		case RECENT_LIST_ID:
			qb.setProjectionMap(sRecentListProjectionMap);
			qb.appendWhere(FlashPlayerData.RecentList._ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Get the database and run the query
		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = FlashPlayerData.RecentList.DEFAULT_SORT_ORDER;
		} else {
			orderBy = sortOrder;
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		// SQLiteQueryBuilder ANDs the caller's selection with any _ID condition appended above.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		L.v("getType()");
		String s;
		switch (sUriMatcher.match(uri)) {
		case RECENT_LIST:
			s = FlashPlayerData.RecentList.CONTENT_TYPE;
			break;

		case RECENT_LIST_ID:
			s = FlashPlayerData.RecentList.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		L.v("insert()");
		// Validate the requested uri
		if (sUriMatcher.match(uri) != RECENT_LIST) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		if (initialValues != null) {
			// Works on a copy, so the defaults added below never change the caller's
			// ContentValues.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Make sure that the fields are all set
		Long now = Long.valueOf(System.currentTimeMillis());
		// A missing access time gets the current time in milliseconds, and a missing path or MIME
		// type gets an empty string, so every new row has all three columns set.
		if (values.containsKey(FlashPlayerData.RecentList.ACCESS_TIME) == false) {
			values.put(FlashPlayerData.RecentList.ACCESS_TIME, now);
		}
		if (values.containsKey(FlashPlayerData.RecentList.PATH) == false) {
			values.put(FlashPlayerData.RecentList.PATH, "");
		}
		if (values.containsKey(FlashPlayerData.RecentList.MIME_TYPE) == false) {
			values.put(FlashPlayerData.RecentList.MIME_TYPE, "");
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		long rowId = db.insert(RECENTLIST_TABLE_NAME,
				FlashPlayerData.RecentList.PATH, values);
		// SQLiteDatabase.insert returns -1 on failure, so a positive id means success. The
		// returned URI is CONTENT_URI plus that id, for example .../recentlist/12.
		if (rowId > 0) {
			Uri noteUri = ContentUris.withAppendedId(
					FlashPlayerData.RecentList.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(noteUri, null);
			return noteUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		L.v("delete()");
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECENT_LIST:
			count = db.delete(RECENTLIST_TABLE_NAME, where, whereArgs);
			break;

		case RECENT_LIST_ID:
			String noteId = uri.getPathSegments().get(1);
			// For .../recentlist/7 with where "path=?" the clause becomes _id=7 AND (path=?);
			// whereArgs bind only to the caller's placeholders.
			count = db.delete(RECENTLIST_TABLE_NAME,
					FlashPlayerData.RecentList._ID
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies observers even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		L.v("update()");
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case RECENT_LIST:
			count = db.update(RECENTLIST_TABLE_NAME, values, where, whereArgs);
			break;

		case RECENT_LIST_ID:
			String noteId = uri.getPathSegments().get(1);
			// Builds the same _ID plus optional where clause as delete.
			count = db.update(RECENTLIST_TABLE_NAME, values,
					FlashPlayerData.RecentList._ID
							+ "="
							+ noteId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// Runs once when the class loads, before any provider call. URIs matching neither pattern
		// get NO_MATCH and reach the default branches, which throw.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		sUriMatcher.addURI(FlashPlayerData.AUTHORITY, RECENTLIST_TABLE_NAME,
				RECENT_LIST);
		sUriMatcher.addURI(FlashPlayerData.AUTHORITY, RECENTLIST_TABLE_NAME
				+ "/#", RECENT_LIST_ID);

		sRecentListProjectionMap = new HashMap<String, String>();
		sRecentListProjectionMap.put(FlashPlayerData.RecentList._ID,
				FlashPlayerData.RecentList._ID);
		sRecentListProjectionMap.put(FlashPlayerData.RecentList.PATH,
				FlashPlayerData.RecentList.PATH);
		sRecentListProjectionMap.put(FlashPlayerData.RecentList.MIME_TYPE,
				FlashPlayerData.RecentList.MIME_TYPE);
		sRecentListProjectionMap.put(FlashPlayerData.RecentList.ACCESS_TIME,
				FlashPlayerData.RecentList.ACCESS_TIME);
	}

}
