/*
 * Maps rows of the photo_booth_photo table to objects and back. create upserts a row keyed by _id
 * and reads it back through get; delete removes by id and deleteWithModuleId by module; get,
 * getByModuleId, getAllLiked and getAll each build a new object per row, so instances are
 * snapshots and edits reach the table only through save, which rewrites every column except the
 * id. The liked flag is stored as the integer 1 or 0 and read as true only for 1. SQL_CREATE_TABLE
 * and SQL_DELETE_TABLE give the schema for the code that builds the database.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * Model used to manipulate with table photo_booth_photo in local database
 */
public class PhotoBoothPhotoModel {

	/**
	 * Primary key of the row; save and get match on it.
	 */
	private String id;
	private String moduleId;
	private String photoUrl;
	private String description;
	/**
	 * Stored in a DOUBLE column and read back with Cursor.getDouble.
	 */
	private Double ratio;
	private String color;
	private String photoThumbUrl;
	private String photoUniqueUrl;
	/**
	 * Held as a boolean here but written as 1 or 0 to an INTEGER column.
	 */
	private boolean isLiked;
	private int width;
	/**
	 * Like count, written as-is by save; the fragment adjusts it by one before saving.
	 */
	private int likes;
	private int height;

	/**
	 * Private, so objects come only from the query methods, each filled from one row. The argument
	 * order puts description before photoUrl, unlike the field order.
	 */
	private PhotoBoothPhotoModel(String id, String moduleId, String description, String photoUrl,
			String photoThumbUrl, String photoUniqueUrl, int likes, boolean isLiked, Double ratio, String color,
			int width, int height) {
		this.id = id;
		this.moduleId = moduleId;
		this.photoUrl = photoUrl;
		this.description = description;
		this.ratio = ratio;
		this.color = color;
		this.likes = likes;
		this.photoThumbUrl = photoThumbUrl;
		this.photoUniqueUrl = photoUniqueUrl;
		this.width = width;
		this.height = height;
		this.isLiked = isLiked;
	}

	/**
	 * Creates photo
	 * 
	 * @param id
	 * @param moduleId
	 * @param description
	 * @param photoUrl
	 * @param photoThumbUrl
	 * @param likes
	 * @param isLiked
	 * @return UserPhoto object
	 */
	public static PhotoBoothPhotoModel create(String id, String moduleId, String description, String photoUrl,
			String photoThumbUrl, String photoUniqueUrl, int likes, boolean isLiked, Double ratio, String color,
			int width, int height) {

		// Every column, including the id, is written, so this row fully replaces any earlier one.
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_MODULE_ID, moduleId);
		values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
		values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
		values.put(COLUMN_NAME_PHOTO_UNIQUE_URL, photoUniqueUrl);
		values.put(COLUMN_NAME_LIKES, likes);
		values.put(COLUMN_NAME_RATIO, ratio);
		values.put(COLUMN_NAME_COLOR, color);
		values.put(COLUMN_NAME_DESCRIPTION, description);
		values.put(COLUMN_NAME_WIDTH, width);
		values.put(COLUMN_NAME_HEIGHT, height);
		values.put(COLUMN_NAME_IS_LIKED, isLiked ? 1 : 0);

