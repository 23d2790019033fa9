/*
 * Stores partner categories in a local SQLite table and maps them to and from objects that Gson
 * can also fill from JSON. Static methods insert, replace, delete and query rows through the
 * shared Database instance, while instance methods write one object's fields back to its row,
 * matched by _id. Incoming server items pass through JSONParser.parseItem before they are compared
 * or stored, and an empty color is replaced by a fixed default. Two join queries group categories
 * with their partners, in display order, for one level.
 */
package us.elrotro.conferenceapp2.module.partners;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import us.elrotro.conferenceapp2.database.Database;
import us.elrotro.conferenceapp2.managers.JSONParser;

public class PartnersCategoryModel {

    public static final String TABLE_NAME_RECALL = "partners_category.";
    public static final String TABLE_NAME_PREFIX = "partners_category_";
    public static final String TABLE_NAME = "partners_category";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_COLOR = "color";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_VISIBLE = "visible";
    public static final String COLUMN_NAME_SORT = "sort";
    public static final String COLUMN_NAME_LEVEL = "level";

    /**
     * _id is a TEXT primary key, so a second insert with the same id collides, and the insert
     * paths use CONFLICT_REPLACE to resolve that. Level, sort and visible are INTEGER columns;
     * visible is read back as true only when it holds 1.
     */
    public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
            COLUMN_NAME_MODULE_ID + " TEXT," +
            COLUMN_NAME_COLOR + " TEXT," +
            COLUMN_NAME_NAME + " TEXT," +
            COLUMN_NAME_LEVEL + " INTEGER," +
            COLUMN_NAME_SORT + " INTEGER," +
            COLUMN_NAME_VISIBLE + " INTEGER," +
            "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" +
            ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Gson fills these fields by their JSON keys; moduleId comes from the key "component_id", not
     * "module_id".
     */
    @Expose @SerializedName("id") private String id;
    @Expose @SerializedName("component_id") private String moduleId;
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("color") private String color;
    private boolean visible;
    @Expose @SerializedName("sort") private int sort;
    @Expose @SerializedName("level") private int level;

