package us.elrotro.conferenceapp2.module.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

/**
 * One schedule day, stored in the SQLite table "day" and mapped from JSON through the Gson field
 * names.
 */
public class DayModel {

    // Table definition
    public static final String TABLE_NAME = "day";
    /**
     * Prefix and qualifier used by getAllWithEvents. For example, "day." + "_id" selects day._id,
     * and "day_" + "_id" aliases it as day__id so it cannot clash with event columns in the join.
     */
    public static final String TABLE_NAME_PREFIX = "day_";
    public static final String TABLE_NAME_RECALL = "day.";

    // Table columns
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DATE = "date";
    public static final String COLUMN_NAME_TIMESTAMP = "timestamp";

    // Create table
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY," + COLUMN_NAME_MODULE_ID + " TEXT," + COLUMN_NAME_DATE + " TEXT," + COLUMN_NAME_NAME + " TEXT," + COLUMN_NAME_TIMESTAMP + " TEXT," + "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" + ")";

    // Delete table
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("component_id")
    private String moduleId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    /**
     * Events are not persisted with the day. Null here makes getEvents load them from the event
     * table.
     */
    private List<EventModel> events;

    /**
     * Model constructor
     *
     * @param id Table unique IDs
     * @param name Day name
     * @param date Day Date
     */
    public DayModel(String id, String moduleId, String name, String date, long timestamp) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.date = date;
        this.timestamp = timestamp;
    }

    /**
     * Model constructor
     *
     * @param id Table unique IDs
     * @param name Day name
     * @param date Day Date
     */
    public DayModel(String id, String moduleId, String name, String date, long timestamp, List<EventModel> events) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.date = date;
        this.timestamp = timestamp;
        this.events = events;
    }

    /**
     * Insert a new record in the table
     *
     * @param id Unique ID of the day record
     * @param moduleId The ID of the module
     * @param name Day name
     * @param date Day date
     * @param timestamp The timestamp of the day
     * @return Returns the saved DayModel object
     */
    public static DayModel create(String id, String moduleId, String name, String date, long timestamp) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_DATE, date);
        values.put(COLUMN_NAME_TIMESTAMP, timestamp);

        // CONFLICT_REPLACE replaces any row with the same id, so create also works as an upsert.
        // The row is then read back from the database.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Return the saved value
        return DayModel.get(id);
    }

    /**
     * Insert a new record in the table
     *
     * @return Returns the saved DayModel object
     */
    public static DayModel create(DayModel day) {

        ContentValues values = new ContentValues();
        // Every string passes through JSONParser.parseItem before storing. The id is parsed the
        // same way for the read-back, so the lookup key matches the stored key.
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(day.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(day.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(day.getName()));
        values.put(COLUMN_NAME_DATE, JSONParser.parseItem(day.getDate()));
        values.put(COLUMN_NAME_TIMESTAMP, day.getTimestamp());

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Return the saved value
        return DayModel.get(JSONParser.parseItem(day.getId()));
    }

    /**
     * Deletes an existing day.
     *
     * @param id ID of the day to be deleted
     * @return true if successfully deleted
     */
    public static Boolean delete(String id) {

        // Create the delete query
        // Specify the WHERE clause
        String selection = COLUMN_NAME_ID + " = ?";

        // Specify the arguments in the placeholder order
        String[] selelectionArgs = {String.valueOf(id)};

        // Execute the query
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Compares two records
     *
     * @param day the object to be compared to
     * @return true if the two records have identical data
     */
    public boolean compare(DayModel day) {
        // Only the incoming day's strings pass through parseItem, and this object's fields are
        // compared as stored. The id is not compared, so callers pair days by id first.
        return this.moduleId.equals(JSONParser.parseItem(day.getModuleId())) && this.name.equals(JSONParser.parseItem(day.getName())) && this.date.equals(JSONParser.parseItem(day.getDate())) && this.timestamp == day.getTimestamp();
    }

    /**
     * Updates an existing day
     *
     * @param day the new object received from the server
     */
    public Boolean update(DayModel day) {

        // Create a list with modified fields

        ContentValues values = new ContentValues();

        // Only columns that differ are written. If nothing differs the values are empty, and
        // Android's update rejects empty values with IllegalArgumentException, so check compare
        // first.
        if (!this.moduleId.equals(JSONParser.parseItem(day.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(day.getModuleId()));
        }
        if (!this.name.equals(JSONParser.parseItem(day.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(day.getName()));
        }
        if (!this.date.equals(JSONParser.parseItem(day.getDate()))) {
            values.put(COLUMN_NAME_DATE, JSONParser.parseItem(day.getDate()));
        }
        if (this.timestamp != day.getTimestamp()) {
            values.put(COLUMN_NAME_TIMESTAMP, day.getTimestamp());
        }

        // Which row to update, based on the ID
        String selection = COLUMN_NAME_ID + " = ?";
        // The row is matched by the incoming day's id.
        String[] selelectionArgs = {String.valueOf(day.getId())};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Deletes the days whose IDs are in the given list
     *
     * @param query Sql list with the IDs of the records to be deleted
     */
    public static Boolean clear(String query) {

        // Create the delete query
        // Specify the WHERE clause
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";

        // Execute the query
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * Updates an existing record in the table
     *
     * @return Returns true if the record was successfully updated
     */
    public Boolean save() {

        // Every column is rewritten from the fields whether or not it changed. The result is false
        // when no row has this id.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, this.moduleId);
        values.put(COLUMN_NAME_NAME, this.name);
        values.put(COLUMN_NAME_DATE, this.date);
        values.put(COLUMN_NAME_TIMESTAMP, this.timestamp);

        // Which row to update, based on the ID
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(this.id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Gets a record from the table
     *
     * @param id Unique ID of the record
     * @return Returns a DayModel object
     */
    public static DayModel get(String id) {

        DayModel day = null;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[] { id });
        // The id is the primary key, so at most one row matches. The result is null when none
        // does.
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
            long timestamp = c.getLong(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));

            day = new DayModel(id, moduleId, name, date, timestamp);
        }

        // Return the saved value
        c.close();
        return day;
    }

    /**
     * Get all records from one table
     *
     * @return Returns a list of DayModel objects
     */
    public static List<DayModel> getAll() {

        List<DayModel> days = new ArrayList<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
            long timestamp = c.getLong(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));

            DayModel day = new DayModel(id, moduleId, name, date, timestamp);
            days.add(day);
        }

        // Return the saved value
        c.close();
        return days;
    }

    /**
     * Get all records from one table
     *
     * @return Returns a map with day models
     */
    public static HashMap<String, DayModel> getAllAsMap() {

        // The map is keyed by id. HashMap does not keep the query's timestamp order.
        HashMap<String, DayModel> days = new HashMap<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", null);
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
            long timestamp = c.getLong(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));

            DayModel day = new DayModel(id, moduleId, name, date, timestamp);
            days.put(id, day);
        }

        // Return the saved value
        c.close();
        return days;
    }

    /**
     * Gets a record from the table
     *
     * @param moduleId the ID of the module
     * @return Returns a list of DayModel objects
     */
    public static List<DayModel> getByModuleId(String moduleId) {

        List<DayModel> days = new ArrayList<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_TIMESTAMP + " ASC", new String[] { moduleId });
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String date = c.getString(c.getColumnIndex(COLUMN_NAME_DATE));
            long timestamp = c.getLong(c.getColumnIndex(COLUMN_NAME_TIMESTAMP));

            DayModel day = new DayModel(id, moduleId, name, date, timestamp);
            days.add(day);
        }

        // Return the saved value
        c.close();
        return days;
    }

    /**
     * Gets all records with all events from the table
     *
     * @param moduleId the ID of the module
     * @return Returns a list of DayModel objects
     */
    public static List<DayModel> getAllWithEvents(String moduleId) {

        // Builds the days of a module with their events from one joined query. Consecutive rows
        // with the same day id are folded into one DayModel.
        DayModel lastDay = null;
        List<EventModel> events = new ArrayList<>();
        List<DayModel> days = new ArrayList<>();

        // The LEFT OUTER JOIN keeps days that have no events, as a single row whose event columns
        // are null.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_ID + " AS " + DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_ID + ", " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_DATE + " AS " + DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_DATE + ", " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_NAME + " AS " + DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_NAME + ", " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_TIMESTAMP + " AS " + DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_TIMESTAMP + ", " + "event._id AS event__id" + ", " + "event.name AS event_name" + " " + "FROM " + DayModel.TABLE_NAME + " LEFT OUTER JOIN " + "event" + " ON " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_ID + " = " + "event.day_id" + " " + "WHERE " + DayModel.TABLE_NAME_RECALL + DayModel.COLUMN_NAME_MODULE_ID + " = ? ORDER BY day." + DayModel.COLUMN_NAME_TIMESTAMP + " ASC", new String[] { moduleId });
        while (c.moveToNext()) {
            // Event
            String eventId = c.getString(c.getColumnIndex("event__id"));
            String eventName = c.getString(c.getColumnIndex("event_name"));

            // Day
            String id = c.getString(c.getColumnIndex(DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_NAME));
            String date = c.getString(c.getColumnIndex(DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_DATE));
            long timestamp = c.getLong(c.getColumnIndex(DayModel.TABLE_NAME_PREFIX + DayModel.COLUMN_NAME_TIMESTAMP));

            // Only the id, module, name and day of the event are filled. All other fields are
            // empty strings or 0.
            EventModel event = new EventModel(eventId, moduleId, "", "", eventName, "", 0, 0, "", "", id, "", "", "", "");

            DayModel day = new DayModel(id, moduleId, name, date, timestamp);

            if (lastDay == null) {

                lastDay = day;

                // Add the first event of the first day (if any)
                if (event != null && eventId != null && !eventId.equals("")) {
                    events.add(event);
                }
            } else {

                // Start a new day
                if (!lastDay.getId().equals(day.getId())) {

                    // Set the events for the active day
                    lastDay.setEvents(events);

                    // Reset the events list
                    events = new ArrayList<>();

                    // Add the first event of the new day (if any)
                    if (event != null && eventId != null && !eventId.equals("")) {
                        events.add(event);
                    }

                    // Add the last day with its events to the main list
                    days.add(lastDay);

                    // Assign the new day to be the active one
                    lastDay = day;
                } else if (event != null && eventId != null && !eventId.equals("")) {

                    // Another event of the active day
                    events.add(event);
                }
            }

            // Set the events for the day and add it to the main list next to the previous days
            if (c.isLast()) {

                lastDay.setEvents(events);
                days.add(lastDay);
            }
        }

        // Close the cursor
        c.close();

        return days;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setEvents(List<EventModel> events) {
        this.events = events;
    }

    public List<EventModel> getEvents() {
        // While events is unset, each call queries the event table again. An empty list set by
        // getAllWithEvents is returned without a query.
        return events != null ? events : EventModel.getForDay(this.id, this.moduleId);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
