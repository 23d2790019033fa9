package us.elrotro.conferenceapp2.module.webview;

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

/**
 * Category model for HTML5 WebViews
 *
 */

public class WebViewCategoryModel {

    /**
     * Rows are keyed by a text _id; each row belongs to one module through module_id.
     */
    public static final String TABLE_NAME = "webview_category_model";

    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_HTML = "html";
    public static final String COLUMN_NAME_URL = "url";
    public static final String COLUMN_NAME_SORT = "sort";

    public static final String COLUMN_NAME_MODULE_ID = "module_id";


    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_NAME_ID + " TEXT PRIMARY KEY," +
                    COLUMN_NAME_NAME + " TEXT," +
                    COLUMN_NAME_HTML + " TEXT," +
                    COLUMN_NAME_URL + " TEXT," +
                    COLUMN_NAME_SORT + " INTEGER," +
                    COLUMN_NAME_MODULE_ID + " TEXT)";


    public static final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME;



    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("html")
    private String html;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("sort")
    private int sort;

    /**
     * The JSON key "component_id" fills moduleId, stored in the module_id column.
     */
    @Expose
    @SerializedName("component_id")
    private String moduleId;




    /**
     * Webview Category model constructor
     * @param id The item Id
     * @param name The item name
     * @param html The HTML content of the webview
     * @param url The URL of the webview
     * @param moduleId The module ID
     */
    private WebViewCategoryModel(String id, String name, String html, String url, String moduleId, int sort) {

        this.id = id;
        this.name = name;
        this.html = html;
        this.url = url;
        this.moduleId = moduleId;
        this.sort = sort;
    }



