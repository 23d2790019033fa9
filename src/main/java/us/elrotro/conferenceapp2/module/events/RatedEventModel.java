package us.elrotro.conferenceapp2.module.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import us.elrotro.conferenceapp2.database.Database;

/**
 * One stored rate per event id; event_id is the primary key, so each event has at most one row.
 */
public class RatedEventModel {

	public static final String TABLE_NAME = "rated_event";
	public static final String COLUMN_NAME_EVENT_ID = "event_id";
	public static final String COLUMN_NAME_RATE = "rate";

	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_NAME_EVENT_ID + " TEXT PRIMARY KEY,"
			+ COLUMN_NAME_RATE + " INTEGER"
    		+ ")";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private String eventId;
    private Integer rate;

	/**
	 * Default Model Constructor
	 * 
	 * @param eventId
	 *            String
	 * @param rate
	 *            int
	 */
	private RatedEventModel(String eventId, int rate) {
		this.eventId = eventId;
		this.rate = rate;
	}

	/**
	 * New Rated Event Model INSERT, replacing an existing rate for the event
	 * 
     * @param userId
	 * @param eventId
	 * @param rate
	 * @return RatedEventModel
	 */
	public static RatedEventModel create(String userId, String eventId, int rate) {
		ContentValues values = new ContentValues();

		values.put(COLUMN_NAME_EVENT_ID, eventId);
		values.put(COLUMN_NAME_RATE, rate);

		// CONFLICT_REPLACE drops any existing row with the same event_id before inserting, so
		// rating an event again overwrites the old rate instead of failing.
		Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Reads the row back, so the result is null if nothing was stored.
		return get(eventId);
	}

	/**
	 * Delete Rate Event Model DELETE
	 * 
	 * @param evenId
	 *            String
	 * @return Boolean
	 */
	public static Boolean delete(String evenId) {
		String selection = COLUMN_NAME_EVENT_ID + " = ?";

		// A null id becomes the text "null" and matches only a row stored under that literal id.
		String[] selelectionArgs = { String.valueOf(evenId) };

		// Deletes matching rows.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Update rate event UPDATE
	 * 
	 * @return Boolean
	 */
	public Boolean save() {
		ContentValues values = new ContentValues();

		values.put(COLUMN_NAME_RATE, rate);

		// Table Filter Definition
		String selection = COLUMN_NAME_EVENT_ID + " = ?";
		// Table Filter Attributes
		String[] selelectionArgs = { String.valueOf(eventId) };
		// Updates rate event matching selection
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Retrieve a single rated event SELECT
	 * 
	 * @param eventId
	 *            String
	 * @return RatedEventModel
	 */
	public static RatedEventModel get(String eventId) {
		String select = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?";
		Cursor c = Database.getInstance().getDatabase()
				.rawQuery(select, new String[] { String.valueOf(eventId) });

		RatedEventModel ratedEvent = null;
		// Because event_id is unique, this loop runs at most once.
		while (c.moveToNext()) {
			int rate = c.getInt(c.getColumnIndex(COLUMN_NAME_RATE));
			ratedEvent = new RatedEventModel(eventId, rate);
		}
		c.close();

		return ratedEvent;
	}

	/**
	 * True when a row exists for eventId, without building a model.
	 */
	public static Boolean exists(String eventId) {
		String select = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(eventId) });

		int i = c.getCount();
		c.close();

		return i > 0;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}
}
