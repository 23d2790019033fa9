/*
 * Stores photo overlays (id, image URL, ratio) in the local photo_overlay SQLite table and reads
 * them back. Gson maps the same fields from server JSON. Every read builds its objects through
 * fromCursor. create upserts a row and reads it back. compare and update let a caller detect a
 * changed URL or ratio for a known id and write it back, and clear deletes a set of ids. The
 * camera activity calls get to find the overlay it draws.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

/**
 * Model used to manipulate with table photo_overlay in local database: the frames that can be laid over a photo
 */
public class PhotoOverlayModel {

	public static final String TABLE_NAME = "photo_overlay";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_URL = "url";
	public static final String COLUMN_NAME_RATIO = "ratio";

	/**
	 * The JSON names match the column names, so a parsed overlay's fields map directly onto a row.
	 */
	@SerializedName("id")
	@Expose
	private String id;

	@SerializedName("url")
	@Expose
	private String url;

	@SerializedName("ratio")
	@Expose
	private double ratio;

	/**
	 * Within this class, instances are built only by fromCursor.
	 */
	private PhotoOverlayModel(String id, String url, double ratio) {
		this.id = id;
		this.url = url;
		this.ratio = ratio;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public double getRatio() {
		return ratio;
	}

	/**
	 * A row that conflicts on a unique column is replaced. The return value is read back from the
	 * table, so it shows the stored values, or is null if nothing was stored.
	 */
	public static PhotoOverlayModel create(String id, String url, double ratio) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, id);
		values.put(COLUMN_NAME_URL, url);
		values.put(COLUMN_NAME_RATIO, ratio);
		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		return get(id);
	}

	/**
	 * Compares only URL and ratio, not id. The ratio must match exactly as a double, so 1.5 and
	 * 1.5000001 differ. The argument must not be null.
	 */
	public boolean compare(PhotoOverlayModel overlay) {
		return equal(this.url, overlay.getUrl()) && this.ratio == overlay.getRatio();
	}

	/**
	 * Changes this object's fields before writing, so they keep the new values even when no row
	 * with this id exists and false is returned.
	 */
	public Boolean update(PhotoOverlayModel overlay) {
		this.url = overlay.getUrl();
		this.ratio = overlay.getRatio();

		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_URL, this.url);
		values.put(COLUMN_NAME_RATIO, this.ratio);

		String selection = COLUMN_NAME_ID + " = ?";
		String[] selelectionArgs = { this.id };
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * If several rows match, the last one read wins; with no match the result is null.
	 */
	public static PhotoOverlayModel get(String id) {
		Cursor c = Database.getInstance().getDatabase()
				.rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });

		PhotoOverlayModel overlay = null;
		while (c.moveToNext()) {
			overlay = fromCursor(c);
		}
		c.close();

		return overlay;
	}

	public static List<PhotoOverlayModel> getAll() {
		List<PhotoOverlayModel> overlays = new ArrayList<>();

		Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
		while (c.moveToNext()) {
			overlays.add(fromCursor(c));
		}
		c.close();

		return overlays;
	}

	/**
	 * Keyed by id; with duplicate ids the entry read last from getAll is kept.
	 */
	public static HashMap<String, PhotoOverlayModel> getAllAsMap() {
		HashMap<String, PhotoOverlayModel> overlays = new HashMap<>();
		for (PhotoOverlayModel overlay : getAll()) {
			overlays.put(overlay.getId(), overlay);
		}
		return overlays;
	}

	// query is inserted as-is into the IN (...) list of ids
	public static Boolean clear(String query) {
		String selection = COLUMN_NAME_ID + " IN (" + query + ")";
		// Returns true when at least one row was removed; for example, a query of '1','2' gives id
		// IN ('1','2').
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
	}

	/**
	 * Columns are looked up by name, so the column order returned by SELECT * does not matter.
	 */
	private static PhotoOverlayModel fromCursor(Cursor c) {
		String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
		String url = c.getString(c.getColumnIndex(COLUMN_NAME_URL));
		double ratio = c.getDouble(c.getColumnIndex(COLUMN_NAME_RATIO));
		return new PhotoOverlayModel(id, url, ratio);
	}

	/**
	 * Null-safe string equality in which two nulls count as equal.
	 */
	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
