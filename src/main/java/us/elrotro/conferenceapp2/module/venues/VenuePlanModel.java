/*
 * Stores venue floor-plan records in the local SQLite table "venue_plan" and maps rows to and from
 * objects. Plans parsed from JSON through Gson go in through create(VenuePlanModel) or
 * update(VenuePlanModel), which pass each value through JSONParser.parseItem and derive the image
 * hash from the plan URL. The static get/getAll/getBy* readers each run a query on the shared
 * Database singleton, build one object per row and close the cursor. The image hash is stored as
 * an integer column, and getImage uses it to load the plan bitmap from a file named after it.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;
import us.elrotro.conferenceapp2.utils.FileUtils;

public class VenuePlanModel {

    public static final String TABLE_NAME = "venue_plan";
    /**
     * Table name with a trailing dot, for qualifying a column such as "venue_plan._id".
     */
    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";
    public static final String TABLE_NAME_PREFIX = TABLE_NAME + "_";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_PLAN_URL = "plan_url";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_IMAGE_HASH = "image_hash";
    public static final String COLUMN_NAME_VENUE_ID = "venue_id";
    public static final String COLUMN_NAME_NAME = "name";

    /**
     * _id is a TEXT primary key, so a plan id can appear at most once, and create relies on this
     * to replace rather than duplicate a row; module_id must match a module _id.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " ("
                    + COLUMN_NAME_ID + " TEXT PRIMARY KEY,"
                    + COLUMN_NAME_MODULE_ID + " TEXT,"
                    + COLUMN_NAME_PLAN_URL + " TEXT,"
                    + COLUMN_NAME_VENUE_ID + " TEXT,"
                    + COLUMN_NAME_IMAGE_HASH + " INTEGER,"
                    + COLUMN_NAME_SORT + " INTEGER,"
                    + COLUMN_NAME_NAME + " TEXT,"
                    + "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)"
                    + ")";

    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("component_id")
    private String moduleId;

    @Expose
    @SerializedName("plan_url")
    private String planUrl;
    private int imageHash;

    @Expose
    @SerializedName("sort")
    private int sort;

    @Expose
    @SerializedName("venue_id")
    private String venueId;

    @Expose
    @SerializedName("name")
    private String name;

    public VenuePlanModel(String id, String moduleId, String name, String venueId, String planUrl, int imageHash, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.planUrl = planUrl;
        this.imageHash = imageHash;
        this.venueId = venueId;
        this.sort = sort;
    }

    /**
     * Inserts a row from raw values, storing imageHash exactly as given, and returns the stored
     * row by reading it back with get(id).
     */
    public static VenuePlanModel create(String id, String moduleId, String name, String venueId, String planUrl, int imageHash, int sort) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_PLAN_URL, planUrl);
        values.put(COLUMN_NAME_IMAGE_HASH, imageHash);
        values.put(COLUMN_NAME_VENUE_ID, venueId);
        values.put(COLUMN_NAME_SORT, sort);

        // CONFLICT_REPLACE swaps out a whole existing row with the same _id, so calling this again
        // with a known id overwrites every column.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return get(id);
    }

    /**
     * Inserts or replaces a row from a parsed plan, then returns a fresh object read back from the
     * table.
     */
    public static VenuePlanModel create(VenuePlanModel plan) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(plan.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(plan.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(plan.getName()));
        values.put(COLUMN_NAME_PLAN_URL, JSONParser.parseItem(plan.getPlanUrl()));
        values.put(COLUMN_NAME_VENUE_ID, JSONParser.parseItem(plan.getVenueId()));
        // The image hash is the String hashCode of the processed plan URL; for a URL "ab" that is
        // 97*31+98 = 3105, so the bitmap file is looked up under the name "3105".
        values.put(COLUMN_NAME_IMAGE_HASH, JSONParser.parseItem(plan.getPlanUrl()).hashCode());
        values.put(COLUMN_NAME_SORT, plan.getSort());

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // The same processed id used as the key is used for the read-back, so the lookup finds the
        // row just written.
        return get(JSONParser.parseItem(plan.getId()));
    }

    /**
     * Returns true when at least one row with this id was removed; false when no row matched.
     */
    public static Boolean delete(String id) {
        // Which row to delete, based on the ID
        String selection = VenuePlanModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        // Issue SQL statement.
        return Database.getInstance().getDatabase().delete(VenuePlanModel.TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * The argument is pasted into the statement as the body of an IN list, so it must be a
     * subquery or a comma-separated list of SQL literals; the result is true when any row was
     * deleted.
     */
    public static Boolean clear(String query) {
        String selection = COLUMN_NAME_ID + " IN (" + query + ")";

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;

    }

    /**
     * True when every stored field except id and imageHash matches the incoming plan; the incoming
     * strings are processed with JSONParser.parseItem first, the same way create stores them.
     */
    public boolean compare(VenuePlanModel plan) {
        return (moduleId.equals(JSONParser.parseItem(plan.getModuleId()))
                && this.name.equals(JSONParser.parseItem(plan.getName()))
                && this.planUrl.equals(JSONParser.parseItem(plan.getPlanUrl()))
                && this.venueId.equals(JSONParser.parseItem(plan.getVenueId()))
                && this.sort == plan.getSort());
    }

    /**
     * Writes only the columns whose processed values differ from this object's fields, to the row
     * with this object's id; the fields of this object are left unchanged.
     */
    public Boolean update(VenuePlanModel plan) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(plan.getModuleId())))
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(plan.getModuleId()));
        if (!this.name.equals(JSONParser.parseItem(plan.getName())))
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(plan.getName()));
        // A new plan URL also rewrites image_hash, so the stored hash keeps following the URL and
        // getImage then looks for the new file.
        if (!this.planUrl.equals(JSONParser.parseItem(plan.getPlanUrl()))) {
            values.put(COLUMN_NAME_PLAN_URL, JSONParser.parseItem(plan.getPlanUrl()));
            values.put(COLUMN_NAME_IMAGE_HASH, JSONParser.parseItem(plan.getPlanUrl()).hashCode());
        }
        if (!this.venueId.equals(JSONParser.parseItem(plan.getVenueId())))
            values.put(COLUMN_NAME_VENUE_ID, JSONParser.parseItem(plan.getVenueId()));
        if (sort != plan.getSort())
            values.put(COLUMN_NAME_SORT, plan.getSort());

        // Which row to update, based on the ID
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        // Issue SQL statement.
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Writes every field except the id to the row with this id; this never inserts, so it returns
     * false when no such row exists.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_PLAN_URL, planUrl);
        values.put(COLUMN_NAME_IMAGE_HASH, imageHash);
        values.put(COLUMN_NAME_VENUE_ID, venueId);
        values.put(COLUMN_NAME_SORT, sort);

        // Which row to update, based on the ID
        String selection = VenuePlanModel.COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        // Issue SQL statement.
        return Database.getInstance().getDatabase().update(VenuePlanModel.TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Returns null when no row has this id; since _id is the primary key the loop runs at most
     * once.
     */
    public static VenuePlanModel get(String id) {
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + VenuePlanModel.TABLE_NAME + " where " + VenuePlanModel.COLUMN_NAME_ID + " = ?", new String[]{id});
        VenuePlanModel picture = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String planUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PLAN_URL));
            String venueId = c.getString(c.getColumnIndex(COLUMN_NAME_VENUE_ID));
            int imageHash = c.getInt(c.getColumnIndex(COLUMN_NAME_IMAGE_HASH));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            picture = new VenuePlanModel(id, moduleId, name, venueId, planUrl, imageHash, sort);
        }
        c.close();
        return picture;
    }

    /**
     * Rows come back ordered by the TEXT _id, which sorts as text, so "10" comes before "9".
     */
    public static List<VenuePlanModel> getAll() {
        List<VenuePlanModel> pictures = new ArrayList<VenuePlanModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + VenuePlanModel.TABLE_NAME + " ORDER BY " + VenuePlanModel.COLUMN_NAME_ID, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String planUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PLAN_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String venueId = c.getString(c.getColumnIndex(COLUMN_NAME_VENUE_ID));
            int imageHash = c.getInt(c.getColumnIndex(COLUMN_NAME_IMAGE_HASH));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            VenuePlanModel plan = new VenuePlanModel(id, moduleId, name, venueId, planUrl, imageHash, sort);
            pictures.add(plan);
        }
        c.close();
        return pictures;
    }

    /**
     * Same rows as getAll, keyed by id; the HashMap does not keep the query order.
     */
    public static HashMap<String, VenuePlanModel> getAllAsMap() {
        HashMap<String, VenuePlanModel> pictures = new HashMap<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + VenuePlanModel.TABLE_NAME + " ORDER BY " + VenuePlanModel.COLUMN_NAME_ID, null);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String planUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PLAN_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String venueId = c.getString(c.getColumnIndex(COLUMN_NAME_VENUE_ID));
            int imageHash = c.getInt(c.getColumnIndex(COLUMN_NAME_IMAGE_HASH));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            VenuePlanModel plan = new VenuePlanModel(id, moduleId, name, venueId, planUrl, imageHash, sort);
            pictures.put(id, plan);
        }
        c.close();
        return pictures;
    }

    /**
     * Orders by sort and then by name for plans with equal sort, so sort 1 comes before sort 2 and
     * two plans with sort 1 appear alphabetically.
     */
    public static List<VenuePlanModel> getByModuleId(String moduleId) {
        List<VenuePlanModel> pictures = new ArrayList<VenuePlanModel>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + VenuePlanModel.TABLE_NAME + " where " + VenuePlanModel.COLUMN_NAME_MODULE_ID + "= ? ORDER BY " + VenuePlanModel.COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME, new String[]{moduleId});
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String planUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PLAN_URL));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String venueId = c.getString(c.getColumnIndex(COLUMN_NAME_VENUE_ID));
            int imageHash = c.getInt(c.getColumnIndex(COLUMN_NAME_IMAGE_HASH));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            VenuePlanModel plan = new VenuePlanModel(id, moduleId, name, venueId, planUrl, imageHash, sort);
            pictures.add(plan);
        }
        c.close();
        return pictures;
    }

    /**
     * Plans of one venue in the same sort-then-name order; this order defines the positions the
     * plans fragment uses for its spinner.
     */
    public static List<VenuePlanModel> getAllForVenue(String venueId) {
        List<VenuePlanModel> pictures = new ArrayList<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + VenuePlanModel.TABLE_NAME + " where " + VenuePlanModel.COLUMN_NAME_VENUE_ID + "= ? ORDER BY " + COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME, new String[]{venueId});
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String planUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PLAN_URL));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            int imageHash = c.getInt(c.getColumnIndex(COLUMN_NAME_IMAGE_HASH));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));

            VenuePlanModel plan = new VenuePlanModel(id, moduleId, name, venueId, planUrl, imageHash, sort);
            pictures.add(plan);
        }
        c.close();
        return pictures;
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

    public String getPlanUrl() {
        return planUrl;
    }

    public void setPlanUrl(String planUrl) {
        this.planUrl = planUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The file name is the decimal form of imageHash, which can be negative, for example "-123".
     */
    public Bitmap getImage() {
        return FileUtils.getBitmapFromFile(String.valueOf(imageHash),1,32);
    }

    public int getImageHash() {
        return imageHash;
    }

    public void setImageHash (int imageHash){
        this.imageHash = imageHash;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
