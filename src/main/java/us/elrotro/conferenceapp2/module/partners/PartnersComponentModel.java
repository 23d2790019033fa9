/*
 * Stores partners-component records in a SQLite table of row id, layout and module id, reached
 * through the Database singleton, and maps them to and from the Gson-deserialized form. Static
 * methods insert rows, read them by row id or module id, list them all and delete them. Instance
 * methods write fields back to the row matching this object's id. Values that arrive from JSON go
 * through JSONParser.parseItem before they are stored or compared, while values read from the
 * table are used as stored. So compare and update expect this instance to come from the table and
 * the argument to come from parsed JSON.
 */
package us.elrotro.conferenceapp2.module.partners;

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

public class PartnersComponentModel {

    /**
     * Table and column names, shared by the SQL strings and by the ContentValues keys below.
     */
    public static final String TABLE_NAME = "partners_component";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_LAYOUT = "layout";

    /**
     * Layout names for the sponsors and exhibitors variants; nothing in this class checks stored
     * layouts against them.
     */
    public static final String PARNTERS_SPONSORS_LAYOUT = "sponsors";
    public static final String PARNTERS_EXHIBITORS_LAYOUT = "exhibitors";


    /**
     * With AUTOINCREMENT, SQLite does not hand out the row id of a deleted row again, so ids seen
     * earlier never point at a different row later.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_NAME_LAYOUT +" TEXT," +
            COLUMN_NAME_MODULE_ID +" TEXT)";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Holds the table's row id once the object has been loaded; the JSON "id" key also maps here,
     * but both create overloads ignore it and let the database assign the id.
     */
    @Expose
    @SerializedName("id")
    private Integer id;


    @Expose
    @SerializedName("component_id")
    private String moduleId;



    @Expose
    @SerializedName("component_layout")
    private String layout;

    public PartnersComponentModel(Integer id, String moduleId, String layout) {
        this.id = id;
        this.moduleId = moduleId;
        this.layout = layout;
    }

    /**
     * Only the module id and the layout are put, never _id, so CONFLICT_REPLACE has no key to
     * collide on and each call adds a new row. insertWithOnConflict returns the new row id, or -1
     * on failure; in that case get finds no row and returns null.
     */
    public static PartnersComponentModel create(String moduleId, String layout) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_LAYOUT, layout);

        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return get((int) id);
    }

    /**
     * Works like the other overload, but runs both fields through JSONParser.parseItem first and
     * discards the incoming object's id. The returned object is re-read from the table, so it
     * carries the database-assigned id.
     */
    public static PartnersComponentModel create(PartnersComponentModel partnersComponent) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(partnersComponent.getModuleId()));
        values.put(COLUMN_NAME_LAYOUT, JSONParser.parseItem(partnersComponent.getLayout()));

        long id = Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
        return get((int) id);
    }

    /**
     * Returns true only when both fields equal the parsed values of the argument. Throws
     * NullPointerException if this instance's moduleId or layout is null, for example when the
     * column was NULL.
     */
    public boolean compare(PartnersComponentModel partnersComponent) {

        return moduleId.equals(JSONParser.parseItem(partnersComponent.getModuleId())) &&
                layout.equals(JSONParser.parseItem(partnersComponent.getLayout()));
    }

    /**
     * Only the columns whose parsed value differs are added to the ContentValues, and the fields
     * of this object are not changed in memory. Call compare first when nothing may differ:
     * SQLiteDatabase.update throws IllegalArgumentException for an empty ContentValues.
     */
    public Boolean update(PartnersComponentModel partnersComponent) {
        ContentValues values = new ContentValues();

        if (!moduleId.equals(JSONParser.parseItem(partnersComponent.getModuleId())))
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(partnersComponent.getModuleId()));

        if (!layout.equals(JSONParser.parseItem(partnersComponent.getLayout())))
            values.put(COLUMN_NAME_LAYOUT, JSONParser.parseItem(partnersComponent.getLayout()));

        // The row is matched by this object's id; the result is true when at least one row was
        // changed.
        final String selection = COLUMN_NAME_ID + " = ?";
        final String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }



    /**
     * Writes both fields unconditionally, unlike update. A null id becomes the string "null",
     * which matches no integer id, so the method then returns false.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_LAYOUT, layout);
        final String selection = COLUMN_NAME_ID + " = ?";
        final String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * The query text is placed verbatim inside IN (...), so it must be a comma-separated id list
     * or a subquery; for example, "1,2" deletes rows 1 and 2. The whereArgs are null because the
     * selection has no placeholders.
     */
    public static Boolean clear(String query) {
        final String selection = COLUMN_NAME_ID + " IN (" + query + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * The query has no ORDER BY, so the list follows whatever order SQLite returns the rows in.
     * Column indices are looked up by name on each row.
     */
    public static List<PartnersComponentModel> getAll() {
        List<PartnersComponentModel> partnersComponents = new ArrayList<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String layout = c.getString(c.getColumnIndex(COLUMN_NAME_LAYOUT));

            PartnersComponentModel partnersComponent = new PartnersComponentModel(id, moduleId, layout);

            partnersComponents.add(partnersComponent);
        }
        c.close();
        return partnersComponents;
    }

    /**
     * The map is keyed by module id, and module_id is not unique. When two rows share a module id,
     * the row read later replaces the earlier one, and a NULL module id becomes the null key.
     */
    public static HashMap<String ,PartnersComponentModel> getAllAsMap() {

        HashMap<String,PartnersComponentModel> partnersComponents = new HashMap<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String layout = c.getString(c.getColumnIndex(COLUMN_NAME_LAYOUT));

            PartnersComponentModel partnersComponent = new PartnersComponentModel(id, moduleId, layout);

            partnersComponents.put(moduleId,partnersComponent);
        }
        c.close();
        return partnersComponents;
    }

    /**
     * The _id column is the primary key, so the loop sees at most one row; the result is null when
     * no row matches. The passed id is reused instead of being read back from the cursor.
     */
    public static PartnersComponentModel get(Integer id) {
        PartnersComponentModel eventComponent = null;

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(id)});
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String layout = c.getString(c.getColumnIndex(COLUMN_NAME_LAYOUT));

            eventComponent = new PartnersComponentModel(id, moduleId, layout);
        }
        c.close();
        return eventComponent;
    }

    /**
     * Module ids are not unique, so when several rows match, the last row the cursor yields is
     * returned; the result is null when none match.
     */
    public static PartnersComponentModel getByModuleId(String moduleId) {
        PartnersComponentModel partnersComponent = null;

        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ?", new String[]{moduleId});
        while (c.moveToNext()) {
            Integer id = c.getInt(c.getColumnIndex(COLUMN_NAME_ID));
            String layout = c.getString(c.getColumnIndex(COLUMN_NAME_LAYOUT));

            partnersComponent = new PartnersComponentModel(id, moduleId, layout);
        }
        c.close();
        return partnersComponent;
    }

    /**
     * Takes the id as a string and returns true when a row was removed.
     */
    public static Boolean delete(String id) {

        final String selection = COLUMN_NAME_ID + " = ?";
        final String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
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

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }
}
