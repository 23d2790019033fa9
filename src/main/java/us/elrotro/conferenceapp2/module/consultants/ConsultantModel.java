/*
 * Stores consultant records in the local SQLite table "consultants" and maps them to and from
 * objects that Gson can fill from JSON. A consultant parsed from JSON is written with
 * create(ConsultantModel), which normalises every string through parseItem and gives an empty
 * color a fixed default. An existing row can be compared with a fresh copy through compare, and
 * update then writes only the columns that differ. The static get, getAll, getAllAsMap and
 * getByModuleId read rows back through the shared Database instance. Lookups and writes are keyed
 * by the _id text primary key.
 */
package us.elrotro.conferenceapp2.module.consultants;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;

import static us.elrotro.conferenceapp2.managers.JSONParser.parseItem;

public class ConsultantModel {

    /**
     * Schema for the table. _id is the text primary key, so at most one row exists per id.
     * module_id points at the module table, and sort orders consultants inside a module.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS consultants " +
            "(_id TEXT PRIMARY KEY," +
            "module_id TEXT," +
            "name TEXT," +
            "description TEXT," +
            "color TEXT," +
            "photo_url TEXT," +
            "photo_thumb_url TEXT," +
            "sort INTEGER," +
            "FOREIGN KEY(module_id) REFERENCES module(_id)" +
            ")";
    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS consultants";
    public static final String TABLE_NAME = "consultants";
    public static final String CONSULTANT_MESSAGE_TYPE_CONSULTANT = "consultant";
    public static final String CONSULTANT_MESSAGE_TYPE_USER = "user";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";
    public static final String COLUMN_NAME_COLOR = "color";
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON key is component_id, but the value is stored in the module_id column.
     */
    @SerializedName("component_id")
    @Expose
    private String moduleId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("photo_thumb_url")
    @Expose
    private String photoThumbUrl;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Primitive field, so it stays 0 when the JSON has no sort key.
     */
    @SerializedName("sort")
    @Expose
    private int sort;

    /**
     * Note the parameter order: color comes before photoUrl and photoThumbUrl. Every reader in
     * this class passes its arguments in this order.
     */
    private ConsultantModel(String id, String moduleId, String name, String description, String color, String photoUrl, String photoThumbUrl, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.description = description;
        this.photoUrl = photoUrl;
        this.photoThumbUrl = photoThumbUrl;
        this.color = color;
        this.sort = sort;
    }

