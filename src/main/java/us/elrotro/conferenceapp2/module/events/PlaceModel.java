/*
 * Keeps conference places (id, owning module, name and action) in a local SQLite table and maps
 * them from server JSON. Static methods insert rows, delete them singly or in bulk, and read rows
 * into new PlaceModel objects. compare and update check a freshly parsed server copy against this
 * instance, running the copy's strings through JSONParser.parseItem, and save writes this
 * instance's fields back. Reads return detached objects, so changes reach the table only through
 * update or save.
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

public class PlaceModel {

    public static final String TABLE_NAME = "place";
    public static final String TABLE_NAME_PREFIX = "place_";
    public static final String TABLE_NAME_RECALL = "place.";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ACTION = "action";

    /**
     * IF NOT EXISTS lets this run on a database that already has the table; module_id references
     * module(_id).
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " TEXT PRIMARY KEY," + COLUMN_NAME_MODULE_ID + " TEXT,"
            + COLUMN_NAME_NAME + " TEXT,"
            + COLUMN_NAME_ACTION + " TEXT,"
            + "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" + ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Filled from the JSON key component_id and stored in the module_id column.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;

    @Expose
    @SerializedName("action")
    private String action;

    public PlaceModel(String id, String moduleId, String name, String action) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.action = action;
    }

    /**
     * Inserts with a fixed conflict mode for an existing _id, then returns the row read back, or
     * null if nothing is stored under that id.
     */
    public static PlaceModel create(String id, String moduleId, String name, String action) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_ACTION, action);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, 5);
        return PlaceModel.get(id);
    }

    /**
     * Each field is passed through parseItem before storage, and the read-back uses the parsed id;
     * no default is supplied for an empty value.
     */
    public static PlaceModel create(PlaceModel placeModel) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(placeModel.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(placeModel.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(placeModel.getName()));
        values.put(COLUMN_NAME_ACTION, JSONParser.parseItem(placeModel.getAction()));
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, 5);
        return PlaceModel.get(JSONParser.parseItem(placeModel.getId()));
    }

    /**
     * True only when a row with that id was removed.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
	return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    public static Boolean clear(String deleteToId) {
        // Null or blank input returns false without touching the table.
        if (deleteToId == null || deleteToId.trim().isEmpty()) {
            return false;
        }
        String[] ids = deleteToId.split(",");
        int deleted = 0;
        // Batches hold at most 500 bound ids per DELETE, so 501 ids run as 500 and then 1; deleted
        // sums the rows removed across batches.
        for (int start = 0; start < ids.length; start += 500) {
            int end = Math.min(ids.length, start + 500);
            String[] selectionArgs = new String[end - start];
            StringBuilder placeholders = new StringBuilder();
            for (int i = start; i < end; i++) {
                selectionArgs[i - start] = unquoteId(ids[i]);
                placeholders.append(i == start ? "?" : ",?");
            }
            String selection = COLUMN_NAME_ID + " IN (" + placeholders + ")";
            deleted += Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selectionArgs);
        }
        return deleted > 0;
    }

    /**
     * Removes one pair of matching single or double quotes and turns doubled inner quotes into
     * one, so "x""y" becomes x"y; any other input is only trimmed.
     */
    private static String unquoteId(String value) {
        String item = value.trim();
        if (item.length() >= 2) {
            char first = item.charAt(0);
            char last = item.charAt(item.length() - 1);
            if ((first == '\'' || first == '"') && first == last) {
                String quote = String.valueOf(first);
                item = item.substring(1, item.length() - 1).replace(quote + quote, quote);
            }
        }
        return item;
    }

    /**
     * Compares module id, name and action with the other instance's parsed values; the id is left
     * out.
     */
    public boolean compare(PlaceModel placeToCompare) {
        return moduleId.equals(JSONParser.parseItem(placeToCompare.getModuleId()))
                && name.equals(JSONParser.parseItem(placeToCompare.getName()))
                && action.equals(JSONParser.parseItem(placeToCompare.getAction()));
    }

    /**
     * Only changed columns go into values; the target row is chosen by the argument's id, not this
     * instance's.
     */
    public Boolean update(PlaceModel placeModel) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(placeModel.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(placeModel.getModuleId()));
        }
        if (!name.equals(JSONParser.parseItem(placeModel.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(placeModel.getName()));
        }
        if (!action.equals(JSONParser.parseItem(placeModel.getAction()))) {
            values.put(COLUMN_NAME_ACTION, JSONParser.parseItem(placeModel.getAction()));
        }
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(placeModel.getId())};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Overwrites name, module and action on the row with this id; it inserts nothing, so it
     * returns false when that row is absent.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_ACTION, action);
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
	return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    public static PlaceModel get(String id) {
        // At most one row matches the primary key; null is returned when none does.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PlaceModel.TABLE_NAME + " where _id = ?", new String[]{id});
        PlaceModel place = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_NAME));
            String action = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ACTION));
            place = new PlaceModel(id, moduleId, name, action);
        }
        c.close();
        return place;
    }

    public static List<PlaceModel> getAll() {
        List<PlaceModel> placesList = new ArrayList<>();
        // There is no ORDER BY, so the list follows the order SQLite returns rows in.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PlaceModel.TABLE_NAME, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_MODULE_ID));
            String action = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ACTION));
            PlaceModel place = new PlaceModel(id, moduleId, name, action);
            placesList.add(place);
        }
        c.close();
        return placesList;
    }

    public static HashMap<String, PlaceModel> getAllAsMap() {
        HashMap<String, PlaceModel> placesMap = new HashMap<>();
        // Keyed by _id, with one entry per row.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PlaceModel.TABLE_NAME, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_MODULE_ID));
            String action = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ACTION));
            PlaceModel place = new PlaceModel(id, moduleId, name, action);
            placesMap.put(id, place);
        }
        c.close();
        return placesMap;
    }

    public static List<PlaceModel> getByModuleId(String moduleId) {
        List<PlaceModel> placesList = new ArrayList<>();
        // Returns one module's rows in no set order; moduleId on each object comes from the
        // argument.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + PlaceModel.TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ?", new String[]{moduleId});
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_NAME));
            String id = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ID));
            String action = c.getString(c.getColumnIndex(PlaceModel.COLUMN_NAME_ACTION));
            PlaceModel place = new PlaceModel(id, moduleId, name, action);
            placesList.add(place);
        }
        c.close();
        return placesList;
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

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
