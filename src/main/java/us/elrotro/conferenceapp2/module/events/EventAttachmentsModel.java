/*
 * Persists links between a user id and an event id in an SQLite table and reads them back as
 * lightweight objects. Each static method gets the shared database from the Database singleton,
 * runs one statement and closes its cursor before returning. Instances come only from the private
 * constructor, called inside get and the list queries, so each mirrors a row as it was when read.
 * Setters change memory only, and save writes the user and event ids back to the row with the same
 * id. The schema puts no uniqueness on the user/event pair, so exists can be checked before create
 * to keep a pair from being stored twice.
 */
package us.elrotro.conferenceapp2.module.events;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class EventAttachmentsModel {

    public static final String TABLE_NAME = "event_attachments";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_EVENT_ID = "event_id";
    public static final String COLUMN_NAME_USER_ID= "user_id";

    /**
     * Both id columns are TEXT and carry foreign keys to the user and event tables, which SQLite
     * checks only while foreign key enforcement is switched on for the connection.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_USER_ID+ " TEXT," +
            COLUMN_NAME_EVENT_ID + " TEXT," +
            "FOREIGN KEY(" + COLUMN_NAME_USER_ID + ") REFERENCES user(_id)," +
            "FOREIGN KEY(" + COLUMN_NAME_EVENT_ID + ") REFERENCES event(_id)" +
            ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Row key from the _id column; save uses it to choose the row it updates, so setId changes
     * which row the next save writes.
     */
    private Integer id;
    private String userId;
    private String eventId;

    private EventAttachmentsModel(Integer id, String userId, String eventId) {
        this.id = id;
        this.userId = userId;
        this.eventId = eventId;
    }

    /**
     * Inserts a new link, then re-reads it through get so the returned object carries the
     * generated id. Android's insert returns -1 when the row cannot be written, and get(-1) finds
     * no row, so a failed insert yields null rather than an exception.
     */
    public static EventAttachmentsModel create(String userId, String eventId) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_ID, userId);
        values.put(COLUMN_NAME_EVENT_ID, eventId);

        long id = Database.getInstance().getDatabase().insert(TABLE_NAME, null, values);

        return get((int)id);
    }

    /**
     * True when the row with that _id was removed, false when no row matched; the text argument is
     * compared against the integer key, so "5" matches row 5.
     */
    public static Boolean delete(Integer id ) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Removes every row holding this exact pair, so duplicated links disappear together.
     * String.valueOf turns a null id into the text "null", which is then matched as a string, not
     * as SQL NULL.
     */
    public static Boolean delete(String userId, String eventId) {
        String selection = COLUMN_NAME_USER_ID + " = ? AND " + COLUMN_NAME_EVENT_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(userId), String.valueOf(eventId) };
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Overwrites user_id and event_id of the row whose _id equals this id; false means no row
     * matched, for instance after that row was deleted.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_ID, userId);
        values.put(COLUMN_NAME_EVENT_ID, eventId);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row has this id. The loop would keep the last row read, but _id is the
     * primary key, so at most one matches; the object takes the passed id instead of reading the
     * column.
     */
    public static EventAttachmentsModel get(Integer id) {
        EventAttachmentsModel attachments = null;
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(id)});
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));

            attachments = new EventAttachmentsModel(id, userId, eventId);
        }

        c.close();

        return attachments;
    }

    /**
     * Counts matching rows instead of loading them; any count above zero, duplicates included,
     * gives true.
     */
    public static Boolean exists(String userId, String eventId) {
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ? and " + COLUMN_NAME_EVENT_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(userId), String.valueOf(eventId)});
        int i = c.getCount();
        c.close();

        return i > 0;
    }

    /**
     * With no ORDER BY the list follows whatever order SQLite returns; an empty table gives an
     * empty list, never null.
     */
    public static List<EventAttachmentsModel> getAll() {
        List<EventAttachmentsModel> attachments = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, null);
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
            Integer id= c.getInt(c.getColumnIndex(COLUMN_NAME_ID));

            EventAttachmentsModel attachment = new EventAttachmentsModel(id, userId, eventId);
            attachments.add(attachment);
        }

        c.close();

        return attachments;
    }

    /**
     * Each object reuses the eventId argument instead of reading the column, since the WHERE
     * clause already fixes it.
     */
    public static List<EventAttachmentsModel> getForEvent(String eventId) {
        List<EventAttachmentsModel> attachments = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(eventId)});
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));

            EventAttachmentsModel attachment = new EventAttachmentsModel(id, userId, eventId);
            attachments.add(attachment);
        }

        c.close();

        return attachments;
    }

    /**
     * Selects only the user column; a user linked twice to the event appears twice in the list.
     */
    public static List<String> getUserIdsForEvent(String eventId) {
        List<String> userIds = new ArrayList<>();
        String query = "SELECT " + COLUMN_NAME_USER_ID + " FROM " + TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(eventId)});
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(COLUMN_NAME_USER_ID));
            userIds.add(userId);
        }

        c.close();

        return userIds;
    }

    /**
     * Same as getForEvent but keyed on the user; the argument fills the userId of every result.
     */
    public static List<EventAttachmentsModel> getForUser(String userId) {
        List<EventAttachmentsModel> attachments = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(userId)});
        while (c.moveToNext()) {
            String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));

            EventAttachmentsModel attachment = new EventAttachmentsModel(id, userId, eventId);
            attachments.add(attachment);
        }

        c.close();

        return attachments;
    }

    /**
     * Event ids linked to the user, repeated once per duplicate link.
     */
    public static List<String> getEventIdsForUser(String userId) {
        List<String> eventIds = new ArrayList<>();
        String query = "SELECT " + COLUMN_NAME_EVENT_ID + " FROM " + TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ?";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(userId)});
        while (c.moveToNext()) {
            String eventId = c.getString(c.getColumnIndex(COLUMN_NAME_EVENT_ID));
            eventIds.add(eventId);
        }

        c.close();

        return eventIds;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
