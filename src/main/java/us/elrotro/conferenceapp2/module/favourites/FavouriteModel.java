/*
 * Maps rows of the favourite SQLite table, one row per user and event pair, to objects, with
 * static helpers that create, look up, delete and list rows through the shared Database instance.
 * Each query opens a cursor, copies columns by name into new objects or strings, and closes the
 * cursor before returning. Instances keep the row id so save can update that row in place. The
 * schema sets no unique constraint on user_id and event_id, so one pair can occupy several rows;
 * exists and the list methods count or return all of them, while getForEvent keeps the last one.
 */
package us.elrotro.conferenceapp2.module.favourites;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class FavouriteModel {

    public static final String TABLE_NAME = "favourite";
    public static final String TABLE_NAME_RECALL = "favourite.";
    public static final String TABLE_NAME_PREFIX = "favourite_";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_EVENT_ID = "event_id";
    public static final String COLUMN_NAME_REQUEST_ID = "request_id";

    /**
     * _id is generated by SQLite; user_id and event_id are text keys pointing at the user and
     * event tables, and SQLite checks such foreign keys only when foreign key support is switched
     * on for the connection.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_NAME_USER_ID + " TEXT," +
                    COLUMN_NAME_EVENT_ID + " TEXT," +
                    COLUMN_NAME_REQUEST_ID + " INTEGER," +
                    "FOREIGN KEY(" + COLUMN_NAME_USER_ID + ") REFERENCES user(_id)," +
                    "FOREIGN KEY(" + COLUMN_NAME_EVENT_ID + ") REFERENCES event(_id)" +
                    ")";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Row key used in the WHERE clause of save; the other fields mirror the remaining columns.
     */
    private Integer id;
    private String userId;
    private String eventId;
    private Integer requestId;

    public FavouriteModel(Integer id, String userId, String eventId, Integer requestId) {
        this.id = id;
        this.userId = userId;
        this.eventId = eventId;
        this.requestId = requestId;
    }

    /**
     * Inserts a row and reads it back by the generated id so the returned object carries that id.
     * SQLiteDatabase.insert returns -1 on failure; no autoincrement row has that id, so get then
     * returns null. The long id is narrowed to int.
     */
    public static FavouriteModel create(String userId, String eventId, Integer requestId) {
        ContentValues values = new ContentValues();
        values.put(FavouriteModel.COLUMN_NAME_USER_ID, userId);
        values.put(FavouriteModel.COLUMN_NAME_EVENT_ID, eventId);
        values.put(FavouriteModel.COLUMN_NAME_REQUEST_ID, requestId);

        long id = Database.getInstance().getDatabase().insert(FavouriteModel.TABLE_NAME, null, values);
        return FavouriteModel.get((int) id);
    }

    /**
     * True when a row was removed; false when no row had this id.
     */
    public static Boolean delete(Integer id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };

        int affectedRows = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs);
        return affectedRows > 0;
    }

    /**
     * Removes every row for the pair, so duplicate rows all go in one call. String.valueOf turns a
     * null argument into the text "null", which matches only a stored "null" string.
     */
    public static Boolean delete(String userId, String eventId) {
        String selection = COLUMN_NAME_USER_ID + " = ? AND " + COLUMN_NAME_EVENT_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(userId), String.valueOf(eventId) };

        int affectedRows = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs);
        return affectedRows > 0;
    }

    /**
     * Updates only the row whose _id equals this.id and never inserts; returns false when no such
     * row exists.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(FavouriteModel.COLUMN_NAME_USER_ID, this.userId);
        values.put(FavouriteModel.COLUMN_NAME_EVENT_ID, this.eventId);
        values.put(FavouriteModel.COLUMN_NAME_REQUEST_ID, this.requestId);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(this.id) };

        int affectedRows = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);
        return affectedRows > 0;
    }

    /**
     * Returns null when no row matches; since _id is the primary key, at most one row can match,
     * and the id argument is reused instead of being read back.
     */
    public static FavouriteModel get(Integer id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] {String.valueOf(id)});
        FavouriteModel model = null;
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_USER_ID));
            String eventId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_EVENT_ID));
            Integer requestId = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_REQUEST_ID));
            model = new FavouriteModel(id, userId, eventId, requestId);
        }
        c.close();
        return model;
    }

    /**
     * Returns false without querying when either id is null; otherwise true when one or more
     * matching rows exist.
     */
    public static Boolean exists(String userId, String eventId) {
        if (userId != null && eventId != null) {
            Cursor c = Database.getInstance().getDatabase().rawQuery(
                    "SELECT * FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ? and " + COLUMN_NAME_EVENT_ID + " = ?",
                    new String[] {userId, eventId}
            );
            int count = c.getCount();
            c.close();
            return count > 0;
        }
        return false;
    }

    /**
     * Returns rows for every user, in the order SQLite yields them, since the query has no ORDER
     * BY.
     */
    public static List<FavouriteModel> getAll() {
        List<FavouriteModel> models = new ArrayList<FavouriteModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + FavouriteModel.TABLE_NAME, null);
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_USER_ID));
            String eventId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_EVENT_ID));
            Integer id = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_ID));
            Integer requestId = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_REQUEST_ID));
            FavouriteModel model = new FavouriteModel(id, userId, eventId, requestId);
            models.add(model);
        }
        c.close();
        return models;
    }

    /**
     * The eventId argument is reused for each object because it is the filter value; every user
     * who saved the event yields one entry.
     */
    public static List<FavouriteModel> getAllForEvent(String eventId) {
        List<FavouriteModel> models = new ArrayList<FavouriteModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_USER_ID));
            Integer id = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_ID));
            Integer requestId = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_REQUEST_ID));
            FavouriteModel model = new FavouriteModel(id, userId, eventId, requestId);
            models.add(model);
        }
        c.close();
        return models;
    }

    /**
     * With several rows for the event, for example two users who saved it, the row left in model
     * is the last the cursor yields, and with no ORDER BY that order is up to SQLite. Null when
     * none match.
     */
    public static FavouriteModel getForEvent(String eventId) {
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
        FavouriteModel model = null;
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_USER_ID));
            Integer id = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_ID));
            Integer requestId = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_REQUEST_ID));
            model = new FavouriteModel(id, userId, eventId, requestId);
        }
        c.close();
        return model;
    }

    /**
     * Only the user_id column is selected; a user saved twice for the same event appears twice.
     */
    public static List<String> getUserIdsForEvent(String eventId) {
        List<String> userIds = new ArrayList<String>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " + COLUMN_NAME_USER_ID + " FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
        while (c.moveToNext()) {
            String userId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_USER_ID));
            userIds.add(userId);
        }
        c.close();
        return userIds;
    }

    /**
     * The userId argument is reused for each object; String.valueOf makes a null argument search
     * for the text "null".
     */
    public static List<FavouriteModel> getAllForUser(String userId) {
        List<FavouriteModel> models = new ArrayList<FavouriteModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ?", new String[]{String.valueOf(userId)});
        while (c.moveToNext()) {
            String eventId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_EVENT_ID));
            Integer id = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_ID));
            Integer requestId = c.getInt(c.getColumnIndex(FavouriteModel.COLUMN_NAME_REQUEST_ID));
            FavouriteModel model = new FavouriteModel(id, userId, eventId, requestId);
            models.add(model);
        }
        c.close();
        return models;
    }

    /**
     * One entry per matching row, so duplicate rows give repeated event ids.
     */
    public static List<String> getEventIdsForUser(String userId) {
        List<String> eventIds = new ArrayList<String>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " + COLUMN_NAME_EVENT_ID + " FROM " + FavouriteModel.TABLE_NAME + " where " + COLUMN_NAME_USER_ID + " = ?", new String[]{String.valueOf(userId)});
        while (c.moveToNext()) {
            String eventId = c.getString(c.getColumnIndex(FavouriteModel.COLUMN_NAME_EVENT_ID));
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

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

}
