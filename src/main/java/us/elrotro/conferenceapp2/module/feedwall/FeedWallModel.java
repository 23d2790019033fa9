/*
 * Mirrors feed wall records in a local SQLite table named feedwall, reached through the shared
 * Database instance. Static methods build and drop the table, insert or replace one record, read
 * rows back into FeedWallModel objects and delete rows by id. The list form of create syncs a
 * server list against the table: it loads every stored row into a map keyed by id, inserts unknown
 * ids, and calls update only when compare reports a difference. Timestamps are written from the
 * FeedWall values but read back with getInt, and incoming ones go through JSONParser.parseItem
 * before matching.
 */
package us.elrotro.conferenceapp2.module.feedwall;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.module.feedwall.model.FeedWall;

/**
 * One stored row; in this file instances are built only from cursor rows and expose getters only,
 * so changes reach the table through update rather than by changing an instance.
 */
public class FeedWallModel {

    /**
     * Primary key in the _id column; it matches the server FeedWall id because create inserts that
     * id explicitly.
     */
    private Integer id;
    private Integer componentId;
    private Integer appId;
    private Integer userId;
    private Integer createdType;
    private Integer _default;
    private Integer _public;
    /**
     * Held as an Integer although the column is declared TEXT; the read methods take both
     * timestamps with getInt.
     */
    private Integer createdAt;
    private Integer updatedAt;

