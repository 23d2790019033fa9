/*
 * Static data access for beacon features, stored in four SQLite tables: components, beacon models,
 * beacons already shown, and the event each beacon triggers. Every method asks
 * Database.getInstance() for the shared connection, and no method opens or closes the database
 * itself. The public CREATE and DROP strings describe the schema, and the read and write methods
 * depend on those column names. UUIDs are lowercased whenever they are written or read, and
 * getBeacon lowercases its argument too, so a beacon is found whatever the case of the UUID it is
 * looked up with.
 */
package us.elrotro.conferenceapp2.module.beacons.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconEvent;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconModel;
import us.elrotro.conferenceapp2.module.beacons.model.BeaconShown;
import us.elrotro.conferenceapp2.module.beacons.model.ComponentBeacon;

/**
 * Holds no state. Each public method runs its own query or insert against the shared database and
 * returns plain model objects or a success flag.
 */
public class BeaconDbHelper {

    public static final String TABLE_NAME_BEACON_COMPONENT = "beacon_component";
    public static final String TABLE_NAME_BEACON_MODEL = "beacon_model";
    public static final String TABLE_NAME_BEACON_SHOWN = "beacon_shown";
    public static final String TABLE_NAME_BEACON_EVENT = "beacon_event";

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String UUID = "uuid";
    private static final String COMPONENT_ID = "component_id";
    private static final String BEACON_ID = "beacon_id";
    private static final String ACTION_TYPE = "action_type";
    private static final String TARGET_COMPONENT_ID = "target_component_id";
    private static final String TARGET_EVENT_ID = "target_event_id";
    private static final String TARGET_SURVEY_ID = "target_survey_id";
    private static final String TARGET_EXHIBITOR_ID = "target_exhibitor_id";
    private static final String ACTION_MENU = "action_menu";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    public static final String SQL_CREATE_TABLE_COMPONENT =
            "CREATE TABLE " + TABLE_NAME_BEACON_COMPONENT + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    NAME + " TEXT)";

    public static final String SQL_CREATE_TABLE_MODEL =
            "CREATE TABLE " + TABLE_NAME_BEACON_MODEL + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    NAME + " TEXT, " +
                    UUID + " TEXT, " +
                    COMPONENT_ID + " INTEGER)";

    /**
     * The id column is AUTOINCREMENT, but updateShown always supplies the beacon id as the id.
     * That leaves at most one row per beacon.
     */
    public static final String SQL_CREATE_TABLE_SHOWN =
            "CREATE TABLE " + TABLE_NAME_BEACON_SHOWN + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    UUID + " TEXT)";

    public static final String SQL_CREATE_TABLE_EVENT =
            "CREATE TABLE " + TABLE_NAME_BEACON_EVENT + " (" +
                    ID + " INTEGER PRIMARY KEY," +
                    BEACON_ID + " INTEGER, " +
                    ACTION_TYPE + " TEXT, " +
                    TARGET_COMPONENT_ID + " INTEGER, " +
                    TARGET_EVENT_ID + " INTEGER, " +
                    TARGET_SURVEY_ID + " INTEGER, " +
                    TARGET_EXHIBITOR_ID + " INTEGER, " +
                    ACTION_MENU + " TEXT, " +
                    TITLE + " TEXT, " +
                    DESCRIPTION + " TEXT)";

    public static final String SQL_DELETE_TABLE_COMPONENT =
            "DROP TABLE IF EXISTS " + TABLE_NAME_BEACON_COMPONENT;

    public static final String SQL_DELETE_TABLE_MODEL =
            "DROP TABLE IF EXISTS " + TABLE_NAME_BEACON_MODEL;

    public static final String SQL_DELETE_TABLE_SHOWN =
            "DROP TABLE IF EXISTS " + TABLE_NAME_BEACON_SHOWN;

    public static final String SQL_DELETE_TABLE_EVENT =
            "DROP TABLE IF EXISTS " + TABLE_NAME_BEACON_EVENT;

    /**
     * Returns an empty list, never null, when the event table has no rows.
     */
    public static List<BeaconEvent> getAllEvents() {
        SQLiteDatabase database = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_EVENT;
        Cursor cursor = database.rawQuery(sql, null);

        List<BeaconEvent> beaconEvents = new ArrayList<>();
        while (cursor.moveToNext()) {
            beaconEvents.add(setBeaconEventData(cursor));
        }
        cursor.close();
        return beaconEvents;
    }

