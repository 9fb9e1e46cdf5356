/*
 * Exercises the recent-list ContentProvider only through the ContentResolver. An insert returns an
 * item URI made of the list URI plus the new row id. List and item URIs both serve query, update
 * and delete, and an item URI limits the change to its own row. Missing columns are filled on
 * insert. An unknown column, an unknown path or an insert on an item URI is refused with
 * IllegalArgumentException.
 */
package com.dallevo.flashplayer.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashPlayerProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri list = FlashPlayerData.RecentList.CONTENT_URI;

	private Uri insert(String path, long time) {
		ContentValues values = new ContentValues();
		values.put(FlashPlayerData.RecentList.PATH, path);
		values.put(FlashPlayerData.RecentList.ACCESS_TIME, time);
		return resolver.insert(list, values);
	}

	@Test
	public void recentListThroughTheResolver() {
		Uri first = insert("/sdcard/a.swf", 100);
		Uri second = insert("/sdcard/b.swf", 200);
		// An item URI is the list URI, a slash and the row id.
		assertEquals(list + "/" + ContentUris.parseId(second), second.toString());

		Cursor c = resolver.query(list, null, null, null, null);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// When no sort order is given, the row with access time 200 comes before the one with 100.
		assertEquals("/sdcard/b.swf", c.getString(c.getColumnIndex(FlashPlayerData.RecentList.PATH)));
		c.close();

		ContentValues values = new ContentValues();
		values.put(FlashPlayerData.RecentList.PATH, "/sdcard/c.swf");
		// An update through an item URI counts only that row.
		assertEquals(1, resolver.update(first, values, null, null));
		c = resolver.query(first, null, null, null, null);
		c.moveToFirst();
		assertEquals("/sdcard/c.swf", c.getString(c.getColumnIndex(FlashPlayerData.RecentList.PATH)));
		c.close();

		assertEquals(1, resolver.delete(second, null, null));
		// One row is left after the item delete, so deleting by the list URI reports 1.
		assertEquals(1, resolver.delete(list, null, null));
		c = resolver.query(list, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
	}

	@Test
	public void insertFillsMissingColumns() {
		long before = System.currentTimeMillis();
		Uri uri = resolver.insert(list, new ContentValues());
		Cursor c = resolver.query(uri, null, null, null, null);
		assertTrue(c.moveToFirst());
		// Path and MIME type default to empty strings.
		assertEquals("", c.getString(c.getColumnIndex(FlashPlayerData.RecentList.PATH)));
		assertEquals("", c.getString(c.getColumnIndex(FlashPlayerData.RecentList.MIME_TYPE)));
		// Access time defaults to the current time in milliseconds, so it is at least the value
		// read before the insert.
		assertTrue(c.getLong(c.getColumnIndex(FlashPlayerData.RecentList.ACCESS_TIME)) >= before);
		c.close();
	}

	@Test
	public void updateAndDeleteByIdTouchOnlyThatRow() {
		Uri a = insert("/a.swf", 1);
		insert("/b.swf", 2);
		ContentValues values = new ContentValues();
		values.put(FlashPlayerData.RecentList.MIME_TYPE, "application/x-shockwave-flash");
		// A list URI with no selection updates every row, here 2.
		assertEquals(2, resolver.update(list, values, null, null));
		// The item URI's id is combined with the selection, so a's row does not match a path of
		// /b.swf and nothing is deleted.
		assertEquals(0, resolver.delete(a, FlashPlayerData.RecentList.PATH + "=?", new String[] {"/b.swf"}));
		assertEquals(1, resolver.delete(a, null, null));
		Cursor c = resolver.query(list, null, null, null, null);
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void unknownColumnAndUriAreRefused() {
		try {
			// A projection column outside the provider's map is refused.
			resolver.query(list, new String[] {"secret"}, null, null, null);
			fail("column outside the projection map");
		} catch (IllegalArgumentException expected) {
		}
		Uri unknown = Uri.parse("content://" + FlashPlayerData.AUTHORITY + "/other");
		try {
			resolver.query(unknown, null, null, null, null);
			fail("unknown uri");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.insert(Uri.withAppendedPath(list, "3"), new ContentValues());
			fail("insert on an item uri");
		} catch (IllegalArgumentException expected) {
		}
		// The list and item URIs report different MIME types.
		assertFalse(resolver.getType(list).equals(resolver.getType(Uri.withAppendedPath(list, "3"))));
	}
}
