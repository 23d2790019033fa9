/*
 * Maps attribute records between a local SQLite table and Java objects, and the exposed fields
 * also let the class receive server JSON through Gson. Both create methods upsert a row keyed by
 * its text _id and then read it back through get, so the caller gets what is actually stored. save
 * rewrites an existing row in place, and the finders run parameterised queries and rebuild objects
 * with the full constructor. Each method fetches the database from the shared Database singleton
 * at the moment it runs.
 */
package us.elrotro.conferenceapp2.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class AttributeModel {

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table and its old columns as they are, so a
     * schema change made in SQL_CREATE_TABLE takes effect only after this DROP has run first.
     */
    public static final String       SQL_DELETE_TABLE    = "DROP TABLE IF EXISTS " + AttributeModel.TABLE_NAME;
    /**
     * TABLE_NAME and the column names are declared further down, but these qualified forward
     * references still work because they are compile-time constants folded into the string; a
     * non-constant initialiser would put the text null here. _id is TEXT, so ids compare and sort
     * as strings, and sort is the only INTEGER column.
     */
    public static final String       SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + AttributeModel.TABLE_NAME + " (" +
                                                            AttributeModel.COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                                                            AttributeModel.COLUMN_NAME_KEY + " TEXT," +
                                                            AttributeModel.COLUMN_NAME_OBJECT_TYPE + " TEXT," +
                                                            AttributeModel.COLUMN_NAME_OBJECT_ID + " TEXT," +
                                                            AttributeModel.COLUMN_NAME_URL + " TEXT," +
                                                            AttributeModel.COLUMN_NAME_SORT + " INTEGER," +
                                                            AttributeModel.COLUMN_NAME_VALUE + " TEXT)";
    public static final String TABLE_NAME         = "attribute";
    public static final String COLUMN_NAME_ID     = "_id";
    public static final String COLUMN_NAME_KEY         = "key";
    public static final String COLUMN_NAME_OBJECT_ID   = "object_id";
    public static final String COLUMN_NAME_OBJECT_TYPE = "object_type";
    public static final String COLUMN_NAME_VALUE       = "value";
    public static final String COLUMN_NAME_SORT        = "sort";
    public static final String COLUMN_NAME_URL         = "url";

    /**
     * objectId and objectType carry no Gson annotations, so in the code shown their values come
     * only from the constructor or the setters.
     */
    @SerializedName("id")       @Expose private String id;
    @SerializedName("key")      @Expose private String key;
    private String objectId;
    private String objectType;
    @SerializedName("value")    @Expose private String value;
    @SerializedName("sort")     @Expose private int sort;
    @SerializedName("url")      @Expose private String url;


    /**
     * Parameter order is id, key, value, objectId, objectType, url, sort, which differs from the
     * column order in SQL_CREATE_TABLE. Every finder below passes its arguments in this order.
     */
    public AttributeModel(String id, String key, String value, String objectId, String objectType, String url, int sort){
        this.id = id;
        this.key = key;
        this.objectId = objectId;
        this.objectType = objectType;
        this.value = value;
        this.sort = sort;
        this.url = url;
    }


    /**
     * Uses the same parameter order as the constructor. Inserts a new row or replaces the row that
     * already has this _id.
     */
    public static AttributeModel create(String id, String key, String value, String objectId, String objectType, String url, int sort){
        ContentValues values = new ContentValues();
        values.put(AttributeModel.COLUMN_NAME_ID, id);
        values.put(AttributeModel.COLUMN_NAME_KEY, key);
        values.put(AttributeModel.COLUMN_NAME_OBJECT_ID, objectId);
        values.put(AttributeModel.COLUMN_NAME_OBJECT_TYPE, objectType);
        values.put(AttributeModel.COLUMN_NAME_VALUE, value);
        values.put(AttributeModel.COLUMN_NAME_SORT, sort);
        values.put(AttributeModel.COLUMN_NAME_URL, url);

        // With CONFLICT_REPLACE, a second create with an existing id swaps out the whole row, so
        // columns passed as null overwrite earlier values instead of keeping them.
        Database.getInstance().getDatabase().insertWithOnConflict(
                AttributeModel.TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        // Reads the row back rather than building the object from the arguments; the result is
        // null if no row with this id exists afterwards.
        return AttributeModel.get(id);
    }

    public static AttributeModel create(AttributeModel attribute){
        ContentValues values = new ContentValues();
        values.put(AttributeModel.COLUMN_NAME_ID, JSONParser.parseItem(attribute.getId()));
        // The key column is filled from getModuleId, which returns the same field as getKey.
        values.put(AttributeModel.COLUMN_NAME_KEY, JSONParser.parseItem(attribute.getModuleId()));
        values.put(AttributeModel.COLUMN_NAME_OBJECT_ID, JSONParser.parseItem(attribute.getObjectId()));
        values.put(AttributeModel.COLUMN_NAME_OBJECT_TYPE, JSONParser.parseItem(attribute.getObjectType()));
        values.put(AttributeModel.COLUMN_NAME_VALUE, JSONParser.parseItem(attribute.getValue()));
        // sort is an int and is stored as is; only the String fields pass through
        // JSONParser.parseItem.
        values.put(AttributeModel.COLUMN_NAME_SORT, attribute.getSort());
        values.put(AttributeModel.COLUMN_NAME_URL, JSONParser.parseItem(attribute.getUrl()));

        Database.getInstance().getDatabase().insertWithOnConflict(
                AttributeModel.TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        // Looks up the row using the id exactly as the object holds it.
        return AttributeModel.get(attribute.getId());
    }

    public static Boolean delete(Integer id) {
        String selection = AttributeModel.COLUMN_NAME_ID + " = ?";
        // The id is turned into text to match the TEXT primary key, so delete(42) removes the row
        // whose _id is '42'. A null id becomes the string "null".
        String[] selelectionArgs = {String.valueOf(id)};

        // Returns true when at least one row was removed, and false when none matched.
        return Database.getInstance().getDatabase().delete(
                AttributeModel.TABLE_NAME,
                selection,
                selelectionArgs
        ) > 0;
    }


    /**
     * Writes every column except _id, using the current field values, to the row matching this
     * object's id. It never inserts: if no row has that id, nothing is written and the method
     * returns false.
     */
    public Boolean save(){
        ContentValues values = new ContentValues();
        values.put(AttributeModel.COLUMN_NAME_KEY, key);
        values.put(AttributeModel.COLUMN_NAME_OBJECT_ID, objectId);
        values.put(AttributeModel.COLUMN_NAME_OBJECT_TYPE, objectType);
        values.put(AttributeModel.COLUMN_NAME_VALUE, value);
        values.put(AttributeModel.COLUMN_NAME_SORT, sort);
        values.put(AttributeModel.COLUMN_NAME_URL, url);

        String selection = AttributeModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        int count = Database.getInstance().getDatabase().update(
                AttributeModel.TABLE_NAME,
                values,
                selection,
                selelectionArgs
        );
        return count > 0;
    }


    /**
     * Returns null when no row has this id.
     */
    public static AttributeModel get(String id) {

        String key = null, value = null, objectId = null, objectType = null, url = null;
        int sort = 0;

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + AttributeModel.TABLE_NAME +
                " where " + AttributeModel.COLUMN_NAME_ID + " = ?", new String[]{id});

        AttributeModel attribute = null;

        // _id is the primary key, so at most one row can match and the loop runs zero or one time.
        while (c.moveToNext()) {
            key = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_KEY));
            value = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_VALUE));
            objectId = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_OBJECT_ID));
            objectType = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_OBJECT_TYPE));
            sort = c.getInt(c.getColumnIndex(AttributeModel.COLUMN_NAME_SORT));
            url = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_URL));

            attribute = new AttributeModel(id, key, value, objectId, objectType, url, sort);
        }
        c.close();

        return attribute;
    }

    /**
     * object_id is not unique, so several rows can match. Each pass overwrites attribute, and the
     * method returns the last row the cursor yields, or null if none match. The query has no ORDER
     * BY, so SQL does not fix which matching row comes last.
     */
    public static AttributeModel getByObjectId(String objectId) {

        String id = null, key = null, value = null, objectType = null, url = null;
        int sort = 0;

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + AttributeModel.TABLE_NAME +
                " where " + AttributeModel.COLUMN_NAME_OBJECT_ID + " = ?", new String[]{objectId});

        AttributeModel attribute = null;

        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_ID));
            key = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_KEY));
            value = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_VALUE));
            objectType = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_OBJECT_TYPE));
            sort = c.getInt(c.getColumnIndex(AttributeModel.COLUMN_NAME_SORT));
            url = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_URL));

            attribute = new AttributeModel(id, key, value, objectId, objectType, url, sort);
        }
        c.close();

        return attribute;
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public static List<AttributeModel> getAll() {
        String id = null, key = null, value = null, objectId = null, objectType = null, url = null;
        int sort = 0;
        List<AttributeModel> attributes = new ArrayList<>();

        // Because _id is TEXT, the order is lexical: ids '10', '2', '9' come back in that order,
        // not numerically.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + AttributeModel.TABLE_NAME +
                " ORDER BY " + AttributeModel.COLUMN_NAME_ID + " ASC", null);

        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_ID));
            key = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_KEY));
            value = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_VALUE));
            objectId = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_OBJECT_ID));
            objectType = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_OBJECT_TYPE));
            sort = c.getInt(c.getColumnIndex(AttributeModel.COLUMN_NAME_SORT));
            url = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_URL));

            AttributeModel attribute = new AttributeModel(id, key, value, objectId, objectType, url, sort);
            attributes.add(attribute);
        }
        c.close();

        return attributes;
    }

    /**
     * Returns only rows matching both the type and the id, ordered by sort from lowest to highest,
     * or an empty list if none match. SQL leaves the order of rows with equal sort values
     * unspecified.
     */
    public static List<AttributeModel> getByType(String objectType, String objectId) {
        String id = null, key = null, value = null, url = null;
        int sort = 0;
        List<AttributeModel> attributes = new ArrayList<>();

        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + AttributeModel.TABLE_NAME +
                " WHERE " + AttributeModel.COLUMN_NAME_OBJECT_TYPE + " = ?" +
                " AND " + AttributeModel.COLUMN_NAME_OBJECT_ID + " = ?" +
                " ORDER BY " + AttributeModel.COLUMN_NAME_SORT + " ASC", new String[]{objectType, objectId});

        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_ID));
            key = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_KEY));
            value = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_VALUE));
            sort = c.getInt(c.getColumnIndex(AttributeModel.COLUMN_NAME_SORT));
            url = c.getString(c.getColumnIndex(AttributeModel.COLUMN_NAME_URL));

            // objectId and objectType are taken from the arguments rather than read from the
            // cursor; the WHERE clause guarantees they are equal to the stored values.
            AttributeModel attribute = new AttributeModel(id, key, value, objectId, objectType, url, sort);
            attributes.add(attribute);
        }
        c.close();

        return attributes;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * Alias for getKey: getModuleId and setModuleId read and write the same key field, which
     * create(AttributeModel) stores in the key column.
     */
    public String getModuleId() {
        return key;
    }

    public void setModuleId(String moduleId) {
        this.key = moduleId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
