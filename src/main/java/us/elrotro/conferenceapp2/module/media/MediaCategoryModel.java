/*
 * Maps media categories between Gson-parsed JSON objects and rows of the media_category SQLite
 * table, reached through the Database singleton. The static create methods upsert a row by _id and
 * then re-read it through get, so callers receive the stored form, or null if nothing was stored
 * under that id. compare tests an incoming category against a loaded one, and update then writes
 * only the columns that differ, while save rewrites every column of an existing row from the
 * current fields. The read methods build instances from cursor rows through the private
 * constructors; the setters only change memory until save is called.
 */
package us.elrotro.conferenceapp2.module.media;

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

public class MediaCategoryModel {

    public static final String TABLE_NAME = "media_category";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_MODULE_ID = "module_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_MEDIA_TYPE = "media_type";
    public static final String COLUMN_NAME_IS_DARK = "is_dark";
    public static final String COLUMN_NAME_PHOTO_COVER = "photo_cover_url";
    public static final String COLUMN_NAME_COLOR = "color";
    public static final String COLUMN_NAME_SORT = "sort";

    /**
     * Ids are TEXT primary keys, so inserting a second row with the same _id is a conflict, which
     * both create methods resolve by replacing the old row. SQLite only enforces the module_id
     * foreign key when foreign key support is switched on for the connection.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_MODULE_ID + " TEXT," +
                    COLUMN_NAME_NAME + " TEXT, " +
                    COLUMN_NAME_MEDIA_TYPE + " TEXT, " +
                    COLUMN_NAME_IS_DARK + " INTEGER, " +
                    COLUMN_NAME_PHOTO_COVER + " TEXT," +
                    COLUMN_NAME_COLOR + " TEXT," +
                    COLUMN_NAME_SORT + " INTEGER" +
                    "," +
                    "FOREIGN KEY(" + COLUMN_NAME_MODULE_ID + ") REFERENCES module(_id)" +
                    ")";

    public static final String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Two JSON keys differ from the column names: moduleId is read from component_id, and
     * photoCoverUrl from cover_url rather than photo_cover_url.
     */
    @SerializedName("component_id")
    @Expose
    private String moduleId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("media_type")
    @Expose
    private String mediaType;
    /**
     * Stored as INTEGER 1 or 0, and read back as true only when the column holds exactly 1.
     */
    @SerializedName("is_dark")
    @Expose
    private boolean isDark;
    @SerializedName("cover_url")
    @Expose
    private String photoCoverUrl;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("sort")
    @Expose
    private int sort;

