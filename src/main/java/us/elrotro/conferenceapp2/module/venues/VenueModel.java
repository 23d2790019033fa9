/*
 * Moves a venue between three forms: the object Gson fills from the back-end, a row of the local
 * SQLite venues table, and an object read back that also carries its category's color and whether
 * any plan rows refer to it. Writes go through create, update, delete and clear on the database
 * from Database.getInstance(). Every read builds on the joined SELECT_WITH_COLOR query and turns
 * rows into objects with fromCursor. compare and update match this object's fields against another
 * venue's, passing only the other venue's strings through JSONParser.parseItem first, the same way
 * create stores them.
 */
package us.elrotro.conferenceapp2.module.venues;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class VenueModel {
    public static final String TABLE_NAME = "venues";
    /**
     * The table name plus a dot, prefixed to column names to qualify them in joined queries.
     */
    public static final String TABLE_NAME_RECALL = TABLE_NAME + ".";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_LATITUDE = "latitude";
    /**
     * The column is spelled "longtitude" while the JSON key is "longitude"; every query here uses
     * this constant for the column.
     */
    public static final String COLUMN_NAME_LONGTITUDE = "longtitude";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_WEBSITE = "website";
    public static final String COLUMN_NAME_ADDRESS = "address";
    public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
    public static final String COLUMN_NAME_PHOTO_URL = "photo_url";
    public static final String COLUMN_NAME_PARTNERS_IDS = "partners_ids";
    public static final String COLUMN_NAME_PHOTO_THUMB_URL = "photo_thumb_url";

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("component_id")
    private String moduleId;
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("website")
    private String website;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("photo_url")
    private String photoUrl;
    @Expose
    @SerializedName("partners_ids")
    private String partnersIds;
    @Expose
    @SerializedName("photo_thumb_url")
    private String photoThumbUrl;
    /**
     * These two fields have no JSON mapping and are never stored. fromCursor fills them from the
     * query's category_color and plans_count.
     */
    private String color;
    private boolean hasPlans;

    /**
     * Takes every field as given, including the two derived ones; fromCursor is its caller here.
     */
    public VenueModel(String id, String moduleId, double latitude, double longitude, String name, String description, String website, String address, String categoryId, String photoUrl, String partnersIds, String photoThumbUrl, String color, boolean hasPlans) {
        this.id = id;
        this.moduleId = moduleId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.description = description;
        this.website = website;
        this.address = address;
        this.categoryId = categoryId;
        this.photoUrl = photoUrl;
        this.partnersIds = partnersIds;
        this.photoThumbUrl = photoThumbUrl;
        this.color = color;
        this.hasPlans = hasPlans;
    }

    /**
     * Stores each string after JSONParser.parseItem and the coordinates unchanged, then reads the
     * row back through getWithColor. The returned object therefore carries the category color and
     * plan flag that the argument did not have. It is null if the read finds no row.
     */
    public static VenueModel create(VenueModel venue) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(venue.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(venue.getModuleId()));
        values.put(COLUMN_NAME_LATITUDE, venue.getLatitude());
        values.put(COLUMN_NAME_LONGTITUDE, venue.getLongitude());
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(venue.getName()));
        values.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(venue.getDescription()));
        values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(venue.getWebsite()));
        values.put(COLUMN_NAME_ADDRESS, JSONParser.parseItem(venue.getAddress()));
        values.put(COLUMN_NAME_CATEGORY_ID, JSONParser.parseItem(venue.getCategoryId()));
        values.put(COLUMN_NAME_PHOTO_URL, JSONParser.parseItem(venue.getPhotoUrl()));
        values.put(COLUMN_NAME_PARTNERS_IDS, JSONParser.parseItem(venue.getPartnersIds()));
        values.put(COLUMN_NAME_PHOTO_THUMB_URL, JSONParser.parseItem(venue.getPhotoThumbUrl()));
        // CONFLICT_REPLACE turns an insert that collides with an existing row into a replacement
        // of the whole row, so create also overwrites a known venue.
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return getWithColor(JSONParser.parseItem(venue.getId()));
    }

    /**
     * Returns whether at least one row with this id was removed. An unknown id gives false.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * ids is placed as it is inside IN (...), so it must already be a comma-separated SQL list.
     * For example, "4,7" deletes the rows with ids 4 and 7. Returns whether any row was deleted.
     */
    public static Boolean clear(String ids) {
        String selection = COLUMN_NAME_ID + " IN (" + ids + ")";
        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * True when every stored column except the id matches. The other venue's strings pass through
     * parseItem before comparing, while this object's are used unchanged. The coordinates use
     * exact double equality.
     */
    public boolean compare(VenueModel venue) {
        return moduleId.equals(JSONParser.parseItem(venue.getModuleId()))
                && latitude == venue.getLatitude()
                && longitude == venue.getLongitude()
                && name.equals(JSONParser.parseItem(venue.getName()))
                && description.equals(JSONParser.parseItem(venue.getDescription()))
                && website.equals(JSONParser.parseItem(venue.getWebsite()))
                && address.equals(JSONParser.parseItem(venue.getAddress()))
                && categoryId.equals(JSONParser.parseItem(venue.getCategoryId()))
                && photoUrl.equals(JSONParser.parseItem(venue.getPhotoUrl()))
                && partnersIds.equals(JSONParser.parseItem(venue.getPartnersIds()))
                && photoThumbUrl.equals(JSONParser.parseItem(venue.getPhotoThumbUrl()));
    }

    /**
     * Collects only the columns whose value differs from the other venue's, so changing just the
     * name updates only the name column. Requires at least one differing column, because
     * SQLiteDatabase.update throws IllegalArgumentException for empty values. Returns whether a
     * row matched this id.
     */
    public Boolean update(VenueModel venue) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(venue.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(venue.getModuleId()));
        }
        // Exact comparison, so any difference in the double counts as a change.
        if (latitude != venue.getLatitude()) {
            values.put(COLUMN_NAME_LATITUDE, venue.getLatitude());
        }
        if (longitude != venue.getLongitude()) {
            values.put(COLUMN_NAME_LONGTITUDE, venue.getLongitude());
        }
        if (!name.equals(JSONParser.parseItem(venue.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(venue.getName()));
        }
        if (!description.equals(JSONParser.parseItem(venue.getDescription()))) {
            values.put(COLUMN_NAME_DESCRIPTION, JSONParser.parseItem(venue.getDescription()));
        }
        if (!website.equals(JSONParser.parseItem(venue.getWebsite()))) {
            values.put(COLUMN_NAME_WEBSITE, JSONParser.parseItem(venue.getWebsite()));
        }
        if (!address.equals(JSONParser.parseItem(venue.getAddress()))) {
            values.put(COLUMN_NAME_ADDRESS, JSONParser.parseItem(venue.getAddress()));
        }
        if (!categoryId.equals(JSONParser.parseItem(venue.getCategoryId()))) {
            values.put(COLUMN_NAME_CATEGORY_ID, JSONParser.parseItem(venue.getCategoryId()));
        }
        if (!photoUrl.equals(JSONParser.parseItem(venue.getPhotoUrl()))) {
            values.put(COLUMN_NAME_PHOTO_URL, JSONParser.parseItem(venue.getPhotoUrl()));
        }
        if (!partnersIds.equals(JSONParser.parseItem(venue.getPartnersIds()))) {
            values.put(COLUMN_NAME_PARTNERS_IDS, JSONParser.parseItem(venue.getPartnersIds()));
        }
        if (!photoThumbUrl.equals(JSONParser.parseItem(venue.getPhotoThumbUrl()))) {
            values.put(COLUMN_NAME_PHOTO_THUMB_URL, JSONParser.parseItem(venue.getPhotoThumbUrl()));
        }

        // The row is located by this object's id. The id column itself is never part of the
        // update.
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};
        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    // the venue's columns, the color of its category and whether it has plans
    private static final String SELECT_WITH_COLOR = "SELECT " + TABLE_NAME + ".*, " +
            VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_COLOR + " AS category_color, " +
            "(SELECT COUNT(*) FROM " + VenuePlanModel.TABLE_NAME + " WHERE " + VenuePlanModel.TABLE_NAME_RECALL + VenuePlanModel.COLUMN_NAME_VENUE_ID + " = " + TABLE_NAME_RECALL + COLUMN_NAME_ID + ") AS plans_count " +
            "FROM " + TABLE_NAME + " LEFT OUTER JOIN " + VenueCategoryModel.TABLE_NAME + " ON " + TABLE_NAME_RECALL + COLUMN_NAME_CATEGORY_ID + " = " + VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_ID + " ";

    /**
     * Returns null when no row has the id. If more than one row matched, the loop would keep the
     * last.
     */
    public static VenueModel getWithColor(String id) {
        // SELECT_WITH_COLOR ends in a space, so the appended where clause forms a valid statement.
        Cursor c = Database.getInstance().getDatabase().rawQuery(SELECT_WITH_COLOR + "where " + TABLE_NAME_RECALL + COLUMN_NAME_ID + " = ?", new String[]{id});
        VenueModel venue = null;
        while (c.moveToNext()) {
            venue = fromCursor(c);
        }
        c.close();
        return venue;
    }

    /**
     * Holds all venues of every module, keyed by id, in no particular order. A repeated id would
     * keep the later row.
     */
    public static HashMap<String, VenueModel> getAllAsMap() {
        HashMap<String, VenueModel> venues = new HashMap<>();
        Cursor c = Database.getInstance().getDatabase().rawQuery(SELECT_WITH_COLOR, null);
        while (c.moveToNext()) {
            VenueModel venue = fromCursor(c);
            venues.put(venue.getId(), venue);
        }
        c.close();
        return venues;
    }

    /**
     * The venues of a module whose category is shown by the filter, grouped by category.
     */
    public static LinkedHashMap<VenueCategoryModel, ArrayList<VenueModel>> getAllVisible(String moduleId) {
        // Insertion order is kept, so iterating the map yields categories in the query's order:
        // category sort, then name, then id. Within a category, venues are ordered by name.
        LinkedHashMap<VenueCategoryModel, ArrayList<VenueModel>> venueCategories = new LinkedHashMap<>();
        // The visible test is on the joined category row, so a venue whose category row is missing
        // fails the WHERE even though the join is outer.
        Cursor c = Database.getInstance().getDatabase().rawQuery(SELECT_WITH_COLOR + "where " + TABLE_NAME_RECALL + COLUMN_NAME_MODULE_ID + " = ? AND " +
                VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_VISIBLE + " = 1 ORDER BY " +
                VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_SORT + ", " + VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_NAME + ", " +
                VenueCategoryModel.TABLE_NAME_RECALL + VenueCategoryModel.COLUMN_NAME_ID + ", " + TABLE_NAME_RECALL + COLUMN_NAME_NAME, new String[]{moduleId});
        VenueCategoryModel lastCategory = null;
        while (c.moveToNext()) {
            VenueModel venue = fromCursor(c);
            // rows come ordered by category, so a changed id starts a new group
            if (lastCategory == null || !lastCategory.getId().equals(venue.getCategoryId())) {
                // The category is loaded once per group. For example, rows with category ids 3, 3,
                // 5 give two entries, 3 with two venues and 5 with one.
                lastCategory = VenueCategoryModel.get(venue.getCategoryId());
                venueCategories.put(lastCategory, new ArrayList<VenueModel>());
            }
            venueCategories.get(lastCategory).add(venue);
        }
        c.close();
        return venueCategories;
    }

    /**
     * Reads columns by name, so it needs a query that selects the venue columns plus the
     * category_color and plans_count aliases. Every query in this class supplies them through
     * SELECT_WITH_COLOR.
     */
    private static VenueModel fromCursor(Cursor c) {
        String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
        String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
        double latitude = c.getDouble(c.getColumnIndex(COLUMN_NAME_LATITUDE));
        double longitude = c.getDouble(c.getColumnIndex(COLUMN_NAME_LONGTITUDE));
        String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
        String description = c.getString(c.getColumnIndex(COLUMN_NAME_DESCRIPTION));
        String website = c.getString(c.getColumnIndex(COLUMN_NAME_WEBSITE));
        String address = c.getString(c.getColumnIndex(COLUMN_NAME_ADDRESS));
        String categoryId = c.getString(c.getColumnIndex(COLUMN_NAME_CATEGORY_ID));
        String photoUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_URL));
        String partnersIds = c.getString(c.getColumnIndex(COLUMN_NAME_PARTNERS_IDS));
        String photoThumbUrl = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_THUMB_URL));
        // Null when the venue's category row is missing, because the join is outer.
        String color = c.getString(c.getColumnIndex("category_color"));
        // Any plan row referring to the venue makes this true: a count of 2 gives true, 0 gives
        // false.
        boolean hasPlans = c.getInt(c.getColumnIndex("plans_count")) > 0;
        return new VenueModel(id, moduleId, latitude, longitude, name, description, website, address, categoryId, photoUrl, partnersIds, photoThumbUrl, color, hasPlans);
    }

    public String getId() {
        return id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPartnersIds() {
        return partnersIds;
    }

    public String getPhotoThumbUrl() {
        return photoThumbUrl;
    }

    /**
     * Returns the same value as getLongitude.
     */
    public double getLongtitude() {
        return longitude;
    }

    public String getColor() {
        return color;
    }

    /**
     * This flag and the color reflect the database at the moment the row was read; later changes
     * to plans or categories do not update an object already built.
     */
    public boolean isHasPlans() {
        return hasPlans;
    }
}
