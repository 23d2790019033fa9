/*
 * Maps sounds to rows of a SQLite table reached through the app's shared Database instance. Static
 * methods insert or replace a row, delete by id or by category, and read one row or a whole
 * category. Instances are built only by fromCursor from a query result, so each one mirrors a
 * stored row as it was when read. create writes first and then reads the row back, so its result
 * comes from the database rather than from its arguments.
 */
package us.elrotro.conferenceapp2.module.media;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * A sound of a media category, stored in the media_sound table
 */
public class SoundModel {

	/**
	 * Column names shared by create, the queries and fromCursor; changing one here changes every
	 * SQL statement that uses it.
	 */
	public static final String TABLE_NAME = "media_sound";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_SOUND_URL = "sound_url";
	public static final String COLUMN_NAME_SOUND_SOURCE = "sound_source";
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
	private String soundUrl;
	private String soundSource;
	private String name;
	private String thumbUrl;
	private Double ratio;
	private String color;
	private int width;
	private int height;
	private int sort;

	/**
	 * Private, so outside code gets instances only from create, get or getAllForCategory.
	 */
	private SoundModel(String id, String categoryId, String description, String soundUrl, String soundSource, String name, String thumbUrl, Double ratio, String color, int width, int height, int sort) {
		this.id = id;
		this.categoryId = categoryId;
		this.description = description;
		this.soundUrl = soundUrl;
		this.soundSource = soundSource;
		this.name = name;
		this.thumbUrl = thumbUrl;
		this.ratio = ratio;
		this.color = color;
		this.width = width;
		this.height = height;
		this.sort = sort;
	}

	/**
	 * Writes every argument to its column and returns the row as read back by get. With
	 * CONFLICT_REPLACE, a row that clashes on a unique or primary-key constraint is deleted and
	 * the new one inserted, so a second create with the same id overwrites the first. The insert's
	 * result is not checked; a null return means no row with this id could be read afterwards.
	 */
	public static SoundModel create(String id, String categoryId, String description, String soundUrl, String soundSource, String name, String thumbUrl, Double ratio, String color, int width, int height, int sort) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_CATEGORY_ID, categoryId);
		values.put(COLUMN_NAME_DESCRIPTION, description);
		values.put(COLUMN_NAME_SOUND_URL, soundUrl);
		values.put(COLUMN_NAME_SOUND_SOURCE, soundSource);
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
		// For a null id, String.valueOf yields the text "null", so the delete then matches only
		// that literal value.
		String[] selelectionArgs = { String.valueOf(id) };

		// True when at least one row was deleted, false when nothing matched.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Deletes all items of the given category
	 */
	public static Boolean deleteWithCategoryId(String categoryId) {
		String selection = COLUMN_NAME_CATEGORY_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(categoryId) };

		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	public static SoundModel get(String id) {
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });
		SoundModel item = null;
		// Walks every matching row and keeps the last one read; with no match the result stays
		// null.
		while (c.moveToNext()) {
			item = fromCursor(c);
		}
		c.close();
		return item;
	}

	/**
	 * The items of a category, in their order
	 */
	public static List<SoundModel> getAllForCategory(String categoryId) {
		List<SoundModel> items = new ArrayList<SoundModel>();
		// Rows come back in ascending sort order, e.g. sorts 3, 1, 2 are returned as 1, 2, 3; an
		// unknown category gives an empty list, never null.
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_CATEGORY_ID + " = ? ORDER BY " + COLUMN_NAME_SORT, new String[] { categoryId });
		while (c.moveToNext()) {
			items.add(fromCursor(c));
		}
		c.close();
		return items;
	}

	/**
	 * Looks each column up by name, so the column order returned by SELECT * does not matter.
	 */
	private static SoundModel fromCursor(Cursor c) {
		String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
		String categoryId = c.getString(c.getColumnIndex(COLUMN_NAME_CATEGORY_ID));
		String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
		String soundUrl = c.getString(c.getColumnIndex(COLUMN_NAME_SOUND_URL));
		String soundSource = c.getString(c.getColumnIndex(COLUMN_NAME_SOUND_SOURCE));
		String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
		String thumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_THUMB_URL));
		Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
		String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
		int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
		int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
		int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
		return new SoundModel(id, categoryId, description, soundUrl, soundSource, name, thumbUrl, ratio, color, width, height, sort);
	}

	public String getSoundUrl() {
		return soundUrl;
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
