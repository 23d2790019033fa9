package us.elrotro.conferenceapp2.module.banners;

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

public class BannersComponentModel {


    @Expose
    @SerializedName("id") private Integer id;

    /**
     * Read from the JSON key "component_id" but stored in the "module_id" column.
     */
    @Expose
    @SerializedName("component_id") private String moduleId;

    @Expose
    @SerializedName("component_name") private String componentName;

    public BannersComponentModel(Integer id,String moduleId, String componentName) {
        this.id = id;
        this.moduleId = moduleId;
        this.componentName = componentName;
    }

    /**
     * Returns the stored row as read back through get. When the insert fails, rowID is -1, no row
     * matches, and the result is null.
     */
    public static BannersComponentModel create(String moduleId, String componentName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_COMPONENT_NAME, componentName);

        long rowID = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase
                .CONFLICT_REPLACE);
        return get((int) rowID);
    }

    /**
     * Unlike the two-string overload, this one passes both values through JSONParser.parseItem
     * before storing them.
     */
    public static BannersComponentModel create(BannersComponentModel bannersComponentModel) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(bannersComponentModel.getModuleId()));
        values.put(COLUMN_NAME_COMPONENT_NAME, JSONParser.parseItem(bannersComponentModel.getComponentName()));

        long rowID = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase
                .CONFLICT_REPLACE);
        return get((int) rowID);
    }

    /**
     * Same contract as BannerModel.clear: ids is placed as-is into IN (...) and must be a
     * comma-separated number list.
     */
    public static Boolean clear(String ids) {
        String selection = COLUMN_NAME_ID + " IN (" + ids + ")";
        int deletedRows = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null);
        return deletedRows > 0;
    }

    public static List<BannersComponentModel> getAll() {
        List<BannersComponentModel> eventComponentModels = new ArrayList<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME,
                null);
        while (c.moveToNext()) {
            String moduleID = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String component_name = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_NAME));
            Integer mId = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            BannersComponentModel eventComponentModel = new BannersComponentModel(mId, moduleID, component_name);
            eventComponentModels.add(eventComponentModel);
        }
        c.close();
        return eventComponentModels;
    }

    /**
     * Keyed by module id, which the schema does not make unique. If two rows share one, the row
     * read later replaces the earlier in the map.
     */
    public static HashMap<String, BannersComponentModel> getAllAsMap() {
        HashMap<String, BannersComponentModel> bannersComponentModels = new HashMap<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME,
                null);
        while (c.moveToNext()) {
            String moduleID = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String component_name = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_NAME));
            Integer mId = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            BannersComponentModel notes =
                    new BannersComponentModel(mId,
                            moduleID,
                            component_name
                    );
            bannersComponentModels.put(moduleID, notes);
        }
        c.close();
        return bannersComponentModels;
    }

    /**
     * Returns null when no row has this id. The loop keeps the last row seen, but "_id" is the
     * primary key, so at most one row matches.
     */
    public static BannersComponentModel get(Integer id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID+" = ?",
                new String[] { String.valueOf(id) });
        BannersComponentModel eventComponentModel = null;
        while (c.moveToNext()) {
            String moduleID = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String component_name = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_NAME));
            eventComponentModel = new BannersComponentModel(id, moduleID, component_name);
        }
        c.close();
        return eventComponentModel;
    }

    /**
     * module_id is not unique, so when several rows match, the last one returned by the cursor
     * wins; with no match the result is null.
     */
    public static BannersComponentModel getByModuleId(String module_id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ?",
                new String[]{module_id});
        BannersComponentModel eventComponentModel = null;
        while (c.moveToNext()) {
            Integer mId = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String component_name = c.getString(c.getColumnIndex(COLUMN_NAME_COMPONENT_NAME));
            eventComponentModel = new BannersComponentModel(mId, module_id, component_name);
        }
        c.close();
        return eventComponentModel;
    }

    /**
     * The id is bound as a query argument; returns whether any row was deleted.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        int deletedRows = Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs);

        return deletedRows > 0;
    }


    /**
     * Compares both fields against the other model's values after JSONParser.parseItem, the same
     * way update decides which columns to write.
     */
    public boolean compare(BannersComponentModel item) {
        return moduleId.equals(JSONParser.parseItem(item.getModuleId())) &&
                componentName.equals(JSONParser.parseItem(item.getComponentName()));
    }
    /**
     * Unlike BannerModel.update, the row is chosen by this object's id, not the argument's, so
     * this object must have been loaded from the table.
     */
    public Boolean update(BannersComponentModel bannersComponentModel) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(bannersComponentModel.getModuleId())))
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(bannersComponentModel.getModuleId()));

        if (!componentName.equals(JSONParser.parseItem(bannersComponentModel.getComponentName())))
            values.put(COLUMN_NAME_COMPONENT_NAME, JSONParser.parseItem(bannersComponentModel.getComponentName()));

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        int updatedRows = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);
        return updatedRows > 0;
    }

    /**
     * Writes both fields unchanged, with no JSONParser.parseItem step, to the row with this
     * object's id. It returns false when that id has no row, since it never inserts.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_COMPONENT_NAME, componentName);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = { String.valueOf(id) };

        int updatedRows = Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);

        return updatedRows > 0;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public static final String TABLE_NAME = "banners_component";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_COMPONENT_NAME = "component_name";

    /**
     * AUTOINCREMENT makes SQLite assign each new row id and never reuse one, which is why the
     * create methods read the row back by the returned id.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_COMPONENT_NAME + " TEXT)";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
}
