/*
 * Represents a room both as JSON, through the Gson annotations, and as a row in the local SQLite
 * "room" table. Static helpers insert-or-replace a row, fetch one by id, list rows for an
 * application id, and delete by id. All of them use the database from Database.getInstance(), and
 * each fetched row is copied into a new RoomModel.
 */
package us.elrotro.conferenceapp2.module.appointments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

public class RoomModel {

    /**
     * The JSON key is "id", but the table column is "_id".
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("app_id")
    @Expose
    private String appId;

    @SerializedName("name")
    @Expose
    private String name;


    public static final String TABLE_NAME = "room";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_APP_ID = "app_id";
    public static final String COLUMN_NAME_NAME = "name";


    /**
     * With id as the primary key, each room id has at most one row.
     */
    public static final String SQL_CREATE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + "  TEXT PRIMARY KEY, " +
            COLUMN_NAME_APP_ID + " TEXT, " +
            COLUMN_NAME_NAME + " TEXT" +
            ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;


    public RoomModel(String id, String appId, String name) {
        this.id = id;
        this.appId = appId;
        this.name = name;
    }

    /**
     * CONFLICT_REPLACE overwrites any row with the same id instead of failing. The row is then
     * read back, so the result reflects what was stored, or null if get finds nothing.
     */
    public static RoomModel create(String id, String appId, String name) {
        ContentValues values = new ContentValues();
        values.put(RoomModel.COLUMN_NAME_ID, id);
        values.put(RoomModel.COLUMN_NAME_APP_ID, appId);
        values.put(RoomModel.COLUMN_NAME_NAME, name);

        Database.getInstance().getDatabase().insertWithOnConflict(RoomModel.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return RoomModel.get(id);
    }


    /**
     * Returns true only when at least one row was removed. An unknown id yields false.
     */
    public static Boolean delete(String id) {
        Boolean delSuccess = false;
        String selection = RoomModel.COLUMN_NAME_ID + " = ?";
        String[] selectionsArgs = {String.valueOf(id)};

        if (Database.getInstance().getDatabase().delete(RoomModel.TABLE_NAME, selection, selectionsArgs) > 0) {
            delSuccess = true;
        }
        return delSuccess;
    }


    /**
     * Returns null when no row matches. The cursor is closed before returning.
     */
    public static RoomModel get(String id) {
        RoomModel room = null;

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + RoomModel.TABLE_NAME +" where " + RoomModel.COLUMN_NAME_ID + " = ?", new String[]{id});
        while (c.moveToNext()) {

            String roomId = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String appId = c.getString(c.getColumnIndex(COLUMN_NAME_APP_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            room = new RoomModel(roomId, appId, name);
        }
        c.close();

        return room;
    }

    /**
     * Returns an empty list when the application has no rooms. There is no ORDER BY, so rows
     * arrive in whatever order SQLite returns them.
     */
    public static List<RoomModel> getAllForApp(String applicationId) {
        List<RoomModel> rooms = new ArrayList<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + RoomModel.TABLE_NAME +" where " + RoomModel.COLUMN_NAME_APP_ID + " = ?", new String[]{applicationId});
        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String appId = c.getString(c.getColumnIndex(COLUMN_NAME_APP_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            RoomModel room = new RoomModel(id, appId, name);
            rooms.add(room);
        }
        c.close();

        return rooms;
    }


    public String getName() { return this.name; }
    public String getId() { return this.id; }

}