    /**
     * Inserts the raw values with no normalisation. CONFLICT_REPLACE means an existing row with
     * the same _id is replaced as a whole. The row is then read back through get, so the result is
     * null if the insert did not store a row.
     */
    public static ConsultantModel create(String id, String moduleId, String name, String description, String color, String photoUrl, String photoThumbUrl, int sort) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_DESCRIPTION, description);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_SORT, sort);
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(id);
    }

    /**
     * Upserts a consultant built from JSON. Each string goes through parseItem before it is
     * stored, and the id is re-parsed for the read-back so that it matches the stored key.
     */
    public static ConsultantModel create(ConsultantModel consultant) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, parseItem(consultant.getId()));
        values.put(COLUMN_NAME_MODULE_ID, parseItem(consultant.getModuleId()));
        values.put(COLUMN_NAME_NAME, parseItem(consultant.getName()));
        values.put(COLUMN_NAME_DESCRIPTION, parseItem(consultant.getDescription()));
        values.put(COLUMN_NAME_PHOTO_URL, parseItem(consultant.getPhotoUrl()));
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, parseItem(consultant.getPhotoThumbUrl()));
        // An empty parsed color is replaced by the fixed default string. compare and update apply
        // the same substitution, so the three stay consistent. The adapter passes the stored color
        // to Color.parseColor, so it must never be left empty.
        values.put(COLUMN_NAME_COLOR, parseItem(consultant.getColor()).equals("") ? "#8d9697" : parseItem(consultant.getColor()));
        values.put(COLUMN_NAME_SORT, consultant.getSort());
        database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(parseItem(consultant.getId()));
    }

    public static Boolean delete(String id) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        int deleted = database.delete(TABLE_NAME, selection, selelectionArgs);
        return deleted > 0;
    }

    /**
     * The query string is pasted into the IN clause as it is, with no bound arguments. It must
     * therefore be a ready-made SQL value list or subquery, for example "'a','b'", which deletes
     * rows a and b. The method returns true only if at least one row was removed.
     */
    public static Boolean clear(String query) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";
        int deleted = database.delete(TABLE_NAME, selection, null);
        return deleted > 0;
    }

    /**
     * Returns true when every stored field except id equals the incoming consultant's value after
     * the same parseItem and color-default normalisation that create uses. It checks the same
     * seven fields as update, so it is true exactly when update would have nothing to write.
     */
    public boolean compare(final ConsultantModel consultant) {
        return moduleId.equals(parseItem(consultant.getModuleId()))
                && name.equals(parseItem(consultant.getName()))
                && description.equals(parseItem(consultant.getDescription()))
                && photoUrl.equals(parseItem(consultant.getPhotoUrl()))
                && color.equals(parseItem(consultant.getColor()).equals("") ? "#8d9697" : parseItem(consultant.getColor()))
                && photoThumbUrl.equals(parseItem(consultant.getPhotoThumbUrl()))
                && sort == (consultant.getSort());

    }

    /**
     * Builds a partial update that holds only the columns whose normalised incoming value differs
     * from this object's field. For example, if only sort changes from 2 to 5, only the sort
     * column is written. The row is matched by this object's id, not by the incoming one, and the
     * method returns true when a row matched.
     */
    public Boolean update(ConsultantModel consultant) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        if (!moduleId.equals(parseItem(consultant.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, parseItem(consultant.getModuleId()));
        }
        if (!name.equals(parseItem(consultant.getName()))) {
            values.put(COLUMN_NAME_NAME, parseItem(consultant.getName()));
        }
        if (!description.equals(parseItem(consultant.getDescription()))) {
            values.put(COLUMN_NAME_DESCRIPTION, parseItem(consultant.getDescription()));
        }
        if (!photoUrl.equals(parseItem(consultant.getPhotoUrl()))) {
            values.put(COLUMN_NAME_PHOTO_URL, parseItem(consultant.getPhotoUrl()));
        }
        if (!color.equals(parseItem(consultant.getColor()).equals("") ? "#8d9697" : parseItem(consultant.getColor()))) {
            values.put(COLUMN_NAME_COLOR, parseItem(consultant.getColor()).equals("") ? "#8d9697" : parseItem(consultant.getColor()));
        }
        if (!photoThumbUrl.equals(parseItem(consultant.getPhotoThumbUrl()))) {
            values.put(COLUMN_NAME_PHOTO_THUMB_URL, parseItem(consultant.getPhotoThumbUrl()));
        }
        if (sort != (consultant.getSort())) {
            values.put(COLUMN_NAME_SORT, consultant.getSort());
        }
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        int updated = database.update(TABLE_NAME, values, selection, selelectionArgs);
        return updated > 0;
    }

    /**
     * Writes every field of this object except id to the row with the same id. The method never
     * inserts, so it returns false when no such row exists.
     */
    public Boolean save() {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_DESCRIPTION, description);
        values.put(COLUMN_NAME_PHOTO_URL, photoUrl);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, photoThumbUrl);
        values.put(COLUMN_NAME_SORT, sort);

        String selection = COLUMN_NAME_ID + " = ?";

        // The selection argument must be built here, before the local variable below reuses the
        // name id. At this point id still refers to the field.
        String[] selelectionArgs = {String.valueOf(id)};

        int id = database.update(TABLE_NAME, values, selection, selelectionArgs);
        return id > 0;
    }

    /**
     * Looks up one consultant by primary key and returns null when no row matches. Because _id is
     * unique, the loop runs at most once. The id argument is reused for the object rather than
     * read from the cursor.
     */
    public static ConsultantModel get(String id) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_ID + " = ?",
                new String[]{id});
        ConsultantModel consultant = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
           consultant = new ConsultantModel(id, moduleId, name, description, color, photoUrl, photoThumbUrl, sort);
        }
        c.close();
        return consultant;
    }

    /**
     * Loads every consultant in the order SQLite returns the rows, with no ORDER BY. The list is
     * empty when the table is empty.
     */
    public static List<ConsultantModel> getAll() {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        List<ConsultantModel> consultants = new ArrayList<>();
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            ConsultantModel consultant = new ConsultantModel(id, moduleId, name, description, color, photoUrl, photoThumbUrl, sort);
            consultants.add(consultant);
        }

        c.close();
        return consultants;
    }

    /**
     * The same read as getAll, keyed by id. Ids are primary keys, so no entry is overwritten.
     */
    public static HashMap<String, ConsultantModel> getAllAsMap() {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        HashMap<String, ConsultantModel> consultants = new HashMap<>();
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            ConsultantModel consultant = new ConsultantModel(id, moduleId, name, description, color, photoUrl, photoThumbUrl, sort);
            consultants.put(id, consultant);
        }

        c.close();
        return consultants;
    }

    /**
     * Returns the consultants of one module, in ascending sort order. moduleId comes from the
     * parameter, which equals the column value for every matched row.
     */
    public static List<ConsultantModel> getByModuleId(String moduleId) {
        SQLiteDatabase database = Database.getInstance().getDatabase();
        List<ConsultantModel> consultants = new ArrayList<>();
        Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_MODULE_ID + "= ? ORDER BY " + COLUMN_NAME_SORT, new String[]{moduleId});

        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
            String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            ConsultantModel consultant = new ConsultantModel(id, moduleId, name, description, color, photoUrl, photoThumbUrl, sort);
            consultants.add(consultant);
        }

        c.close();
        return consultants;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    public void setPhotoThumbUrl(String photoThumbUrl) {
        this.photoThumbUrl = photoThumbUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
