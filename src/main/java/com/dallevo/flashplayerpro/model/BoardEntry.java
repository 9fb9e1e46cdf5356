/*
 * Parses one post from the server's JSON into final fields. The date is turned into display text
 * once, in the caller's locale.
 */
package com.dallevo.flashplayerpro.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** One board post as the server gives it: its writer as title, content, date, votes, attachment. */
public class BoardEntry {
	private final int id;
	private final String title;
	private final String content;
	private final String date;
	private final int good;
	private final int bad;
	private final String attachment;

	/**
	 * Every field except attachment is required. A missing one throws JSONException, and no entry
	 * is made.
	 */
	public BoardEntry(JSONObject json, Locale locale) throws JSONException {
		id = json.getInt("id");
		title = json.getString("title");
		content = json.getString("content");
		// The date is read as milliseconds since the epoch and formatted in the short date and
		// time style of the given locale.
		date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale).format(
				new Date(json.getLong("date")));
		good = json.getInt("good");
		bad = json.getInt("bad");
		// An absent attachment stays null.
		attachment = json.optString("attachment", null);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public int getGood() {
		return good;
	}

	public int getBad() {
		return bad;
	}

	/** The attached file's name, or null. */
	public String getAttachment() {
		return attachment;
	}
}
