/*
 * Maps the speaker_event SQLite table, in which each row links one speaker id to one event id and
 * gives it a sort position. Static methods build the SQL, run it through the shared Database
 * instance, and turn cursor rows into instances using the private constructor. Instance methods
 * write an object's fields back to the row named by its local _id. The Gson annotations let the
 * same class hold server JSON, where "id" fills speakerId, so compare and update can check a
 * server copy against a stored row.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class SpeakerEventModel {

	public static final String TABLE_NAME = "speaker_event";
	public static final String TABLE_NAME_PREFIX = "speaker_event_";
	public static final String TABLE_NAME_RECALL = "speaker_event.";
	public static final String COLUMN_NAME_ID = "_id";
	public static final String COLUMN_NAME_SPEAKER_ID = "speaker_id";
	public static final String COLUMN_NAME_EVENT_ID = "event_id";
	public static final String COLUMN_NAME_SORT = "sort";

	/**
	 * The _id column is the local row key. No uniqueness is set on the speaker and event pair, so
	 * the same link can be stored twice. SQLite checks the foreign keys only when foreign key
	 * enforcement is on for the connection.
	 */
	public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_NAME_SPEAKER_ID + " TEXT,"
			+ COLUMN_NAME_EVENT_ID + " TEXT,"
			+ COLUMN_NAME_SORT + " INTEGER,"
			+ "FOREIGN KEY("+COLUMN_NAME_SPEAKER_ID +") REFERENCES speaker(_id),"
			+ "FOREIGN KEY("+COLUMN_NAME_EVENT_ID +") REFERENCES event(_id)"
			+ ")";

	public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/** Model **/
	@SerializedName("id")
	@Expose
	private String speakerId;

	/**
	 * This field is filled from the JSON key "event_id", which matches the column name.
	 */
	@SerializedName("event_id")
	@Expose
	private String eventId;

	@SerializedName("sort")
	@Expose
	private int sort;

	/**
	 * This is the local row key. It carries no Gson annotation, so an object built from JSON has
	 * it null until it is set.
	 */
	private Integer id;

	/**
	 * Default Model Constructor
	 * 
	 * @param id
	 *            Integer
	 * @param speakerId
	 *            String
	 * @param eventId
	 *            String
	 * @param sort
	 *            int
	 */
	private SpeakerEventModel(Integer id, String speakerId, String eventId, int sort) {
		// The row readers in this class build instances through here, passing the row's _id with
		// the column values.
		this.id = id;
		this.speakerId = speakerId;
		this.eventId = eventId;
		this.sort = sort;
	}

	/**
	 * New Speaker Event Model INSERT
	 * 
	 * @param speakerId
	 *            String
	 * @param eventId
	 *            String
	 * @param sort
	 *            int
	 * @return SpeakerEventModel
	 */
	public static SpeakerEventModel create(String speakerId, String eventId, int sort) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_NAME_SPEAKER_ID, speakerId);
		values.put(COLUMN_NAME_EVENT_ID, eventId);
		values.put(COLUMN_NAME_SORT, sort);

		// insert returns the new rowid, or -1 when the insert fails.
		long id = Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);
		// The row is read back so the caller gets the stored values and its _id. After a failed
		// insert, get(-1) finds no row and returns null.
		return get((int) id);
	}

	/**
	 * The caller's text is placed inside IN (...) as it is, so it must be a comma-separated id
	 * list or a subquery that yields ids. For example, "3,7" deletes rows 3 and 7. The result is
	 * true when at least one row was removed.
	 */
	public static Boolean clear(String query) {
		// Table Filter Definition
		String selection = COLUMN_NAME_ID  +" IN ("+query+")";

		// Deletes matching rows.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
	}
	/**
	 * Removes every link for the event and returns true if any existed.
	 */
	public static Boolean deleteForEvent(String eventId) {
		// Table Filter Definition
		String selection = COLUMN_NAME_EVENT_ID + " = ?";
		// Table Filter Attributes
		String[] selelectionArgs = { eventId };

		// Deletes matching rows.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}
	/**
	 * Delete speaker event model DELETE
	 * 
	 * @param id
	 *            Integer
	 * @return Boolean
	 */
	public static Boolean delete(Integer id) {
		// Table Filter Definition
		String selection = COLUMN_NAME_ID + " = ?";

		// Table Filter Attributes
		String[] selelectionArgs = { String.valueOf(id) };

		// Deletes matching rows.
		return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
	}

	/**
	 * Returns true only when the speaker id, the event id (the other model's values passed through
	 * JSONParser.parseItem) and the sort all match. The first mismatch ends the chain. For
	 * example, equal ids with sorts 1 and 2 give false.
	 */
	public boolean compare(SpeakerEventModel sEvent) {
		boolean dif = true;
		if (!this.speakerId.equals(JSONParser.parseItem(sEvent.getSpeakerId()))) {
			dif = false;
		} else if (!this.eventId.equals(JSONParser.parseItem(sEvent.getEventId()))) {
			dif = false;
		} else if (this.sort != sEvent.getSort()) {
			dif = false;
		}
		return dif;
	}

	/**
	 * Writes only the columns whose values differ from the given model to the row keyed by
	 * this.id. For example, if only sort goes from 1 to 3, values holds just sort=3. This object's
	 * own fields stay unchanged.
	 */
	public Boolean update(SpeakerEventModel sEvent) {

		ContentValues values = new ContentValues();

		// Populate changed speaker event fields
		if (!this.speakerId.equals(JSONParser.parseItem(sEvent.getSpeakerId()))) {
			values.put(COLUMN_NAME_SPEAKER_ID, JSONParser.parseItem(sEvent.getSpeakerId()));
		}
		if (!this.eventId.equals(JSONParser.parseItem(sEvent.getEventId()))) {
			values.put(COLUMN_NAME_EVENT_ID, JSONParser.parseItem(sEvent.getEventId()));
		}
		if (this.sort != sEvent.getSort()) {
			values.put(COLUMN_NAME_SORT, sEvent.getSort());
		}
		// Table Filter Definition
		String selection = COLUMN_NAME_ID + " = ?";

		// Table Filter Attributes
		String[] selelectionArgs = { String.valueOf(this.id) };

		// Updates speaker event matching selection
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Update Speaker Event Model UPDATE
	 * 
	 * @return Boolean
	 */
	public Boolean save() {

		// Writes all three fields to the row keyed by id. If id is null, String.valueOf gives
		// "null", which matches no row, so the method returns false.
		ContentValues values = new ContentValues();

		// Populate speaker event fields
		values.put(COLUMN_NAME_SPEAKER_ID, this.speakerId);
		values.put(COLUMN_NAME_EVENT_ID, this.eventId);
		values.put(COLUMN_NAME_SORT, this.sort);

		// Table Filter Definition
		String selection = COLUMN_NAME_ID + " = ?";

		// Table Filter Attributes
		String[] selelectionArgs = { String.valueOf(this.id) };

		// Updates speaker event matching selection
		return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
	}

	/**
	 * Retrieve a single speaker event SELECT
	 * 
	 * @param id
	 *            Integer
	 * @return SpeakerEventModel
	 */
	public static SpeakerEventModel get(Integer id) {

		// _id is the primary key, so at most one row matches. When nothing matches, the method
		// returns null.
		String select = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?" ;
		
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(id) });

		SpeakerEventModel speakerEvent = null;
		// Return values
		while (c.moveToNext()) {
			String speakerId = c.getString(c.getColumnIndex(COLUMN_NAME_SPEAKER_ID));
			String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
			int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

			// The id passed in is used as the row key and is not read back from the cursor.
			speakerEvent = new SpeakerEventModel(id, speakerId, eventId, sort);
		}
		c.close();
		return speakerEvent;
	}

	/**
	 * Retrieve a collection of all speaker event models
	 * 
	 * @return List
	 *         <SpeakerEventModel>
	 */
	public static List<SpeakerEventModel> getAll() {

		// Returns every row in the order SQLite gives them. An empty table gives an empty list.
		List<SpeakerEventModel> speakerEvents = new ArrayList<SpeakerEventModel>();

		String select = "SELECT * FROM " + TABLE_NAME;
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, null);

		// Return values
		while (c.moveToNext()) {
			String speakerId = c.getString(c.getColumnIndex(COLUMN_NAME_SPEAKER_ID));
			String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

			SpeakerEventModel speakerEvent = new SpeakerEventModel(id, speakerId, eventId, sort);
			speakerEvents.add(speakerEvent);
		}
		c.close();

		return speakerEvents;
	}

	/**
	 * Retrieve all speaker event models keyed by speaker id
	 * 
	 * @return HashMap
	 *         <String, SpeakerEventModel>
	 */
	public static HashMap<String, SpeakerEventModel> getAllAsMap() {

		// Rows are keyed by speaker id, so a speaker linked to several events keeps only the last
		// row read.
		HashMap<String, SpeakerEventModel> speakerEvents = new HashMap<String, SpeakerEventModel>();

		String select = "SELECT * FROM " + TABLE_NAME;
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, null);

		// Return values
		while (c.moveToNext()) {
			String speakerId = c.getString(c.getColumnIndex(COLUMN_NAME_SPEAKER_ID));
			String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

			SpeakerEventModel speakerEvent = new SpeakerEventModel(id, speakerId, eventId, sort);
			speakerEvents.put(speakerId, speakerEvent);
		}
		c.close();

		return speakerEvents;
	}
	/**
	 * The rows are not ordered. The event id comes from the argument, not from the cursor.
	 */
	public static List<SpeakerEventModel> getForEvent(String eventId) {

		List<SpeakerEventModel> speakerEvents = new ArrayList<SpeakerEventModel>();
		String select = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID+ " = ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(eventId) });
		// Return values
		while (c.moveToNext()) {
			String speakerId = c.getString(c.getColumnIndex(COLUMN_NAME_SPEAKER_ID));
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

			SpeakerEventModel speakerEvent = new SpeakerEventModel(id, speakerId, eventId, sort);
			speakerEvents.add(speakerEvent);
		}
		c.close();

		return speakerEvents;
	}

	public static List<String> getSpeakerIdsForEvent(String eventId) {

		List<String> speakerIds = new ArrayList<String>();
		// The result is ordered by sort ascending. For example, rows with sort 2 and sort 1 return
		// the sort 1 speaker first. Equal sorts come back in no set order.
		String select = "SELECT "+COLUMN_NAME_SPEAKER_ID+" FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID+ " = ? ORDER BY "+COLUMN_NAME_SORT+" ASC";
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(eventId) });
		// Return values
		while (c.moveToNext()) {
			String speakerId = c.getString(c.getColumnIndex(COLUMN_NAME_SPEAKER_ID));
			speakerIds.add(speakerId);
		}
		c.close();

		return speakerIds;
	}

	public static List<SpeakerEventModel> getForSpeaker(String speakerId) {

		List<SpeakerEventModel> speakerEvents = new ArrayList<SpeakerEventModel>();
		String select = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_SPEAKER_ID+ " = ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(speakerId) });

		// Return values
		while (c.moveToNext()) {
			String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
			Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
			int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
			SpeakerEventModel speakerEvent = new SpeakerEventModel(id, speakerId, eventId, sort);
			speakerEvents.add(speakerEvent);
		}
		c.close();

		return speakerEvents;
	}

	/**
	 * The rows are not ordered. A link stored twice yields its event id twice.
	 */
	public static List<String> getEventIdsForSpeaker(String speakerId) {

		List<String> eventIds = new ArrayList<String>();
		String select = "SELECT "+COLUMN_NAME_EVENT_ID+" FROM " + TABLE_NAME + " where " + COLUMN_NAME_SPEAKER_ID+ " = ?";
		Cursor c = Database.getInstance().getDatabase().rawQuery(select, new String[] { String.valueOf(speakerId) });

		// Return values
		while (c.moveToNext()) {
			String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
			eventIds.add(eventId);
		}
		c.close();

		return eventIds;
	}
	public String getSpeakerId() {
		return speakerId;
	}

	public void setSpeakerId(String speakerId) {
		this.speakerId = speakerId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}


	public int getSort() {
		return sort;
	}

	/**
	 * This changes only the object in memory. Call save() to write it to the table.
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}
}