    /**
     * Builds an in-memory instance only and writes nothing; the read methods use it to wrap cursor
     * rows.
     */
    private MediaCategoryModel(String id, String moduleId, String name, String photoCoverUrl, String color, boolean isDark, String mediaType, int sort) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.photoCoverUrl = photoCoverUrl;
        this.color = color;
        this.isDark = isDark;
        this.mediaType = mediaType;
        this.sort = sort;
    }

    private MediaCategoryModel(String id, String moduleId, String name, String photoCoverUrl, String color, boolean isDark, String mediaType, int sort, int toDelete) {
        this.id = id;
        this.moduleId = moduleId;
        this.name = name;
        this.photoCoverUrl = photoCoverUrl;
        this.color = color;
        this.isDark = isDark;
        this.mediaType = mediaType;
        this.sort = sort;
    }

    /**
     * Upserts a row from raw values with no parseItem step and no color fallback. With
     * CONFLICT_REPLACE, an existing row with the same id is deleted and the new one inserted, so
     * nothing is kept from the old row. insertWithOnConflict reports failure by returning -1
     * rather than throwing, in which case the get that follows returns null.
     */
    public static MediaCategoryModel create(String id, String moduleId, String name, String photoCover, String color, boolean isDark, String mediaType, int sort) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_PHOTO_COVER, photoCover);
        values.put(COLUMN_NAME_COLOR, color);
        // SQLite has no boolean type, so isDark becomes 1 or 0 here, matching the == 1 check in
        // the readers.
        values.put(COLUMN_NAME_IS_DARK, isDark ? 1 : 0);
        values.put(COLUMN_NAME_MEDIA_TYPE, mediaType);
        values.put(COLUMN_NAME_SORT, sort);

        Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return get(id);
    }

    /**
     * Upserts a category parsed from JSON. Each string passes through JSONParser.parseItem before
     * storage, and the row is re-read by the parsed id, so the lookup uses the same key that was
     * written.
     */
    public static MediaCategoryModel create(MediaCategoryModel mediaCategory) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(mediaCategory.getId()));
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(mediaCategory.getModuleId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(mediaCategory.getName()));
        values.put(COLUMN_NAME_PHOTO_COVER, JSONParser.parseItem(mediaCategory.getPhotoCoverUrl()));
        // An empty parsed color falls back to the fixed string #8d9697. compare and update apply
        // the same fallback, so a category stored here with no color later matches the same
        // empty-color input.
        values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(mediaCategory.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(mediaCategory.getColor()));
        values.put(COLUMN_NAME_IS_DARK, mediaCategory.isDark() ? 1 : 0);
        values.put(COLUMN_NAME_MEDIA_TYPE, JSONParser.parseItem(mediaCategory.getMediaType()));
        values.put(COLUMN_NAME_SORT, mediaCategory.getSort());


        Database.getInstance().getDatabase().insertWithOnConflict(
                TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return get(JSONParser.parseItem(mediaCategory.getId()));
    }

    /**
     * Deletes by primary key and reports whether a row was removed; an unknown id gives false.
     * String.valueOf turns a null id into the text "null" rather than a SQL NULL.
     */
    public static Boolean delete(String id) {
        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, selelectionArgs) > 0;
    }

    /**
     * The query text goes verbatim inside IN (...), with no bind arguments, so it must be a
     * subquery or a comma-separated list of quoted ids; for example, "'a','b'" deletes rows a and
     * b. Returns true if at least one row was removed.
     */
    public static Boolean clear(String query) {

        String selection = COLUMN_NAME_ID + " IN (" + query + ")";

        return Database.getInstance().getDatabase().delete(TABLE_NAME, selection, null) > 0;
    }

    /**
     * Tests whether an incoming category, normalized with parseItem and the color fallback as in
     * create, matches this one on every column except id. The receiver's string fields must be
     * non-null, since equals is called on them. For example, an input with an empty color matches
     * a stored #8d9697.
     */
    public boolean compare(MediaCategoryModel cat) {

        return moduleId.equals(JSONParser.parseItem(cat.getModuleId())) &&
                name.equals(JSONParser.parseItem(cat.getName())) &&
                photoCoverUrl.equals(JSONParser.parseItem(cat.getPhotoCoverUrl())) &&
                color.equals(JSONParser.parseItem(cat.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(cat.getColor())) &&
                mediaType.equals(JSONParser.parseItem(cat.getMediaType())) &&
                isDark == cat.isDark() &&
                sort == cat.getSort();
    }

    /**
     * Writes only the columns where the incoming category, normalized as in create, differs from
     * this object, and keys the row by this object's id. The in-memory fields are not changed, so
     * this instance is stale afterwards. If nothing differs, values stays empty and
     * SQLiteDatabase.update rejects it with IllegalArgumentException, so check with compare first.
     */
    public Boolean update(MediaCategoryModel media_category) {

        ContentValues values = new ContentValues();
        if (!moduleId.equals(JSONParser.parseItem(media_category.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(media_category.getModuleId()));
        }
        if (!name.equals(JSONParser.parseItem(media_category.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(media_category.getName()));
        }
        if (!photoCoverUrl.equals(JSONParser.parseItem(media_category.getPhotoCoverUrl()))) {
            values.put(COLUMN_NAME_PHOTO_COVER, JSONParser.parseItem(media_category.getPhotoCoverUrl()));
        }
        // The fallback is applied before comparing, so a stored #8d9697 and an incoming empty
        // color count as equal and no color column is written.
        if (!color.equals(JSONParser.parseItem(media_category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(media_category.getColor()))) {
            values.put(COLUMN_NAME_COLOR, JSONParser.parseItem(media_category.getColor()).equals("") ? "#8d9697" : JSONParser.parseItem(media_category.getColor()));
        }
        if (!mediaType.equals(JSONParser.parseItem(media_category.getMediaType()))) {
            values.put(COLUMN_NAME_MEDIA_TYPE, JSONParser.parseItem(media_category.getMediaType()));
        }
        if (isDark != media_category.isDark()) {
            values.put(COLUMN_NAME_IS_DARK, media_category.isDark() ? 1 : 0);
        }
        if (sort != media_category.getSort()) {
            values.put(COLUMN_NAME_SORT, media_category.getSort());
        }


        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        // update returns the number of rows it changed, so zero or less means no row has this id,
        // and the result is false.
        return !(Database.getInstance().getDatabase().update(
                TABLE_NAME,
                values,
                selection,
                selelectionArgs) <= 0);
    }

    /**
     * Copies every field except id, as left by the setters, into the existing row with this id.
     * Unlike create it never inserts, so it returns false when no such row exists. Values are
     * stored as they are, without parseItem or the color fallback.
     */
    public Boolean save() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_PHOTO_COVER, photoCoverUrl);
        values.put(COLUMN_NAME_COLOR, color);
        values.put(COLUMN_NAME_IS_DARK, isDark ? 1 : 0);
        values.put(COLUMN_NAME_MEDIA_TYPE, mediaType);
        values.put(COLUMN_NAME_SORT, sort);

        String selection = COLUMN_NAME_ID + " = ?";
        String[] selelectionArgs = {String.valueOf(id)};

        return Database.getInstance().getDatabase().update(
                TABLE_NAME,
                values,
                selection,
                selelectionArgs) > 0;
    }


    /**
     * Looks up one row by primary key and returns null when none matches. Because _id is unique,
     * the loop runs at most once, and the id argument is reused rather than read back from the
     * cursor.
     */
    public static MediaCategoryModel get(String id) {

        String moduleId, name, photoCover, color, mediaType;
        boolean isDark;
        int sort;

        MediaCategoryModel category = null;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_ID + " = ?", new String[]{id});

        while (c.moveToNext()) {
            moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            photoCover = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_COVER));
            color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            isDark = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DARK)) == 1;
            mediaType = c.getString(c.getColumnIndex(COLUMN_NAME_MEDIA_TYPE));
            sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            category = new MediaCategoryModel(id, moduleId, name, photoCover, color, isDark, mediaType, sort);
        }
        c.close();
        return category;

    }

    /**
     * Reads every row with no ORDER BY, so the list is not in sort order; only getByModuleId
     * sorts. An empty table gives an empty list.
     */
    public static List<MediaCategoryModel> getAll() {
        List<MediaCategoryModel> categories = new ArrayList<>();
        String id, moduleId, name, photoCover, color, mediaType;
        boolean isDark;
        int sort;
        MediaCategoryModel category;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

        while (c.moveToNext()) {
            moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            photoCover = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_COVER));
            id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            isDark = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DARK)) == 1;
            mediaType = c.getString(c.getColumnIndex(COLUMN_NAME_MEDIA_TYPE));
            sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            category = new MediaCategoryModel(id, moduleId, name, photoCover, color, isDark, mediaType, sort);
            categories.add(category);
        }
        c.close();
        return categories;
    }

    /**
     * Holds the same rows as getAll, keyed by _id; since _id is the primary key, no entry
     * overwrites another.
     */
    public static HashMap<String, MediaCategoryModel> getAllAsMap() {
        HashMap<String, MediaCategoryModel> categories = new HashMap<>();
        String id, moduleId, name, photoCover, color, mediaType;
        boolean isDark;
        int sort;
        MediaCategoryModel category;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

        while (c.moveToNext()) {
            moduleId = c.getString(c.getColumnIndex(COLUMN_NAME_MODULE_ID));
            name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            photoCover = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_COVER));
            id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            isDark = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DARK)) == 1;
            mediaType = c.getString(c.getColumnIndex(COLUMN_NAME_MEDIA_TYPE));
            sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            category = new MediaCategoryModel(id, moduleId, name, photoCover, color, isDark, mediaType, sort, 1);
            categories.put(id, category);
        }
        c.close();
        return categories;
    }

    /**
     * Returns the module's categories in ascending sort order, or an empty list if there are none.
     * The moduleId argument is stored in each result instead of being read from the row, which
     * matches because the WHERE clause filtered on it.
     */
    public static List<MediaCategoryModel> getByModuleId(String moduleId) {

        List<MediaCategoryModel> categories = new ArrayList<>();
        String id, name, photoCover, color, mediaType;
        boolean isDark;
        int sort;
        MediaCategoryModel category;
        Cursor c = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where " + COLUMN_NAME_MODULE_ID + "= ? ORDER BY sort" , new String[]{moduleId});

        while (c.moveToNext()) {
            name = c.getString(c.getColumnIndex(COLUMN_NAME_NAME));
            photoCover = c.getString(c.getColumnIndex(COLUMN_NAME_PHOTO_COVER));
            id = c.getString(c.getColumnIndex(COLUMN_NAME_ID));
            color = c.getString(c.getColumnIndex(COLUMN_NAME_COLOR));
            isDark = c.getInt(c.getColumnIndex(COLUMN_NAME_IS_DARK)) == 1;
            mediaType = c.getString(c.getColumnIndex(COLUMN_NAME_MEDIA_TYPE));
            sort = c.getInt(c.getColumnIndex(COLUMN_NAME_SORT));
            category = new MediaCategoryModel(id, moduleId, name, photoCover, color, isDark, mediaType, sort);
            categories.add(category);
        }
        c.close();
        return categories;
    }


    public String getModuleId() {
        return moduleId;
    }

    /**
     * Like the other setters, this changes only the in-memory object; save writes the change to
     * the row.
     */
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

    public String getPhotoCoverUrl() {
        return photoCoverUrl;
    }

    public void setPhotoCoverUrl(String photoCoverUrl) {
        this.photoCoverUrl = photoCoverUrl;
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

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;

    }
}
