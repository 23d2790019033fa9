/*
 * Moves venue categories between Gson-parsed objects, the venue_category SQLite table and
 * in-memory instances, with every query going through Database.getInstance(). Parsed categories
 * enter through create(VenueCategoryModel), which fills defaults, forces visibility on and
 * upserts. compare and update then let a caller check a stored instance against a fresh parse and
 * write back only the changed columns. Reads build new instances from cursor rows, and
 * setVisibilityForType flips the visible flag across rows in place.
 */
package us.elrotro.conferenceapp2.module.venues;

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

public class VenueCategoryModel {
    public static final String TABLE_NAME = "venue_category";
    public static final String TABLE_NAME_PREFIX = TABLE_NAME + "_";
    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";
    /**
     * visible and sort are INTEGER columns; the others, including the _id primary key, are TEXT.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS venue_category (" +
            "_id TEXT PRIMARY KEY," +
            "module_id TEXT," +
            "color TEXT," +
            "name TEXT," +
            "type TEXT," +
            "visible INTEGER," +
            "sort INTEGER," +
            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
            ")";
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_COLOR = "color";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_VISIBLE = "visible";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_ID = "_id";

    /**
     * The JSON key component_id fills moduleId, which the table stores as a foreign key to
     * module._id.
     */
    @SerializedName("component_id")
    @Expose
    private String moduleId;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Unlike the other fields, visible has no Gson annotations; create(VenueCategoryModel) ignores
     * it and stores 1.
     */
    private boolean visible;
    /**
     * The JSON key ico fills type.
     */
    @SerializedName("ico")
    @Expose
    private String type;
    @SerializedName("sort")
    @Expose
    private int sort;

    public VenueCategoryModel(String id, String moduleId, String name, String color, String type, boolean visible, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.color = color;
        this.visible = visible;
        this.type = type;
        this.sort = sort;
    }
    /**
     * Upserts one row from raw values, replacing any row with the same _id, then reads it back
     * through get so the result reflects what the table holds. The argument order puts sort before
     * visible, the reverse of the constructor.
     */
    public static VenueCategoryModel create(String id, String moduleId, String name, String color, String type, int sort, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_VISIBLE, visible);
        values.put(COLUMN_NAME_TYPE, type);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(id);
    }
    /**
     * Upserts a parsed category after passing each string through JSONParser.parseItem. An empty
     * color becomes #8d9697 and an empty type becomes universal; visible is always stored as 1
     * regardless of the instance, so re-importing a category makes it visible again. The returned
     * object comes from get with the parsed id, so it is null if no row was written.
     */
    public static VenueCategoryModel create(VenueCategoryModel category) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(category.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(category.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(category.getName()));
        values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(category.getColor()));
        values.put(COLUMN_NAME_TYPE, JSONParser.parseItem(category.getType()).equals("") ? "universal" : JSONParser.parseItem(category.getType()));
        values.put(COLUMN_NAME_SORT, category.getSort());
        values.put(COLUMN_NAME_VISIBLE, 1);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(JSONParser.parseItem(category.getId()));
    }
    /**
     * Returns true only when a row with this _id existed and was removed.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return  Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }
    /**
     * ids is placed into the IN clause exactly as written, so it must already be a comma-separated
     * list of SQL literals such as 'a','b'. Returns true if at least one row was deleted.
     */
    public static Boolean clear(String ids) {
        String selection = COLUMN_NAME_ID + " IN (" + ids + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }
    /**
     * Compares the fields that update can write, after the same parseItem step and color default;
     * id and visible are not compared. For example, an empty parsed color matches a stored
     * #8d9697.
     */
    public boolean compare(VenueCategoryModel category) {
        return moduleId.equals(JSONParser.parseItem(category.getModuleId())) && name.equals(JSONParser.parseItem(category.getName())) && color.equals(JSONParser.parseItem(category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(category.getColor())) && type.equals(JSONParser.parseItem(category.getType())) && sort == category.getSort();
    }
    /**
     * Collects only the columns whose parsed value differs from this instance, then updates the
     * row with this instance's id; visible is never touched. The instance's own fields are not
     * changed, so compare on it keeps reporting the old values.
     */
    public Boolean update(VenueCategoryModel category) {
        ContentValues values = new ContentValues();

        if (!moduleId.equals(JSONParser.parseItem(category.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(category.getModuleId()));
        }
        if (!name.equals(JSONParser.parseItem(category.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(category.getName()));
        }
        // The stored color is compared with the defaulted value, so an empty parsed color does not
        // rewrite #8d9697 over itself.
        if (!color.equals(JSONParser.parseItem(category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(category.getColor()))) {
            values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(category.getColor()));
        }
        if (!type.equals(JSONParser.parseItem(category.getType()))) {
            values.put(COLUMN_NAME_TYPE, JSONParser.parseItem(category.getType()));
        }
        if (sort != category.getSort()) {
            values.put(COLUMN_NAME_SORT, category.getSort());
        }

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }


    /**
     * Writes every field except id back to the row matching id. It never inserts, so it returns
     * false when no such row exists.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_VISIBLE, visible);
        values.put(COLUMN_NAME_TYPE, type);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Looks up by primary key, so the loop runs at most once and null is returned when no row
     * matches. The cursor is closed before returning.
     */
    public static VenueCategoryModel get(String id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});

        VenueCategoryModel category = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            // Only a stored 1 counts as visible; any other number reads as hidden.
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;
            category = new VenueCategoryModel(id, moduleId, name, color, type, isVisible, sort);
        }
        c.close();

        return category;
    }

    /**
     * Returns every row as a new instance, ordered by name ascending; an empty table gives an
     * empty list, never null.
     */
    public static List<VenueCategoryModel> getAll() {
        List<VenueCategoryModel> categories = new ArrayList<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_NAME + " ASC", null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;
            VenueCategoryModel category = new VenueCategoryModel(id, moduleId, name, color, type, isVisible, sort);
            categories.add(category);
        }
        c.close();

        return categories;
    }
    /**
     * Returns the same rows as getAll, keyed by _id; the name ordering of the query is lost
     * because HashMap keeps no order.
     */
    public static HashMap<String, VenueCategoryModel> getAllAsMap() {
        HashMap<String, VenueCategoryModel> categories = new HashMap<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_NAME_NAME + " ASC", null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;
            VenueCategoryModel category = new VenueCategoryModel(id, moduleId, name, color, type, isVisible, sort);
            categories.put(id, category);
        }
        c.close();

        return categories;
    }
    /**
     * Returns the categories of one module ordered by sort, then name; moduleId on each instance
     * is the argument, not read from the row.
     */
    public static List<VenueCategoryModel> getByModuleId(String moduleId) {
        List<VenueCategoryModel> categories = new ArrayList<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME, new String[]{moduleId});


        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String type = c.getString(c.getColumnIndex(COLUMN_NAME_TYPE));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;
            VenueCategoryModel category = new VenueCategoryModel(id, moduleId, name, color, type, isVisible, sort);
            categories.add(category);
        }
        c.close();

        return categories;
    }

    /**
     * Rows are matched on the name column, not type, so every category sharing that name changes
     * together. Stores 1 or 0 and returns how many rows changed, 0 when no name matches.
     */
    public static int setVisibilityForType(String name, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_VISIBLE, visible?1:0);

        String selection = COLUMN_NAME_NAME + " = ?";
        String[] selelectionArgs = {String.valueOf(name)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs);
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
