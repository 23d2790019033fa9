/*
 * Maps rows of the shipment_methods SQLite table to objects and back, each row holding a text id,
 * sort, name, price and module id. Static methods run against the database from
 * Database.getInstance(): create inserts or replaces a row and reads it back through get; get,
 * getByModuleId, getAllAsMap and exists query rows; delete and clear remove rows by id. Instance
 * methods work on an object already read: compare checks it against another object, update writes
 * only the columns that differ, and save rewrites every non-key column for its id.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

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

public class ShipmentMethodModel {

    public static final String TABLE_NAME = "shipment_methods";

    /**
     * _id is a TEXT primary key, so ids are matched as strings and at most one row holds a given
     * id; price is an INTEGER column, matching the int field.
     */
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_PRICE = "price";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";

    /***
     * Create the table
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_SORT + " INTEGER," +
                    COLUMN_NAME_NAME + " TEXT," +
                    COLUMN_NAME_PRICE + " INTEGER," +
                    COLUMN_NAME_MODULE_ID + " TEXT)";


    /***
     * Delete the table
     */
    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    /***
     * List the columns needed
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("sort")
    @Expose
    private int sort;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("price")
    @Expose
    private int price;
    /**
     * Carries no Gson annotations, unlike the four fields above.
     */
    private String moduleId;

    /**
     * Private; within this class, only the static readers build instances, each from one cursor
     * row.
     */
    private ShipmentMethodModel(String id, int sort, String name, int price, String moduleId) {
        this.id = id;
        this.sort = sort;
        this.name = name;
        this.price = price;
        this.moduleId = moduleId;
    }

    /*** C, RUD for ShipmentMethodModel
     *
     */

    public static ShipmentMethodModel create(String id, int sort, String name, int price, String moduleId) {
        // Values go in exactly as given, without the JSONParser.parseItem step that the other
        // create applies.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_PRICE, price);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);

        // CONFLICT_REPLACE makes this an upsert: any row with the same _id is removed and the new
        // row inserted.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Re-reads the row so the result reflects what was stored; get returns null if no row has
        // this id.
        return ShipmentMethodModel.get(id);
    }


    /**
     * The same upsert as above, except that the id, name and module id first pass through
     * JSONParser.parseItem; sort and price are stored unchanged.
     */
    public static ShipmentMethodModel create(ShipmentMethodModel shipmentMethod) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(shipmentMethod.getId()));
        values.put(COLUMN_NAME_SORT, shipmentMethod.getSort());
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(shipmentMethod.getName()));
        values.put(COLUMN_NAME_PRICE, shipmentMethod.getPrice());
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(shipmentMethod.getModuleId()));

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The lookup uses the parsed id, the same value written into _id, so it finds the row just
        // stored.
        return ShipmentMethodModel.get(JSONParser.parseItem(shipmentMethod.getId()));
    }


    /**
     * True only when module id, name, price and sort all match; ids are not compared. This
     * object's strings are compared as stored and the other object's after JSONParser.parseItem,
     * and this.moduleId and this.name must be non-null.
     */
    public boolean compare(ShipmentMethodModel shipment) {
        return this.moduleId.equals(JSONParser.parseItem(shipment.getModuleId())) &&
                this.name.equals(JSONParser.parseItem(shipment.getName())) &&
                this.price == shipment.getPrice() &&
                this.sort == shipment.getSort();

    }

    /**
     * Builds a partial update holding only the columns whose values differ from the other object,
     * then applies it to the row whose _id equals this.id. This object's own fields are not
     * changed, so it still holds the old values afterwards.
     */
    public Boolean update(ShipmentMethodModel shipment) {
        ContentValues values = new ContentValues();
        if(!this.moduleId.equals(JSONParser.parseItem(shipment.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(shipment.getModuleId()));
        }
        if(!this.name.equals(JSONParser.parseItem(shipment.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(shipment.getName()));
        }
        if(this.price != shipment.getPrice()) values.put(COLUMN_NAME_PRICE, shipment.getPrice());
        if(this.sort != shipment.getSort()) values.put(COLUMN_NAME_SORT, shipment.getSort());

        String _ID = "_id = ?";
        String[] selelectionArgs = {String.valueOf(this.id)};

        int count = Database.getInstance().getDatabase().update(TABLE_NAME, values, _ID, selelectionArgs);
        // True when at least one row matched this.id.
        return count > 0;
    }

    /**
     * Deletes every row whose id appears in the comma-separated list. For example, "a, 'b'" splits
     * into [a, b] and deletes with _id IN (?,?). An empty or null list returns false without
     * touching the database; otherwise the result is true when any row was removed.
     */
    public static Boolean clear(String ids) {
        String[] selectionArgs = splitIds(ids);
        if (selectionArgs.length == 0) {
            return false;
        }
        // Adds one ? per id, joined by commas, so the ids are bound as arguments rather than
        // written into the SQL text.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < selectionArgs.length; i++) {
            if (i > 0) placeholders.append(",");
            placeholders.append("?");
        }
        String selection = COLUMN_NAME_ID + " IN (" + placeholders + ")";

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selectionArgs) > 0;

    }

    /**
     * Splits on commas first, then trims each part and skips empty ones. A part wrapped in a
     * matching pair of single or double quotes loses them and has its doubled inner quotes
     * collapsed, so 'it''s' becomes it's. Because splitting comes first, a quoted id containing a
     * comma is cut into two parts, and neither part keeps a matching pair.
     */
    private static String[] splitIds(String ids) {
        List<String> values = new ArrayList<>();
        if (ids != null) {
            for (String part : ids.split(",")) {
                String value = part.trim();
                if (value.isEmpty()) continue;
                char first = value.charAt(0);
                // The length >= 2 check keeps a lone quote character from counting as both the
                // opening and the closing quote.
                if (value.length() >= 2 && (first == '\'' || first == '"') && value.charAt(value.length() - 1) == first) {
                    String quote = String.valueOf(first);
                    value = value.substring(1, value.length() - 1).replace(quote + quote, quote);
                }
                values.add(value);
            }
        }
        // A null input yields an empty array.
        return values.toArray(new String[0]);
    }


    /**
     * Writes sort, name, price and module id from this object to the row with its id; the id
     * column itself is not written. No row is inserted when none matches, and the result is then
     * false.
     */
    public Boolean save() {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_SORT, this.sort);
        values.put(COLUMN_NAME_NAME, this.name);
        values.put(COLUMN_NAME_PRICE, this.price);
        values.put(COLUMN_NAME_MODULE_ID, this.moduleId);

        String _ID = "_id = ?";
        String[] selelectionArgs = {String.valueOf(this.id)};

        int count = Database.getInstance().getDatabase().update(TABLE_NAME, values, _ID, selelectionArgs);
        return count > 0;
    }

    /**
     * Returns true when a row with this id was removed.
     */
    public static Boolean delete(String id) {
        // Define 'where' part of query.
        String selection = COLUMN_NAME_ID + " = ?";
        // Specify arguments in placeholder order.
        String[] selelectionArgs = {String.valueOf(id)};

        // Issue SQL statement.
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * The loop keeps the last row read, and since _id is the primary key there is at most one.
     * Returns null when no row matches. The result takes its id from the argument, not from the
     * column.
     */
    public static ShipmentMethodModel get(String id) {

        // Issue SQL statement.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+ TABLE_NAME +" where "+ COLUMN_NAME_ID + " = ?"
                , new String[] { id });
        ShipmentMethodModel shipmentMethod = null;
        while (c.moveToNext()) {
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            int price = c.getInt(c.getColumnIndex(COLUMN_NAME_PRICE));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            shipmentMethod = new ShipmentMethodModel(id, sort, name, price, moduleId);
        }
        c.close();
        return shipmentMethod;
    }

    /**
     * module_id is not unique, so several rows can match. The loop keeps the last row the cursor
     * returns, and with no ORDER BY the query does not fix that order. Returns null when no row
     * matches.
     */
    public static ShipmentMethodModel getByModuleId(String moduleId) {

        // Issue SQL statement.
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM "+ TABLE_NAME +" where "+ COLUMN_NAME_MODULE_ID + " = ?"
                ,
                new String[] { moduleId }
        );
        ShipmentMethodModel shipmentMethod = null;
        while (c.moveToNext()) {
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            int price = c.getInt(c.getColumnIndex(COLUMN_NAME_PRICE));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            shipmentMethod = new ShipmentMethodModel(id, sort, name, price, moduleId);
        }
        c.close();
        return shipmentMethod;
    }

    /**
     * Keyed by _id; an empty table gives an empty map, not null.
     */
    public static HashMap<String, ShipmentMethodModel> getAllAsMap() {
        HashMap<String, ShipmentMethodModel>  shipmentMethods = new HashMap<>();
        // Issue SQL statement.
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM "+ TABLE_NAME, null);
        ShipmentMethodModel shipmentMethod = null;
        while (c.moveToNext()) {
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            int price = c.getInt(c.getColumnIndex(COLUMN_NAME_PRICE));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            shipmentMethod = new ShipmentMethodModel(id, sort, name, price, moduleId);
            shipmentMethods.put(id, shipmentMethod);
        }
        c.close();
        return shipmentMethods;
    }

    /**
     * Counts matching rows; with _id as the primary key, the count is 0 or 1.
     */
    public static Boolean exists(String id) {

        // Issue SQL statement.
        Cursor c = Database.getInstance().getDatabase().rawQuery(
                "SELECT * FROM "+ TABLE_NAME +" where "+ COLUMN_NAME_ID + " = ?"
                ,
                new String[] { String.valueOf(id) }
        );
        int i = c.getCount();
        c.close();
        return i > 0;
    }

    //---------------------------------------- getters and setters---------------------------------
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