    public FeedWallModel(Integer id, Integer componentId, Integer appId, Integer userId, Integer createdType, Integer _default, Integer _public, Integer createdAt, Integer updatedAt) {
        this.id = id;
        this.componentId = componentId;
        this.appId = appId;
        this.userId = userId;
        this.createdType = createdType;
        this._default = _default;
        this._public = _public;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    /**
     * table name
     */
    public static final String TABLE_NAME = "feedwall";

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The componentId
     */
    public Integer getComponentId() {
        return componentId;
    }

    /**
     * @return The appId
     */
    public Integer getAppId() {
        return appId;
    }

    /**
     * @return The userId
     */
    public Integer getUserId() {
        return userId;
    }

    /**
     * @return The createdType
     */
    public Integer getCreatedType() {
        return createdType;
    }


    /**
     * @return The _default
     */
    public Integer getDefault() {
        return _default;
    }

    /**
     * @return The _public
     */
    public Integer getPublic() {
        return _public;
    }

    /**
     * @return The createdAt
     */
    public Integer getCreatedAt() {
        return createdAt;
    }

    /**
     * @return The updatedAt
     */
    public Integer getUpdatedAt() {
        return updatedAt;
    }


    /*IDs of the DB table*/
    public static final String COLUMN_NAME_ID = "_id";
    /**
     * The constant says MODULE but the column holds the component id; getFeedWallByComponentID
     * filters on it.
     */
    public static final String COLUMN_NAME_MODULE_ID = "component_id";
    public static final String COLUMN_NAME_APP_ID = "appId";
    public static final String COLUMN_NAME_USER_ID = "userId";
    public static final String COLUMN_NAME_CREATED_TYPE = "createdType";
    public static final String COLUMN_NAME_DEFAULT = "_default";
    public static final String COLUMN_NAME_PUBLIC = "_public";
    public static final String COLUMN_NAME_CREATED_AT = "createdAt";
    public static final String COLUMN_NAME_UPDATEAT = "updatedAt";

    /**
     * table create statement
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_MODULE_ID + " INTEGER," +
            COLUMN_NAME_APP_ID + " INTEGER," +
            COLUMN_NAME_USER_ID + " INTEGER," +
            COLUMN_NAME_CREATED_TYPE + " INTEGER," +
            COLUMN_NAME_DEFAULT + " INTEGER," +
            COLUMN_NAME_PUBLIC + " INTEGER," +
            COLUMN_NAME_CREATED_AT + " TEXT," +
            COLUMN_NAME_UPDATEAT + " TEXT"
            + ")";

    /**
     * Drops the table with all its rows; running SQL_CREATE_TABLE afterwards recreates it empty.
     */
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS "
            + TABLE_NAME;

    /**
     * Inserts the record under its own server id; CONFLICT_REPLACE deletes any row already using
     * that _id, so calling this twice for id 5 leaves one row. The result is read back through
     * get, so it reflects what the table holds, or null if nothing was written.
     */
    public static FeedWallModel create(FeedWall feedWall) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, feedWall.getId());
        values.put(COLUMN_NAME_MODULE_ID, feedWall.getComponentId());
        values.put(COLUMN_NAME_APP_ID, feedWall.getAppId());
        values.put(COLUMN_NAME_USER_ID, feedWall.getUserId());
        values.put(COLUMN_NAME_CREATED_TYPE, feedWall.getCreatedType());
        values.put(COLUMN_NAME_DEFAULT, feedWall.getDefault());
        values.put(COLUMN_NAME_PUBLIC, feedWall.getPublic());
        values.put(COLUMN_NAME_CREATED_AT, feedWall.getCreatedAt());
        values.put(COLUMN_NAME_UPDATEAT, feedWall.getUpdatedAt());
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return FeedWallModel.get(feedWall.getId());
    }

    public static FeedWallModel get(int id) {
        // The id is bound as a query argument in string form, so 42 is passed as "42".
        Cursor c = Database.getInstance().getDatabase().rawQuery(String.format("SELECT * FROM %s where %s = ?", TABLE_NAME, COLUMN_NAME_ID), new String[]{id + ""});
        FeedWallModel feedWallModel = null;
        // _id is the primary key, so at most one row matches; with no match the loop never runs
        // and null is returned.
        while (c.moveToNext()) {
            int componentId = c.getInt(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int appId = c.getInt(c.getColumnIndex(COLUMN_NAME_APP_ID));
            int userId = c.getInt(c.getColumnIndex(COLUMN_NAME_USER_ID));
            int createdType = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_TYPE));
            int _default = c.getInt(c.getColumnIndex(COLUMN_NAME_DEFAULT));
            int _public = c.getInt(c.getColumnIndex(COLUMN_NAME_PUBLIC));
            int createdAt = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            int updatedAt = c.getInt(c.getColumnIndex(COLUMN_NAME_UPDATEAT));
            // The id comes from the parameter, which equals the stored _id because the query
            // filtered on it.
            feedWallModel = new FeedWallModel(id, componentId, appId, userId, createdType, _default, _public, createdAt, updatedAt);
        }
        c.close();
        return feedWallModel;
    }

    /**
     * create from server if not exist, update the changed ones
     */

    public static void create(List<FeedWall> feedWallList) {
        // Snapshot of every stored row, so each incoming item is checked in memory instead of by
        // one query per item.
        HashMap<Integer, FeedWallModel> feedWallModelHashMap = FeedWallModel.getAllAsMap();
        for (FeedWall feedWallModel : feedWallList) {
            if (feedWallModelHashMap.containsKey(feedWallModel.getId())) {
                FeedWallModel s = feedWallModelHashMap.get(feedWallModel.getId());
                // A change only in createdType, _default or _public is not detected by compare, so
                // such rows are left as stored.
                if (!s.compare(feedWallModel)) {
                    s.update(feedWallModel);
                }
                feedWallModelHashMap.remove(feedWallModel.getId());
            } else {
                // New ids go through the single-item create, which also reads the inserted row
                // back.
                FeedWallModel.create(feedWallModel);
            }
        }
    }

    /**
     * @return Map of all FeedWallModel keyed by id
     */
    public static HashMap<Integer, FeedWallModel> getAllAsMap() {
        // Keys are _id values, so each row appears once; an empty table gives an empty map, not
        // null.
        HashMap<Integer, FeedWallModel> feedWallModels = new HashMap<Integer, FeedWallModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int componentId = c.getInt(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int appId = c.getInt(c.getColumnIndex(COLUMN_NAME_APP_ID));
            int userId = c.getInt(c.getColumnIndex(COLUMN_NAME_USER_ID));
            int createdType = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_TYPE));
            int _default = c.getInt(c.getColumnIndex(COLUMN_NAME_DEFAULT));
            int _public = c.getInt(c.getColumnIndex(COLUMN_NAME_PUBLIC));
            int createdAt = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            int updatedAt = c.getInt(c.getColumnIndex(COLUMN_NAME_UPDATEAT));

            FeedWallModel feedWall = new FeedWallModel(id, componentId, appId, userId, createdType, _default, _public, createdAt, updatedAt);
            feedWallModels.put(id, feedWall);
        }
        c.close();
        return feedWallModels;
    }

    /**
     * idsString is inserted into the SQL unchanged and has to be a comma-separated id list: "3,7"
     * gives _id IN (3,7). Returns true when at least one row was deleted, false when none matched.
     */
    public static Boolean clear(String idsString) {
        String whereClause = COLUMN_NAME_ID + " IN (" + idsString + ")";
        int count = Database.getInstance().getDatabase().delete(TABLE_NAME, whereClause, null);
        return count > 0;
    }

    /**
     * compares componentId, appId, userId, createdAt, updatedAt and id of the provided FeedWall with self and
     * returns a boolean which is true if they are equal
     */
    public boolean compare(FeedWall feedWallModel) {
        // The && chain stops at the first mismatch; the two timestamps are matched with equals
        // against JSONParser.parseItem applied to the incoming value.
        return (this.componentId == feedWallModel.getComponentId() &&
                this.appId == feedWallModel.getAppId() &&
                this.userId == feedWallModel.getUserId() &&
                this.createdAt.equals(JSONParser.parseItem(feedWallModel.getCreatedAt())) &&
                this.updatedAt.equals(JSONParser.parseItem(feedWallModel.getUpdatedAt())) &&
                this.id == feedWallModel.getId());
    }

    /**
     * @param moduleId component id of the FeedWallModel in DB
     * @return FeedWallModel
     */
    public static FeedWallModel getFeedWallByComponentID(String moduleId) {
        // component_id is not unique in the schema, so when several rows match, the last one the
        // cursor returns is kept; null when none match. The String argument is bound as a query
        // parameter.
        FeedWallModel feedWall = null;
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ?";
        Cursor c = Database.getInstance().getDatabase().rawQuery(selectQuery, new String[]{moduleId});
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            int componentId = c.getInt(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            int appId = c.getInt(c.getColumnIndex(COLUMN_NAME_APP_ID));
            int userId = c.getInt(c.getColumnIndex(COLUMN_NAME_USER_ID));
            int createdType = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_TYPE));
            int _default = c.getInt(c.getColumnIndex(COLUMN_NAME_DEFAULT));
            int _public = c.getInt(c.getColumnIndex(COLUMN_NAME_PUBLIC));
            int createdAt = c.getInt(c.getColumnIndex(COLUMN_NAME_CREATED_AT));
            int updatedAt = c.getInt(c.getColumnIndex(COLUMN_NAME_UPDATEAT));
            feedWall = new FeedWallModel(id, componentId, appId, userId, createdType, _default, _public, createdAt, updatedAt);
        }
        c.close();
        return feedWall;
    }

    /**
     * Puts into ContentValues only the fields that differ from this instance, then updates the row
     * whose _id equals the incoming id; if only appId changed from 3 to 4, the statement sets
     * appId alone. createdType, _default and _public are never written here. Returns true when a
     * row was updated.
     */
    public Boolean update(FeedWall feedWallModel) {
        ContentValues values = new ContentValues();
        if (this.componentId != (feedWallModel.getComponentId())) {
            values.put(COLUMN_NAME_MODULE_ID, feedWallModel.getComponentId());
        }

        if (this.appId != (feedWallModel.getAppId())) {
            values.put(COLUMN_NAME_APP_ID, feedWallModel.getAppId());
        }

        if (this.userId != (feedWallModel.getUserId())) {
            values.put(COLUMN_NAME_USER_ID, feedWallModel.getUserId());
        }

        if (!this.createdAt.equals(JSONParser.parseItem(feedWallModel.getCreatedAt()))) {
            // The raw FeedWall value is stored, not the parsed one used in the comparison.
            values.put(COLUMN_NAME_CREATED_AT, feedWallModel.getCreatedAt());
        }
        if (!this.updatedAt.equals(JSONParser.parseItem(feedWallModel.getUpdatedAt()))) {
            values.put(COLUMN_NAME_UPDATEAT, feedWallModel.getUpdatedAt());
        }
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(feedWallModel.getId())};
        // In create(List) the incoming id equals this.id, because the row was looked up under that
        // key.
        int count = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);
        return count > 0;
    }
}
