/*
 * Keeps videos in a SQLite table reached through the shared Database instance, with static methods
 * to insert or replace, delete by id or by category, and read single rows or a category's rows.
 * Every object comes from fromCursor reading a query result, so it reflects a stored row at read
 * time. create stores its arguments and then returns a fresh read of the same id, not an object
 * built from the arguments.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * A video of a media category, stored in the media_video table
 */
public class VideoModel {

	/**
	 * Table and column names used by every statement and by fromCursor; they must match the
	 * table's actual columns.
	 */
	public static final String TABLE_NAME = "media_video";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_VIDEO_URL = "video_url";
	public static final String COLUMN_NAME_VIDEO_SOURCE = "video_source";
	public static final String COLUMN_NAME_NAME = "name";
	public static final String COLUMN_NAME_THUMB_URL = "thumb_url";
	public static final String COLUMN_NAME_RATIO = "ratio";
	public static final String COLUMN_NAME_COLOR = "color";
	public static final String COLUMN_NAME_WIDTH = "width";
	public static final String COLUMN_NAME_HEIGHT = "height";
	public static final String COLUMN_NAME_SORT = "sort";

	private String id;
	private String categoryId;
	private String description;
	private String videoUrl;
	private String videoSource;
	private String name;
	private String thumbUrl;
	private Double ratio;
	private String color;
	private int width;
	private int height;
	private int sort;

	/**
	 * Private: objects are obtained only through create, get or getAllForCategory.
	 */
	private VideoModel(String id, String categoryId, String description, String videoUrl, String videoSource, String name, String thumbUrl, Double ratio, String color, int width, int height, int sort) {
		this.id = id;
		this.categoryId = categoryId;
		this.description = description;
		this.videoUrl = videoUrl;
		this.videoSource = videoSource;
		this.name = name;
		this.thumbUrl = thumbUrl;
		this.ratio = ratio;
		this.color = color;
		this.width = width;
		this.height = height;
		this.sort = sort;
	}

	/**
	 * Puts each argument into its column, inserts with CONFLICT_REPLACE so a row clashing on a
	 * unique or primary-key constraint is removed first, and returns get(id). Calling it twice
	 * with one id leaves one row holding the second call's values. A failed insert is not reported
	 * directly; the method then returns null, or the older row if one is still there.
	 */
	public static VideoModel create(String id, String categoryId, String description, String videoUrl, String videoSource, String name, String thumbUrl, Double ratio, String color, int width, int height, int sort) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_CATEGORY_ID, categoryId);
		values.put(COLUMN_NAME_DESCRIPTION, description);
		values.put(COLUMN_NAME_VIDEO_URL, videoUrl);
		values.put(COLUMN_NAME_VIDEO_SOURCE, videoSource);
		values.put(COLUMN_NAME_NAME, name);
		values.put(COLUMN_NAME_THUMB_URL, thumbUrl);
		values.put(COLUMN_NAME_RATIO, ratio);
		values.put(COLUMN_NAME_COLOR, color);
		values.put(COLUMN_NAME_WIDTH, width);
		values.put(COLUMN_NAME_HEIGHT, height);
		values.put(COLUMN_NAME_SORT, sort);
		Database.getInstance().getDatabase()
				.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		return get(id);
	}

	public static Boolean delete(String id) {
		String selection = COLUMN_NAME_ID + " = ?";
		// String.valueOf turns a null id into the text "null", which is what the delete then looks
		// for.
		String[] selelectionArgs = { String.valueOf(id) };

		// Returns true if any row was removed.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Deletes all items of the given category
	 */
	public static Boolean deleteWithCategoryId(String categoryId) {
		String selection = COLUMN_NAME_CATEGORY_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(categoryId) };

		// Removes every video of the category at once; true if at least one row went away.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	public static VideoModel get(String id) {
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });
		VideoModel item = null;
		// The loop keeps only the last matching row; no match leaves null.
		while (c.moveToNext()) {
			item = fromCursor(c);
		}
		c.close();
		return item;
	}

	/**
	 * The items of a category, in their order
	 */
	public static List<VideoModel> getAllForCategory(String categoryId) {
		List<VideoModel> items = new ArrayList<VideoModel>();
		// Sorted ascending by the sort column, e.g. sorts 5, 2 give the video with sort 2 first; a
		// category without videos yields an empty list.
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_CATEGORY_ID + " = ? ORDER BY " + COLUMN_NAME_SORT, new String[] { categoryId });
		while (c.moveToNext()) {
			items.add(fromCursor(c));
		}
		c.close();
		return items;
	}

	/**
	 * Fetches columns by name, so it works with any query that selects all of them, whatever their
	 * order.
	 */
	private static VideoModel fromCursor(Cursor c) {
		String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
		String categoryId = c.getString(c.getColumnIndex(COLUMN_NAME_CATEGORY_ID));
		String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
		String videoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_VIDEO_URL));
		String videoSource = c.getString(c.getColumnIndex(COLUMN_NAME_VIDEO_SOURCE));
		String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
		String thumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_THUMB_URL));
		Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
		String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
		int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
		int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
		int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
		return new VideoModel(id, categoryId, description, videoUrl, videoSource, name, thumbUrl, ratio, color, width, height, sort);
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public String getName() {
		return name;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getColor() {
		return color;
	}
}