    /**
     * beaconId is unboxed by Integer.toString, so it must not be null. When several rows share the
     * beacon id, the loop keeps overwriting, and the last row the cursor returns wins. With no
     * match the result is null.
     */
    public static BeaconEvent getEvent(Integer beaconId) {
        SQLiteDatabase database = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_EVENT + " where " + BEACON_ID + " = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{Integer.toString(beaconId)});

        BeaconEvent beaconEvent = null;
        while (cursor.moveToNext()) {
            beaconEvent = setBeaconEventData(cursor);
        }
        cursor.close();
        return beaconEvent;
    }

    /**
     * Expects the cursor to already sit on a row. Integer columns left NULL read back as 0 from
     * getInt, and text columns left NULL read back as null.
     */
    private static BeaconEvent setBeaconEventData(Cursor cursor) {
        BeaconEvent beaconEvent = new BeaconEvent();
        beaconEvent.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        beaconEvent.setBeaconId(cursor.getInt(cursor.getColumnIndex(BEACON_ID)));
        beaconEvent.setActionType(cursor.getString(cursor.getColumnIndex(ACTION_TYPE)));
        beaconEvent.setTargetComponentId(cursor.getInt(cursor.getColumnIndex(TARGET_COMPONENT_ID)));
        beaconEvent.setTargetEventId(cursor.getInt(cursor.getColumnIndex(TARGET_EVENT_ID)));
        beaconEvent.setTargetSurveyId(cursor.getInt(cursor.getColumnIndex(TARGET_SURVEY_ID)));
        beaconEvent.setTargetExhibitorId(cursor.getInt(cursor.getColumnIndex(TARGET_EXHIBITOR_ID)));
        beaconEvent.setActionMenu(cursor.getString(cursor.getColumnIndex(ACTION_MENU)));
        beaconEvent.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
        beaconEvent.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
        return beaconEvent;
    }

    public static List<BeaconModel> getallBeacons() {
        SQLiteDatabase database = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_MODEL;
        Cursor cursor = database.rawQuery(sql, null);

        List<BeaconModel> beaconModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            beaconModels.add(setBeaconModelData(cursor));
        }

        cursor.close();