		// CONFLICT_REPLACE makes an existing row with the same _id get deleted and reinserted
		// rather than the insert failing.
		Database.getInstance().getDatabase()
				.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		// Re-reads from the table, so the result is what is now stored under that id, or null if
		// no row has it.
		return get(id);
	}

	/**
	 * Deletes user photo from db
	 * 
	 * @param photo_id
	 * @return true if deleting from table was successful
	 */
	public static Boolean delete(String photo_id) {
		String selection = COLUMN_NAME_ID + " = ?";
		// String.valueOf turns a null id into the text "null", which is then used as the match
		// value.
		String[] selelectionArgs = { String.valueOf(photo_id) };

		// True only when at least one row was removed; an id with no row gives false.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Deletes all photos from db for given moduleId
	 * 
	 * @param module_id
	 * @return true if deleting from table was successful
	 */
	public static Boolean deleteWithModuleId(String module_id) {
		String selection = COLUMN_NAME_MODULE_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(module_id) };

		// True when the module had any rows; a module with none gives false.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Save user photo in db
	 * 
	 * @return true if item was updated in table
	 */
	public Boolean save() {
		// The id is left out of the values because it is only used to pick the row to update.
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_MODULE_ID, this.moduleId);
		values.put(COLUMN_NAME_PHOTO_URL, this.photoUrl);
		values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
		values.put(COLUMN_NAME_PHOTO_UNIQUE_URL, photoUniqueUrl);
		values.put(COLUMN_NAME_LIKES, likes);
		values.put(COLUMN_NAME_RATIO, ratio);
		values.put(COLUMN_NAME_COLOR, color);
		values.put(COLUMN_NAME_DESCRIPTION, description);
		values.put(COLUMN_NAME_WIDTH, width);
		values.put(COLUMN_NAME_HEIGHT, height);
		values.put(COLUMN_NAME_IS_LIKED, isLiked ? 1 : 0);

		String selection = COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { String.valueOf(id) };

		// Only updates: if no row has this id, nothing is inserted and the result is false, so a
		// new photo must go through create first.
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Gets list of all UserPhoto objects with given module id
	 *
	 * @return
	 */
	public static List<PhotoBoothPhotoModel> getByModuleId(String module_id) {
		// Results come most-liked first; an unknown module gives an empty list.
		List<PhotoBoothPhotoModel> usersPhotos = new ArrayList<PhotoBoothPhotoModel>();
		Cursor c = Database.getInstance()
				.getDatabase()
				.rawQuery(
						"SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY "
								+ COLUMN_NAME_LIKES + " DESC", new String[] { module_id });
		// Each pass reads one row; columns are looked up by name, so their order in the table does
		// not matter.
		while (c.moveToNext()) {
			String photo_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
			String photo_thumb_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
			String photo_uniq_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_UNIQUE_URL));
			String photo_id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			int likes = c.getInt(c.getColumnIndex(COLUMN_NAME_LIKES));
			String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
			Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
			String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
			int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
			int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
			// Any stored value other than 1 reads as not liked.
			boolean isLiked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_LIKED)) == 1 ? true : false;

			// The module id comes from the argument rather than the row; both are equal because
			// the query filters on it.
			PhotoBoothPhotoModel usersPhoto = new PhotoBoothPhotoModel(photo_id, module_id, description, photo_url,
					photo_thumb_url, photo_uniq_url, likes, isLiked, ratio, color, width, height);
			usersPhotos.add(usersPhoto);
		}
		// The cursor is closed only after every row has been read.
		c.close();

		return usersPhotos;
	}

	/**
	 * Gets list of liked UserPhoto objects with given module id
	 *
	 * @return
	 */
	public static HashMap<String, PhotoBoothPhotoModel> getAllLiked(String module_id) {
		// Keyed by photo id for lookups; a HashMap keeps no order, so the ORDER BY sorting is not
		// preserved in it.
		HashMap<String, PhotoBoothPhotoModel> usersPhotos = new HashMap<String, PhotoBoothPhotoModel>();
		Cursor c = Database.getInstance()
				.getDatabase()
				.rawQuery(
						"SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? AND "
								+ COLUMN_NAME_IS_LIKED + " = 1 ORDER BY " + COLUMN_NAME_LIKES + " DESC",
						new String[] { module_id });
		while (c.moveToNext()) {
			String photo_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
			String photo_thumb_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
			String photo_uniq_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_UNIQUE_URL));
			String photo_id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			int likes = c.getInt(c.getColumnIndex(COLUMN_NAME_LIKES));
			String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
			Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
			String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
			int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
			int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
			boolean isLiked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_LIKED)) == 1 ? true : false;

			PhotoBoothPhotoModel userPhoto = new PhotoBoothPhotoModel(photo_id, module_id, description, photo_url,
					photo_thumb_url, photo_uniq_url, likes, isLiked, ratio, color, width, height);

			// Ids are the table's primary key, so no entry overwrites another.
			usersPhotos.put(userPhoto.getId(), userPhoto);
		}
		c.close();

		return usersPhotos;
	}

	/**
	 * Get user photo by given id in parameter
	 *
	 * @param id
	 * @return UserPhoto or null
	 */
	public static PhotoBoothPhotoModel get(String id) {
		// Because _id is the primary key, the query matches at most one row.
		Cursor c = Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });

		// Stays null when no row matches, which is what callers get back then.
		PhotoBoothPhotoModel usersPhoto = null;
		while (c.moveToNext()) {
			String photo_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
			String photo_thumb_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
			String photo_uniq_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_UNIQUE_URL));
			String module_id = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
			int likes = c.getInt(c.getColumnIndex(COLUMN_NAME_LIKES));
			Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
			String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
			String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
			int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
			int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
			boolean isLiked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_LIKED)) == 1 ? true : false;

			// The id is the argument itself, which equals the stored one since the query matched
			// on it.
			usersPhoto = new PhotoBoothPhotoModel(id, module_id, description, photo_url, photo_thumb_url,
					photo_uniq_url, likes, isLiked, ratio, color, width, height);
		}
		c.close();

		return usersPhoto;
	}

	/**
	 * Gets list of all UserPhoto objects
	 *
	 * @return
	 */
	public static List<PhotoBoothPhotoModel> getAll() {
		List<PhotoBoothPhotoModel> usersPhotos = new ArrayList<PhotoBoothPhotoModel>();
		// No WHERE or ORDER BY, so rows from every module come back in whatever order SQLite
		// returns them.
		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
		while (c.moveToNext()) {
			String photo_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
			String photo_thumb_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
			String photo_uniq_url = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_UNIQUE_URL));
			String module_id = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
			String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
			int likes = c.getInt(c.getColumnIndex(COLUMN_NAME_LIKES));
			Double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
			String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
			String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
			int width = c.getInt(c.getColumnIndex(COLUMN_NAME_WIDTH));
			int height = c.getInt(c.getColumnIndex(COLUMN_NAME_HEIGHT));
			boolean isLiked = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_LIKED)) == 1 ? true : false;

			PhotoBoothPhotoModel usersPhoto = new PhotoBoothPhotoModel(id, module_id, description, photo_url,
					photo_thumb_url, photo_uniq_url, likes, isLiked, ratio, color, width, height);
			usersPhotos.add(usersPhoto);
		}
		c.close();

		// Empty list when the table has no rows.
		return usersPhotos;

	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * save picks its row by id, so changing it makes a later save update the row with the new id,
	 * if one exists.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getId() {
		return id;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public Double getRatio() {
		return ratio;
	}

	public void setRatio(Double ratio) {
		this.ratio = ratio;
	}

	public String getPhotoThumbUrl() {
		return photoThumbUrl;
	}

	public void setPhotoThumbUrl(String photoThumbUrl) {
		this.photoThumbUrl = photoThumbUrl;
	}

	public String getPhotoUniqueUrl() {
		return photoUniqueUrl;
	}

	public int getLikes() {
		return likes;
	}

	/**
	 * Changes only this object; call save to store it.
	 */
	public void setLikes(int likes) {
		this.likes = likes;
	}

	public boolean isLiked() {
		return isLiked;
	}

	/**
	 * Changes only this object; save writes it as 1 or 0.
	 */
	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Shared by the statements below and every query in the class.
	 */
	public static final String TABLE_NAME = "photo_booth_photo";

	/**
	 * Text primary key that create replaces on and get, save and delete match against.
	 */
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_MODULE_ID = "module_id";
	public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
	public static final String COLUMN_NAME_PHOTO_THUMB_URL = "thumb_url";
	public static final String COLUMN_NAME_PHOTO_UNIQUE_URL = "photo_uniq_url";
	public static final String COLUMN_NAME_RATIO = "ratio";
	public static final String COLUMN_NAME_COLOR = "color";
	public static final String COLUMN_NAME_LIKES = "likes";
	public static final String COLUMN_NAME_IS_LIKED = "is_liked";
	public static final String COLUMN_NAME_DESCRIPTION = "description";
	public static final String COLUMN_NAME_WIDTH = "width";
	public static final String COLUMN_NAME_HEIGHT = "height";

	/**
	 * Column types: text primary key, DOUBLE for ratio, INTEGER for width, height, likes and the
	 * liked flag, TEXT for the rest.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID
			+ " TEXT PRIMARY KEY," + COLUMN_NAME_RATIO + " DOUBLE," + COLUMN_NAME_WIDTH + " INTEGER,"
			+ COLUMN_NAME_HEIGHT + " INTEGER,"
			+ COLUMN_NAME_MODULE_ID + " TEXT," + COLUMN_NAME_COLOR + " TEXT," + COLUMN_NAME_PHOTO_URL
			+ " TEXT," + COLUMN_NAME_PHOTO_UNIQUE_URL + " TEXT," + COLUMN_NAME_DESCRIPTION + " TEXT,"
			+ COLUMN_NAME_PHOTO_THUMB_URL + " TEXT," + COLUMN_NAME_LIKES + " INTEGER, " + COLUMN_NAME_IS_LIKED
			+ " INTEGER)";

	/**
	 * Drops the table only if it exists, so running it on a database without the table does not
	 * fail.
	 */
	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
}
