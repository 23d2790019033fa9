/*
 * Maps rows of the pending_request SQLite table to objects, using the shared connection from
 * Database.getInstance(). Each row holds a module id, an object id, an object type and an integer
 * type. Static methods insert, delete and look up rows, and the instance method save writes an
 * object's fields back to the row with its id. Both create overloads insert a row and then re-read
 * it through get, so the object they return carries the id that SQLite assigned.
 */
package us.elrotro.conferenceapp2.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class PendingRequestModel {
    public static final int INSERT = 1;
    public static final int DELETE = 0;

    public static final String TABLE_NAME = "pending_request";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_OBJECT_TYPE = "object_type";
    public static final String COLUMN_NAME_OBJECT_ID = "object_id";
    public static final String COLUMN_NAME_TYPE = "type";

    /**
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, so ascending _id order is
     * insertion order. SQLite enforces the module foreign key only when foreign keys are turned on
     * for the connection.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_MODULE_ID + " TEXT," +
            COLUMN_NAME_OBJECT_TYPE + " TEXT," +
            COLUMN_NAME_OBJECT_ID + " TEXT," +
            COLUMN_NAME_TYPE + " INTEGER," +
            "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" +
            ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private Integer id;
    private String moduleId;
    private String objectType;
    private String objectId;
    private int type;

    /**
     * Private, so instances come only from the lookup methods; note that objectId comes before
     * objectType here.
     */
    private PendingRequestModel(Integer id, String moduleId, String objectId, String objectType, int type) {
        this.id = id;
        this.moduleId = moduleId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.type = type;
    }

    /**
     * No _id is supplied, so SQLite assigns a new one on each call.
     */
    public static PendingRequestModel create(String moduleId, String objectId, String objectType, int type) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_OBJECT_ID, objectId);
        values.put(COLUMN_NAME_OBJECT_TYPE, objectType);
        values.put(COLUMN_NAME_TYPE, type);

        // insertWithOnConflict returns -1 on failure, and get(-1) finds no row, so the method then
        // returns null instead of throwing.
        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return get((int) id);
    }

    /**
     * Copies another model into a new row. Each text field passes through JSONParser.parseItem
     * first, and the source's id is ignored, so the source object is left unchanged and keeps its
     * old id.
     */
    public static PendingRequestModel create(PendingRequestModel pendingRequest) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(pendingRequest.getModuleId()));
        values.put(COLUMN_NAME_OBJECT_ID, JSONParser.parseItem(pendingRequest.getObjectId()));
        values.put(COLUMN_NAME_OBJECT_TYPE, JSONParser.parseItem(pendingRequest.getObjectType()));
        values.put(COLUMN_NAME_TYPE, pendingRequest.getType());

        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return get((int) id);
    }

    /**
     * Returns true when at least one row matched. A null id becomes the text "null", which matches
     * no integer _id, so the result is false.
     */
    public static Boolean delete(Integer id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Only updates the row whose _id equals this object's id and never inserts. It returns false
     * if that row was deleted or the id is null.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_OBJECT_ID, objectId);
        values.put(COLUMN_NAME_OBJECT_TYPE, objectType);
        values.put(COLUMN_NAME_TYPE, type);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * The result keeps the id argument rather than reading _id back, and it is null when no row
     * matches.
     */
    public static PendingRequestModel get(Integer id) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?";

        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(id) });
        PendingRequestModel pendingRequest = null;
        // _id is the primary key, so this loop runs at most once.
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String objectId = c.getString(c.getColumnIndex(COLUMN_NAME_OBJECT_ID));
            String objectType = c.getString(c.getColumnIndex(COLUMN_NAME_OBJECT_TYPE));
            int type = c.getInt(c.getColumnIndex(COLUMN_NAME_TYPE));
            pendingRequest = new PendingRequestModel(id, moduleId, objectId, objectType, type);
        }
        c.close();

        return pendingRequest;
    }

    /**
     * object_id is not unique, and there is no ORDER BY. If several rows share the value, the loop
     * keeps whichever one the cursor returns last, and the result is null when none match.
     */
    public static PendingRequestModel getByObjectId(String objectId) {
        SQLiteDatabase db = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_OBJECT_ID + " = ?";

        Cursor c = db.rawQuery(sql, new String[] { objectId });
        PendingRequestModel pendingRequest = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String objectType = c.getString(c.getColumnIndex(COLUMN_NAME_OBJECT_TYPE));
            int type = c.getInt(c.getColumnIndex(COLUMN_NAME_TYPE));
            pendingRequest = new PendingRequestModel(id, moduleId, objectId, objectType, type);
        }
        c.close();

        return pendingRequest;
    }

    /**
     * Returns an empty list, never null, when the table is empty. The order is the order in which
     * rows were inserted.
     */
    public static List<PendingRequestModel> getAll() {
        List<PendingRequestModel> pendingRequests = new ArrayList<PendingRequestModel>();
        SQLiteDatabase db = Database.getInstance().getDatabase();
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_ID + " ASC";

        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String objectId = c.getString(c.getColumnIndex(COLUMN_NAME_OBJECT_ID));
            String objectType = c.getString(c.getColumnIndex(COLUMN_NAME_OBJECT_TYPE));
            int type = c.getInt(c.getColumnIndex(COLUMN_NAME_TYPE));
            PendingRequestModel pendingRequest = new PendingRequestModel(id, moduleId, objectId, objectType, type);
            pendingRequests.add(pendingRequest);
        }
        c.close();

        return pendingRequests;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