    public PartnersCategoryModel(String id, String moduleId, String name, String color, int level, int sort, boolean visible) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.color = color;
        this.visible = visible;
        this.sort = sort;
        this.level = level;
    }

    /**
     * Inserts or fully replaces the row for id with the given values, then reads it back through
     * get. If a row with this id already exists, CONFLICT_REPLACE swaps the whole row, so columns
     * not passed here are not kept. The result is null if no row can be read back.
     */
    public static PartnersCategoryModel create(String id, String moduleId, String name, String color, int level, int sort, boolean visible) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_VISIBLE, visible);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_LEVEL, level);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        return get(id);
    }

    /**
     * Each string field goes through JSONParser.parseItem before it is stored. If the parsed color
     * is empty, "#8d9697" is stored in its place. Visible is always written as 1 here, whatever
     * the item holds, so a replaced row becomes visible again.
     */
    public static PartnersCategoryModel create(PartnersCategoryModel partnersCategory) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(partnersCategory.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(partnersCategory.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(partnersCategory.getName()));
        values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(partnersCategory.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(partnersCategory.getColor()));
        values.put(COLUMN_NAME_LEVEL, partnersCategory.getLevel());
        values.put(COLUMN_NAME_SORT, partnersCategory.getSort());
        values.put(COLUMN_NAME_VISIBLE, 1);
        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // The row is read back under the parsed id, the same key it was stored under, and not
        // under the raw getId value.
        return get(JSONParser.parseItem(partnersCategory.getId()));
    }

    /**
     * Returns true only if a row with this _id existed and was removed; a missing id gives false.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * Deletes every row whose _id matches one entry of the comma-separated list, with one bound
     * "?" per entry. For example, "a, 'b', c" becomes three placeholders "?,?,?" bound to a, b and
     * c. The result is true if at least one row was deleted.
     */
    public static Boolean clear(String moduleIds) {
        List<String> ids = splitIdList(moduleIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) placeholders.append(",");
            placeholders.append("?");
        }
        String selection = COLUMN_NAME_ID + " IN (" + placeholders + ")";

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, ids.toArray(new String[0])) > 0;
    }

    /**
     * Splits on commas, trims each part and drops parts that are empty after trimming; a null
     * input gives an empty list. A part wrapped in matching single or double quotes loses them,
     * and a doubled quote inside becomes one. For example, " 'it''s' , x,," gives [it's, x].
     */
    private static List<String> splitIdList(String ids) {
        List<String> values = new ArrayList<>();
        if (ids == null) return values;
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.isEmpty()) continue;
            char first = value.charAt(0);
            // The length check keeps a lone quote character, such as "'", from being treated as
            // both opening and closing quote.
            if (value.length() >= 2 && (first == '\'' || first == '"') && value.charAt(value.length() - 1) == first) {
                String quote = String.valueOf(first);
                value = value.substring(1, value.length() - 1).replace(quote + quote, quote);
            }
            values.add(value);
        }
        return values;
    }

    /**
     * Checks whether a stored category already matches an incoming item, using the same parsing
     * and color default as create, so an item whose color parses to empty equals a stored
     * "#8d9697". Id and visible are not compared. This instance's moduleId, name and color must be
     * non-null, since equals is called on them.
     */
    public boolean compare(PartnersCategoryModel category) {
        return moduleId.equals(JSONParser.parseItem(category.getModuleId())) &&
            name.equals(JSONParser.parseItem(category.getName())) &&
            color.equals(JSONParser.parseItem(category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(category.getColor())) &&
            level == category.getLevel() &&
            sort == category.getSort();
    }

    /**
     * Builds an update with only the columns whose parsed incoming value differs from this
     * instance, using the same color default as create. Visible is never written, so a hidden
     * category stays hidden. The row is chosen by this instance's id, and the fields of this
     * object are left unchanged; the result is true if a row was updated.
     */
    public Boolean update(PartnersCategoryModel item) {
        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(item.getModuleId()))) values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(item.getModuleId()));
        if (!name.equals(JSONParser.parseItem(item.getName()))) values.put(COLUMN_NAME_NAME, JSONParser.parseItem(item.getName()));
        if (!color.equals(JSONParser.parseItem(item.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(item.getColor()))) values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(item.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(item.getColor()));
        if (level != item.getLevel()) values.put(COLUMN_NAME_LEVEL, item.getLevel());
        if (sort != item.getSort()) values.put(COLUMN_NAME_SORT, item.getSort());

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Writes every field except id to the row matching id. It never inserts, so an object whose
     * row is gone yields false. The boolean visible goes into ContentValues as a Boolean, and get
     * reads the column as visible only when it holds 1.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_VISIBLE, visible);
        values.put(COLUMN_NAME_SORT, sort);
        values.put(COLUMN_NAME_LEVEL, level);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(TABLE_NAME, values, selection, selelectionArgs) > 0;
    }

    /**
     * Since _id is the primary key, the loop finds at most one row; with none, category stays null
     * and null is returned. The id passed in is reused for the object rather than read from the
     * cursor.
     */
    public static PartnersCategoryModel get(String id) {
        String query =  "SELECT * FROM " + TABLE_NAME + " where " +
            COLUMN_NAME_ID + " = ?";
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[]{id});
        PartnersCategoryModel category = null;
        while (c.moveToNext()) {
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            int level = c.getInt(c.getColumnIndex(COLUMN_NAME_LEVEL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;

            category = new PartnersCategoryModel(id, moduleId, name, color, level, sort ,isVisible);
        }

        // The cursor is closed only after the loop; an exception while reading would skip this
        // close.
        c.close();

        return category;
    }

    /**
     * Returns all categories in every module, ordered by name ascending; an empty table gives an
     * empty list.
     */
    public static List<PartnersCategoryModel> getAll() {
        List<PartnersCategoryModel> categories = new ArrayList<>();
        String query =  "SELECT * FROM " + TABLE_NAME + " ORDER BY " +
            COLUMN_NAME_NAME + " ASC";
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            int level = c.getInt(c.getColumnIndex(COLUMN_NAME_LEVEL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;

            PartnersCategoryModel category = new PartnersCategoryModel(id, moduleId, name, color, level, sort, isVisible);
            categories.add(category);
        }

        c.close();

        return categories;
    }

    /**
     * Keys are the _id values. The query orders rows by name, but a HashMap keeps no order, so
     * callers should not rely on the iteration order.
     */
    public static HashMap<String, PartnersCategoryModel> getAllAsMap() {
        HashMap<String, PartnersCategoryModel> categories = new HashMap<>();
        String query =  "SELECT * FROM " + TABLE_NAME + " ORDER BY " +
            COLUMN_NAME_NAME + " ASC";
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, null);

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            int level = c.getInt(c.getColumnIndex(COLUMN_NAME_LEVEL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;

            PartnersCategoryModel category = new PartnersCategoryModel(id, moduleId, name, color, level, sort, isVisible);
            categories.put(id, category);
        }

        c.close();

        return categories;
    }

    /**
     * Both arguments go in as bound strings; String.valueOf turns a null moduleId into the text
     * "null", which then matches only that literal. Rows are ordered by sort, then name. The
     * module id and level of each built object come from the arguments, since the WHERE clause
     * fixes them for every row.
     */
    public static List<PartnersCategoryModel> getByLevel(String moduleId, int level) {
        List<PartnersCategoryModel> partnersCategories = new ArrayList<>();
        String query =  "SELECT * FROM " + TABLE_NAME + " where " +
            COLUMN_NAME_MODULE_ID + " = ? AND " + COLUMN_NAME_LEVEL + " = ? order by " + COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME;
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(level)});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;

            PartnersCategoryModel category = new PartnersCategoryModel(id, moduleId, name, color, level, sort, isVisible);
            partnersCategories.add(category);
        }

        c.close();

        return partnersCategories;
    }

    /**
     * Joins each category of the module and level with its partners, aliasing every column as
     * table_column so the two _id and name columns do not clash. Because of the INNER JOIN, a
     * category with no partner is absent from the result. The LinkedHashMap keeps the categories
     * in the query's sort, name order, each mapped to its partners in their own sort, name order.
     */
    public static LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> getByLevelWithPartners(String moduleId, int level) {
        LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> partnersCategories = new LinkedHashMap<>();
        String query =  "SELECT partners_category._id AS partners_category__id, partners_category.sort AS partners_category_sort, partners_category.name AS partners_category_name, partners_category.color AS partners_category_color, partner._id AS partner__id, partner.name AS partner_name, partner.email AS partner_email, partner.description AS partner_description, partner.website AS partner_website, partner.phone AS partner_phone, partner.facebook_url AS partner_facebook_url, partner.google_plus_url AS partner_google_plus_url, partner.linkedin_url AS partner_linkedin_url, partner.twitter_url AS partner_twitter_url, partner.linstagram_url AS partner_linstagram_url, partner.youtube_url AS partner_youtube_url, partner.subname AS partner_subname, partner.sort AS partner_sort, partner.logo_thumb_url AS partner_logo_thumb_url, partner.logo_url AS partner_logo_url FROM partners_category INNER JOIN partner ON partners_category._id = partner.category_id WHERE partners_category.module_id = ? AND partners_category.level = ? ORDER BY partners_category.sort, partners_category.name, partner.sort, partner.name";
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[]{String.valueOf(moduleId), String.valueOf(level)});
        PartnersCategoryModel lastPartnerCategory = null;
        while (c.moveToNext()) {
            // TABLE_NAME_PREFIX plus a column name builds the alias, such as "partners_category_"
            // + "_id" giving "partners_category__id".
            String sponsorCategoryName = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_NAME));
            String sponsorCategoryId = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ID));
            int sponsorCategorySort = c.getInt(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_SORT));
            String sponsorCategoryColor = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COLOR));
            String sponsorId = c.getString(c.getColumnIndex("partner__id"));
            String sponsorName = c.getString(c.getColumnIndex("partner_name"));
            String sponsorEmail = c.getString(c.getColumnIndex("partner_email"));
            String sponsorDescription = c.getString(c.getColumnIndex("partner_description"));
            String sponsorPhone = c.getString(c.getColumnIndex("partner_phone"));
            String sponsorWebsite = c.getString(c.getColumnIndex("partner_website"));
            String sponsorFacebookUrl = c.getString(c.getColumnIndex("partner_facebook_url"));
            String sponsorGooglePlusUrl = c.getString(c.getColumnIndex("partner_google_plus_url"));
            String sponsorLinkedInUrl = c.getString(c.getColumnIndex("partner_linkedin_url"));
            String sponsorTwitterUrl = c.getString(c.getColumnIndex("partner_twitter_url"));
            String sponsorInstagramUrl = c.getString(c.getColumnIndex("partner_linstagram_url"));
            String sponsorYouTubeUrl = c.getString(c.getColumnIndex("partner_youtube_url"));
            String sponsorSubname = c.getString(c.getColumnIndex("partner_subname"));
            int sponsorSort = c.getInt(c.getColumnIndex("partner_sort"));
            String sponsorLogoUrl = c.getString(c.getColumnIndex("partner_logo_url"));
            String sponsorLogoThumbUrl = c.getString(c.getColumnIndex("partner_logo_thumb_url"));
            // A new category object is built for every joined row, but only the first one of each
            // run of equal ids is kept as a key. Each built category is marked visible, whatever
            // its stored visible value.
            PartnersCategoryModel partnersCategory = new PartnersCategoryModel(sponsorCategoryId, moduleId, sponsorCategoryName,
                    sponsorCategoryColor, level, sponsorCategorySort, true);
            // rows come ordered by category, so a changed id starts a new group
            if (lastPartnerCategory == null || !lastPartnerCategory.getId().equals(partnersCategory.getId())) {
                // The map relies on identity, since this class does not override equals or
                // hashCode. Lookups therefore work only with the same instance, which is why
                // lastPartnerCategory is kept and used as the key below.
                partnersCategories.put(partnersCategory, new ArrayList<PartnerModel>());
                lastPartnerCategory = partnersCategory;
            }

            PartnerModel partnerModel = new PartnerModel(sponsorId, sponsorName, sponsorEmail, sponsorDescription,
                    sponsorPhone, sponsorWebsite, sponsorLogoUrl, sponsorLogoThumbUrl, sponsorFacebookUrl, sponsorGooglePlusUrl,
                    sponsorLinkedInUrl, sponsorTwitterUrl, sponsorInstagramUrl, sponsorYouTubeUrl, moduleId,
                    sponsorCategoryId, sponsorSubname, sponsorSort, sponsorCategoryColor);
            // lastPartnerCategory is never null here, because the first row always goes through
            // the branch above. Grouping stays correct only while the rows for one category id
            // arrive next to each other.
            partnersCategories.get(lastPartnerCategory).add(partnerModel);
        }

        c.close();

        return partnersCategories;
    }

    /**
     * Works like getByLevelWithPartners, but it selects partners by their own ids rather than by
     * module. formattedIds is inserted as-is inside IN (...), so it must already be a
     * comma-separated SQL list of values; only the level is bound as a parameter.
     */
    public static LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> getByLevelWithPartnersForIds(int level, String formattedIds) {
        LinkedHashMap<PartnersCategoryModel, ArrayList<PartnerModel>> partnersCategories = new LinkedHashMap<>();
        String query =  "SELECT partners_category._id AS partners_category__id, partners_category.sort AS partners_category_sort, partners_category.name AS partners_category_name, partners_category.color AS partners_category_color, partner._id AS partner__id, partner.name AS partner_name, partner.email AS partner_email, partner.description AS partner_description, partner.website AS partner_website, partner.phone AS partner_phone, partner.facebook_url AS partner_facebook_url, partner.google_plus_url AS partner_google_plus_url, partner.linkedin_url AS partner_linkedin_url, partner.twitter_url AS partner_twitter_url, partner.module_id AS partner_module_id, partner.linstagram_url AS partner_linstagram_url, partner.youtube_url AS partner_youtube_url, partner.subname AS partner_subname, partner.sort AS partner_sort, partner.logo_thumb_url AS partner_logo_thumb_url, partner.logo_url AS partner_logo_url FROM partners_category INNER JOIN partner ON partners_category._id = partner.category_id WHERE partner._id IN (" + formattedIds + ") AND partners_category.level = ? ORDER BY partners_category.sort, partners_category.name, partner.sort, partner.name";

        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[] {String.valueOf(level)});
        PartnersCategoryModel lastPartnerCategory = null;
        while (c.moveToNext()) {
            String sponsorCategoryName = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_NAME));
            String sponsorCategoryId = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_ID));
            int sponsorCategorySort = c.getInt(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_SORT));
            String sponsorCategoryColor = c.getString(c.getColumnIndex(TABLE_NAME_PREFIX + COLUMN_NAME_COLOR));
            String sponsorId = c.getString(c.getColumnIndex("partner__id"));
            String sponsorName = c.getString(c.getColumnIndex("partner_name"));
            String sponsorEmail = c.getString(c.getColumnIndex("partner_email"));
            String sponsorDescription = c.getString(c.getColumnIndex("partner_description"));
            String sponsorPhone = c.getString(c.getColumnIndex("partner_phone"));
            String sponsorWebsite = c.getString(c.getColumnIndex("partner_website"));
            String sponsorFacebookUrl = c.getString(c.getColumnIndex("partner_facebook_url"));
            String sponsorGooglePlusUrl = c.getString(c.getColumnIndex("partner_google_plus_url"));
            String sponsorLinkedInUrl = c.getString(c.getColumnIndex("partner_linkedin_url"));
            String sponsorTwitterUrl = c.getString(c.getColumnIndex("partner_twitter_url"));
            String sponsorInstagramUrl = c.getString(c.getColumnIndex("partner_linstagram_url"));
            String sponsorYouTubeUrl = c.getString(c.getColumnIndex("partner_youtube_url"));
            String sponsorSubname = c.getString(c.getColumnIndex("partner_subname"));
            // With no module argument, the module id for both the category and the partner comes
            // from partner.module_id on each row.
            String sponsorModuleId = c.getString(c.getColumnIndex("partner_module_id"));
            int sponsorSort = c.getInt(c.getColumnIndex("partner_sort"));
            String sponsorLogoUrl = c.getString(c.getColumnIndex("partner_logo_url"));
            String sponsorLogoThumbUrl = c.getString(c.getColumnIndex("partner_logo_thumb_url"));

            // The category key takes its module id from the first partner row of its run; later
            // rows in the same run do not change it.
            PartnersCategoryModel partnersCategory = new PartnersCategoryModel(sponsorCategoryId, sponsorModuleId, sponsorCategoryName,
                    sponsorCategoryColor, level, sponsorCategorySort, true);
            // rows come ordered by category, so a changed id starts a new group
            if (lastPartnerCategory == null || !lastPartnerCategory.getId().equals(partnersCategory.getId())) {
                partnersCategories.put(partnersCategory, new ArrayList<PartnerModel>());
                lastPartnerCategory = partnersCategory;
            }

            PartnerModel partnerModel = new PartnerModel(sponsorId, sponsorName, sponsorEmail, sponsorDescription,
                    sponsorPhone, sponsorWebsite, sponsorLogoUrl, sponsorLogoThumbUrl, sponsorFacebookUrl, sponsorGooglePlusUrl,
                    sponsorLinkedInUrl, sponsorTwitterUrl, sponsorInstagramUrl, sponsorYouTubeUrl, sponsorModuleId,
                    sponsorCategoryId, sponsorSubname, sponsorSort, sponsorCategoryColor);
            partnersCategories.get(lastPartnerCategory).add(partnerModel);
        }

        c.close();

        return partnersCategories;
    }

    /**
     * Returns the module's categories ordered by sort, then name, with moduleId taken from the
     * argument, which the WHERE clause makes equal to the stored value.
     */
    public static List<PartnersCategoryModel> getByModuleId(String moduleId) {
        List<PartnersCategoryModel> categories = new ArrayList<>();
        String query =  "SELECT * FROM " + TABLE_NAME + " where " +
            COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_SORT + ", " + COLUMN_NAME_NAME;
        Cursor c = Database.getInstance().getDatabase().rawQuery(query, new String[]{moduleId});

        while (c.moveToNext()) {
            String id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            String name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            String color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            int level = c.getInt(c.getColumnIndex(COLUMN_NAME_LEVEL));
            int sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            boolean isVisible = c.getInt(c.getColumnIndex(COLUMN_NAME_VISIBLE)) == 1;

            PartnersCategoryModel category = new PartnersCategoryModel(id, moduleId, name, color, level, sort, isVisible);
            categories.add(category);
        }

        c.close();

        return categories;
    }

    /**
     * Matches rows by name, not id, so every category with that name, in any module, is shown or
     * hidden together. Returns the number of rows changed, which is zero if the name is unknown.
     */
    public static int setVisibilityForType(String name, boolean isVisible) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_VISIBLE, isVisible ? 1 : 0);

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

    /**
     * save and update find their row by this id, so changing it makes them write to a different
     * row or to none at all.
     */
    public void setId(String id) {
        this.id = id;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Changes only the in-memory value; it reaches the table only through save.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Sort is the first ordering key in the level and module queries, so a changed value takes
     * effect there only after save stores it.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
}