    /**
     * Create new item
     * @param id The HTML5 WebView category Id
     * @param moduleId The module ID
     * @param name The item name
     * @param html The item HTML content
     * @return The {@link us.elrotro.conferenceapp2.module.webview.WebViewCategoryModel}
     */
    public static WebViewCategoryModel create(String id,
                                              String name, String html, String url,
                                              String moduleId, int sort) {

        // Acts as insert-or-replace: CONFLICT_REPLACE swaps out any row with the same _id, so two
        // calls with one id leave one row.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, id);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_HTML, html);
        values.put(COLUMN_NAME_URL, url);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_SORT, sort);

        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);

        // Reads the row back from the database; returns null if nothing was stored.
        return get(id);
    }



    /**
     * Helper for creating new item using a HTML5 WebView category
     * @param item The WebView category
     * @return The newly inserted {@link us.elrotro.conferenceapp2.module.webview.WebViewCategoryModel}
     */
    public static WebViewCategoryModel create(WebViewCategoryModel item) {

        ContentValues values = new ContentValues();
        // Every text field passes through JSONParser.parseItem before storage; sort is stored as
        // given.
        values.put(COLUMN_NAME_ID, JSONParser.parseItem(item.getId()));
        values.put(COLUMN_NAME_NAME, JSONParser.parseItem(item.getName()));
        values.put(COLUMN_NAME_HTML, JSONParser.parseItem(item.getHtml()));
        values.put(COLUMN_NAME_URL, JSONParser.parseItem(item.getUrl()));
        values.put(COLUMN_NAME_SORT, item.getSort());
        values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(item.getModuleId()));


        Database.getInstance().getDatabase().insertWithOnConflict(TABLE_NAME,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);


        // Looks up with the parsed id, since that is the key that was written.
        return get(JSONParser.parseItem(item.getId()));
    }




    /**
     * Delete all items with the provided IDs
     *
     * @param ids A list of IDs to delete represented as a comma delimited string
     * @return true if items were deleted; false otherwise
     */
    public static Boolean clear(String ids) {

        String whereClause = COLUMN_NAME_ID + " IN (" + ids + ")";

        int rowsDeleted = Database.getInstance().getDatabase().delete(TABLE_NAME, whereClause, null);

        return rowsDeleted > 0;
    }


    /**
     * Delete an item by provided Id
     * @param id The item Id
     * @return true if item was deleted; false otherwise
     */
    public static Boolean delete(String id) {

        String whereClause = COLUMN_NAME_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        int rowsDeleted = Database.getInstance().getDatabase().delete(TABLE_NAME, whereClause, whereArgs);

        return rowsDeleted > 0;

    }

    /**
     * Compare and check if items are equal
     *
     * @param item The item to compare against
     */
    public boolean compare(WebViewCategoryModel item) {
        // Only html and url of the other item go through parseItem; moduleId and name compare as
        // given, and id is not compared.
        return moduleId.equals(item.getModuleId()) &&
                name.equals(item.getName()) &&
                html.equals(JSONParser.parseItem(item.getHtml())) &&
                url.equals(JSONParser.parseItem(item.getUrl())) &&
                sort == item.getSort();
    }

    /**
     * Update HTML item using a comparing item
     * @param item The comparing item
     * @return true if update was successful; false otherwise
     */
    public Boolean update(WebViewCategoryModel item) {

        // Collects only the columns that differ, so unchanged fields are not rewritten.
        ContentValues values = new ContentValues();

        if (!moduleId.equals(JSONParser.parseItem(item.getModuleId()))) {
            values.put(COLUMN_NAME_MODULE_ID, JSONParser.parseItem(item.getModuleId()));
        }

        if (!name.equals(JSONParser.parseItem(item.getName()))) {
            values.put(COLUMN_NAME_NAME, JSONParser.parseItem(item.getName()));
        }

        if (!html.equals(JSONParser.parseItem(item.getHtml()))) {
            values.put(COLUMN_NAME_HTML, JSONParser.parseItem(item.getHtml()));
        }

        if (!url.equals(JSONParser.parseItem(item.getUrl()))) {
            values.put(COLUMN_NAME_URL, JSONParser.parseItem(item.getUrl()));
        }

        if (sort != item.getSort()) {
            values.put(COLUMN_NAME_SORT, item.getSort());
        }

        // Nothing differs: returns false without touching the database, so false means either no
        // change or no matching row.
        if (values.size() == 0) {
            return false;
        }


        String whereClause = COLUMN_NAME_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        int rowsUpdated = Database.getInstance().getDatabase().update(TABLE_NAME,
                values,
                whereClause,
                whereArgs);

        // true when at least one row had the id.
        return !(rowsUpdated <= 0);

    }

    /**
     * Update existing item
     * @return true if update was successful; false otherwise
     */
    public Boolean save() {

        // Writes every column except _id; an id with no existing row updates nothing and returns
        // false.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_HTML, html);
        values.put(COLUMN_NAME_URL, url);
        values.put(COLUMN_NAME_NAME, name);
        values.put(COLUMN_NAME_MODULE_ID, moduleId);
        values.put(COLUMN_NAME_SORT, sort);


        String whereClause = COLUMN_NAME_ID + " = ?";
        String[] whereArgs = new String[]{String.valueOf(id)};

        int rowsUpdated = Database.getInstance().getDatabase().update(TABLE_NAME,
                values,
                whereClause,
                whereArgs);

        return rowsUpdated > 0;

    }


    /**
     * Get HTML WebView category by category's Id
     * @param id The provided Id
     * @return The {@link us.elrotro.conferenceapp2.module.webview.WebViewCategoryModel}
     */
    public static WebViewCategoryModel get(String id) {

        // String.valueOf turns a null id into the text "null", so the query looks up that literal
        // key rather than failing.
        final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where _id = ?",
                new String[]{String.valueOf(id)});

        WebViewCategoryModel webViewCategory = null;

        // _id is the primary key, so at most one row matches; the model takes the requested id,
        // not the column value.
        while (cursor.moveToNext()) {

            final String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
            final String html = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HTML));
            final String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
            final String moduleId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MODULE_ID));
            final int sort = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT));

            webViewCategory = new WebViewCategoryModel(id,
                    name,
                    html,
                    url,
                    moduleId, sort);
        }


        cursor.close();

        return webViewCategory;
    }


    /**
     * Get HTML WebView categories by module Id
     * @param moduleId The module Id
     * @return List of {@link us.elrotro.conferenceapp2.module.webview.WebViewCategoryModel}
     */
    public static List<WebViewCategoryModel> getByModuleId(String moduleId) {

        List<WebViewCategoryModel> webViewCategories = new ArrayList<WebViewCategoryModel>();

        // Ascending by sort; rows with equal sort come back in no guaranteed order.
        final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME +
                        " where " + COLUMN_NAME_MODULE_ID + " = ? ORDER BY " + COLUMN_NAME_SORT,
                new String[]{String.valueOf(moduleId)});


        while (cursor.moveToNext()) {

            final String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
            final String html = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HTML));
            final String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
            final String id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
            final int sort = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT));

            WebViewCategoryModel webViewCategory = new WebViewCategoryModel(id,
                    name,
                    html,
                    url,
                    moduleId, sort);

            webViewCategories.add(webViewCategory);

        }

        cursor.close();

        return webViewCategories;
    }


    /**
     * Get all HTML WebView categories as a map
     * @return HashMap representing all HTML WebView categories
     */
    public static HashMap<String, WebViewCategoryModel> getAllAsMap() {

        HashMap<String, WebViewCategoryModel> webViewCategories = new HashMap<String, WebViewCategoryModel>();

        final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);

        while (cursor.moveToNext()) {

            final String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NAME));
            final String moduleId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MODULE_ID));
            final String html = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HTML));
            final String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
            final String id = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
            final int sort = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT));


            WebViewCategoryModel webViewCategory = new WebViewCategoryModel(id,
                    name,
                    html,
                    url,
                    moduleId,
                    sort);

            // Keyed by _id, which is unique, so no entry overwrites another.
            webViewCategories.put(id, webViewCategory);

        }


        cursor.close();

        return webViewCategories;
    }


    /**
     * Check if an item with provided Id exists
     * @param id The provided Id
     * @return true if item exists; false otherwise
     */
    public static Boolean exists(String id) {

        final Cursor cursor = Database.getInstance().getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " where _id = ?",
                new String[]{String.valueOf(id)});

        // Only the row count matters; no columns are read.
        int cursorCount = cursor.getCount();

        cursor.close();

        return cursorCount > 0;


    }


    /**
     * Get final HTML content by checking the available HTML or URL
     * @return The final content in html or URL
     */
    public String getFinalContent() {

        // A non-empty url takes precedence over html; e.g. url "" with html "<p>x</p>" returns the
        // html.
        if (url.isEmpty()){
            return html;
        } else {
            return url;
        }
    }


    /**
     * Get category Id
     * @return HTML category Id
     */
    public String getId() {
        return id;
    }

    /**
     * Set category Id
     * @param id The provided category Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Get module Id
     * @return HTML category's module Id
     */
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Set module Id
     * @param moduleId Set the category's module Id
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Get name
     * @return HTML category name
     */
    public String getName() {
        return name;
    }

    /**
     * Set name
     * @param name The provided name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get HTML content
     * @return HTML content
     */
    public String getHtml() {
        return html;
    }

    /**
     * Set HTML content
     * @param html The provided HTML content
     */
    public void setHtml(String html) {
        this.html = html;
    }

    /**
     * Get the HTML url
     * @return The HTML url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Set the HTML url
     * @param url The provided HTML url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Get sort
     * @return sort value for HTML category
     */
    public int getSort() {
        return sort;
    }


    /**
     * Set sort value for HTML category
      * @param sort The provided sort value
     */
    public void setSort(int sort) {
        this.sort = sort;
    }
}
