/*
 * Stores news items in a SQLite table through the shared Database instance and reads them back as
 * NewsModel objects. create inserts or replaces a row and reads it back by id. getVisible lists a
 * module's shown items, newest first, and setVisibilityForSource sets the visible flag of every
 * item whose source has a given name. The visible flag is kept as the integer 1 or 0 and converted
 * in both directions.
 */
package us.elrotro.conferenceapp2.module.news;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class NewsModel {

	public static final String TABLE_NAME = "news";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_SOURCE_ID = "source_id";
	public static final String COLUMN_NAME_DATE = "date";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_TEXT = "text";
	public static final String COLUMN_NAME_MODULE_ID = "module_id";
	public static final String COLUMN_NAME_URL = "url";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
	public static final String COLUMN_NAME_VISIBLE = "visible";

	private String id;
	private String sourceId;
	private String moduleId;
	private String date;
	private String type;
	private String text;
	private String url;
	private String title;
	private String photoUrl;
	private boolean visible;

	/**
	 * Only fromCursor calls this, so each instance reflects a stored row.
	 */
	private NewsModel(String id, String sourceId, String moduleId, String date, String type, String text, String url, String title, String photoUrl, boolean visible){
		this.id = id;
		this.sourceId = sourceId;
		this.moduleId = moduleId;
		this.date = date;
		this.type = type;
		this.text = text;
		this.url = url;
		this.title = title;
		this.photoUrl = photoUrl;
		this.visible = visible;
	}

	public static NewsModel create(String id, String sourceId, String moduleId, String date, String type, String text, String url, String title, String photoUrl, boolean visible){
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_SOURCE_ID, sourceId);
		values.put(COLUMN_NAME_MODULE_ID, moduleId);
		values.put(COLUMN_NAME_DATE, date);
		values.put(COLUMN_NAME_TYPE, type);
		values.put(COLUMN_NAME_TEXT, text);
		values.put(COLUMN_NAME_URL, url);
		values.put(COLUMN_NAME_TITLE, title);
		values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
		// The flag is stored as 1 or 0 because getVisible and fromCursor both compare it with 1.
		values.put(COLUMN_NAME_VISIBLE, visible ? 1 : 0);
		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Returns the row as read back after the insert, which first replaces any row clashing on
		// a unique key.
		return get(id);
	}

	public static NewsModel get(String id){
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});
		NewsModel news = null;
		// If several rows match, the last one read is returned; no match gives null.
		while (c.moveToNext()) {
			news = fromCursor(c);
		}
		c.close();
		return news;
	}

	/**
	 * The shown news of a module, newest first.
	 */
	public static List<NewsModel> getVisible(String moduleId){
		List<NewsModel> news = new ArrayList<NewsModel>();
		// The date text is cast to an integer before sorting, so it orders by number: as text,
		// "99" would come before "100" in descending order, while as integers 100 comes first.
		// SQLite's cast uses the leading digits of the text and gives 0 when there are none.
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? AND " + COLUMN_NAME_VISIBLE + " = 1 ORDER BY CAST(" + COLUMN_NAME_DATE + " AS INTEGER) DESC", new String[]{moduleId});
		while (c.moveToNext()) {
			news.add(fromCursor(c));
		}
		c.close();
		return news;
	}

	/**
	 * Shows or hides the news of the sources of the given display name (news_sources.name).
	 */
	public static int setVisibilityForSource(String label, boolean visible){
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_VISIBLE, visible ? 1 : 0);
		// The subquery collects the ids of the sources whose name equals label, and every news row
		// pointing at one of them gets the new flag. Returns the number of rows changed, 0 when no
		// source has that name.
		String selection = COLUMN_NAME_SOURCE_ID + " IN (SELECT " + NewsSourcesModel.COLUMN_NAME_ID + " FROM " + NewsSourcesModel.TABLE_NAME + " where " + NewsSourcesModel.COLUMN_NAME_NAME + " = ?)";
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, new String[]{label});
	}

	private static NewsModel fromCursor(Cursor c){
		String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
		String sourceId = c.getString(c.getColumnIndex(COLUMN_NAME_SOURCE_ID));
		String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
		String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
		String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
		String text = c.getString(c.getColumnIndex(COLUMN_NAME_TEXT));
		String url = c.getString(c.getColumnIndex(COLUMN_NAME_URL));
		String title = c.getString(c.getColumnIndex(COLUMN_NAME_TITLE));
		String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
		// Any stored value other than 1 reads as hidden.
		boolean visible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;
		return new NewsModel(id, sourceId, moduleId, date, type, text, url, title, photoUrl, visible);
	}

	public String getDate() {
		return date;
	}
	public String getType() {
		return type;
	}
	public String getText() {
		return text;
	}
	public String getUrl() {
		return url;
	}
	public String getTitle() {
		return title;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
}