        return beaconModels;
    }

    /**
     * The lowercased argument matches the stored values, which updateModel always writes
     * lowercased. For example, "ABC-1" finds a row stored as "abc-1". uuid must not be null. If
     * rows repeat, the last one wins.
     */
    public static BeaconModel getBeacon(String uuid) {
        SQLiteDatabase database = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_MODEL + " where " + UUID + " = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{uuid.toLowerCase()});

        BeaconModel beaconModel = null;
        while (cursor.moveToNext()) {
            beaconModel = setBeaconModelData(cursor);
        }

        cursor.close();

        return beaconModel;
    }

    /**
     * Takes the id as a string because rawQuery only binds string arguments. SQLite compares it
     * against the INTEGER id column.
     */
    public static BeaconModel getBeaconById(String beaconId) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_MODEL + " where " + ID + " = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{beaconId});
        BeaconModel beaconModel = null;
        while (cursor.moveToNext()) {
            beaconModel = setBeaconModelData(cursor);
        }
        cursor.close();
        return beaconModel;
    }

    private static BeaconModel setBeaconModelData(Cursor cursor) {
        BeaconModel beaconModel = new BeaconModel();
        beaconModel.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        beaconModel.setComponentId(cursor.getInt(cursor.getColumnIndex(COMPONENT_ID)));
        beaconModel.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        String uuid = cursor.getString(cursor.getColumnIndex(UUID));
        // Lowercased again on read, so callers can compare UUIDs without worrying about case. A
        // NULL column stays null.
        beaconModel.setUuid(uuid != null ? uuid.toLowerCase() : null);
        return beaconModel;
    }

    /**
     * Reads the whole shown table and scans it in Java instead of filtering in SQL. A row counts
     * only when its id equals beaconId and its UUID matches ignoring case. A null beaconId
     * therefore never matches.
     */
    public static boolean containsShown(Integer beaconId, String uuid) {
        List<BeaconShown> all = getAllBeaconsShown();
        if (all != null) {
            for (BeaconShown shown : all) {
                if (shown.getUuid().equalsIgnoreCase(uuid) && shown.getId().equals(beaconId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<BeaconShown> getAllBeaconsShown() {
        SQLiteDatabase database = Database.getInstance().getDatabase();

        String sql = "SELECT * FROM " + TABLE_NAME_BEACON_SHOWN;
        Cursor cursor = database.rawQuery(sql, null);

        List<BeaconShown> beaconShowns = new ArrayList<>();
        while (cursor.moveToNext()) {
            beaconShowns.add(setBeaconShowData(cursor));
        }
        cursor.close();
        return beaconShowns;
    }

    /**
     * Calls toLowerCase on the UUID without a null check. This relies on every row having been
     * written by updateShown, which refuses a null UUID.
     */
    private static BeaconShown setBeaconShowData(Cursor cursor) {
        BeaconShown beaconShown = new BeaconShown();
        beaconShown.setId(cursor.getInt(cursor.getColumnIndex(ID)));
        beaconShown.setUuid(cursor.getString(cursor.getColumnIndex(UUID)).toLowerCase());
        return beaconShown;
    }

    /**
     * Marks a beacon as shown by using its beacon id as the row id. CONFLICT_REPLACE turns a
     * repeat call for the same beacon into a replace rather than a second row.
     * insertWithOnConflict returns -1 on failure, so any row id of 0 or more counts as success.
     */
    public static boolean updateShown(Integer beaconId, String uuid) {
        if (beaconId == null || uuid == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(ID, beaconId);
        values.put(UUID, uuid.toLowerCase());

        if (Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME_BEACON_SHOWN,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > -1) {
            return true;
        }

        return false;
    }

    /**
     * Inserts or replaces a component row keyed by its component id. It returns false for a null
     * component or a failed insert.
     */
    public static boolean updateComponent(ComponentBeacon component) {
        if (component == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(ID, component.getComponentId());
        values.put(NAME, component.getComponentName());

        if (Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME_BEACON_COMPONENT,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > -1) {
            return true;
        }
        return false;
    }

    /**
     * Keeps writing the remaining events after one fails, so a single bad event does not stop the
     * rest from being stored. The result is false if the list is null or any write failed. An
     * empty list returns true.
     */
    public static boolean updateEvents(List<BeaconEvent> events) {
        boolean isSuccess = true;
        boolean temp;

        if (events != null) {
            for (BeaconEvent event : events) {
                temp = updateEvent(event);
                if (!temp) isSuccess = false;
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Null fields are left out of the ContentValues. Because CONFLICT_REPLACE deletes the old row
     * before inserting the new one, a left-out column ends up NULL rather than keeping its
     * previous value. For example, re-sending event 5 without a title clears the stored title.
     */
    private static boolean updateEvent(BeaconEvent event) {
        boolean isSuccess = true;
        ContentValues values = new ContentValues();
        values.put(ID, event.getId());
        if (event.getBeaconId() != null)
            values.put(BEACON_ID, event.getBeaconId());
        if (event.getActionType() != null)
            values.put(ACTION_TYPE, event.getActionType());
        if (event.getTargetComponentId() != null)
            values.put(TARGET_COMPONENT_ID, event.getTargetComponentId());
        if (event.getTargetEventId() != null)
            values.put(TARGET_EVENT_ID, event.getTargetEventId());
        if (event.getTargetSurveyId() != null)
            values.put(TARGET_SURVEY_ID, event.getTargetSurveyId());
        if (event.getTargetExhibitorId() != null)
            values.put(TARGET_EXHIBITOR_ID, event.getTargetExhibitorId());
        if (event.getActionMenu() != null)
            values.put(ACTION_MENU, event.getActionMenu());
        if (event.getTitle() != null)
            values.put(TITLE, event.getTitle());
        if (event.getDescription() != null)
            values.put(DESCRIPTION, event.getDescription());

        if (Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME_BEACON_EVENT,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > -1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Follows the same rules as updateEvents: continue past failures, return false on a null list
     * or any failure, and return true for an empty list.
     */
    public static boolean updateModels(List<BeaconModel> models) {
        boolean isSuccess = true;
        boolean temp;

        if (models != null) {
            for (BeaconModel model : models) {
                temp = updateModel(model);
                if (!temp) isSuccess = false;
            }
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Stores the UUID lowercased, so getBeacon can match it exactly. As in updateEvent, any field
     * left out becomes NULL when the row is replaced.
     */
    private static boolean updateModel(BeaconModel model) {
        boolean isSuccess = true;
        ContentValues values = new ContentValues();
        values.put(ID, model.getId());
        if (model.getUuid() != null)
            values.put(UUID, model.getUuid().toLowerCase());
        if (model.getName() != null)
            values.put(NAME, model.getName());
        if (model.getComponentId() != null)
            values.put(COMPONENT_ID, model.getComponentId());

        if (Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME_BEACON_MODEL,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE) > -1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * True once at least one beacon model row is stored.
     */
    public static boolean exists() {
        List<BeaconModel> all = getallBeacons();
        return all != null && all.size() > 0;
    }

    /**
     * Deletes every shown record. After this, the UUID-based show in BeaconDialogFragment can
     * display each beacon's dialog again.
     */
    public static void clearShown() {
        Database.getInstance().getDatabase().delete(TABLE_NAME_BEACON_SHOWN, null, null);
    }
}
